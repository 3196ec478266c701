/*
 * Opens the system app-details settings screen for the current package.
 */
package com.jh.sq.beauty.camera.util

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings

object PermissionUtil {

    /**
     * Opens this app's details page in the system settings, where permissions can be granted.
     */
    fun GoToSetting(activity: Activity?) {
        if (activity == null) {
            return
        }
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        // Builds "package:<package name>", which tells the details screen which app to show.
        intent.data = Uri.fromParts("package", activity.packageName, null)
        activity.startActivity(intent)
    }
}
