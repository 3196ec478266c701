/*
 * Has the same tracking as PreloaderListener. A successful load records the activity name, id,
 * luckType and elapsed load time, then passes to the base callback. A failed load records only the
 * error and does not reach the base callback.
 */
package com.talrevo.luck.ts

import android.app.Activity
import com.anythink.core.api.AdError
import com.talrevo.luck.listener.YResultCallBack
import com.talrevo.luck.tracker.AdTracker
import kotlin.math.abs

class SplashPreloaderListener(private val context: Activity?, private val luckType: Int, private val adFillTime: Long) : YResultCallBack() {

    override fun onAdLoadSuccess(luckId: String?) {
        val fillDoneTime = System.currentTimeMillis()
        // Example: if adFillTime is 1000 and the current time is 1350, the tracked duration is 350
        // ms.
        AdTracker.adLoadSuzTracker(
            context?.javaClass?.simpleName, luckId!!, luckType,
            null, abs(fillDoneTime - adFillTime)
        )
        super.onAdLoadSuccess(luckId)
    }

    override fun onAdLoadFail(luckId: String?, error: AdError?) {
        // Unlike the success path, this path does not call super, so the base callback never sees
        // the failure.
        AdTracker.adLoadFailedTracker(
            context?.javaClass?.simpleName, luckId!!, luckType,
            error
        )
    }
}
