/*
 * Tests MainActivity's two bottom tabs and its double-back exit. The tab test clicks ll_three and
 * ll_two and checks which fragment is shown or hidden. It compares each tab's text colour and icon
 * resource as a pair built by `tab`. The back test depends on the screen timing presses with the
 * wall clock, so it sleeps for real time.
 */
package com.jh.sq.beauty.camera.ui.home

import android.widget.ImageView
import android.widget.TextView
import com.jh.sq.beauty.camera.R
import com.jh.sq.beauty.camera.ui.mine.MeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * Pairs the label's current colour with the resource id the icon's drawable was created from,
     * so one assertEquals checks both.
     */
    private fun MainActivity.tab(text: Int, icon: Int) =
        findViewById<TextView>(text).currentTextColor to shadowOf(findViewById<ImageView>(icon).drawable).createdFromResId

    @Test
    fun tabsSwitchBetweenHomeAndMe() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val fm = main.supportFragmentManager
        val home = fm.findFragmentById(R.id.fl_container) as HomeFragment
        val accent = main.getColor(R.color.colorAccent)
        val grey = main.getColor(R.color.color_CBCBCB)

        main.findViewById<android.view.View>(R.id.ll_three).performClick()
        ShadowLooper.idleMainLooper()
        // single() fails if the me tab's fragment was added more than once.
        val me = fm.fragments.single { it is MeFragment }
        assertTrue(me.isVisible)
        assertTrue(home.isHidden)
        assertEquals(accent to R.mipmap.home_me_selected, main.tab(R.id.tv_three, R.id.iv_three))
        assertEquals(grey to R.mipmap.home_icon, main.tab(R.id.tv_two, R.id.iv_two))

        // Clicking the tab that is already selected queues no transaction.
        // executePendingTransactions returns false when nothing was pending.
        main.findViewById<android.view.View>(R.id.ll_three).performClick()
        assertFalse(fm.executePendingTransactions())

        main.findViewById<android.view.View>(R.id.ll_two).performClick()
        ShadowLooper.idleMainLooper()
        // Switching back must reuse the original HomeFragment instance rather than add a new one.
        assertSame(home, fm.fragments.single { it is HomeFragment })
        assertTrue(home.isVisible)
        assertTrue(me.isHidden)
        assertEquals(accent to R.mipmap.home_icon_selected, main.tab(R.id.tv_two, R.id.iv_two))
        assertEquals(grey to R.mipmap.home_me, main.tab(R.id.tv_three, R.id.iv_three))
    }

    @Test
    fun secondBackWithinTwoSecondsExits() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The first press shows the exit hint toast and does not finish the activity.
        main.onBackPressed()
        assertEquals("请再按一次退出程序", ShadowToast.getTextOfLatestToast())
        Thread.sleep(2100) // the screen reads the wall clock
        // The earlier press is now more than two seconds old, so this counts as a new first press
        // and shows the hint again (two toasts).
        main.onBackPressed()
        assertEquals(2, ShadowToast.shownToastCount())
        assertFalse(main.isFinishing)
        // This press comes within two seconds of the last one, so the activity finishes and no
        // further toast is shown.
        main.onBackPressed()
        assertTrue(main.isFinishing)
        assertEquals(2, ShadowToast.shownToastCount())
    }
}
