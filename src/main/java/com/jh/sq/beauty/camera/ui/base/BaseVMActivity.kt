/*
 * Base for screens backed by a view model. initActivity creates it through initVM and registers
 * observers before BaseActivity's own setup runs.
 */
package com.jh.sq.beauty.camera.ui.base

import android.os.Bundle
import com.jh.sq.beauty.camera.model.base.BaseViewModel

abstract class BaseVMActivity<VM : BaseViewModel> : BaseActivity() {

    /**
     * Unset until initActivity runs; using it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var mViewModel: VM

    abstract fun initVM(): VM

    abstract fun startObserve()

    override fun initActivity(savedInstanceState: Bundle?) {
        // The view model exists and is observed before initV/initD can use it.
        mViewModel = initVM()
        startObserve()
        super.initActivity(savedInstanceState)
    }
}
