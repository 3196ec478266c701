/*
 * Keeps a SplRepository but declares no LiveData or methods of its own.
 */
package com.jh.sq.beauty.camera.model

import com.jh.sq.beauty.camera.model.base.BaseViewModel
import com.jh.sq.beauty.camera.model.repository.SplRepository

class SplashViewModel (private val wmSplashRepository: SplRepository) :
    BaseViewModel() {



}
