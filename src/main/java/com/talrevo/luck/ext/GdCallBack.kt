/*
 * Implementers receive the placement id and the ad info, either of which may be null.
 */
package com.talrevo.luck.ext

import com.talrevo.base.mode.YATAdInfo

/** Told when an interstitial shown by showInterstitialAll is over (closed or never shown). */
interface GdCallBack {
    fun onAdClose(placementId: String?, adInfo: YATAdInfo?)
}
