/*
 * Gives tests a media store that they fill themselves. install registers a TestMediaStore at the
 * media authority and seeds rows that have only a _data path. insert appends whatever the app
 * writes, and query returns every row in insertion order with ids counted from 1. The helpers
 * write a solid-colour PNG and read back the colour Glide drew, running the main looper while they
 * wait.
 */
package com.jh.sq.beauty.camera.testing

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.provider.MediaStore.Images.Media
import android.widget.ImageView
import com.bumptech.glide.request.Request
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLooper
import java.io.File

/** The phone's media store as a test holds it: image rows (_data, mime_type) at MediaStore's authority. */
class TestMediaStore : ContentProvider() {
    /**
     * A row's position plus one is both its _ID in queries and the id that insert returned for it.
     */
    val rows = mutableListOf<ContentValues>()
    val paths get() = rows.map { it.getAsString(Media.DATA) }

    override fun onCreate() = true
    /**
     * Projection, selection, arguments and sort order are all ignored. Rows seeded by install have
     * a null mime_type.
     */
    override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?) =
        MatrixCursor(arrayOf(Media._ID, Media.DATA, Media.MIME_TYPE)).apply {
            rows.forEachIndexed { i, v -> addRow(arrayOf(i + 1, v.getAsString(Media.DATA), v.getAsString(Media.MIME_TYPE))) }
        }

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        // Copies the values so later changes by the caller can't alter the stored row.
        rows += ContentValues(values)
        // For example, the third insert returns the uri with /3 appended.
        return ContentUris.withAppendedId(uri, rows.size.toLong())
    }

    override fun getType(uri: Uri) = null
    override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0

    companion object {
        fun install(vararg paths: String) = Robolectric.setupContentProvider(TestMediaStore::class.java, "media")
            .apply { paths.forEach { rows += ContentValues().apply { put(Media.DATA, it) } } }

        /** Writes a plain picture of one colour (needs @GraphicsMode NATIVE); returns its path. */
        fun picture(file: File, color: Int): String {
            file.parentFile!!.mkdirs()
            val bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            return file.absolutePath
        }

        /** The colour at the centre of what Glide put into the view, once it has. */
        fun shownColor(view: ImageView): Int {
            awaitMain { (view.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag) as? Request)?.isComplete == true }
            val bitmap = (view.drawable as BitmapDrawable).bitmap
            // OR-ing with Color.BLACK forces alpha to 0xFF, so the result equals opaque constants
            // such as Color.RED.
            return bitmap.getPixel(bitmap.width / 2, bitmap.height / 2) or Color.BLACK
        }

        /** Runs the main looper until work of other threads (camera, Glide) has made [done] true. */
        fun awaitMain(done: () -> Boolean) {
            val end = System.currentTimeMillis() + 10_000
            // Unlike StandInTest.idleUntil, this gives up silently after 10 seconds and leaves the
            // failure to the caller's assertion.
            while (!done() && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper()
                Thread.sleep(5)
            }
        }
    }
}
