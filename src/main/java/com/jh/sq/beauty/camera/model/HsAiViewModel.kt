/*
 * Holds an HsRepository but exposes no LiveData or methods of its own.
 */
package com.jh.sq.beauty.camera.model

import com.jh.sq.beauty.camera.model.base.BaseViewModel
import com.jh.sq.beauty.camera.model.repository.HsRepository

class HsAiViewModel (private val hsRepository: HsRepository) :
    BaseViewModel() {


}
