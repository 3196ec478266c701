/*
 * Runs the launch screen: it asks for consent once, then opens MainActivity after a fixed delay.
 * initV stores two agreement addresses and reads the saved consent flag. Without consent it shows
 * AgreementDialog: agreeing saves the flag and continues, and cancelling finishes. next sets up
 * the application and posts mGoMainTask, which onDestroy removes so a closed splash cannot still
 * launch MainActivity.
 */
package com.jh.sq.beauty.camera.ui.splash

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent

import com.jh.sq.beauty.camera.R
import com.jh.sq.beauty.camera.app.QBMyApplication
import com.jh.sq.beauty.camera.config.QBGlobalConfig
import com.jh.sq.beauty.camera.model.SplashViewModel
import com.jh.sq.beauty.camera.ui.base.BaseVMActivity
import com.jh.sq.beauty.camera.ui.home.MainActivity
import com.jh.sq.beauty.camera.util.MmkvUtil

import org.koin.androidx.viewmodel.ext.android.getViewModel

class SplashActivity : BaseVMActivity<SplashViewModel>() {
    private val mHandler = Handler()
    /**
     * Only cleared in onDestroy; the delayed navigation is posted on mHandler.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())
    /**
     * Finishing here means back from MainActivity does not return to the splash screen.
     */
    private val mGoMainTask = Runnable {
        val intent = Intent(this@SplashActivity, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP) //清除顶部activity
        startActivity(intent)
        finish()
    }

    override fun setLayoutId(): Int = R.layout.ac_splash


    override fun initV(savedInstanceState: Bundle?) {
        getAgreementList()
        val agree = QBGlobalConfig.isAgree()
        // Comparing with true treats a false or null flag alike and shows the dialog.
        if (agree == true) {
            next()
        } else {
            AgreementDialog
                .showAgreementDialog(this, object : AgreementDialog.AgreementCallBack {
                    override fun onAgree() {
                        // The flag is saved before next, so later launches skip the dialog.
                        QBGlobalConfig.saveAgreement(true)
                        next()
                    }

                    override fun onDelay() {
                        finish()
                    }
                })
        }
    }

    private fun getAgreementList() {

        MmkvUtil.set(
            "user_agreement",
            "https://agreement.example/protocol/user_agreement.html"
        )
        MmkvUtil.set(
            "privacy_agreement",
            "https://agreement.example/protocol/privacy_agreement.html"
        )

    }

    private fun initUM() {
    }


    fun next() {
        (QBMyApplication.CONTEXT as QBMyApplication).initJLConfig()
        mHandler.postDelayed(mGoMainTask, 2000L)
    }


    override fun initD() {

    }

    override fun initVM(): SplashViewModel = getViewModel()
    override fun startObserve() {

    }


    override fun onDestroy() {
        super.onDestroy()
        mHandler.removeCallbacks(mGoMainTask)
        handler.removeCallbacksAndMessages(null)
    }

    override fun onKeyDown(
        keyCode: Int, event: KeyEvent?
    ): Boolean {
        // event!! throws if a null event arrives. Back is swallowed, so the 2000 ms wait cannot be
        // skipped or interrupted with back.
        if (event!!.keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

}
