/*
 * Corrects photo orientation. readPictureDegree turns a file's EXIF orientation tag into a
 * clockwise angle, and rotateBitmap applies that angle to a decoded bitmap, so the image is drawn
 * upright.
 */
package com.jh.sq.beauty.camera.util

import android.graphics.Bitmap
import android.graphics.Matrix
import android.media.ExifInterface
import java.io.IOException

object UploadingImageUtils {

    /**
     * The clockwise rotation (0, 90, 180 or 270) recorded in the image file's EXIF orientation.
     */
    fun readPictureDegree(path: String): Int {
        return try {
            // An absent tag reads as ORIENTATION_NORMAL. Mirrored orientations also fall to 0, so
            // only plain rotations are returned.
            when (ExifInterface(path).getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL
            )) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90
                ExifInterface.ORIENTATION_ROTATE_180 -> 180
                ExifInterface.ORIENTATION_ROTATE_270 -> 270
                else -> 0
            }
        } catch (e: IOException) {
            // An unreadable file gives 0, meaning no rotation.
            e.printStackTrace()
            0
        }
    }

    /**
     * A copy of bitmap rotated clockwise by degree.
     */
    fun rotateBitmap(bitmap: Bitmap, degree: Int): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(degree.toFloat())
        // At 90 or 270 degrees width and height swap, so 4000×3000 becomes 3000×4000. filter true
        // smooths the resampling.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }
}
