/*
 * Starts the vivo SDK and sends a batch of placement loads to APAdManager, one loader call per
 * entry. Each load gets its own Both listener, so its events reach its own tracker before they
 * reach the caller's shared callback.
 */
package com.talrevo.luck

import android.app.Activity
import android.content.Context
import com.talrevo.base.mode.LuckTypeId
import com.talrevo.base.mode.YATAdInfo
import com.talrevo.base.mode.YAdError
import com.talrevo.luck.ext.APAdManager
import com.talrevo.luck.listener.VivoInitCallback
import com.talrevo.luck.listener.YResultCallBack
import com.talrevo.luck.ts.PreloaderListener
import com.talrevo.luck.ts.SplashPreloaderListener
import com.vivo.mobilead.manager.VAdConfig
import com.vivo.mobilead.manager.VInitCallback
import com.vivo.mobilead.manager.VivoAdManager
import com.vivo.mobilead.unified.base.VivoAdError

object LuckHelper {

    /** Starts the vivo SDK for the media appId; the vivo adapters call it before each load. */
    fun initVivoSdk(context: Context, appId: String?, callback: VivoInitCallback?) {
        // A null callback is allowed; vivo's success and failure are then dropped. On failure only
        // the error's message is passed on.
        VivoAdManager.getInstance().init(context, VAdConfig.Builder().setMediaId(appId).build(), object : VInitCallback {
            override fun onSuccess() {
                callback?.onSuccess()
            }

            override fun onFailed(error: VivoAdError) {
                callback?.onFail(error.msg)
            }
        })
    }

    /**
     * Loads each placement of idMap by its type into the SDK's cache. Each outcome is tracked
     * (SplashPreloaderListener for splash, PreloaderListener otherwise) and told to yResultCallBack.
     */
    fun preloadAd(activity: Activity, idMap: Map<String, LuckTypeId>, yResultCallBack: YResultCallBack?) {
        // Keys are placement ids, so each placement loads at most once per call; an empty map
        // loads nothing and calls nothing.
        idMap.forEach { (luckId, type) ->
            val fillTime = System.currentTimeMillis()
            val tracker = if (type == LuckTypeId.SPLASH) SplashPreloaderListener(activity, type.id, fillTime)
            else PreloaderListener(activity, type.id, fillTime)
            val listener = Both(tracker, yResultCallBack)
            // Every LuckTypeId value has a branch, so no entry is skipped.
            when (type) {
                LuckTypeId.SPLASH -> APAdManager.getInstance().loadSplash(activity, luckId, listener)
                LuckTypeId.INSERT -> APAdManager.getInstance().loadInterstitial(activity, luckId, listener)
                LuckTypeId.REWARD -> APAdManager.getInstance().loadRewardVideo(activity, luckId, listener)
                LuckTypeId.NATIVE -> APAdManager.getInstance().loadNative(activity, luckId, listener)
            }
        }
    }

    /** Hands each event APAdManager reports to the tracker and to the caller's callback. */
    private class Both(private val tracker: YResultCallBack, private val callBack: YResultCallBack?) : YResultCallBack() {
        /**
         * Only these four events are passed on; onReward, onAdLoadFail and the ad source events
         * fall to YResultCallBack's empty defaults and reach neither listener.
         */
        override fun onAdLoadSuccess(luckId: String?) {
            // The tracker goes first, so its record is made even if the caller's callback throws.
            tracker.onAdLoadSuccess(luckId)
            callBack?.onAdLoadSuccess(luckId)
        }

        override fun onFail(adError: YAdError?) {
            tracker.onFail(adError)
            callBack?.onFail(adError)
        }

        override fun onAdShow(placementId: String?, adInfo: YATAdInfo?) {
            tracker.onAdShow(placementId, adInfo)
            callBack?.onAdShow(placementId, adInfo)
        }

        override fun onAdClose(placementId: String?, adInfo: YATAdInfo?) {
            tracker.onAdClose(placementId, adInfo)
            callBack?.onAdClose(placementId, adInfo)
        }
    }
}
