/*
 * Tests SettingActivity's entries and its two reset flows. The entries open WeActivity with
 * agreement keys and type 0, the feedback screen, and the about screen, and the switch writes
 * person_p to MMKV. Both reset flows start from storeUserData and confirm through dialogs and a
 * toast. After three seconds of looper time they must clear the agreement, person_p, permission
 * and tryCount, and finish the activities passed in.
 */
package com.jh.sq.beauty.camera.ui.mine

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.jh.sq.beauty.camera.R
import com.jh.sq.beauty.camera.config.QBGlobalConfig
import com.jh.sq.beauty.camera.dialog.QBDeleteDialog
import com.jh.sq.beauty.camera.dialog.QBDeleteUserDialog
import com.jh.sq.beauty.camera.ui.home.MainActivity
import com.jh.sq.beauty.camera.ui.splash.AgreementDialog
import com.jh.sq.beauty.camera.ui.splash.SplashActivity
import com.jh.sq.beauty.camera.ui.webview.WeActivity
import com.jh.sq.beauty.camera.util.MmkvUtil
import com.jh.sq.beauty.camera.util.SharedPreUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SettingActivityTest {

    private fun SettingActivity.tap(id: Int) = findViewById<View>(id).performClick()
    private fun SettingActivity.next() = shadowOf(this).nextStartedActivity

    @Test
    fun entriesOpenTheirScreensAndTheSwitchIsSaved() {
        // Seeds person_p as true, so the switch starts checked and one click must store false.
        MmkvUtil.set("person_p", true)
        val setting = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        // The settings label includes a space ("V 1.0.3"), while the about screen's does not
        // ("V1.0.3").
        assertEquals("V 1.0.3", setting.findViewById<TextView>(R.id.tv_version).text.toString())
        val switch = setting.findViewById<CheckBox>(R.id.cb_switch)
        assertTrue(switch.isChecked)
        switch.performClick()
        assertFalse(MmkvUtil.getBoolean("person_p"))

        for ((id, key) in listOf(R.id.rl_ys to "privacy_agreement", R.id.rl_xy to "user_agreement")) {
            setting.tap(id)
            val web = setting.next()
            assertEquals(WeActivity::class.java.name, web.component!!.className)
            assertEquals(key, web.getStringExtra("url"))
            // Settings opens the agreements with type 0, whereas the splash links use type 1.
            assertEquals(0, web.getIntExtra("type", -1))
        }
        setting.tap(R.id.rl_fb)
        assertEquals(QBFeedbackActivity::class.java.name, setting.next().component!!.className)

        setting.tap(R.id.rl_about)
        val about = Robolectric.buildActivity(QBAboutUsActivity::class.java, setting.next()).setup().get()
        assertEquals("关于我们", about.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("V1.0.3", about.findViewById<TextView>(R.id.tv_version).text.toString())
    }

    private fun storeUserData() {
        QBGlobalConfig.saveAgreement(true)
        MmkvUtil.set("person_p", true)
        MmkvUtil.set("permission", 5L)
        SharedPreUtils.getInstance().setParam("tryCount", 1)
    }

    /**
     * Nothing is reset at 2900 ms. The next 100 ms crosses the 3000 ms mark, so the reset must
     * fire after more than 2900 ms and no later than 3000 ms.
     */
    private fun assertResetAfterThreeSeconds(vararg open: android.app.Activity) {
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS)
        assertTrue(QBGlobalConfig.isAgree())
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        assertFalse(QBGlobalConfig.isAgree())
        assertFalse(MmkvUtil.getBoolean("person_p"))
        assertEquals(0L, MmkvUtil.getLong("permission"))
        assertEquals(0, SharedPreUtils.getInstance().getParam("tryCount", 0))
        open.forEach { assertTrue(it.isFinishing) }
    }

    @Test
    fun deletingTheAccountAsksTwiceThenClearsAndCloses() {
        storeUserData()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val setting = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        setting.tap(R.id.rl_delete)
        // Two QBDeleteDialogs appear in turn. Each title is checked in order and each dialog is
        // confirmed with tv_sure.
        for (title in listOf("注销提示", "确认注销")) {
            val dialog = ShadowDialog.getLatestDialog() as QBDeleteDialog
            assertEquals(title, dialog.findViewById<TextView>(R.id.tv_title).text.toString())
            dialog.findViewById<View>(R.id.tv_sure).performClick()
        }
        assertEquals("已注销，3s后将自动退出应用", ShadowToast.getTextOfLatestToast())
        // MainActivity, which was also open, must finish along with the settings screen.
        assertResetAfterThreeSeconds(main, setting)

        ShadowDialog.reset()
        // With the agreement cleared, a new SplashActivity must show AgreementDialog again.
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        assertTrue(ShadowDialog.getLatestDialog() is AgreementDialog)
    }

    @Test
    fun withdrawingConsentNamesTheAppThenClearsAndCloses() {
        storeUserData()
        val setting = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        setting.tap(R.id.rl_delete_user)
        val dialog = ShadowDialog.getLatestDialog() as QBDeleteUserDialog
        val text = dialog.findViewById<TextView>(R.id.tv_content).text.toString()
        // Splitting on the app name yields one more part than there are occurrences, so 3 means
        // the name appears exactly three times.
        assertEquals(3, text.split(setting.getString(R.string.app_name)).size - 1)
        dialog.findViewById<View>(R.id.tv_sure).performClick()
        assertEquals("已撤销协议，3s后将自动退出应用", ShadowToast.getTextOfLatestToast())
        assertResetAfterThreeSeconds(setting)
    }
}
