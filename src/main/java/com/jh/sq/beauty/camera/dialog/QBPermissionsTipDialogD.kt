/*
 * Builds a tip dialog on QBBaseDialog from a fixed layout, a 0.8 width scale and null enter and
 * exit animations. In its init override only the bt_cancle button reaches the listener, while
 * bt_quit just dismisses.
 */
package com.jh.sq.beauty.camera.dialog

import android.content.Context
import android.widget.TextView
import com.jh.sq.beauty.camera.R

class QBPermissionsTipDialogD(context: Context) : QBBaseDialog(context) {
    private val contentViewId = R.layout.dialog_permission_tip_d
    var listener: OnSelectQuitListener? = null
    var tcontext = context
    override fun init() {
        findViewById<TextView>(R.id.bt_cancle).setOnClickListener {
            // sure() runs before dismiss(). With no listener set, the ?. call skips it and the
            // click just closes the dialog.
            listener?.sure()
            dismiss()
        }
        findViewById<TextView>(R.id.bt_quit).setOnClickListener {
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
