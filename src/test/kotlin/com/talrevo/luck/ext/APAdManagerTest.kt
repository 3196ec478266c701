/*
 * Checks APAdManager's four loaders. Each reports the key through the callback on success, and a
 * no-fill as onFail with code no_fill. A null Activity or an empty key brings no callback at all.
 * Interstitial readiness must follow the cache.
 */
package com.talrevo.luck.ext

import android.app.Activity
import com.anythink.core.api.ATStandIn
import com.anythink.interstitial.api.ATInterstitial
import com.talrevo.Rec
import com.talrevo.idle
import com.talrevo.newActivity
import com.talrevo.resetAds
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class APAdManagerTest {
    private lateinit var activity: Activity
    /**
     * getInstance is shared across tests, so each test resets the cache around the manager rather
     * than the manager itself.
     */
    private val manager = APAdManager.getInstance()

    @Before
    fun setUp() {
        resetAds("k1", "k2")
        activity = newActivity()
    }

    @After
    fun tearDown() = resetAds("k1", "k2")

    @Test
    fun loadsReportTheKeyOnSuccessAndNoFillAsOnFail() {
        System.setProperty(ATStandIn.FILL_PROPERTY, "k1=3.5")
        val rec = Rec()
        for (key in listOf("k1", "k2")) {
            manager.loadSplash(activity, key, rec)
            manager.loadInterstitial(activity, key, rec)
            manager.loadRewardVideo(activity, key, rec)
            manager.loadNative(activity, key, rec)
        }
        idle()
        // All the k1 results come before all the k2 results, the order of the loop.
        assertEquals(List(4) { "loaded k1" } + List(4) { "fail k2 no_fill" }, rec.events)
    }

    @Test
    fun nullActivityOrEmptyKeyDoNothing() {
        // "=1" fills the empty key too, so silence means the call was skipped, not left unfilled.
        System.setProperty(ATStandIn.FILL_PROPERTY, "=1,k1=1")
        val rec = Rec()
        manager.loadSplash(null, "k1", rec)
        manager.loadInterstitial(activity, "", rec)
        manager.loadRewardVideo(null, "k1", rec)
        manager.loadNative(activity, null, rec)
        idle()
        assertEquals(emptyList<String>(), rec.events)
    }

    @Test
    fun interstitialReadinessFollowsTheCache() {
        System.setProperty(ATStandIn.FILL_PROPERTY, "k1=1")
        assertFalse(manager.isAdReadyForInterstitial("k1", activity))
        manager.loadInterstitial(activity, "k1", null)
        idle()
        assertTrue(manager.isAdReadyForInterstitial("k1", activity))
        assertFalse(manager.isAdReadyForInterstitial("k2", activity))
        // Showing through a separate ATInterstitial uses up the cached ad that the manager sees.
        ATInterstitial(activity, "k1").show(activity)
        assertFalse(manager.isAdReadyForInterstitial("k1", activity))
    }
}
