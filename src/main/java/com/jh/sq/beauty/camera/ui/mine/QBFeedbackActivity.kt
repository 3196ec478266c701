/*
 * Feedback screen. The user types content and an optional contact, and the submit button builds a
 * Feedback and passes it to FeedbackViewModel. The screen closes once the view model's feedback
 * value changes.
 */
package com.jh.sq.beauty.camera.ui.mine

import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.jh.sq.beauty.camera.R
import com.jh.sq.beauty.camera.bean.Feedback
import com.jh.sq.beauty.camera.config.Constans
import com.jh.sq.beauty.camera.model.FeedbackViewModel
import com.jh.sq.beauty.camera.ui.base.BaseVMActivity
import com.jh.sq.beauty.camera.util.RxUtils
import com.jh.sq.beauty.camera.util.StatusBarUtil
import com.jljz.ok.utils.ToastUtils
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 意见反馈
 */
class QBFeedbackActivity : BaseVMActivity<FeedbackViewModel>() {
    override fun setLayoutId(): Int {
        return R.layout.ac_feedback_d
    }

    override fun initV(savedInstanceState: Bundle?) {
        // Screens draw under the status bar, so the top bar is pushed down by its height.
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_top))
        StatusBarUtil.darkMode(this, true)
        findViewById<TextView>(R.id.tv_title).text = "意见反馈"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }

    override fun initD() {
        // Taps are throttled to one submission per second, so a quick double tap does not send the
        // same feedback twice.
        RxUtils.doubleClick(findViewById<TextView>(R.id.tv_submit), object : RxUtils.OnEvent {
            override fun onEventClick() {
                val content = findViewById<EditText>(R.id.et_content).text.toString().trim()
                // Whitespace-only input trims to empty and is rejected with a toast before any
                // request is made.
                if (content.isEmpty()) {
                    ToastUtils.showShort("请输入反馈内容")
                    return
                }
                val bean = Feedback()
                bean.appSource = Constans.APP_SOURCE
                bean.content = content
                // Contact is not checked, so an empty string is sent as it is.
                bean.contact = findViewById<EditText>(R.id.et_contact).text.toString().trim()
                mViewModel.getFeedback(bean)
            }
        })
    }

    /**
     * Koin resolves FeedbackViewModel from the modules started in QBMyApplication, scoped to this
     * activity.
     */
    override fun initVM(): FeedbackViewModel = getViewModel()

    override fun startObserve() {
        // feedback only changes on a successful submit.
        mViewModel.feedback.observe(this) {
            // The observed value itself is never read; its arrival alone triggers the toast and
            // then finish.
            ToastUtils.showShort("提交成功，感谢您的反馈")
            finish()
        }
    }
}
