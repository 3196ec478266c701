/*
 * Tests the UI helpers that place ads into a container or show them over the Activity. Ads are
 * switched on with YSky in setup and off in the first test, and the AnyThink fill property decides
 * which luckIds fill. The checks cover which callbacks come, in what order, and what is left in
 * the container afterwards.
 */
package com.talrevo.luck.ext

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.anythink.core.api.ATStandIn
import com.anythink.nativead.api.ATNativeAdView
import com.talrevo.DEFAULT_ID
import com.talrevo.Rec
import com.talrevo.base.YSky
import com.talrevo.base.data.YDetailHelper
import com.talrevo.base.mode.YATAdInfo
import com.talrevo.idle
import com.talrevo.newActivity
import com.talrevo.resetAds
import com.talrevo.tap
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UiExtTest {
    private lateinit var activity: Activity
    private lateinit var container: FrameLayout
    private val events = mutableListOf<String>()
    private val id64 = YDetailHelper.findXBeanByPositionId(IN_DEEP_VIDEO_ALL2)!!.luckId

    @Before
    fun setUp() {
        resetAds()
        activity = newActivity()
        container = FrameLayout(activity).also { activity.setContentView(it) }
        YSky.setYIsShow(true)
    }

    @After
    fun tearDown() = resetAds()

    private fun fill(value: String) = System.setProperty(ATStandIn.FILL_PROPERTY, value)

    @Test
    fun withAdsOffEachHelperCallsBackAtOnce() {
        YSky.setYIsShow(false)
        fill("$DEFAULT_ID=1")
        val rec = Rec()
        showSplashAd(activity, container, { events += "finished" }, { events += "noReview" })
        showXNAd(activity, container, IN_DEEP_BANNER, noReview = { events += "xn noReview" }, isGoAttribution = false)
        // With isGoAttribution at its default, noReview is not called.
        showXNAd(activity, container, IN_DEEP_BANNER, noReview = { events += "never" })
        setAdBanner(activity, container)
        showInterstitialAll(activity, false, rec)
        showInterstitialAll(activity, false, object : GdCallBack {
            override fun onAdClose(placementId: String?, adInfo: YATAdInfo?) { events += "gd close" }
        })
        showAdvertisement(activity, block = { events += "block" }, yResultCallBack = rec)
        assertEquals(listOf("noReview", "xn noReview", "gd close"), events)
        // The interstitial callback gets no ad info, and the reward callback gets info with ecpm
        // 0.0. Both use an empty placement, and block is never called.
        assertEquals(listOf("close  null", "close  0.0"), rec.events)
        // Even after the play time, nothing lands in the container, so nothing was loaded for
        // later.
        idle(ATStandIn.PLAY_MS)
        assertEquals(0, container.childCount)
    }

    @Test
    fun splashShowsInTheContainerAndFinishesOnCloseOrNoFill() {
        fill("$DEFAULT_ID=6")
        showSplashAd(activity, container, { events += "finished" }, { events += "noReview" })
        idle()
        assertEquals(1, container.childCount)
        assertTrue(events.isEmpty())
        container.tap("skip")
        assertEquals(0, container.childCount)
        // The skip tap removes the splash and calls noReview before adFinished.
        assertEquals(listOf("noReview", "finished"), events)

        // An empty fill leaves every id unfilled, and the no-fill path calls the same pair of
        // callbacks.
        fill("")
        showSplashAd(activity, container, { events += "finished" }, { events += "noReview" })
        idle()
        assertEquals(listOf("noReview", "finished", "noReview", "finished"), events)
    }

    @Test
    fun interstitialAllFallsBackWithoutCacheOrConfig() {
        fill("$DEFAULT_ID=3,$id64=4")
        // nothing cached and a click: showInterstitial's click branch closes at once, after a preload
        val click = Rec()
        showInterstitialAll(activity, true, click)
        assertEquals(listOf("close  null"), click.events)
        // Runs that preload, so id64 is cached when the next call looks for it.
        idle()
        // 63 has no cache, 64 has: 64 shows
        val cached = Rec()
        showInterstitialAll(activity, false, cached)
        assertEquals("interstitial $id64", activity.window.decorView.findViewWithTag<TextView>("ad").text)
        activity.tap("close")
        assertEquals(listOf("close $id64 4.0"), cached.events)
        // no config for 63: showInterstitial shows the default position
        val removed = YDetailHelper.positions.remove(IN_DEEP_VIDEO_ALL)
        try {
            val noConfig = Rec()
            showInterstitialAll(activity, false, noConfig)
            idle()
            activity.tap("close")
            // The default position shows at its fill price of 3.0 and then closes.
            assertEquals(listOf("show $DEFAULT_ID 3.0", "close $DEFAULT_ID 3.0"), noConfig.events)
        } finally {
            YDetailHelper.positions[IN_DEEP_VIDEO_ALL] = removed!!
        }
    }

    @Test
    fun rewardHandsTheEcpmToBlockAfterTheReward() {
        fill("$DEFAULT_ID=7.5")
        showAdvertisement(activity, block = { events += "block $it" })
        idle()
        assertTrue(events.isEmpty())
        idle(ATStandIn.PLAY_MS)
        // block gets the ecpm only when the play timer ends, and the close tap does not call it
        // again.
        assertEquals(listOf("block 7.5"), events)
        activity.tap("close")
        assertEquals(listOf("block 7.5"), events)
    }

    @Test
    fun bannerPutsANativeAdIntoTheViewGroup() {
        fill("$DEFAULT_ID=2")
        setAdBanner(activity, container)
        idle()
        assertEquals(View.VISIBLE, container.visibility)
        assertTrue(container.getChildAt(0) is ATNativeAdView)
        showXNAd(activity, container, IN_DEEP_BANNER, adFinished = { events += "finished" })
        idle()
        container.tap("close")
        // Tapping close empties the container and calls adFinished.
        assertEquals(0, container.childCount)
        assertEquals(listOf("finished"), events)
        setAdBanner(activity, container, isShowAd = false)
        // Hiding uses INVISIBLE, so the container keeps its layout space.
        assertEquals(View.INVISIBLE, container.visibility)
    }
}
