/*
 * Tests MeFragment's photo grid on MainActivity's me tab, and QBShowPicActivity. Photo paths are
 * stored as the "templates" list in SharedPreUtils. The grid lists the stored paths whose files
 * exist, in stored order, and opens one on tap. In edit mode it marks, counts and deletes chosen
 * paths. Pull-to-refresh is driven by calling SwipeRefreshLayout's private listener directly. The
 * main looper is stepped by hand because the reload arrives two seconds after the pull.
 */
package com.jh.sq.beauty.camera.ui.mine

import android.graphics.Color
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.jh.sq.beauty.camera.R
import com.jh.sq.beauty.camera.adapter.QBMinePictureAdapter
import com.jh.sq.beauty.camera.dialog.QBMineDeleteDialog
import com.jh.sq.beauty.camera.testing.TestMediaStore.Companion.picture
import com.jh.sq.beauty.camera.testing.TestMediaStore.Companion.shownColor
import com.jh.sq.beauty.camera.ui.home.MainActivity
import com.jh.sq.beauty.camera.util.SharedPreUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/** "My photos": MeFragment on MainActivity's me tab, and QBShowPicActivity. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MyPhotosTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * p1 and p2 come from picture() as red and blue files. `gone` is only a path that is never
     * written, so the grid must leave it out.
     */
    private val p1 = picture(File(app.getExternalFilesDir("out"), "p1.jpg"), Color.RED)
    private val p2 = picture(File(app.getExternalFilesDir("out"), "p2.jpg"), Color.BLUE)
    private val gone = File(app.getExternalFilesDir("out"), "gone.jpg").path

    private fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    /**
     * Replaces the whole stored list on every call.
     */
    private fun store(vararg paths: String) = SharedPreUtils.getInstance().setDataList("templates", paths.toList())

    /** MainActivity with its me tab opened; returns the tab's view. */
    private lateinit var main: MainActivity
    /**
     * Waiting 100 ms lets the tab-switch transaction and the grid's first load run before the view
     * is returned.
     */
    private fun meTab(): View {
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.ll_three).performClick()
        idleFor(100)
        return main.supportFragmentManager.fragments.single { it is MeFragment }.requireView()
    }

    private val View.grid get() = findViewById<RecyclerView>(R.id.rv_mine_fragment)
    private fun View.urls() = (grid.adapter as QBMinePictureAdapter).data.map { it.picUrl }
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Idles first so the grid has bound its view holders. The !! fails if position i has no bound
     * holder.
     */
    private fun View.tap(i: Int) = idleFor(100).also { grid.findViewHolderForAdapterPosition(i)!!.itemView.performClick() }

    @Test
    fun gridListsStoredPhotosThatExistAndOpensOne() {
        // `gone` sits between two existing files, and the expected list skips it while keeping the
        // order. Tapping position 1 therefore opens p2.
        store(p1, gone, p2)
        val me = meTab()
        assertEquals(listOf(p1, p2), me.urls())
        assertEquals(View.VISIBLE, me.findViewById<View>(R.id.tv_edit).visibility)
        me.tap(1)
        val open = shadowOf(main).nextStartedActivity
        assertEquals(p2, open.getStringExtra("url"))
        val show = Robolectric.buildActivity(QBShowPicActivity::class.java, open).setup().get()
        // The opened activity must show p2's blue picture.
        assertEquals(Color.BLUE, shownColor(show.findViewById<ImageView>(R.id.iv_pic)))
        show.findViewById<View>(R.id.iv_back_pic_activity).performClick()
        assertTrue(show.isFinishing)
    }

    @Test
    fun editDeletesTheChosenPathsAndPullToRefreshReloads() {
        // p1 is stored twice. Positions 0 and 1 are p1 and p2.
        store(p1, p2, p1)
        val me = meTab()
        me.findViewById<View>(R.id.tv_edit).performClick()
        assertEquals("取消", me.text(R.id.tv_edit))
        assertEquals(View.VISIBLE, me.findViewById<View>(R.id.rl_delete).visibility)
        // Delete with nothing chosen only shows a toast.
        me.findViewById<View>(R.id.tv_delete).performClick()
        assertEquals("请先选择要删除的图片~", ShadowToast.getTextOfLatestToast())

        // Choosing 0 and 1 counts 2. Tapping 1 again unchooses it, leaving only p1.
        me.tap(0)
        me.tap(1)
        assertEquals("选择2张照片", me.text(R.id.tv_delete_number))
        me.tap(1)
        assertEquals("选择1张照片", me.text(R.id.tv_delete_number))
        idleFor(1000)
        me.findViewById<View>(R.id.tv_delete).performClick()
        (ShadowDialog.getLatestDialog() as QBMineDeleteDialog).findViewById<View>(R.id.bt_sure).performClick()
        // Deleting p1 removes every entry equal to it, both copies, leaving only p2 in both the
        // stored list and the grid.
        assertEquals(listOf(p2), SharedPreUtils.getInstance().getDataList<String>("templates"))
        assertEquals(listOf(p2), me.urls())
        assertEquals("未选择照片", me.text(R.id.tv_delete_number))

        store(p1, p2)
        // mListener is private, so the pull is simulated by fetching the listener by reflection
        // and calling onRefresh.
        val refresh = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        val pulled = SystemClock.uptimeMillis()
        (refresh.get(me.findViewById(R.id.refresh)) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // the grid reloads two seconds later; frames drawn meanwhile move the clock, so it is stepped
        while (me.urls() == listOf(p2) && SystemClock.uptimeMillis() < pulled + 3000) idleFor(10)
        // The reload must not come earlier than two seconds after the pull.
        assertTrue(SystemClock.uptimeMillis() - pulled >= 2000)
        assertEquals(listOf(p1, p2), me.urls())

        // A list holding only a missing file empties the grid and hides the edit button.
        store(gone)
        (refresh.get(me.findViewById(R.id.refresh)) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        idleFor(2000)
        assertTrue(me.urls().isEmpty())
        assertEquals(View.GONE, me.findViewById<View>(R.id.tv_edit).visibility)

        // the screen is left within the two seconds: nothing is reloaded into the gone view
        (refresh.get(me.findViewById(R.id.refresh)) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // commitNow removes MeFragment at once. The following 2-second idle then runs the pending
        // reload with the fragment already gone.
        main.supportFragmentManager.run { beginTransaction().remove(fragments.single { it is MeFragment }).commitNow() }
        idleFor(2000)
    }
}
