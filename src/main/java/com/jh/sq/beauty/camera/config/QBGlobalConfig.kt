/*
 * Stores app-wide flags in the preference store named by CONFIG_NAME. Each save method writes one
 * key, and its getter reads the same key back. Every call fetches the store through
 * SPUtils.getInstance and keeps no cache. Until the first save, the getters return defaults: true
 * for first launch and for the white notice style, and false for agreement and notice display.
 */
package com.jh.sq.beauty.camera.config

import com.jljz.ok.utils.SPUtils

object QBGlobalConfig {
    private const val CONFIG_NAME = "app_config"
    private const val IS_FIRST_APP = "is_first_app"
    private const val AGREEMENT_STATUS = "agreement_status"
    private const val NOTICE_STYLE = "notice_style"
    private const val NOTICE_SHOW = "notice_show"

    /**
     * 第一次安装
     */
    fun isFirstApp(): Boolean {
        // A fresh install returns true here until saveFirstApp(false) is called.
        return SPUtils.getInstance(CONFIG_NAME).getBoolean(IS_FIRST_APP, true)
    }

    fun saveFirstApp(first: Boolean) {
        SPUtils.getInstance(CONFIG_NAME).put(IS_FIRST_APP, first)
    }

    /**
     * 保存协议是否同意状态
     */
    fun saveAgreement(agree: Boolean) {
        SPUtils.getInstance(CONFIG_NAME).put(AGREEMENT_STATUS, agree)
    }

    /**
     * 是否同意协议
     */
    fun isAgree(): Boolean {
        // The default is false, so the user counts as not agreed until saveAgreement(true) runs.
        return SPUtils.getInstance(CONFIG_NAME).getBoolean(AGREEMENT_STATUS, false)
    }

    /**
     * 自定义推送栏样式
     */

    fun saveNotice(isWhite: Boolean) {
        SPUtils.getInstance(CONFIG_NAME).put(NOTICE_STYLE, isWhite)
    }

    fun isWhite(): Boolean {
        return SPUtils.getInstance(CONFIG_NAME).getBoolean(NOTICE_STYLE, true)
    }

    /**
     * 自定义推送栏是否显示
     */
    fun saveNoticeShow(isShow: Boolean) {
        SPUtils.getInstance(CONFIG_NAME).put(NOTICE_SHOW, isShow)
    }

    fun isShowNotice(): Boolean {
        // The default is false, so the custom notice stays hidden until saveNoticeShow(true).
        return SPUtils.getInstance(CONFIG_NAME).getBoolean(NOTICE_SHOW, false)
    }
}
