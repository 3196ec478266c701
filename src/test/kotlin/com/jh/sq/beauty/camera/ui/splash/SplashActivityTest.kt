/*
 * Launches SplashActivity under Robolectric and drives the AgreementDialog it shows. Agreeing must
 * save the choice, start MainActivity after a delay on the main looper and finish the splash.
 * Cancelling must finish at once and start nothing. The second test expects isAgree() to be false,
 * so it relies on the agreement not carrying over from the first test.
 */
package com.jh.sq.beauty.camera.ui.splash

import android.widget.TextView
import com.jh.sq.beauty.camera.R
import com.jh.sq.beauty.camera.config.QBGlobalConfig
import com.jh.sq.beauty.camera.ui.home.HomeFragment
import com.jh.sq.beauty.camera.ui.home.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    @Test
    fun agreeingOpensTheHomeTabAndIsRemembered() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val dialog = ShadowDialog.getLatestDialog() as AgreementDialog
        assertTrue(dialog.isShowing)

        dialog.findViewById<TextView>(R.id.tv_agree).performClick()
        assertTrue(QBGlobalConfig.isAgree())
        // Nothing has started right after the tap, so the start of MainActivity is posted for
        // later on the main looper.
        assertNull(shadowOf(splash).nextStartedActivity)
        // Moves the paused looper clock 2 seconds forward and runs everything that falls due by
        // then, which must include the start of MainActivity.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS)
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(splash.isFinishing)

        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.fl_container) is HomeFragment)
        assertTrue(main.findViewById<android.view.View>(R.id.ll_two).isSelected)

        // Forgets the first launch's dialog, so a null below can only mean that the second launch
        // showed no dialog.
        ShadowDialog.reset()
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun cancellingFinishesAndSavesNothing() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        (ShadowDialog.getLatestDialog() as AgreementDialog).findViewById<TextView>(R.id.tv_cancel).performClick()
        assertTrue(splash.isFinishing)
        assertFalse(QBGlobalConfig.isAgree())
        // Waits longer than the 2 seconds the agree path needed, so a delayed start scheduled
        // anyway would still show up here.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS)
        assertNull(shadowOf(splash).nextStartedActivity)
    }
}
