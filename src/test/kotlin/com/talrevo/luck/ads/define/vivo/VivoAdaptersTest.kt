/*
 * Runs the four vivo adapters against Host. It checks for missing ids and a non-Activity context,
 * and how a bidding request reports a price and a win notice. It also checks how shown splash,
 * interstitial, reward and native ads forward user actions. The fill property gives u1 a price of
 * 500, u2 a price of 0, and u3 a price of 0 with price level A; any other unit gets no fill.
 */
package com.talrevo.luck.ads.define.vivo

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import com.talrevo.Host
import com.talrevo.extras
import com.talrevo.idle
import com.talrevo.newActivity
import com.talrevo.resetAds
import com.talrevo.tap
import com.vivo.mobilead.unified.base.VivoStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VivoAdaptersTest {
    private lateinit var activity: Activity
    private lateinit var container: FrameLayout
    private val host = Host()
    private val none = HashMap<String, Any>()

    @Before
    fun setUp() {
        resetAds()
        activity = newActivity()
        container = FrameLayout(activity).also { activity.setContentView(it) }
        System.setProperty(VivoStandIn.FILL_PROPERTY, "u1=500,u2=0,u3=0:A")
    }

    @After
    fun tearDown() = resetAds()

    private fun unit(id: String, vararg more: Pair<String, String>) = extras("app_id" to "m1", "unit_id" to id, *more)

    /**
     * Makes fresh adapters on each call, always in this order, so the expected lists repeat one
     * block four times.
     */
    private fun all() = listOf(VivoSplashAdapter(), VivoInterstitialAdapter(), VivoNativeAdapter(), VivoRewardVideoAdapter())

    @Test
    fun aMissingUnitOrAppIdFailsThePlainLoad() {
        listOf(VivoSplashAdapter(), VivoInterstitialAdapter(), VivoNativeAdapter())
            .forEach { it.internalLoad(activity, extras("app_id" to "m1", "unit_id" to ""), none, host) }
        // Without unit_id, the reward adapter reports the unit error; with unit_id but no app_id,
        // it reports the app_id error.
        VivoRewardVideoAdapter().internalLoad(activity, extras("app_id" to "m1"), none, host)
        VivoRewardVideoAdapter().internalLoad(activity, extras("unit_id" to "u1"), none, host)
        assertEquals(List(4) { "error  vivo unitId is empty." } + "error  vivo app_id is empty.", host.events)
        // the interstitial needs an Activity: any other context fails the load
        host.events.clear()
        VivoInterstitialAdapter().internalLoad(activity.applicationContext, unit("u1"), none, host)
        // The event itself is the assertion message, so a failure shows what was reported.
        assertTrue(host.events.single(), host.events.single().startsWith("error  ") && "cannot be cast" in host.events.single())
    }

    @Test
    fun aFillIsCachedAndBidInRmbCentsWithTheWinNotice() {
        all().forEach { it.internalStartBiddingRequest(activity, unit("u1"), none, host, host) }
        idle()
        // Each adapter reports the bid before cached, with the price kept in cents and unscaled.
        // Each also sends one win notice naming the unit and the price.
        assertEquals(List(4) { listOf("bid 500.0 RMB_CENT", "cached") }.flatten(), host.events)
        assertEquals(List(4) { "u1=500" }, VivoStandIn.WIN_NOTICES)
        // no price and no price level: cached, but the bid fails; a price level alone bids
        host.events.clear()
        all().forEach { it.internalStartBiddingRequest(activity, unit("u2"), none, host, host) }
        VivoSplashAdapter().internalStartBiddingRequest(activity, unit("u3"), none, host, host)
        idle()
        assertEquals(List(4) { listOf("bid fail vivo ad has no price", "cached") }.flatten() + listOf("bid 0.0 RMB_CENT", "cached"), host.events)
    }

    @Test
    fun noFillOrAFailedInitLosesTheBid() {
        VivoSplashAdapter().internalStartBiddingRequest(activity, unit("u9"), none, host, host)
        // Runs the first request's results before the second request starts, which fixes the event
        // order.
        idle()
        VivoInterstitialAdapter().internalStartBiddingRequest(activity, extras("unit_id" to "u1"), none, host, host)
        idle()
        // With no fill, the bid fails and load error 40218 is reported as well. With no app_id,
        // only the bid fails.
        assertEquals(listOf("bid fail no ad for unit u9", "error 40218 no ad for unit u9", "bid fail media id is empty"), host.events)
    }

    @Test
    fun splashShowsInTheContainerAndSkipOrTimeOverDismisses() {
        for (end in listOf("skip", "time over")) {
            val adapter = VivoSplashAdapter()
            // A plain load caches u2 even though its price is 0; only bidding needs a price.
            adapter.internalLoad(activity, unit("u2"), none, host)
            idle()
            assertTrue(adapter.isAdReady)
            adapter.internalShow(activity, container, host)
            // There is still one child in the second round, though the first round's hidden view
            // was never removed, so the old view does not stay beside the new one.
            assertEquals(1, container.childCount)
            container.tap("ad")
            if (end == "skip") container.tap("skip") else idle(VivoStandIn.PLAY_MS)
            assertFalse(adapter.isAdReady)
            // Dismissing hides the view with GONE but leaves it in the container.
            assertEquals(View.GONE, container.getChildAt(0).visibility)
        }
        assertEquals(List(2) { listOf("cached", "show", "click", "dismiss") }.flatten(), host.events)
    }

    @Test
    fun interstitialAndRewardForwardShowClickCloseAndReward() {
        val interstitial = VivoInterstitialAdapter()
        interstitial.internalLoad(activity, unit("u2", "unit_type" to "image"), none, host)
        val reward = VivoRewardVideoAdapter()
        reward.internalLoad(activity, unit("u2"), none, host)
        idle()
        interstitial.internalShow(activity, host)
        // The interstitial's views sit in the Activity's window, so taps through the decor view
        // reach them.
        activity.tap("ad")
        activity.tap("close")
        reward.internalShow(activity, host)
        activity.tap("ad")
        // Letting the play timer run out brings the reward before the close tap.
        idle(VivoStandIn.PLAY_MS)
        activity.tap("close")
        assertEquals(listOf("cached", "cached", "show", "click", "close", "show", "click", "reward", "close"), host.events)
    }

    @Test
    fun nativeExpressAdForwardsVideoAndClickEvents() {
        VivoNativeAdapter().internalLoad(activity, unit("u2"), none, host)
        idle()
        val ad = host.cached.single() as VivoNativeAdapter.VivoExpressNativeAd
        ad.setHostListener(host)
        assertTrue(ad.isNativeExpress)
        // show and video start land before the click, so they need no tap.
        container.addView(ad.getAdMediaView())
        container.tap("ad")
        idle(VivoStandIn.PLAY_MS)
        // The close tap reaches host as dislike.
        container.tap("close")
        assertEquals(listOf("cached", "show", "video start", "click", "video end", "dislike"), host.events)
    }
}
