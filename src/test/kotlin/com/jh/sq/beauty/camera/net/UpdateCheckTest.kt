/*
 * Opens SettingActivity, taps the update row, and checks how the version config served by the
 * StandInServer is handled. A newer version opens QBNewVersionDialog with the version name and
 * notes, and its update button opens the download URL. The request body must name the
 * version_message_info key and the app source. An equal version, or the newer one with status 0,
 * must give only the up-to-date toast and no dialog.
 */
package com.jh.sq.beauty.camera.net

import android.view.View
import android.widget.TextView
import com.google.gson.JsonParser
import com.jh.sq.beauty.camera.R
import com.jh.sq.beauty.camera.dialog.QBNewVersionDialog
import com.jh.sq.beauty.camera.ui.mine.SettingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class UpdateCheckTest : StandInTest() {

    private fun checkForUpdate(): SettingActivity {
        val activity = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.rl_update).performClick()
        return activity
    }

    @Test
    fun aNewerVersionOpensTheUpdateDialog() {
        val activity = checkForUpdate()
        idleUntil { ShadowDialog.getLatestDialog() is QBNewVersionDialog }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("发现新版本 V1.0.4", dialog.findViewById<TextView>(R.id.tv_version_name).text.toString())
        assertEquals("1. 新增滤镜\n2. 修复已知问题", dialog.findViewById<TextView>(R.id.tv_version_body).text.toString())
        dialog.findViewById<View>(R.id.tv_update).performClick()
        assertEquals("https://t-app-api.jljz.example/download/camera-1.0.4.apk", shadowOf(activity).nextStartedActivity.dataString)

        val body = JsonParser.parseString(requests().single().body.readUtf8()).asJsonObject
        assertEquals("version_message_info", body["configKey"].asString)
        assertEquals("qbxj", body["appSource"].asString)
    }

    @Test
    fun anEqualVersionOrAnotherStatusIsUpToDate() {
        // This is the StandInServer's own config object, so changes made here are what the next
        // check receives.
        val config = stand.configs.getValue("version_message_info")
        // First an equal version with status 1, then the newer 1.0.4 with status 0. Both count as
        // up to date.
        for ((status, version) in listOf(1 to "1.0.3", 0 to "1.0.4")) {
            config.addProperty("status", status)
            config.getAsJsonObject("configValue").addProperty("versionId", version)
            // Clears earlier toasts so the wait below sees only this check's answer.
            ShadowToast.reset()
            checkForUpdate()
            idleUntil { latestToast() != null }
            assertEquals("您已是最新版本", latestToast())
            assertFalse(ShadowDialog.getLatestDialog() is QBNewVersionDialog)
        }
    }
}
