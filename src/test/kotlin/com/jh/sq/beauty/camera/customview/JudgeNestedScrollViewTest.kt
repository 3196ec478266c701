/*
 * Checks when JudgeNestedScrollView takes over a gesture. While scrolling is allowed, it should
 * intercept a move only when the move goes past the touch slop and is mostly vertical, and it
 * should accept a touch down. After setNeedScroll(false) it should refuse both.
 */
package com.jh.sq.beauty.camera.customview

import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class JudgeNestedScrollViewTest {

    private val app = RuntimeEnvironment.getApplication()
    private val view = JudgeNestedScrollView(app).apply { addView(View(app), 100, 5000) }
    private val slop = ViewConfiguration.get(app).scaledTouchSlop

    private fun ev(action: Int, x: Float = 100f, y: Float = 100f) = MotionEvent.obtain(0, 0, action, x, y, 0)

    /**
     * Sends a down at (100,100) and then one move shifted by dx and dy. The result is the view's
     * decision on that move.
     */
    private fun intercepts(dx: Float, dy: Float): Boolean {
        view.onInterceptTouchEvent(ev(MotionEvent.ACTION_DOWN))
        return view.onInterceptTouchEvent(ev(MotionEvent.ACTION_MOVE, 100 + dx, 100 + dy))
    }

    @Test
    fun interceptsOnlyClearVerticalMovesWhileScrollingIsAllowed() {
        assertTrue(intercepts(1f, slop + 1f))
        assertFalse(intercepts(0f, slop - 1f))
        // Here dx = slop+5 and dy = slop+1, so the move is mostly sideways and must not be taken,
        // even though dy passes the slop.
        assertFalse(intercepts(slop + 5f, slop + 1f))
        assertTrue(view.onTouchEvent(ev(MotionEvent.ACTION_DOWN)))

        view.setNeedScroll(false)
        assertFalse(intercepts(1f, slop + 1f))
        assertFalse(view.onTouchEvent(ev(MotionEvent.ACTION_DOWN)))
    }
}
