/*
 * Reads and writes the ad on/off flag in the settings store under one fixed key, and reports the
 * running app's package name.
 */
package com.talrevo.base

import com.blankj.utilcode.util.Utils
import com.talrevo.base.ybuts.SPUtils

/**
 * The library's switches: whether ads show at all, and the position ids as the code gives them.
 */
object YSky {
    private const val KEY_IS_SHOW = "y_is_show"

    /** Ads show only once the setting is on; it is off until set. */
    @JvmStatic
    fun getYIsShow(): Boolean = SPUtils.getInstance().getBoolean(KEY_IS_SHOW, false)

    /**
     * The value goes to SharedPreferences through utilcode's SPUtils, so it lasts across app
     * restarts until it is set again.
     */
    @JvmStatic
    fun setYIsShow(isShow: Boolean) = SPUtils.getInstance().put(KEY_IS_SHOW, isShow)

    /** Position ids stay as the code writes them: nothing is decoded, the position table is keyed by them. */
    @JvmStatic
    fun decode(positionId: String): String = positionId

    @JvmStatic
    fun getPkg(): String = Utils.getApp().packageName
}
