/*
 * Holds the extra keys that WeActivity reads and starts it through showWeb; a type left at its
 * default of 0 makes the page fetch the agreement config before loading.
 */
package com.jh.sq.beauty.camera.ui.webview

import android.content.Context
import android.content.Intent

/**
 * WebView配置常量和辅助类
 */
object WebConfig {
    const val ARG_URL = "url"
    const val ARG_TITLE = "title"
    const val ARG_TYPE = "type"

    fun showWeb(context: Context, url: String?, title: String?, type : Int = 0) {
        val intent = Intent()
        intent.putExtra(ARG_URL, url)
        intent.putExtra(ARG_TITLE, title)
        intent.putExtra(ARG_TYPE, type)
        intent.setClass(context, WeActivity::class.java)
        context.startActivity(intent)
    }
}
