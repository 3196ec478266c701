/*
 * Checks that PermissionDialog shows the name and description that belong to its code. Once
 * dismissed, it must not show again. The code "2" has no texts and never shows.
 */
package com.jh.sq.beauty.camera.dialog

import android.app.Activity
import android.widget.TextView
import com.jh.sq.beauty.camera.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PermissionDialogTest {

    @Test
    fun showsTheTextsOfItsCodeOnlyUntilDismissed() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        for ((code, name, content) in listOf(
            Triple("0", "设备权限", "用于识别设备，进行设备安全保障等功能"),
            Triple("1", "存储权限", "用于缓存图片，存储相关必要信息"))) {
            val dialog = PermissionDialog(activity, code)
            dialog.show()
            assertTrue(dialog.isShowing)
            assertEquals(name, dialog.findViewById<TextView>(R.id.tv_permission_name).text.toString())
            assertEquals(content, dialog.findViewById<TextView>(R.id.tv_permission_content).text.toString())
            dialog.dismiss()
            // A second show after dismiss must leave the dialog hidden, so each instance shows at
            // most once.
            dialog.show()
            assertFalse(dialog.isShowing)
        }
        val other = PermissionDialog(activity, "2")
        other.show()
        assertFalse(other.isShowing)
    }
}
