/*
 * Dialog asking the user to confirm withdrawing consent to the privacy policy and user agreement,
 * at 80% width with no animations. The sure button calls onClickSure on the listener from
 * setSureListen and then dismisses. Cancel only dismisses.
 */
package com.jh.sq.beauty.camera.dialog

import android.animation.AnimatorSet
import android.content.Context

import com.jh.sq.beauty.camera.R
import com.jh.sq.beauty.camera.app.click
import com.jljz.ok.utils.SpanUtils
import kotlinx.android.synthetic.main.dialog_delete_user.*

class QBDeleteUserDialog(context: Context) : QBBaseDialog(context) {
    // While this is null, tapping sure just dismisses and nothing else happens.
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
        tv_sure.click {
            onClickListen?.onClickSure()
            dismiss()
        }
        tv_cancel.click {
            dismiss()
        }
        // Builds the notice by joining fixed sentences with the app name read from resources three
        // times. create() applies the joined text to tv_content.
        SpanUtils.with(tv_content)
            .append("撤销同意隐私政策及用户协议后，将清空当前所有信息并退出应用。如果您撤回对")
            .append(context.getString(R.string.app_name))
            .append("隐私政策的同意，我们将会停止收集您的个人信息，并按照法律规定删除应用所收集的个人信息，但其他法律法规对于个人信息保存期限有明确规定的除外。因为")
            .append(context.getString(R.string.app_name))
            .append("服务的提供依赖于必要的个人信息收集，如您撤销同意，则视为您不同意我们继续向您提供")
            .append(context.getString(R.string.app_name))
            .append("的服务。确定撤销?")
            .create()
    }

    override fun getContentViewId(): Int {
        return R.layout.dialog_delete_user
    }

    fun setSureListen(onClickListen: OnClickListen) {
        this.onClickListen = onClickListen
    }

    interface OnClickListen {
        fun onClickSure()
    }
}
