/*
 * Base dialog that sizes its window to a share of the screen width and plays optional enter and
 * exit animations. onCreate prepares the window, inflates getContentViewId and then calls init.
 * show starts the animation from setEnterAnim once the window is shown. dismiss holds back the
 * real dismissal until the animation from setExitAnim ends. Returning null from either hook skips
 * that animation.
 */
package com.jh.sq.beauty.camera.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Window
import android.view.WindowManager

abstract class QBBaseDialog(context: Context) : Dialog(context) {

    abstract fun init()

    /**
     * Share of the screen width the dialog takes.
     */
    abstract fun setWidthScale(): Float

    abstract fun setEnterAnim(): AnimatorSet?

    abstract fun setExitAnim(): AnimatorSet?

    abstract fun getContentViewId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before setContentView, because requesting a window feature after content has
        // been added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(getContentViewId())
        // A transparent window background, so only the layout's own shape is visible.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Example: on a screen 1080 px wide with a scale of 0.8 the window is 864 px wide, and its
        // height follows the content.
        window!!.setLayout(
            (context.resources.displayMetrics.widthPixels * setWidthScale()).toInt(),
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        // Runs after setContentView, so subclasses can find their views here.
        init()
    }

    override fun show() {
        super.show()
        // Started after super.show so the views are already attached when the animation runs.
        setEnterAnim()?.start()
    }

    override fun dismiss() {
        val exitAnim = setExitAnim()
        if (exitAnim == null) {
            super.dismiss()
            return
        }
        // The window is closed only when the animation ends, so the dialog stays visible while it
        // plays.
        exitAnim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // Goes through dismissNow: super.dismiss() written here would refer to the
                // listener's supertype, and calling dismiss() would start the exit animation
                // again.
                dismissNow()
            }
        })
        exitAnim.start()
    }

    private fun dismissNow() {
        // Bypasses the animated override and closes the window directly.
        super.dismiss()
    }
}
