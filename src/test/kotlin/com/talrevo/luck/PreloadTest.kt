/*
 * Checks that LuckHelper.preloadAd loads each placement through the ad type its LuckTypeId names.
 * It also checks that every outcome is reported both to AdTracker and to the caller's callback, in
 * the map's order.
 */
package com.talrevo.luck

import android.app.Activity
import com.anythink.core.api.ATStandIn
import com.anythink.interstitial.api.ATInterstitial
import com.anythink.nativead.api.ATNative
import com.anythink.rewardvideo.api.ATRewardVideoAd
import com.anythink.splashad.api.ATSplashAd
import com.talrevo.Rec
import com.talrevo.base.mode.LuckTypeId
import com.talrevo.idle
import com.talrevo.newActivity
import com.talrevo.resetAds
import com.talrevo.luck.tracker.AdTracker
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PreloadTest {
    /**
     * x1 is left out of the fill property, so it is the no-fill case.
     */
    private val ids = arrayOf("s1", "i1", "r1", "n1", "x1")
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        resetAds(*ids)
        activity = newActivity()
    }

    @After
    fun tearDown() = resetAds(*ids)

    @Test
    fun preloadLoadsEachPlacementByItsTypeAndTracksTheOutcome() {
        System.setProperty(ATStandIn.FILL_PROPERTY, "s1=2,i1=3,r1=4,n1=5")
        val rec = Rec()
        val map = linkedMapOf("s1" to LuckTypeId.SPLASH, "i1" to LuckTypeId.INSERT, "r1" to LuckTypeId.REWARD,
            "n1" to LuckTypeId.NATIVE, "x1" to LuckTypeId.REWARD)
        // fillTime must lie between 0 and took, the wall time around the preload and the idle.
        // With took at 40 ms, any fillTime from 0 to 40 passes.
        val start = System.currentTimeMillis()
        LuckHelper.preloadAd(activity, map, rec)
        idle()
        val took = System.currentTimeMillis() - start

        // New objects for the same ids see the ads, so the cache is keyed by placement id. It is
        // also kept per format: s1, loaded as a splash, is not ready as an interstitial.
        assertTrue(ATSplashAd(activity, "s1", null).isAdReady)
        assertTrue(ATInterstitial(activity, "i1").isAdReady)
        assertTrue(ATRewardVideoAd(activity, "r1").isAdReady)
        assertNotNull(ATNative(activity, "n1", null).nativeAd)
        assertFalse(ATInterstitial(activity, "s1").isAdReady)

        val tracks = AdTracker.tracks
        // The types come out as 1 to 4 for SPLASH, INSERT, REWARD and NATIVE, and x1, loaded as a
        // REWARD, gets 3.
        assertEquals(listOf("s1" to 1, "i1" to 2, "r1" to 3, "n1" to 4, "x1" to 3), tracks.map { it.luckId to it.luckType })
        assertTrue(tracks.all { it.screen == "Activity" })
        assertTrue(tracks.take(4).all { it.fillTime!! in 0..took && it.error == null })
        assertEquals("no_fill", tracks[4].error!!.code)
        assertEquals(null, tracks[4].fillTime)
        // the caller's callback hears the same outcomes
        assertEquals(listOf("loaded s1", "loaded i1", "loaded r1", "loaded n1", "fail x1 no_fill"), rec.events)
    }
}
