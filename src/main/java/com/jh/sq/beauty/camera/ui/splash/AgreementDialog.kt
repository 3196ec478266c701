/*
 * Shows a consent dialog whose text carries two tappable links, to the privacy policy and the user
 * agreement, and whose two buttons pass the user's choice to an AgreementCallBack. The caller goes
 * through showAgreementDialog, which sets the callback and the owner activity before the dialog is
 * shown. onCreate builds the window and then wires the text and buttons. The back key closes the
 * owner activity rather than the dialog, so the dialog stays until a button or back is pressed.
 */
package com.jh.sq.beauty.camera.ui.splash

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

import com.jh.sq.beauty.camera.R
import com.jh.sq.beauty.camera.ui.webview.WebConfig
import com.jljz.ok.utils.SpanUtils

class AgreementDialog : Dialog {

    private var mCallBack: AgreementCallBack? = null
    fun setCallBack(callBack: AgreementCallBack?) {
        mCallBack = callBack
    }


    constructor(context: Context) : super(context) {
    }

    constructor(context: Context, themeResId: Int) : super(context, themeResId) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.app_splash_dialog_agreement_d)
        setCanceledOnTouchOutside(false)
        // The transparent window background leaves only the layout's own drawing visible, and the
        // width is set to fill the screen.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        initView()
    }

    private fun initView() {
        // A transparent highlight stops the text from flashing a colored block when a link inside
        // it is tapped.
        findViewById<TextView>(R.id.tv_agreement).highlightColor = Color.TRANSPARENT
        SpanUtils.with(findViewById<TextView>(R.id.tv_agreement))
            .append("我们非常重视对个人信息的保护，在您使用我们产品前，请仔细阅读")
            .append("《隐私政策》")
            .setForegroundColor(Color.parseColor("#48C9E6"))
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {

                    Helper.showPrivacy(context)
                }

                // Sets the link color and underline again at draw time, so the text keeps the same
                // look whatever the default span styling is.
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = Color.parseColor("#48C9E6")
                    ds.isUnderlineText = true
                }

            })
            .append("和")
            .append("《用户服务协议》")
            .setForegroundColor(Color.parseColor("#48C9E6"))
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    Helper.showAgreement(context)

                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = Color.parseColor("#48C9E6")
                    ds.isUnderlineText = true
                }

            })
            .append("全部条款。点击\"同意\"视为您已同意上述协议的全部内容。")
            .create()
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            // The callback decides what happens, and it must be set before the buttons are tapped.
            mCallBack!!.onDelay()
            // Dismiss runs after the callback, so the callback runs while the dialog is still
            // showing.
            dismiss()
        }
        findViewById<TextView>(R.id.tv_agree).setOnClickListener {
            mCallBack!!.onAgree()
            dismiss()

        }
    }


    /**
     * Every key event is consumed because both branches return true. Back finishes the owner
     * activity if one was set, and the dialog itself is never dismissed from here.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (ownerActivity != null)
                ownerActivity!!.finish()
            return true
        }
        return true
    }

    companion object {

        /**
         * Returns null and shows nothing when activity is null. Otherwise ownerActivity is set so
         * that the back key in onKeyDown can finish that activity.
         */
        fun showAgreementDialog(activity: Activity?, callBack: AgreementCallBack?): AgreementDialog? {
            var dialog: AgreementDialog? = null
            if (activity != null) {
                dialog =
                    AgreementDialog(activity)
            }
            dialog?.apply {
                setCallBack(callBack)
                ownerActivity = activity!!
            }?.show()
            return dialog
        }
    }

    /**
     * onAgree is called by the agree button and onDelay by the cancel button, each just before the
     * dialog is dismissed.
     */
    interface AgreementCallBack {
        fun onAgree()
        fun onDelay()
    }

    /**
     * The keys passed here are the same strings that SplashActivity stores through MmkvUtil before
     * it can show this dialog.
     */
    object Helper {
        fun showAgreement(context: Context) {
            WebConfig.showWeb(context, "user_agreement", "用户协议", 1)
        }

        fun showPrivacy(context: Context) {
            WebConfig.showWeb(context, "privacy_agreement", "隐私政策", 1)
        }
    }
}
