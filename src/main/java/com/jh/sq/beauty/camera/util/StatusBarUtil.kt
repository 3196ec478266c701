/*
 * Adjusts screens for the transparent status bar. It reads the bar's height from the system
 * dimension resource and adds it to a top bar, and it switches the icon colour through
 * ImmersionBar.
 */
package com.jh.sq.beauty.camera.util

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.gyf.immersionbar.ImmersionBar

/**
 * Screens draw under the transparent status bar (ImmersionBar in BaseActivity); their top bars are
 * pushed down by its height here.
 */
object StatusBarUtil {

    /**
     * Adds the status bar height to view's top padding, and to its height when that is fixed.
     */
    fun setPaddingSmart(context: Context, view: View) {
        val statusBarHeight = getStatusBarHeight(context)
        val lp = view.layoutParams
        // Only a fixed height (positive px) grows; MATCH_PARENT (-1) and WRAP_CONTENT (-2) stay as
        // they are. Example: a 144 px bar under a 72 px status bar becomes 216 px with 72 px more
        // top padding, so its content keeps its place below the status bar.
        if (lp != null && lp.height > 0) {
            lp.height += statusBarHeight
            view.layoutParams = lp
        }
        // Each call adds the height again, so it is meant to run once per view.
        view.setPadding(
            view.paddingLeft,
            view.paddingTop + statusBarHeight,
            view.paddingRight,
            view.paddingBottom
        )
    }

    /**
     * dark true gives dark status bar icons and text (for light bars), false light ones.
     */
    @JvmOverloads
    fun darkMode(activity: Activity, dark: Boolean = true) {
        ImmersionBar.with(activity).statusBarDarkFont(dark).init()
    }

    private fun getStatusBarHeight(context: Context): Int {
        // Looks up the platform's status_bar_height dimension. A resource id of 0 means none
        // exists, and then nothing is added.
        val resId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resId > 0) context.resources.getDimensionPixelSize(resId) else 0
    }
}
