/*
 * Checks that QBUsageDialogActivity docks its window at the bottom, full width with wrapped
 * height. It also checks that the iv_usage_anim frame animation starts on frame 0, reaches frame 1
 * after 500 ms of looper time, and stops once the activity is destroyed.
 */
package com.jh.sq.beauty.camera.ui.mine

import android.graphics.drawable.AnimationDrawable
import android.view.Gravity
import android.view.WindowManager
import android.widget.ImageView
import com.jh.sq.beauty.camera.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class QBUsageDialogActivityTest {

    @Test
    fun opensFullWidthAtTheBottomAndAnimatesUntilDestroyed() {
        val controller = Robolectric.buildActivity(QBUsageDialogActivity::class.java).setup()
        val attrs = controller.get().window.attributes
        assertEquals(Gravity.BOTTOM, attrs.gravity)
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, attrs.width)
        assertEquals(WindowManager.LayoutParams.WRAP_CONTENT, attrs.height)

        val anim = controller.get().findViewById<ImageView>(R.id.iv_usage_anim).drawable as AnimationDrawable
        assertTrue(anim.isRunning)
        assertSame(anim.getFrame(0), anim.current)
        // Advancing 500 ms of main-looper time must move the animation exactly one frame on.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
        assertSame(anim.getFrame(1), anim.current)

        // Destroying the activity must stop the animation.
        controller.destroy()
        assertFalse(anim.isRunning)
    }
}
