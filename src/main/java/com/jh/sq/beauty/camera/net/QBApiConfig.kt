/*
 * Maps a host type to a Retrofit base URL: NEW_URL builds one from the domain XokUtils returns at
 * call time, and OTHER_URL gives the fixed bd_api root.
 */
package com.jh.sq.beauty.camera.net

import com.jljz.ok.XokUtils

const val bd_api = "https://aip.baidubce.com/"

const val IS_DEBUG = true

const val NEW_URL = 2
const val OTHER_URL = 3

fun getHost(hostType: Int): String {
    val baseUrl = XokUtils.getBaseUrl()

    val base_url = "https://app-api.${baseUrl}/"
    val t_base_url = "https://t-app-api.${baseUrl}/"

    // Unknown host types leave this unset, so reading it below throws
    lateinit var host: String
    when (hostType) {
        NEW_URL -> {
            host = t_base_url
        }
        OTHER_URL -> {
            host = bd_api
        }
    }
    return host
}
