/*
 * Base for the app's activities. onCreate applies the app theme, inflates the subclass layout,
 * locks portrait orientation, sets up the immersion bar, and then runs initV followed by initD. It
 * also holds one BaseDialogFragment as a loading dialog, created on the first showProgressDialog
 * call and released by dismissProgressDialog.
 */
package com.jh.sq.beauty.camera.ui.base

import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.gyf.immersionbar.ImmersionBar
import com.jh.sq.beauty.camera.R

abstract class BaseActivity : AppCompatActivity() {
    private var baseDialogFragment: BaseDialogFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate and setContentView, so the layout is inflated
        // with it.
        setTheme(getAppTheme())
        super.onCreate(savedInstanceState)
        setContentView(setLayoutId())
        // Any exception from requesting portrait orientation is swallowed, so creation still
        // continues.
        try {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } catch (e: Exception) {
        }
        initImmersionBar()
        // This runs last, so a subclass's initV sees the inflated layout and the configured bars.
        initActivity(savedInstanceState)
    }

    abstract fun setLayoutId(): Int

    /**
     * 初始化Activity 包括viewinit和data init
     */
    protected open fun initActivity(savedInstanceState: Bundle?) {
        // Views are set up before any data work starts.
        initV(savedInstanceState)
        initD()
    }

    /**
     * 初始化view 工作
     */
    abstract fun initV(savedInstanceState: Bundle?)

    /**
     * 初始化数据 工作
     */
    abstract fun initD()

    /**
     * 初始化沉浸工作
     */
    open fun initImmersionBar() {
        val mImmersionBar = ImmersionBar.with(this)
        mImmersionBar.statusBarDarkFont(true).navigationBarColor(R.color.color000000).init()
    }

    /**
     * 显示loding
     */
    fun showProgressDialog(message: Int) {
        // Reuses the held dialog. Because of its isShown flag, a repeat call while it is shown
        // only updates the message id and cancelable flag.
        if (null != baseDialogFragment) {
            baseDialogFragment?.run {supportFragmentManager.let {show(
                it,
                message,
                false
            )}}
        } else {
            // The first call creates the fragment and keeps it, so later calls and
            // dismissProgressDialog act on the same instance.
            baseDialogFragment = BaseDialogFragment.newInstance().also {
            it.run {supportFragmentManager.let { show(it, message, false) }} }
        }
    }

    /**
     * dimiss loading
     */
    fun dismissProgressDialog() {
        if (null != baseDialogFragment) {
            baseDialogFragment?.dismiss()
            // Clearing the reference makes the next showProgressDialog create a fresh fragment.
            baseDialogFragment = null
        }
    }

    fun getAppTheme(): Int {
        return R.style.AppTheme
    }



    override fun onDestroy() {
        super.onDestroy()
    }



}
