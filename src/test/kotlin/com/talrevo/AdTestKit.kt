/*
 * Shared fixtures for the Robolectric ad tests. idle, newActivity and tap drive the paused main
 * looper and the view tree. resetAds wipes the process-wide fill properties, the cached ads, the
 * AdTracker records and the vivo win notices, and tests call it in both setup and teardown so
 * nothing leaks between them. Rec and Host turn every callback into one short string in arrival
 * order, so a test can assert a whole sequence as one list. Rec listens as the app's
 * YResultCallBack, and Host receives what an adapter reports upward.
 */
package com.talrevo

import android.app.Activity
import android.view.View
import com.anythink.core.api.ATStandIn
import com.anythink.core.api.ATBiddingListener
import com.anythink.core.api.ATBiddingResult
import com.anythink.core.api.ATCustomLoadListener
import com.anythink.core.api.BaseAd
import com.anythink.interstitial.unitgroup.api.CustomInterstitialEventListener
import com.anythink.nativead.unitgroup.api.CustomNativeAd
import com.anythink.rewardvideo.unitgroup.api.CustomRewardedVideoEventListener
import com.anythink.splashad.unitgroup.api.CustomSplashEventListener
import com.bytedance.sdk.openadsdk.CSJStandIn
import com.talrevo.base.data.YDetailHelper
import com.talrevo.base.mode.YATAdInfo
import com.talrevo.base.mode.YAdError
import com.talrevo.luck.listener.YResultCallBack
import com.talrevo.luck.tracker.AdTracker
import com.vivo.mobilead.unified.base.VivoStandIn
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Test helpers for the ad library: stand-in settings, the main looper, a user's taps. */
val DEFAULT_ID: String = YDetailHelper.findXBeanByPositionId("")!!.luckId

/**
 * With 0, only tasks already due run. A positive value moves the clock forward and runs everything
 * due by then, so idle(PLAY_MS) lets a timed ad play out.
 */
fun idle(ms: Long = 0) = ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS)

fun newActivity(): Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

/**
 * If no view carries the tag, findViewWithTag gives null and the click throws, so a wrong tag
 * fails the test loudly.
 */
fun View.tap(tag: String) = findViewWithTag<View>(tag).performClick()

/**
 * Searches only this Activity's own window, because a Dialog has a window of its own.
 */
fun Activity.tap(tag: String) = window.decorView.tap(tag)

/** Clears the stand-ins' fill settings, the ads left in AnyThink's cache and what earlier tests recorded. */
fun resetAds(vararg placementIds: String) {
    listOf(ATStandIn.FILL_PROPERTY, VivoStandIn.FILL_PROPERTY, CSJStandIn.FILL_PROPERTY).forEach { System.clearProperty(it) }
    // The fixed positions are mapped to their luckIds with !!, so this throws if any of them has
    // no config. That is why a test that removes one must put it back.
    val ids = placementIds.toList() + listOf("", "63", "64", "65").map { YDetailHelper.findXBeanByPositionId(it)!!.luckId }
    // Every format is tried for every id, whether or not anything was cached, and what take
    // returns is dropped.
    listOf("splash", "interstitial", "reward", "native").forEach { format -> ids.forEach { ATStandIn.take(format, it) } }
    AdTracker.tracks.clear()
    VivoStandIn.WIN_NOTICES.clear()
}

/** A YResultCallBack that writes each callback it gets as one line. */
open class Rec : YResultCallBack() {
    /**
     * A null argument prints as "null" and an empty id leaves two spaces, as in "close  null".
     */
    val events = mutableListOf<String>()

    override fun onAdLoadSuccess(luckId: String?) { events += "loaded $luckId" }
    override fun onAdLoadFail(placementId: String?, adError: YAdError?) { events += "loadFail $placementId ${adError?.code}" }
    override fun onFail(adError: YAdError?) { events += "fail ${adError?.luckId} ${adError?.code}" }
    override fun onAdShow(placementId: String?, adInfo: YATAdInfo?) { events += "show $placementId ${adInfo?.ecpm}" }
    override fun onAdClose(placementId: String?, adInfo: YATAdInfo?) { events += "close $placementId ${adInfo?.ecpm}" }
    override fun onReward(placementId: String?, adInfo: YATAdInfo?) { events += "reward $placementId ${adInfo?.ecpm}" }
}

/** Plays the AnyThink host towards a custom adapter: takes each of its listeners' calls as one line. */
class Host : ATCustomLoadListener, ATBiddingListener, CustomSplashEventListener, CustomInterstitialEventListener,
    CustomRewardedVideoEventListener, CustomNativeAd.HostListener {
    val events = mutableListOf<String>()
    /**
     * Replaced on each onAdCacheLoaded, so it holds only the latest batch of ads.
     */
    var cached: List<BaseAd?> = emptyList()

    override fun onAdCacheLoaded(vararg baseAds: BaseAd?) { events += "cached"; cached = baseAds.toList() }
    override fun onAdLoadError(errorCode: String?, errorMsg: String?) { events += "error $errorCode $errorMsg" }
    override fun onC2SBiddingResultWithCache(result: ATBiddingResult, baseAd: BaseAd?) {
        // The price is a Double, so a price of 500 prints as "bid 500.0 RMB_CENT".
        events += if (result.isSuccess) "bid ${result.price} ${result.currency}" else "bid fail ${result.errorMsg}"
    }
    /**
     * The show, click and close calls of every format write the same words, so one expected list
     * fits splash, interstitial, rewarded and native adapters alike.
     */
    override fun onSplashAdShow() { events += "show" }
    override fun onSplashAdClicked() { events += "click" }
    override fun onSplashAdDismiss() { events += "dismiss" }
    override fun onInterstitialAdShow() { events += "show" }
    override fun onInterstitialAdClicked() { events += "click" }
    override fun onInterstitialAdClose() { events += "close" }
    override fun onRewardedVideoAdPlayStart() { events += "show" }
    override fun onRewardedVideoAdPlayClicked() { events += "click" }
    override fun onRewardedVideoAdClosed() { events += "close" }
    override fun onReward() { events += "reward" }
    override fun onAdImpressed() { events += "show" }
    override fun onAdClicked() { events += "click" }
    override fun onAdDislikeClick() { events += "dislike" }
    override fun onAdVideoStart() { events += "video start" }
    override fun onAdVideoEnd() { events += "video end" }
    override fun onAdVideoPlayFail(errorCode: String?, errorMsg: String?) { events += "video fail $errorCode" }
}

/**
 * A later pair overwrites an earlier one with the same key.
 */
fun extras(vararg pairs: Pair<String, String>): MutableMap<String, Any> = hashMapOf<String, Any>(*pairs)
