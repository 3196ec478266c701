/*
 * Throttles clicks: doubleClick installs a listener that forwards to OnEvent at most once per
 * interval.
 */
package com.jh.sq.beauty.camera.util

import android.os.SystemClock
import android.view.View

object RxUtils {

    /** Clicks on the same view closer together than this are dropped. */
    private const val CLICK_INTERVAL_MS = 1000L

    interface OnEvent {
        fun onEventClick()
    }

    /**
     * Sets view's click listener so that onEvent runs for the first click and again only once
     * CLICK_INTERVAL_MS has passed since the last accepted click.
     */
    fun doubleClick(view: View, onEvent: OnEvent) {
        // Each call keeps its own timestamp, so every view wired by doubleClick is throttled on
        // its own. Calling it again on the same view replaces the listener and starts fresh.
        var lastClick: Long? = null
        view.setOnClickListener {
            // elapsedRealtime only moves forward, so changing the wall clock cannot block or
            // release clicks.
            val now = SystemClock.elapsedRealtime()
            val last = lastClick
            // Example: clicks at 0, 600 and 1200 ms run the callback at 0 and 1200. The click at
            // 600 is dropped, and dropped clicks do not reset the timer.
            if (last == null || now - last >= CLICK_INTERVAL_MS) {
                lastClick = now
                onEvent.onEventClick()
            }
        }
    }
}
