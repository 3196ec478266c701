/*
 * Uses QBAboutUsActivity as a concrete activity to check the progress dialog. showProgressDialog
 * must add a BaseDialogFragment tagged progressDialogFragment whose dialog shows the given
 * message. dismissProgressDialog must hide that dialog and remove the fragment.
 */
package com.jh.sq.beauty.camera.ui.base

import android.widget.TextView
import com.jh.sq.beauty.camera.R
import com.jh.sq.beauty.camera.ui.mine.QBAboutUsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class BaseActivityTest {

    @Test
    fun progressDialogShowsItsMessageAndDismisses() {
        val activity = Robolectric.buildActivity(QBAboutUsActivity::class.java).setup().get()
        activity.showProgressDialog(R.string.saveing)
        // Fragment transactions are committed through the main looper, so the looper is idled
        // before the fragment is looked up.
        ShadowLooper.idleMainLooper()
        val fragment = activity.supportFragmentManager.findFragmentByTag("progressDialogFragment") as BaseDialogFragment
        val dialog = fragment.dialog!!
        assertTrue(dialog.isShowing)
        assertEquals(activity.getString(R.string.saveing), dialog.findViewById<TextView>(R.id.tvMessage).text.toString())

        activity.dismissProgressDialog()
        ShadowLooper.idleMainLooper()
        assertFalse(dialog.isShowing)
        assertNull(activity.supportFragmentManager.findFragmentByTag("progressDialogFragment"))
    }
}
