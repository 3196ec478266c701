/*
 * Every event except onFail has an empty body. onFail unpacks a YAdError into the AdError overload
 * of onAdLoadFail, so LuckSource's show-time failures reach that overload unless onFail is
 * overridden.
 */
package com.talrevo.luck.listener

import com.anythink.core.api.AdError
import com.talrevo.base.mode.YATAdInfo
import com.talrevo.base.mode.YAdError

/**
 * Callback of a load or show, each event tagged with the placement (luckId). Callers override the
 * events they need.
 */
abstract class YResultCallBack {
    open fun onAdLoadSuccess(luckId: String?) {}

    /** The SDK's own failure; onFail hands its failures on to it. */
    open fun onAdLoadFail(luckId: String?, error: AdError?) {}

    /**
     * The overload that LuckSource.loadFail calls; a subclass that wants every failure must handle
     * both overloads.
     */
    open fun onAdLoadFail(placementId: String?, adError: YAdError?) {}

    open fun onFail(adError: YAdError?) {
        // With a null adError both arguments are null.
        onAdLoadFail(adError?.luckId, adError?.adError)
    }

    open fun onAdShow(placementId: String?, adInfo: YATAdInfo?) {}

    open fun onAdClose(placementId: String?, adInfo: YATAdInfo?) {}

    open fun onReward(placementId: String?, adInfo: YATAdInfo?) {}

    open fun onAdSourceBiddingAttempt(yAtAdInfo: YATAdInfo?) {}

    open fun onAdSourceBiddingFilled(yAtAdInfo: YATAdInfo?) {}

    open fun onAdSourceBiddingFail(yAtAdInfo: YATAdInfo?, yAdError: YAdError?) {}

    open fun onAdSourceAttempt(yAtAdInfo: YATAdInfo?) {}

    open fun onAdSourceLoadFilled(yAtAdInfo: YATAdInfo?) {}

    open fun onAdSourceLoadFail(yAtAdInfo: YATAdInfo?, yAdError: YAdError?) {}
}
