/*
 * Reads a single manifest meta-data value for the app's own package, returning text.
 */
package com.jh.sq.beauty.camera.util

import android.content.Context
import android.content.pm.PackageManager

/**
 * The distribution channel is the "CHANNEL" meta-data of the application in the manifest; an app
 * built without one reports an empty channel.
 */
object ChannelUtil {

    private const val CHANNEL_KEY = "CHANNEL"

    fun getChannel(context: Context): String {
        val info = context.packageManager.getApplicationInfo(
            context.packageName,
            PackageManager.GET_META_DATA
        )
        // Numeric meta-data is stored by the platform as an Integer, so toString turns it into
        // text: 1001 becomes "1001". A missing key also gives "".
        return info.metaData?.get(CHANNEL_KEY)?.toString() ?: ""
    }
}
