/*
 * Shared home-tile tests. Each subclass supplies its tile list and a host activity, and every
 * @Test here runs once per subclass. The first test opens every tile's effect dialog and then
 * checks three routes to the camera: the free try, the unlock button, and a stored unlock time
 * that skips the dialog entirely. The second test denies the three permissions and walks the
 * system request, the tip dialog and the settings fallback. Assertions read started intents from
 * the activity's shadow and the most recently shown dialog from ShadowDialog.
 */
package com.jh.sq.beauty.camera.ui.home

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import com.jh.sq.beauty.camera.R
import com.jh.sq.beauty.camera.dialog.QBPermissionsTipDialogD
import com.jh.sq.beauty.camera.dialog.QBUseSpecialEffectDialog
import com.jh.sq.beauty.camera.ui.camera.QBTakeCamActivity
import com.jh.sq.beauty.camera.ui.mine.SettingActivity
import com.jh.sq.beauty.camera.util.MmkvUtil
import com.jh.sq.beauty.camera.util.SharedPreUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** The tile jobs HomeFragment and HomeFragmentbf share; each subclass hosts its fragment and names its tiles. */
abstract class HomeTilesTest {
    /** (tile id, type, dialog image) */
    abstract val tiles: List<Triple<Int, Int, Int>>
    abstract fun host(): Activity

    /**
     * The three permissions are granted, denied and reported back as one set.
     */
    val perms = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
    val app get() = RuntimeEnvironment.getApplication()

    fun Activity.tap(id: Int) = findViewById<View>(id).performClick()
    /**
     * The cast fails if the most recently shown dialog is of another type.
     */
    fun effectDialog() = ShadowDialog.getLatestDialog() as QBUseSpecialEffectDialog

    /**
     * Consumes the next started intent. It must target QBTakeCamActivity with the given type and
     * isTake set to true. The defaults of -1 and false make a missing extra fail the check.
     */
    fun assertCamera(activity: Activity, type: Int) {
        val cam = shadowOf(activity).nextStartedActivity
        assertEquals(QBTakeCamActivity::class.java.name, cam.component!!.className)
        assertEquals(type, cam.getIntExtra("type", -1))
        assertTrue(cam.getBooleanExtra("isTake", false))
    }

    @Test
    fun eachTileOffersItsEffectAndOpensTheCamera() {
        // Permissions are granted up front, so tiles reach the camera without triggering a
        // request.
        shadowOf(app).grantPermissions(*perms)
        val home = host()
        for ((id, type, image) in tiles) {
            home.tap(id)
            val dialog = effectDialog()
            assertEquals(type, dialog.ttype)
            assertEquals(image, shadowOf(dialog.findViewById<ImageView>(R.id.iv_bg_home_popup).drawable).createdFromResId)
            dialog.dismiss()
        }
        // On the first tile the try button is visible. Using it raises tryCount from 0 to 1 and
        // opens the camera with that tile's type.
        val (firstId, firstType) = tiles[0]
        home.tap(firstId)
        val tryIt = effectDialog().findViewById<View>(R.id.tv_try_home_popup)
        assertEquals(View.VISIBLE, tryIt.visibility)
        tryIt.performClick()
        assertEquals(1, SharedPreUtils.getInstance().getParam("tryCount", 0))
        assertCamera(home, firstType)

        // Once the try is used, the next tile's dialog hides the try button, and its unlock button
        // opens the camera instead.
        val (id, type) = tiles[1]
        home.tap(id)
        assertEquals(View.GONE, effectDialog().findViewById<View>(R.id.tv_try_home_popup).visibility)
        effectDialog().findViewById<View>(R.id.ll_unlock_home_popup).performClick()
        assertCamera(home, type)

        val (lastId, lastType) = tiles.last()
        // An unlock time stored under home_func_unlock_<type> makes the tap open the camera
        // directly. The unchanged count of shown dialogs proves no dialog appeared.
        MmkvUtil.set("home_func_unlock_$lastType", System.currentTimeMillis())
        val before = ShadowDialog.getShownDialogs().size
        home.tap(lastId)
        assertEquals(before, ShadowDialog.getShownDialogs().size)
        assertCamera(home, lastType)

        // The "more" button opens SettingActivity.
        home.tap(R.id.iv_home_more)
        assertEquals(SettingActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    /**
     * Replays the system's reply to a permission request with every permission denied.
     * shouldShowRequestPermissionRationale is set to `rationale` first, so the screen reads it
     * when the denial arrives.
     */
    private fun answerSystem(activity: Activity, rationale: Boolean) {
        perms.forEach { shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(it, rationale) }
        val request = shadowOf(activity).nextStartedActivityForResult
        // The request also appears as the next started activity. Consuming it here means later
        // nextStartedActivity checks only see what follows.
        assertSame(request.intent, shadowOf(activity).nextStartedActivity)
        // The reply carries the permission names and one DENIED result per name under the
        // platform's request-permissions extras, in the same order as perms.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent()
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", perms)
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", IntArray(perms.size) { PackageManager.PERMISSION_DENIED }))
        // Runs the callbacks posted while the result was delivered.
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun deniedPermissionsExplainThenAskAgainOrOpenSettings() {
        shadowOf(app).denyPermissions(*perms)
        val home = host()
        val (id, type) = tiles[0]
        home.tap(id)
        effectDialog().findViewById<View>(R.id.ll_unlock_home_popup).performClick()
        // Denial with rationale shows the tip dialog and starts nothing.
        answerSystem(home, rationale = true)
        val tip = ShadowDialog.getLatestDialog() as QBPermissionsTipDialogD
        assertTrue(tip.isShowing)
        assertNull(shadowOf(home).nextStartedActivity)

        // Cancel on the rationale tip asks again, which is why answerSystem finds a new request to
        // answer.
        tip.findViewById<View>(R.id.bt_cancle).performClick()
        assertFalse(tip.isShowing)
        // This time there is no rationale. The same tip instance is shown again, and its cancel
        // button now opens the app-details settings page for this package.
        answerSystem(home, rationale = false)
        assertSame(tip, ShadowDialog.getLatestDialog())
        assertTrue(tip.isShowing)
        tip.findViewById<View>(R.id.bt_cancle).performClick()
        val settings = shadowOf(home).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals("package:${app.packageName}", settings.dataString)

        // Once granted, the same tile's unlock goes straight to the camera.
        shadowOf(app).grantPermissions(*perms)
        home.tap(id)
        effectDialog().findViewById<View>(R.id.ll_unlock_home_popup).performClick()
        assertCamera(home, type)
    }
}
