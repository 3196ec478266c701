/*
 * Runs QBSelectPictureActivity with storage and camera permissions granted, over a TestMediaStore
 * that each test fills. The grid must list only stored files that exist and end in jpg or png in
 * any letter case, in reverse insertion order. It allows one choice at a time, with the count text
 * and the confirm button colour following that choice. Confirming passes the chosen path and the
 * screen's type on to QBPictureHcActivity. A photo taken from the grid comes back as a result, is
 * inserted into the store, clears the choice, and appears after a delayed reload.
 */
package com.jh.sq.beauty.camera.ui.camera

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jh.sq.beauty.camera.R
import com.jh.sq.beauty.camera.adapter.QBChoosePictureAdapter
import com.jh.sq.beauty.camera.testing.TestMediaStore
import com.jh.sq.beauty.camera.testing.TestMediaStore.Companion.picture
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SelectPictureTest {
    private val app = RuntimeEnvironment.getApplication()
    private val dir get() = app.getExternalFilesDir("DCIM")!!

    private fun open(type: Int): QBSelectPictureActivity {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        return Robolectric.buildActivity(QBSelectPictureActivity::class.java,
            Intent(app, QBSelectPictureActivity::class.java).putExtra("type", type)).setup().get()
    }

    private fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    private val Activity.adapter get() = findViewById<RecyclerView>(R.id.rv).adapter as QBChoosePictureAdapter
    private fun Activity.urls() = adapter.data.map { it.url }
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Idles 100 ms first so the RecyclerView has laid out the cell.
     * findViewHolderForAdapterPosition returns null for a cell that is not laid out.
     */
    private fun Activity.tapCell(i: Int) {
        idleFor(100)
        findViewById<RecyclerView>(R.id.rv).findViewHolderForAdapterPosition(i)!!.itemView.findViewById<View>(R.id.iv_choose_pic).performClick()
    }

    @Test
    fun gridListsStoredPicturesNewestFirstAndTheOneChosenOpensTheEffectScreen() {
        val a = picture(File(dir, "a.jpg"), Color.RED)
        val b = picture(File(dir, "b.PNG"), Color.BLUE)
        // Installs a, then c.gif, then gone.jpg (never written), then b. Only b and a may appear,
        // in that order.
        TestMediaStore.install(a, picture(File(dir, "c.gif"), Color.GREEN), File(dir, "gone.jpg").path, b)
        val pick = open(3)
        assertEquals(listOf(b, a), pick.urls())
        pick.findViewById<View>(R.id.tv_sure).performClick()
        assertEquals("未选择照片", ShadowToast.getTextOfLatestToast())

        // Tapping cell 0 and then cell 1 must leave only position 1 chosen.
        pick.tapCell(0)
        pick.tapCell(1)
        assertEquals(mapOf(1 to true), pick.adapter.chooseOnePicture)
        assertEquals("已选择1项", pick.text(R.id.tv_choose_number))
        assertEquals(Color.WHITE, pick.findViewById<TextView>(R.id.tv_sure).currentTextColor)
        // Tapping the chosen cell again clears the choice and greys the confirm button.
        pick.tapCell(1)
        assertTrue(pick.adapter.chooseOnePicture.isEmpty())
        assertEquals("未选择照片", pick.text(R.id.tv_choose_number))
        assertEquals(Color.parseColor("#989898"), pick.findViewById<TextView>(R.id.tv_sure).currentTextColor)

        pick.findViewById<View>(R.id.iv_take_photo).performClick()
        // Opened with type 3, the grid starts the camera with type 0. The other test expects -1
        // for type 5.
        assertEquals(0, shadowOf(pick).nextStartedActivityForResult.intent.getIntExtra("type", 9))
        pick.tapCell(0)
        idleFor(1000)
        pick.findViewById<View>(R.id.tv_sure).performClick()
        val next = shadowOf(pick).nextStartedActivity
        assertEquals(QBPictureHcActivity::class.java.name, next.component!!.className)
        assertEquals(3, next.getIntExtra("type", 0))
        // Cell 0 holds b, the last row installed.
        assertEquals(b, next.getStringExtra("imageUri"))
        assertTrue(pick.isFinishing)
    }

    @Test
    fun photoTakenFromTheGridIsInsertedAndTheGridReloadsWithoutAChoice() {
        val a = picture(File(dir, "a.jpg"), Color.RED)
        val store = TestMediaStore.install(a)
        val pick = open(5)
        pick.tapCell(0)
        pick.findViewById<View>(R.id.iv_take_photo).performClick()
        val request = shadowOf(pick).nextStartedActivityForResult
        assertEquals(QBTakeCamActivity::class.java.name, request.intent.component!!.className)
        // The defaults 9 and true can't be mistaken for the expected values.
        assertEquals(-1, request.intent.getIntExtra("type", 9))
        assertFalse(request.intent.getBooleanExtra("isTake", true))

        val shot = picture(File(dir, "shot.png"), Color.GREEN)
        // The reload must not come earlier than one second after this moment.
        val received = SystemClock.uptimeMillis()
        shadowOf(pick).receiveResult(request.intent, Activity.RESULT_OK, Intent().putExtra("imageUri", shot))
        // The shot is appended to the store at once, while the grid still shows the old list.
        assertEquals(listOf(a, shot), store.paths)
        assertTrue(pick.adapter.chooseOnePicture.isEmpty())
        assertEquals("未选择照片", pick.text(R.id.tv_choose_number))
        // the grid reloads a second later; frames drawn meanwhile move the clock, so it is stepped
        while (pick.urls() == listOf(a) && SystemClock.uptimeMillis() < received + 2000) idleFor(10)
        // For example, if the loop ends at received+1010, the reload came 1010 ms later and
        // passes. If it ends before 1000 ms, the reload came too early.
        assertTrue(SystemClock.uptimeMillis() - received >= 1000)
        assertEquals(listOf(shot, a), pick.urls())
    }
}
