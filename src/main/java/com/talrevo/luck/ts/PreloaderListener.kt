/*
 * Reports ad load results to AdTracker. On success it logs the activity's class name, the id,
 * luckType and the milliseconds elapsed since adFillTime, and then calls the base callback. On
 * failure it logs the error and does not call the base callback.
 */
package com.talrevo.luck.ts

import android.app.Activity
import com.anythink.core.api.AdError
import com.talrevo.luck.listener.YResultCallBack
import com.talrevo.luck.tracker.AdTracker
import kotlin.math.abs

class PreloaderListener(private val context: Activity?, private val luckType: Int, private val adFillTime: Long) : YResultCallBack() {
    override fun onAdLoadSuccess(luckId: String?) {
        val fillDoneTime = System.currentTimeMillis()
        // abs keeps the duration non-negative. luckId!! throws if the id arrives null.
        AdTracker.adLoadSuzTracker(context?.javaClass?.simpleName, luckId!!, luckType, null, abs(fillDoneTime - adFillTime))
        super.onAdLoadSuccess(luckId)
    }

    override fun onAdLoadFail(luckId: String?, error: AdError?) {
        AdTracker.adLoadFailedTracker(context?.javaClass?.simpleName, luckId!!, luckType, error)
    }
}
