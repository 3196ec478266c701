/*
 * Builds a tip dialog on QBBaseDialog from a fixed layout, a 0.8 width scale and null animations.
 * In its init override bt_quit reports to the listener and dismisses, while bt_cancle only
 * dismisses.
 */
package com.jh.sq.beauty.camera.dialog

import android.content.Context
import android.widget.TextView
import com.jh.sq.beauty.camera.R

class QBQuitTipDialog(context: Context) : QBBaseDialog(context) {
    private val contentViewId = R.layout.dialog_quit_tip_d
    var tcontext = context
    var listener: OnSelectQuitListener? = null
    override fun init() {
        findViewById<TextView>(R.id.bt_quit).setOnClickListener {
            // The ?. call skips sure() when no listener was set, and the dialog still closes.
            listener?.sure()
            dismiss()
        }
        findViewById<TextView>(R.id.bt_cancle).setOnClickListener {
            dismiss()
        }
    }

    override fun setWidthScale(): Float = 0.8f

    override fun setEnterAnim() = null

    override fun setExitAnim() = null

    override fun getContentViewId(): Int = contentViewId

    interface OnSelectQuitListener {
        fun sure()
    }

    fun setOnSelectButtonListener(listener: OnSelectQuitListener?) {
        this.listener = listener
    }
}
