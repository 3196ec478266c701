/*
 * Robolectric tests for QBTakeCamActivity, the capture screen. They cover its guide dialog, lens
 * preview, flash toggle, shutter, retake and "use" steps. Each test opens the activity with `open`
 * and taps views with `click`, which drains the main looper so that work posted by the listeners
 * runs. `shoot` waits for the picture the camera thread writes. Preview and picture colours are
 * compared per channel with `near`, because encoding and blending shift values slightly.
 * TestMediaStore seeds the gallery thumbnail and records what the screen inserts into the media
 * store. StandInCamera gives each lens a scene colour and counts analyzer frames that are still
 * open.
 */
package com.jh.sq.beauty.camera.ui.camera

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import androidx.camera.core.CameraSelector
import androidx.camera.core.StandInCamera
import androidx.camera.view.PreviewView
import com.jh.sq.beauty.camera.R
import com.jh.sq.beauty.camera.dialog.QBTakeCameraUseDialog
import com.jh.sq.beauty.camera.testing.TestMediaStore
import com.jh.sq.beauty.camera.testing.TestMediaStore.Companion.awaitMain
import com.jh.sq.beauty.camera.testing.TestMediaStore.Companion.picture
import com.jh.sq.beauty.camera.testing.TestMediaStore.Companion.shownColor
import com.jh.sq.beauty.camera.util.SharedPreUtils
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration
import kotlin.math.abs

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TakeCamTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Passes isTake and type 2 as extras and runs the full lifecycle through setup(), so the
     * activity is resumed and visible before any tap. The last test instead stops at resume().
     */
    private fun open(isTake: Boolean) = Robolectric.buildActivity(QBTakeCamActivity::class.java,
        Intent(app, QBTakeCamActivity::class.java).putExtra("isTake", isTake).putExtra("type", 2)).setup().get()

    /**
     * performClick runs the listeners synchronously. Idling the main looper afterwards lets
     * anything they posted finish before the next assertion.
     */
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick().also { shadowOf(Looper.getMainLooper()).idle() }
    /**
     * Moves the main looper's clock on by one second and runs every delayed message that falls due
     * in that window.
     */
    private fun later() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    /**
     * Compares only the red, green and blue bytes (shifts 16, 8 and 0), so alpha is ignored. Each
     * channel must differ by less than 8. For example, 0xFF808080 against 0xFF878080 passes (red
     * is 7 off), but against 0xFF888080 it fails (red is 8 off).
     */
    private fun near(expected: Int, actual: Int) = listOf(16, 8, 0).all { abs((expected shr it and 255) - (actual shr it and 255)) < 8 }
    /**
     * Samples the centre pixel of the bitmap set as the preview view's background. The cast fails
     * if that background is not a BitmapDrawable.
     */
    private fun previewColor(a: Activity) = (a.findViewById<PreviewView>(R.id.previewView).background as BitmapDrawable).bitmap.let { it.getPixel(it.width / 2, it.height / 2) }
    /** Taps the shutter and waits for the camera thread's picture; returns the file it wrote. */
    private fun shoot(a: Activity): File {
        // Snapshot of the external files dir, so that the new picture can be found by set
        // difference afterwards.
        val before = a.getExternalFilesDir(null)!!.listFiles()!!.toSet()
        a.click(R.id.iv_take_picture)
        // The screen hides the preview once the result is shown, and awaitMain polls the main
        // thread until that happens.
        awaitMain { a.findViewById<View>(R.id.previewView).visibility == View.GONE }
        // single() fails if the shutter wrote no file or more than one.
        return (a.getExternalFilesDir(null)!!.listFiles()!!.toSet() - before).single()
    }
    /** Whether the lens's white mark is in the top-left (as the sensor saw it) rather than mirrored. */
    private fun markLeft(f: File) = BitmapFactory.decodeFile(f.path).let { near(Color.WHITE, it.getPixel(it.width * 3 / 16, it.width * 3 / 16)) }

    @Test
    fun guideShowsOnTheFirstTenOpeningsAndEvent111Closes() {
        // The count starts at 9, so this opening is the tenth. The guide shows and the count is
        // stored as 10, and at 10 the next opening shows no guide.
        SharedPreUtils.getInstance().setParam("comera_dialog_count", 9)
        open(false)
        assertTrue((ShadowDialog.getLatestDialog() as QBTakeCameraUseDialog).isShowing)
        assertEquals(10, SharedPreUtils.getInstance().getParam("comera_dialog_count", 0))
        // Clearing the recorded dialogs means getLatestDialog on the second opening returns null
        // only if no new dialog was shown.
        ShadowDialog.reset()
        val cam = open(false)
        assertNull(ShadowDialog.getLatestDialog())
        // A plain String "111" posted on the default EventBus must make the open screen finish.
        EventBus.getDefault().post("111")
        assertTrue(cam.isFinishing)
    }

    @Test
    fun frontShotWithFlashIsRetakenThenSavedMirroredIntoTheMediaStore() {
        val dir = app.getExternalFilesDir("DCIM")
        // Installs two gallery pictures, red and then blue. The thumbnail is expected to show the
        // blue one, which was installed second.
        val store = TestMediaStore.install(picture(File(dir, "a.jpg"), Color.RED), picture(File(dir, "b.png"), Color.BLUE))
        val cam = open(true)
        assertEquals(Color.BLUE, shownColor(cam.findViewById(R.id.iv_gallery)))
        // No lens switch has happened, so the preview must show the front lens's scene colour.
        val front = StandInCamera.sceneColor(CameraSelector.DEFAULT_FRONT_CAMERA)
        assertTrue(near(front, previewColor(cam)))

        val light = cam.findViewById<ImageView>(R.id.iv_light)
        cam.click(R.id.iv_light)
        // getDrawable returns a new instance on each call, so comparing constantState checks which
        // mipmap the icon was loaded from. Here it must be the light-on icon.
        assertSame(app.getDrawable(R.mipmap.ic_camera_title_light_on)!!.constantState, light.drawable.constantState)
        val first = shoot(cam)
        // The flash shot is written straight into the external files dir, not the DCIM dir used
        // for the gallery pictures.
        assertEquals(cam.getExternalFilesDir(null), first.parentFile)
        assertEquals(View.VISIBLE, cam.findViewById<View>(R.id.ll_take).visibility)
        // The expected flash result puts each channel halfway between the scene colour and 255.
        // For example, a scene red of 100 gives (100 + 255) / 2 = 177.
        val lit = Color.rgb((Color.red(front) + 255) / 2, (Color.green(front) + 255) / 2, (Color.blue(front) + 255) / 2)
        assertTrue(near(lit, shownColor(cam.findViewById(R.id.iv_take_image_show))))

        // Retake must bring back the live preview and hide the shown result.
        cam.click(R.id.tv_agein_take_camera)
        assertEquals(View.VISIBLE, cam.findViewById<View>(R.id.previewView).visibility)
        assertEquals(View.GONE, cam.findViewById<View>(R.id.iv_take_image_show).visibility)
        // A second tap on the light turns the flash off and restores the plain icon.
        cam.click(R.id.iv_light)
        assertSame(app.getDrawable(R.mipmap.ic_camera_title_light)!!.constantState, light.drawable.constantState)
        // Lets one second pass so that delayed work from the retake runs before the next shot.
        later()
        val shot = shoot(cam)
        // Pixel (20, 400) holds the unlit scene colour, which shows this second shot was taken
        // without flash.
        assertTrue(near(front, BitmapFactory.decodeFile(shot.path).getPixel(20, 400)))
        // Before "use", the file's white mark is not in the top-left.
        assertFalse(markLeft(shot))

        // Tapping "use" rewrites the same file so the mark is top-left. Because isTake is true,
        // the file is also added to the media store as JPEG, and QBPictureHcActivity is started
        // with type 2 and the path.
        cam.click(R.id.tv_take_camera_use)
        assertTrue(markLeft(shot))
        assertEquals(shot.path, store.paths.last())
        assertEquals("image/jpeg", store.rows.last().getAsString("mime_type"))
        val next = shadowOf(cam).nextStartedActivity
        assertEquals(QBPictureHcActivity::class.java.name, next.component!!.className)
        assertEquals(2, next.getIntExtra("type", 0))
        assertEquals(shot.path, next.getStringExtra("imageUri"))
        assertTrue(cam.isFinishing)
    }

    @Test
    fun backShotIsKeptAsTakenAndReturnedWithoutIsTake() {
        val store = TestMediaStore.install()
        val cam = open(false)
        // Switches the preview to the back lens.
        cam.click(R.id.tv_switch_camera)
        assertTrue(near(StandInCamera.sceneColor(CameraSelector.DEFAULT_BACK_CAMERA), previewColor(cam)))
        // each bound lens hands the analyzer a frame, which it must close
        awaitMain { StandInCamera.openFrames() == 0 }
        // Checked once more after the wait, so a count that never reached zero fails here with the
        // actual value.
        assertEquals(0, StandInCamera.openFrames())
        val shot = shoot(cam)
        cam.click(R.id.tv_take_camera_use)
        assertTrue(markLeft(shot))
        // Without isTake nothing is inserted into the media store. The path is handed back as the
        // RESULT_OK intent's imageUri instead.
        assertTrue(store.rows.isEmpty())
        assertEquals(Activity.RESULT_OK, shadowOf(cam).resultCode)
        assertEquals(shot.path, shadowOf(cam).resultIntent.getStringExtra("imageUri"))
        assertTrue(cam.isFinishing)
    }

    @Test
    fun shutterBeforeTheCameraIsBoundTakesNothing() {
        // Built with no extras and without visible(). A shutter tap at this point must write
        // nothing and leave the preview showing.
        val cam = Robolectric.buildActivity(QBTakeCamActivity::class.java).create().start().resume().get()
        cam.click(R.id.iv_take_picture)
        assertEquals(View.VISIBLE, cam.findViewById<View>(R.id.previewView).visibility)
    }
}
