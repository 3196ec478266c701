/*
 * Drives both save screens with a green picture and checks where saving records it: the
 * TestMediaStore rows, and the templates list in SharedPreUtils with the newest first.
 * QBResultCameraActivity inserts at once, shows the progress dialog, and exactly two seconds after
 * the tap turns its button into a done button. Its close button asks for confirmation first.
 * QBImgEnhanceActivity shows the processed picture until the original is chosen. It records the
 * template either way but inserts into the media store only for the processed picture.
 */
package com.jh.sq.beauty.camera.ui.camera

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.jh.sq.beauty.camera.R
import com.jh.sq.beauty.camera.dialog.QBQuitTipDialog
import com.jh.sq.beauty.camera.testing.TestMediaStore
import com.jh.sq.beauty.camera.testing.TestMediaStore.Companion.picture
import com.jh.sq.beauty.camera.testing.TestMediaStore.Companion.shownColor
import com.jh.sq.beauty.camera.util.SharedPreUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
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

/** The two screens that save a finished picture: QBResultCameraActivity and QBImgEnhanceActivity. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SaveScreensTest {
    private val app = RuntimeEnvironment.getApplication()
    private val done = picture(File(app.getExternalFilesDir("out"), "done.jpg"), Color.GREEN)

    /**
     * Builds the activity with string extras and runs it through setup, so its views exist.
     */
    private fun <T : Activity> open(c: Class<T>, vararg extras: Pair<String, String>) = Robolectric.buildActivity(c,
        Intent(app, c).apply { extras.forEach { putExtra(it.first, it.second) } }).setup().get()

    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()
    /**
     * Moves the paused main looper's clock ahead by ms and runs everything due in that time.
     * idleFor(0) runs only what is due now.
     */
    private fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    private fun templates() = SharedPreUtils.getInstance().getDataList<String>("templates")
    private fun AppCompatActivity.progress() = supportFragmentManager.findFragmentByTag("progressDialogFragment")

    @Test
    fun resultSaveInsertsListsFirstAndConfirmsAfterTwoSeconds() {
        // An older template, so the test can see the new one goes in front of it.
        SharedPreUtils.getInstance().setDataList("templates", listOf("/old.jpg"))
        val store = TestMediaStore.install()
        val result = open(QBResultCameraActivity::class.java, "savePath" to done)
        // The click time anchors the two-second delay. Opening the screen may already have moved
        // the clock.
        val clicked = SystemClock.uptimeMillis()
        result.click(R.id.tv_complte)
        idleFor(0)
        assertEquals(listOf(done), store.paths)
        assertEquals(listOf(done, "/old.jpg"), templates())
        assertNotNull(result.progress())
        // For example, if the clock stands at clicked+3, this idles 1996 ms to reach clicked+1999,
        // one millisecond before the confirmation is due. The label must still be unchanged.
        idleFor(clicked + 1999 - SystemClock.uptimeMillis())
        assertEquals("保存", result.findViewById<TextView>(R.id.tv_complte).text.toString())
        // This last millisecond completes the two seconds since the click, so the progress dialog
        // must be gone and the label changed.
        idleFor(1)
        assertNull(result.progress())
        assertEquals("完成", result.findViewById<TextView>(R.id.tv_complte).text.toString())
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())
        result.click(R.id.tv_complte)
        assertTrue(result.isFinishing)
    }

    @Test
    fun resultCloseFinishesOnlyOnConfirm() {
        val result = open(QBResultCameraActivity::class.java, "savePath" to done)
        result.click(R.id.iv_close)
        // The second close tap must show this same dialog, because ask is not fetched again.
        val ask = ShadowDialog.getLatestDialog() as QBQuitTipDialog
        ask.findViewById<View>(R.id.bt_cancle).performClick()
        assertFalse(result.isFinishing)
        result.click(R.id.iv_close)
        ask.findViewById<View>(R.id.bt_quit).performClick()
        assertTrue(result.isFinishing)
    }

    @Test
    fun enhanceSwitchesImageAndRingAndSavesForBothChoices() {
        val first = picture(File(app.getExternalFilesDir("out"), "first.jpg"), Color.RED)
        val store = TestMediaStore.install()
        val enhance = open(QBImgEnhanceActivity::class.java, "savePath" to done, "firstImage" to first)
        val image = enhance.findViewById<ImageView>(R.id.iv_image_enhance_activity)
        assertEquals(Color.GREEN, shownColor(image))
        // Choosing fl_now shows the red original and moves the ring, a GradientDrawable
        // background, from fl_txzq onto fl_now.
        enhance.click(R.id.fl_now)
        assertEquals(Color.RED, shownColor(image))
        assertTrue(enhance.findViewById<View>(R.id.fl_now).background is GradientDrawable)
        assertFalse(enhance.findViewById<View>(R.id.fl_txzq).background is GradientDrawable)

        enhance.click(R.id.tv_save)
        // With the original chosen, saving records the template at once but puts nothing into the
        // media store.
        assertEquals(listOf(done), templates())
        assertTrue(store.rows.isEmpty())
        idleFor(2000)
        assertEquals(View.VISIBLE, enhance.findViewById<View>(R.id.tv_complte_image_enhance_activity).visibility)
        assertEquals(View.GONE, enhance.findViewById<View>(R.id.rl_save).visibility)
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())

        // A fresh screen keeps the default choice. Saving it inserts into the media store and adds
        // a second template entry.
        val again = open(QBImgEnhanceActivity::class.java, "savePath" to done, "firstImage" to first)
        again.click(R.id.tv_save)
        assertEquals(listOf(done), store.paths)
        assertEquals(listOf(done, done), templates())
        idleFor(2000)
        assertEquals(View.GONE, again.findViewById<View>(R.id.rl_save).visibility)
        again.click(R.id.tv_complte_image_enhance_activity)
        assertTrue(again.isFinishing)
    }
}
