/*
 * Appends one Track per outcome to an in-memory list and logs it at error level; these two methods
 * only ever add to the list.
 */
package com.talrevo.luck.tracker

import com.anythink.core.api.AdError
import com.talrevo.base.mode.YATAdInfo
import com.talrevo.base.ybuts.LogUtils

/** Records the outcome of each preload: where it ran, the placement, its type, and the fill time or the error. */
object AdTracker {
    class Track(
        val screen: String?, val luckId: String, val luckType: Int,
        val adInfo: YATAdInfo?, val fillTime: Long?, val error: AdError?
    )

    val tracks = mutableListOf<Track>()

    fun adLoadSuzTracker(screen: String?, luckId: String, luckType: Int, adInfo: YATAdInfo?, fillTime: Long) {
        /**
         * A filled load stores its fillTime and adInfo with a null error; a failed one stores null
         * for both and keeps the error.
         */
        tracks.add(Track(screen, luckId, luckType, adInfo, fillTime, null))
        LogUtils.e("ad filled: $screen $luckId type $luckType in $fillTime ms")
    }

    fun adLoadFailedTracker(screen: String?, luckId: String, luckType: Int, error: AdError?) {
        tracks.add(Track(screen, luckId, luckType, null, null, error))
        LogUtils.e("ad failed: $screen $luckId type $luckType ${error?.fullErrorInfo}")
    }
}
