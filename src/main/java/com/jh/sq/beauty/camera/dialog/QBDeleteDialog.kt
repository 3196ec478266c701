/*
 * Confirmation dialog for account cancellation, at 80% of the screen width with no enter or exit
 * animation. step 1 shows the final "confirm cancellation" wording, and any other step shows the
 * first warning. The sure button notifies onClickListen, if one was set through setSurekListen,
 * and then dismisses. Cancel only dismisses.
 */
package com.jh.sq.beauty.camera.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.text.Html

import com.jh.sq.beauty.camera.R
import com.jh.sq.beauty.camera.app.click
import kotlinx.android.synthetic.main.dialog_delete.*

class QBDeleteDialog(context: Context, private var step: Int): QBBaseDialog(context) {
    // While this is null, the sure button only closes the dialog.
    var onClickListen: OnClickListen? = null
    override fun setWidthScale(): Float {
        return 0.8f
    }

    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    override fun setExitAnim(): AnimatorSet? {
        return null
    }

    override fun init() {
        if (step == 1) {
            tv_sure.text = "确定"
            tv_title.text = "确认注销"
            // Html.fromHtml renders the font tag, so the irreversible-deletion phrase shows in
            // red.
            tv_content.text = Html.fromHtml("我们将<font color=\"#FF3E3E\">彻底删除你的相关信息</font>，一旦删除将不可恢复，请确认是否注销")
        } else {
            tv_sure.text = "注销"
            tv_title.text = "注销提示"
            tv_content.text = Html.fromHtml("注销账号是<font color=\"#FF3E3E\">不可恢复的操作，</font>操作之前请确认与账号相关的服务均可进行妥善处理")
        }
        tv_sure.click {
            onClickListen?.onClickAgree()
            dismiss()
        }
        tv_cancel.click {
            dismiss()
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.dialog_delete
    }

    fun setSurekListen(onClickListen: OnClickListen) {
        this.onClickListen = onClickListen
    }

    interface OnClickListen {
        fun onClickAgree()
    }
}
