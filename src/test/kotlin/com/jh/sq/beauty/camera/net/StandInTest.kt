/*
 * Base class for the network tests. Each test gets a fresh StandInServer, its recorded requests,
 * and helpers to read them. The Before and After methods must bracket every test, because the
 * default ProxySelector and the Xok config are JVM-wide and would carry over into the next test.
 */
package com.jh.sq.beauty.camera.net

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.jljz.ok.XokUtils
import com.jljz.ok.yapi.BuConfig
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Before
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.StandInServer
import java.net.ProxySelector
import java.net.URLDecoder

/**
 * Starts the stand-in servers (stubs/server) for each test on a free port of this machine, reached as
 * an HTTPS proxy for their host names only, and makes this JVM's new TLS clients trust them. Other
 * names fail at once (the hosts file given in surefire's argLine does not hold them).
 */
abstract class StandInTest {
    lateinit var stand: StandInServer
    /**
     * Read when the test instance is built, before startStandIn replaces it, so stopStandIn can
     * put it back.
     */
    private val directProxies = ProxySelector.getDefault()
    /**
     * Counts the recorded requests, CONNECTs included, that earlier requests() calls have already
     * taken from the server's queue.
     */
    private var taken = 0

    @Before
    fun startStandIn() {
        // Port 0 lets the system pick a free port.
        stand = StandInServer().start(0, tunnelProxy = true)
        stand.trustInThisJvm()
        ProxySelector.setDefault(stand.proxySelector())
    }

    @After
    fun stopStandIn() {
        ProxySelector.setDefault(directProxies)
        stand.shutdown()
        XokUtils.setConfig(BuConfig(false))
    }

    /** Runs the main looper until done() holds (network answers arrive on other threads). */
    fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!done()) {
            // Throws after 15 seconds so a wait that never ends fails the test instead of hanging
            // it.
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /** The requests received since the last call, in order (the proxy's CONNECTs left out). */
    fun requests(): List<RecordedRequest> = List(stand.server.requestCount - taken) { stand.server.takeRequest() }
        .also { taken += it.size }.filter { it.method != "CONNECT" }

    /**
     * HTTP/1 requests carry Host and HTTP/2 requests carry :authority. Any port is cut off.
     */
    fun host(request: RecordedRequest) = (request.getHeader("Host") ?: request.getHeader(":authority"))!!.substringBefore(':')

    /**
     * Reads a clone so the body buffer is not consumed. Each a=b pair is URL-decoded. A pair
     * without '=' yields itself as both key and value.
     */
    fun form(request: RecordedRequest): Map<String, String> = request.body.clone().readUtf8().split('&')
        .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8") }

    /** The text of the latest toast (utilcodex shows it in a view of its own). */
    fun latestToast(): String? = ShadowToast.getTextOfLatestToast() ?: ShadowToast.getLatestToast()?.view?.let { text(it) }

    /**
     * Searches depth first and returns the text of the first TextView found in the view or its
     * children, or null when there is none.
     */
    private fun text(view: View): String? = if (view is TextView) view.text.toString()
        else (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { text(group.getChildAt(it)) } }
}
