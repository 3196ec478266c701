/*
 * Shows a full-screen dialog on a translucent black backdrop that explains one permission, chosen
 * by code: "0" for device permission and "1" for storage. show and dismiss share two flags.
 * Dismissing sets the flag for the current code, and show then refuses to display that instance
 * again. The back key finishes the owning activity and never just closes the dialog.
 */
package com.jh.sq.beauty.camera.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.ViewGroup
import android.widget.TextView

import com.jh.sq.beauty.camera.R

class PermissionDialog(
    context: Context,
    private var code: String?
) : Dialog(context) {
    /**
     * Set by dismiss when code is "0". Once true, every later show call with that code does
     * nothing.
     */
    private var isDismiss = false
    /**
     * The same guard as isDismiss, but for code "1".
     */
    private var isDismiss1 = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.splash_dialog_permission)
        window!!.setBackgroundDrawable(ColorDrawable(Color.parseColor("#80000000")))
        // Stretches the window to the full screen so the semi-transparent background covers
        // everything behind the layout.
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        initView()
    }

    private fun initView() {
        // Any other code, null included, leaves the layout's own default texts in place.
        if (code == "0") {
            findViewById<TextView>(R.id.tv_permission_name).text = "设备权限"
            findViewById<TextView>(R.id.tv_permission_content).text = "用于识别设备，进行设备安全保障等功能"
        } else if (code == "1") {
            findViewById<TextView>(R.id.tv_permission_name).text = "存储权限"
            findViewById<TextView>(R.id.tv_permission_content).text = "用于缓存图片，存储相关必要信息"
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ownerActivity?.finish()
        }
        // Returning true consumes every key, so back never closes the dialog itself.
        return true
    }

    override fun show() {
        Log.e("Permissdialog", "show:" + System.currentTimeMillis() + " code = " + code)
        // A code other than "0" or "1" never reaches super.show, so such a dialog is never
        // displayed.
        if (code == "0") {
            if (!isDismiss) {
                super.show()
                // This sets the texts again after showing. On the first show, onCreate has already
                // called initView once.
                initView()
            }
        } else if (code == "1") {
            if (!isDismiss1) {
                super.show()
                initView()
            }
        }
    }

    override fun dismiss() {
        Log.e("Permissdialog", "dismiss:" + System.currentTimeMillis() + " code = " + code)

        if (code == "0") {
            isDismiss = true
        } else if (code == "1") {
            isDismiss1 = true
        }
        super.dismiss()
    }
}
