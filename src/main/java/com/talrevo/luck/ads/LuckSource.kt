/*
 * Builder makes a one-shot loader; load() checks the bean and dispatches on its format to one of
 * four private loaders. Each loader creates the AnyThink object and attaches a format listener
 * plus the shared sourceListener. It then either shows an ad that is already ready or starts a
 * load. YATAdInfoFactory turns every event into the library's types, tagged with the same luckId,
 * before it goes to the optional callback.
 */
package com.talrevo.luck.ads

import android.app.Activity
import android.view.ViewGroup
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.ATAdSourceStatusListener
import com.anythink.core.api.AdError
import com.anythink.interstitial.api.ATInterstitial
import com.anythink.interstitial.api.ATInterstitialListener
import com.anythink.nativead.api.ATNative
import com.anythink.nativead.api.ATNativeAdView
import com.anythink.nativead.api.ATNativeDislikeListener
import com.anythink.nativead.api.ATNativeEventListener
import com.anythink.nativead.api.ATNativeNetworkListener
import com.anythink.nativead.api.NativeAd
import com.anythink.rewardvideo.api.ATRewardVideoAd
import com.anythink.rewardvideo.api.ATRewardVideoListener
import com.anythink.splashad.api.ATSplashAd
import com.anythink.splashad.api.ATSplashAdExtraInfo
import com.anythink.splashad.api.ATSplashAdListener
import com.talrevo.base.mode.LuckTypeId
import com.talrevo.base.mode.YBean
import com.talrevo.luck.listener.YResultCallBack
import com.talrevo.luck.mode.YATAdInfoFactory

/**
 * Loads one ad of the bean's type through the AnyThink SDK and shows it once it is ready (at once
 * when the SDK has it cached): splash and native into the view group, interstitial and reward video
 * over the activity. Every event goes to the callback, tagged with the placement.
 */
