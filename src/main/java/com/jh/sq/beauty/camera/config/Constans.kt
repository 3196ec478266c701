/*
 * String constants shared across the app: agreement type names, the access token key, an app
 * source tag and keys for type and notification.
 */
package com.jh.sq.beauty.camera.config

object Constans {

    const val PRIVACY = "privacy_agreement"
    const val USER = "user_agreement"
    const val AGREEMENT_DETAILED_LIST = "detailed_list_agreement"
    const val AGREEMENT_SDK_LIST = "sdk_list_agreement"

    const val TOKEN = "access_token"
    const val APP_SOURCE = "qbxj"

    const val TYPE = "type"

    const val appNotifa = "Notifa"
}
