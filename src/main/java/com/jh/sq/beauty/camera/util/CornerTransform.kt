/*
 * Glide bitmap transformation that centre-crops the image to the requested size and draws it onto
 * a transparent bitmap through a rounded rectangle. Corners flagged through setExceptCorner are
 * painted back afterwards, so they stay square. equals, hashCode and updateDiskCacheKey all derive
 * from the radius and the four flags. Glide therefore shares cached results only between
 * transforms configured alike, and changing a flag changes the cache key.
 */
package com.jh.sq.beauty.camera.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.nio.ByteBuffer
import java.security.MessageDigest

/**
 * Glide transformation that fills the target like centerCrop and rounds its corners with radius
 * (px). Corners passed as true to setExceptCorner stay square.
 */
class CornerTransform(context: Context, private val radius: Float) : BitmapTransformation() {

    /**
     * All false by default, so every corner is rounded unless setExceptCorner says otherwise.
     */
    private var exceptLeftTop = false
    private var exceptRightTop = false
    private var exceptLeftBottom = false
    private var exceptRightBottom = false

    fun setExceptCorner(
        leftTop: Boolean,
        rightTop: Boolean,
        leftBottom: Boolean,
        rightBottom: Boolean
    ) {
        exceptLeftTop = leftTop
        exceptRightTop = rightTop
        exceptLeftBottom = leftBottom
        exceptRightBottom = rightBottom
    }

    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        // Scales the image to cover outWidth by outHeight and crops the overflow, so source has
        // the target size.
        val source = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight)
        val width = source.width
        val height = source.height
        // Glide's pool returns a bitmap holding only transparent pixels. With alpha enabled, the
        // cut-off corner areas stay transparent.
        val result = pool.get(width, height, Bitmap.Config.ARGB_8888)
        result.setHasAlpha(true)

        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        // The shader paints source pixels at the same coordinates, so any shape drawn with this
        // paint shows the matching part of the image.
        paint.shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val canvas = Canvas(result)
        // Fills the whole bitmap except the four rounded-off corner areas.
        canvas.drawRoundRect(RectF(0f, 0f, width.toFloat(), height.toFloat()), radius, radius, paint)

        // Excepted corners are painted over with square pieces of the same image.
        if (exceptLeftTop) {
            canvas.drawRect(0f, 0f, radius, radius, paint)
        }
        if (exceptRightTop) {
            // Example: width 300, height 200, radius 24. The squares are left-top (0,0)-(24,24),
            // right-top (276,0)-(300,24), left-bottom (0,176)-(24,200) and right-bottom
            // (276,176)-(300,200).
            canvas.drawRect(width - radius, 0f, width.toFloat(), radius, paint)
        }
        if (exceptLeftBottom) {
            canvas.drawRect(0f, height - radius, radius, height.toFloat(), paint)
        }
        if (exceptRightBottom) {
            canvas.drawRect(width - radius, height - radius, width.toFloat(), height.toFloat(), paint)
        }
        // Detaches the canvas from result before the bitmap is returned to Glide.
        canvas.setBitmap(null)
        return result
    }

    /**
     * Glide compares transformations with equals when building its memory cache key, so equal
     * radius and flags must mean the same output.
     */
    override fun equals(other: Any?): Boolean {
        return other is CornerTransform &&
                other.radius == radius &&
                other.exceptLeftTop == exceptLeftTop &&
                other.exceptRightTop == exceptRightTop &&
                other.exceptLeftBottom == exceptLeftBottom &&
                other.exceptRightBottom == exceptRightBottom
    }

    override fun hashCode(): Int {
        // contentHashCode hashes the bytes themselves, so two equal transforms get the same hash
        // even though key() returns a new array each time.
        return ID.hashCode() * 31 + key().contentHashCode()
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The class ID followed by the parameter bytes forms the disk cache key. Any other radius
        // or corner set yields different bytes and a separate entry.
        messageDigest.update(ID.toByteArray(Charsets.UTF_8))
        messageDigest.update(key())
    }

    private fun key(): ByteArray {
        // Packs the four flags into bits: left-top 1, right-top 2, left-bottom 4, right-bottom 8.
        // Left-top plus right-bottom gives 1 or 8 = 9.
        val flags = (if (exceptLeftTop) 1 else 0) or (if (exceptRightTop) 2 else 0) or
                (if (exceptLeftBottom) 4 else 0) or (if (exceptRightBottom) 8 else 0)
        // Four bytes of the float radius followed by four bytes of the flag int, big-endian,
        // filling all 8 bytes.
        return ByteBuffer.allocate(8).putFloat(radius).putInt(flags).array()
    }

    companion object {
        /**
         * The fully qualified class name, a fixed value so the cache key is stable.
         */
        private const val ID = "com.jh.sq.beauty.camera.util.CornerTransform"
    }
}
