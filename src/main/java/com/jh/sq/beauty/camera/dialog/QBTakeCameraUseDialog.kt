/*
 * Builds a tip dialog on QBBaseDialog with no listener, a 0.8 width scale and null animations. Its
 * init override makes both the bt_konw button and the iv_close image only dismiss it.
 */
package com.jh.sq.beauty.camera.dialog

import android.content.Context
import android.widget.Button
import android.widget.ImageView
import com.jh.sq.beauty.camera.R

class QBTakeCameraUseDialog(context: Context) : QBBaseDialog(context) {
    private val contentViewId = R.layout.dialog_take_camera_use_d
    var tcontext = context
    override fun init() {
        findViewById<Button>(R.id.bt_konw).setOnClickListener {
            dismiss()
        }
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }
    }

    override fun setWidthScale(): Float = 0.8f

    override fun setEnterAnim() = null

    override fun setExitAnim() = null

    override fun getContentViewId(): Int = contentViewId

}