class LuckSource private constructor(
    private val activity: Activity, private val bean: YBean?,
    private val viewGroup: ViewGroup?, private val callBack: YResultCallBack?
) {
    /**
     * Only activity and bean are required. Without setYResultCallBack every event is dropped, and
     * without setViewGroup native ads are never rendered.
     */
    class Builder(private val activity: Activity, private val bean: YBean?) {
        private var viewGroup: ViewGroup? = null
        private var callBack: YResultCallBack? = null

        fun setViewGroup(viewGroup: ViewGroup) = apply { this.viewGroup = viewGroup }

        fun setYResultCallBack(callBack: YResultCallBack) = apply { this.callBack = callBack }

        /**
         * Each call makes a new LuckSource; nothing loads until load() is called on it.
         */
        fun builder() = LuckSource(activity, bean, viewGroup, callBack)
    }

    /**
     * A null bean and a null luckId both become an empty id, which load() rejects before touching
     * the SDK.
     */
    private val luckId = bean?.luckId ?: ""

    private fun info(atAdInfo: ATAdInfo?) = YATAdInfoFactory.create(luckId, atAdInfo)

    private fun error(adError: AdError?) = YATAdInfoFactory.createFail(luckId, adError)

    /**
     * Load failures go to the onAdLoadFail overload that takes a YAdError; they do not pass
     * through onFail.
     */
    private fun loadFail(adError: AdError?) = callBack?.onAdLoadFail(luckId, error(adError))

    /**
     * One listener serves all four formats and passes on each per-source bidding and loading step
     * with its ad info.
     */
    private val sourceListener = object : ATAdSourceStatusListener {
        override fun onAdSourceBiddingAttempt(atAdInfo: ATAdInfo?) {
            callBack?.onAdSourceBiddingAttempt(info(atAdInfo))
        }

        override fun onAdSourceBiddingFilled(atAdInfo: ATAdInfo?) {
            callBack?.onAdSourceBiddingFilled(info(atAdInfo))
        }

        override fun onAdSourceBiddingFail(atAdInfo: ATAdInfo?, adError: AdError?) {
            callBack?.onAdSourceBiddingFail(info(atAdInfo), error(adError))
        }

        override fun onAdSourceAttempt(atAdInfo: ATAdInfo?) {
            callBack?.onAdSourceAttempt(info(atAdInfo))
        }

        override fun onAdSourceLoadFilled(atAdInfo: ATAdInfo?) {
            callBack?.onAdSourceLoadFilled(info(atAdInfo))
        }

        override fun onAdSourceLoadFail(atAdInfo: ATAdInfo?, adError: AdError?) {
            callBack?.onAdSourceLoadFail(info(atAdInfo), error(adError))
        }
    }

    fun load() {
        // The check comes first, so a bad bean fails without creating any SDK object. For example,
        // a bean with a null luckId sends onFail a YAdError that holds the empty id and no code,
        // message or SDK error; YResultCallBack by default forwards it to onAdLoadFail with a null
        // AdError.
        if (bean == null || luckId.isEmpty()) {
            callBack?.onFail(error(null))
            return
        }
        when (bean.type) {
            LuckTypeId.SPLASH -> loadSplash()
            LuckTypeId.INSERT -> loadInterstitial()
            LuckTypeId.REWARD -> loadReward()
            LuckTypeId.NATIVE -> loadNative()
        }
    }

    private fun loadSplash() {
        // lateinit lets the listener, built inside the constructor call, refer to the ad it
        // belongs to; it reads the ad only in callbacks, which come after the assignment.
        lateinit var splashAd: ATSplashAd
        // 5000 is the load timeout in milliseconds given to the SDK.
        splashAd = ATSplashAd(activity, luckId, object : ATSplashAdListener {
            override fun onAdLoaded(isTimeout: Boolean) {
                // Success is reported for every load, timed out or not.
                callBack?.onAdLoadSuccess(luckId)
                // after a timeout the caller has already moved on
                if (!isTimeout) splashAd.show(activity, viewGroup)
            }

            // Reported as a load failure that carries no SDK error, so its code and message are
            // null.
            override fun onAdLoadTimeout() {
                loadFail(null)
            }

            override fun onNoAdError(adError: AdError?) {
                loadFail(adError)
            }

            override fun onAdShow(atAdInfo: ATAdInfo?) {
                callBack?.onAdShow(luckId, info(atAdInfo))
            }

            override fun onAdClick(atAdInfo: ATAdInfo?) {}

            override fun onAdDismiss(atAdInfo: ATAdInfo?, extraInfo: ATSplashAdExtraInfo?) {
                callBack?.onAdClose(luckId, info(atAdInfo))
            }
        }, 5000, "")
        // The listener is attached before the load starts, so no per-source step of this load is
        // missed.
        splashAd.setAdSourceStatusListener(sourceListener)
        // An ad that is already ready is shown at once with no onAdLoadSuccess; the same holds for
        // the other three formats.
        if (splashAd.isAdReady) splashAd.show(activity, viewGroup) else splashAd.loadAd()
    }

    private fun loadInterstitial() {
        val interstitial = ATInterstitial(activity, luckId)
        interstitial.setAdListener(object : ATInterstitialListener {
            override fun onInterstitialAdLoaded() {
                callBack?.onAdLoadSuccess(luckId)
                // The ad is shown straight from the load callback, so every successful load ends
                // on screen over the activity.
                interstitial.show(activity)
            }

            override fun onInterstitialAdLoadFail(adError: AdError?) {
                loadFail(adError)
            }

            override fun onInterstitialAdClicked(atAdInfo: ATAdInfo?) {}

            override fun onInterstitialAdShow(atAdInfo: ATAdInfo?) {
                callBack?.onAdShow(luckId, info(atAdInfo))
            }

            override fun onInterstitialAdClose(atAdInfo: ATAdInfo?) {
                callBack?.onAdClose(luckId, info(atAdInfo))
            }

            override fun onInterstitialAdVideoStart(atAdInfo: ATAdInfo?) {}

            override fun onInterstitialAdVideoEnd(atAdInfo: ATAdInfo?) {}

            // A video that fails to play goes through onFail, which by default reaches the AdError
            // overload of onAdLoadFail.
            override fun onInterstitialAdVideoError(adError: AdError?) {
                callBack?.onFail(error(adError))
            }
        })
        interstitial.setAdSourceStatusListener(sourceListener)
        if (interstitial.isAdReady) interstitial.show(activity) else interstitial.load()
    }

    private fun loadReward() {
        val rewardVideoAd = ATRewardVideoAd(activity, luckId)
        rewardVideoAd.setAdListener(object : ATRewardVideoListener {
            override fun onRewardedVideoAdLoaded() {
                callBack?.onAdLoadSuccess(luckId)
                // The reward video plays as soon as it loads; its play start, not the load, is
                // what reports onAdShow.
                rewardVideoAd.show(activity)
            }

            override fun onRewardedVideoAdFailed(adError: AdError?) {
                loadFail(adError)
            }

            override fun onRewardedVideoAdPlayStart(atAdInfo: ATAdInfo?) {
                callBack?.onAdShow(luckId, info(atAdInfo))
            }

            override fun onRewardedVideoAdPlayEnd(atAdInfo: ATAdInfo?) {}

            override fun onRewardedVideoAdPlayFailed(adError: AdError?, atAdInfo: ATAdInfo?) {
                callBack?.onFail(error(adError))
            }

            override fun onRewardedVideoAdClosed(atAdInfo: ATAdInfo?) {
                callBack?.onAdClose(luckId, info(atAdInfo))
            }

            override fun onRewardedVideoAdPlayClicked(atAdInfo: ATAdInfo?) {}

            override fun onReward(atAdInfo: ATAdInfo?) {
                callBack?.onReward(luckId, info(atAdInfo))
            }
        })
        rewardVideoAd.setAdSourceStatusListener(sourceListener)
        if (rewardVideoAd.isAdReady) rewardVideoAd.show(activity) else rewardVideoAd.load()
    }

    private fun loadNative() {
        // lateinit for the same reason as in loadSplash: the network listener reads atNative after
        // construction returns.
        lateinit var atNative: ATNative
        atNative = ATNative(activity, luckId, object : ATNativeNetworkListener {
            override fun onNativeAdLoaded() {
                callBack?.onAdLoadSuccess(luckId)
                // If the SDK hands back no ad, success has already been reported but nothing is
                // shown.
                atNative.nativeAd?.let { show(it) }
            }

            override fun onNativeAdLoadFail(adError: AdError?) {
                loadFail(adError)
            }
        })
        atNative.setAdSourceStatusListener(sourceListener)
        // An ad the SDK already holds is rendered without a new request.
        val cached = atNative.nativeAd
        if (cached != null) show(cached) else atNative.makeAdRequest()
    }

    /** Puts the native ad into the view group; its close button takes it out again. */
    private fun show(nativeAd: NativeAd) {
        // Without a view group the ad is dropped quietly: no view is added and no show or close
        // event fires.
        val group = viewGroup ?: return
        val adView = ATNativeAdView(activity)
        // Listeners are set before rendering, so events from the rendered view reach the callback.
        nativeAd.setNativeEventListener(object : ATNativeEventListener {
            override fun onAdImpressed(view: ATNativeAdView?, atAdInfo: ATAdInfo?) {
                callBack?.onAdShow(luckId, info(atAdInfo))
            }

            override fun onAdClicked(view: ATNativeAdView?, atAdInfo: ATAdInfo?) {}
        })
        nativeAd.setDislikeCallbackListener(object : ATNativeDislikeListener {
            override fun onAdCloseButtonClick(view: ATNativeAdView?, atAdInfo: ATAdInfo?) {
                // Removes the view the SDK passes back, then reports the close.
                group.removeView(view)
                callBack?.onAdClose(luckId, info(atAdInfo))
            }
        })
        // Clearing first keeps at most one ad view in the group and replaces whatever it held.
        group.removeAllViews()
        group.addView(adView)
        nativeAd.renderAdContainer(adView, null)
    }
}
