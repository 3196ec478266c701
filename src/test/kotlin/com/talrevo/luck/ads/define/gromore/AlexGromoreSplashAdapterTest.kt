/*
 * Drives AlexGromoreSplashAdapter directly, with Host in AnyThink's place. It checks the adapter's
 * load checks and the split between a plain load and a bidding request. It also checks how
 * internalShow moves the splash view and records why the ad was dismissed.
 */
package com.talrevo.luck.ads.define.gromore

import android.app.Activity
import android.widget.FrameLayout
import com.bytedance.sdk.openadsdk.CSJStandIn
import com.talrevo.Host
import com.talrevo.extras
import com.talrevo.idle
import com.talrevo.newActivity
import com.talrevo.resetAds
import com.talrevo.tap
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AlexGromoreSplashAdapterTest {
    private lateinit var activity: Activity
    private lateinit var container: FrameLayout
    /**
     * JUnit makes a new instance for each test, so events start empty in every test.
     */
    private val host = Host()
    private val none = HashMap<String, Any>()

    @Before
    fun setUp() {
        resetAds()
        activity = newActivity()
        container = FrameLayout(activity).also { activity.setContentView(it) }
        // As the expected bids show, s1's 1250 bids 12.5. s2's first value is 0, so its 900 bids
        // 9.0 instead.
        System.setProperty(CSJStandIn.FILL_PROPERTY, "s1=1250|800,s2=0|900")
    }

    @After
    fun tearDown() = resetAds()

    private fun slot(id: String) = extras("app_id" to "g1", "slot_id" to id)

    @Test
    fun aNonActivityContextOrMissingIdsFailTheLoad() {
        AlexGromoreSplashAdapter().internalLoad(activity.applicationContext, slot("s1"), none, host)
        AlexGromoreSplashAdapter().internalLoad(activity, extras("app_id" to "g1"), none, host)
        AlexGromoreSplashAdapter().internalLoad(activity, extras("slot_id" to "s1"), none, host)
        // The double space comes from an empty error code.
        assertEquals(listOf("error  Gromore: context must be activity") + List(2) { "error  app_id or slot_id is empty!" }, host.events)
    }

    @Test
    fun aRenderedAdIsCachedOrBidAtTheBestEcpmWithTheCachePriceAsFallback() {
        AlexGromoreSplashAdapter().internalLoad(activity, slot("s1"), none, host)
        AlexGromoreSplashAdapter().internalStartBiddingRequest(activity, slot("s1"), none, host, host)
        AlexGromoreSplashAdapter().internalStartBiddingRequest(activity, slot("s2"), none, host, host)
        AlexGromoreSplashAdapter().internalStartBiddingRequest(activity, slot("s9"), none, host, host)
        idle()
        // A plain load only reports cached, and a bidding request only reports its bid. s9 has no
        // fill, so its bid fails with a message.
        assertEquals(listOf("cached", "bid 12.5 RMB", "bid 9.0 RMB", "bid fail no ad for slot s9"), host.events)
    }

    @Test
    fun showAddsTheDetachedSplashViewAndMapsCloseTypesToDismissTypes() {
        for ((action, dismissType) in listOf("skip" to 2, "countdown" to 3, "ad" to 4)) {
            val adapter = AlexGromoreSplashAdapter()
            adapter.internalLoad(activity, slot("s1"), none, host)
            idle()
            val view = adapter.mCSJSplashAd.splashView
            // A view can have only one parent, so this proves that internalShow detaches the view
            // before adding it to the container.
            val oldParent = FrameLayout(activity).apply { addView(view) }
            adapter.internalShow(activity, container, host)
            assertSame(container, view.parent)
            assertEquals(0, oldParent.childCount)
            // The ecpm is stored as the raw fill value, not divided.
            assertEquals("1250", adapter.networkInfoMap[AlexGromoreConst.KEY_NETWORK_ECPM])
            // The countdown ending is reached by letting the play timer run out.
            if (action == "countdown") idle(CSJStandIn.PLAY_MS) else container.tap(action)
            assertEquals(dismissType, adapter.dismissType)
            assertFalse(adapter.isAdReady)
            container.removeAllViews()
        }
        val shown = listOf("cached", "show")
        // click appears only in the round that tapped the ad.
        assertEquals(shown + "dismiss" + shown + "dismiss" + shown + "click" + "dismiss", host.events)
    }
}
