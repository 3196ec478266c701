/*
 * Opens WeActivity with an agreement key and a type against the StandInServer, then reads the URL
 * its WebView loads. Type 0 should fetch the protocol config, store every agreement URL in MMKV
 * under its key, and load the one asked for even when an older value was cached. Type 1 should use
 * a cached URL and fetch only when nothing is cached. When nothing can be fetched and nothing is
 * cached, the error page loads.
 */
package com.jh.sq.beauty.camera.net

import android.content.Intent
import android.webkit.WebView
import org.robolectric.RuntimeEnvironment
import com.jh.sq.beauty.camera.R
import com.jh.sq.beauty.camera.ui.webview.WeActivity
import com.jh.sq.beauty.camera.ui.webview.WebConfig
import com.jh.sq.beauty.camera.util.MmkvUtil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AgreementPageTest : StandInTest() {
    private val pages = "https://t-app-api.jljz.example/agreement/"

    /**
     * Passes the MMKV key as ARG_URL. It then runs the main looper until the WebView has loaded
     * something, because the URL may only be known once a network answer arrives.
     */
    private fun loaded(key: String, type: Int): String {
        val intent = Intent(RuntimeEnvironment.getApplication(), WeActivity::class.java)
            .putExtra(WebConfig.ARG_URL, key).putExtra(WebConfig.ARG_TITLE, "协议").putExtra(WebConfig.ARG_TYPE, type)
        val webView = Robolectric.buildActivity(WeActivity::class.java, intent).setup().get().findViewById<WebView>(R.id.webView)
        idleUntil { shadowOf(webView).lastLoadedUrl != null }
        return shadowOf(webView).lastLoadedUrl
    }

    @Test
    fun typeZeroFetchesStoresEveryUrlAndLoadsTheOneAsked() {
        MmkvUtil.set("user_agreement", "${pages}old.html")
        assertEquals("${pages}user.html", loaded("user_agreement", 0))
        assertEquals("${pages}privacy.html", MmkvUtil.getString("privacy_agreement"))
        assertEquals("${pages}sdk-list.html", MmkvUtil.getString("sdk_list_agreement"))
        assertEquals("${pages}permission-list.html", MmkvUtil.getString("detailed_list_agreement"))
        assertEquals("/gj_app/v1/protocol/config/getConfig.json", requests().single().requestUrl!!.encodedPath)
    }

    @Test
    fun typeOneLoadsTheCachedUrlAndFetchesOnlyWhenNoneIsCached() {
        MmkvUtil.set("privacy_agreement", "${pages}cached.html")
        assertEquals("${pages}cached.html", loaded("privacy_agreement", 1))
        assertEquals(0, requests().size)
        assertEquals("${pages}sdk-list.html", loaded("sdk_list_agreement", 1))
        assertEquals(1, requests().size)
    }

    @Test
    fun nothingToLoadGivesTheErrorPage() {
        // With the server down the config fetch fails, which leaves no URL for the key.
        stand.shutdown()
        assertEquals("https://error/", loaded("detailed_list_agreement", 1))
    }
}
