/*
 * Cycles one full-size ImageView through drawable resource ids using a main-looper Handler.
 * setData replaces the list, shows the first image at once and restarts the timer. nextTask then
 * advances the index and reposts itself, so a single pending task drives the whole loop. Attaching
 * the view restarts the timer and detaching cancels it, so a detached banner leaves no pending
 * callback.
 */
package com.jh.sq.beauty.camera.customview

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView

/**
 * Shows the given drawables one after another, moving on every 3 s while attached.
 */
class BannerView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private val imageView = ImageView(context)
    private val images = ArrayList<Int>()
    private var current = 0
    /**
     * Bound to the main looper, so the image changes on the UI thread.
     */
    private val mHandler = Handler(Looper.getMainLooper())
    private val nextTask: Runnable = object : Runnable {
        override fun run() {
            // Wraps around at the end of the list. Example: with 3 images and current 2, (2 + 1) %
            // 3 = 0, so the first image comes back.
            current = (current + 1) % images.size
            imageView.setImageResource(images[current])
            mHandler.postDelayed(this, INTERVAL)
        }
    }

    init {
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        addView(imageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setData(list: ArrayList<Int>) {
        images.clear()
        images.addAll(list)
        // Resets the index, so the first tick after new data shows the second image.
        current = 0
        // An empty list leaves whatever image was shown before.
        if (images.isNotEmpty()) {
            imageView.setImageResource(images[0])
        }
        startTurning()
    }

    private fun startTurning() {
        // Removing first means calling setData twice, or attaching after setData, never leaves two
        // tasks queued, which would make it turn twice as fast.
        mHandler.removeCallbacks(nextTask)
        // A single image needs no turning. nextTask is only posted while at least two images are
        // held.
        if (images.size > 1) {
            mHandler.postDelayed(nextTask, INTERVAL)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startTurning()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mHandler.removeCallbacks(nextTask)
    }

    companion object {
        private const val INTERVAL = 3000L
    }
}
