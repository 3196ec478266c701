/*
 * Drives the launcher activity to resumed with Robolectric, collects its window plus any showing
 * dialog, and prints their visible texts. It then paints the dialog centred over a dimmed
 * screenshot.
 */
package com.jh.sq.beauty.camera

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * Starts the app as a phone would (README): the activity of the manifest's MAIN/LAUNCHER intent,
 * prints the texts its screen shows and writes target/start.png. Run alone with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xxhdpi")
class StartApp {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // first() throws if the package declares no launcher activity, so the test fails there.
        val info = app.packageManager.queryIntentActivities(launcher, 0).first().activityInfo
        println("LAUNCHER ${info.name}")
        // setup() runs create, start, post-create and resume and makes the activity visible, so
        // its views are laid out before drawing.
        val activity = Robolectric.buildActivity(Class.forName(info.name) as Class<android.app.Activity>,
            launcher.setClassName(app, info.name)).setup().get()
        val screen = activity.window.decorView
        // Only the latest dialog, and only while it is showing, is added after the activity's own
        // window.
        val windows = listOf(screen) + listOfNotNull(ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView)
        windows.forEach { printTexts(it) }
        // The qualifiers give 360 x 740 dp at xxhdpi's factor 3, which is a 1080 x 2220 pixel
        // display.
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        screen.draw(canvas)
        windows.drop(1).forEach {
            // Half-opaque black, alpha 128 of 255, dims what is already drawn under each dialog.
            canvas.drawColor(Color.argb(128, 0, 0, 0))
            canvas.save()
            // Centres the dialog: a 900 px wide dialog on a 1080 px screen moves 90 px to the
            // right.
            canvas.translate((screen.width - it.width) / 2f, (screen.height - it.height) / 2f)
            it.draw(canvas)
            canvas.restore()
        }
        // The file is written relative to the working directory, and the target folder must
        // already exist.
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("SCREEN ${screen.width}x${screen.height} -> ${File("target/start.png").absolutePath}")
    }

    private fun printTexts(view: View) {
        // Skips invisible and gone views together with their whole subtree.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) println("TEXT ${view.text}")
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
