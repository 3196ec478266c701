/*
 * Plain confirm-or-cancel dialog at 80% width without animations, laid out from
 * dialog_mine_delete_d. The sure button calls listener.sure(), when a listener is set through
 * setOnSelectButtonListener, and then dismisses. Cancel only dismisses.
 */
package com.jh.sq.beauty.camera.dialog

import android.content.Context
import android.widget.TextView

import com.jh.sq.beauty.camera.R

class QBMineDeleteDialog(context: Context) : QBBaseDialog(context) {

    private val contentViewId = R.layout.dialog_mine_delete_d
    var listener: OnSelectQuitListener? = null
    var tcontext: Context? = context

    override fun init() {
        //确认
        findViewById<TextView>(R.id.bt_sure).setOnClickListener {
            listener?.sure()
            dismiss()
        }
        //取消
        findViewById<TextView>(R.id.bt_cancel).setOnClickListener {
            dismiss()
        }
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }

    /**
     * A Nothing? return type narrows the base type, so null is the only value this override can
     * return.
     */
    override fun setEnterAnim(): Nothing? {
        return null
    }

    override fun setExitAnim(): Nothing? {
        return null
    }

    override fun getContentViewId(): Int {
        return contentViewId
    }

    interface OnSelectQuitListener {
        fun sure()
    }

    fun setOnSelectButtonListener(listener: OnSelectQuitListener?) {
        this.listener = listener
    }
}
