/*
 * Fetches update info from MaRepository on the IO dispatcher, then publishes a Success result
 * through data or shows a short toast for any other result.
 */
package com.jh.sq.beauty.camera.model

import androidx.lifecycle.MutableLiveData
import com.jh.sq.beauty.camera.bean.QBCommonResultData
import com.jh.sq.beauty.camera.bean.QBUpdateBean
import com.jh.sq.beauty.camera.bean.QBUpdateRequest
import com.jh.sq.beauty.camera.model.base.BaseViewModel
import com.jh.sq.beauty.camera.model.repository.MaRepository
import com.jljz.ok.utils.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

class MainViewModel (private val maRepository: MaRepository) :
    BaseViewModel() {
    val data: MutableLiveData<QBUpdateBean> = MutableLiveData()

    fun getMainUpdate(body: QBUpdateRequest): Job = launchUI {
        val result = withContext(Dispatchers.IO) { maRepository.getUpdate(body) }
        if (result is QBCommonResultData.Success) {
            // Set through value rather than postValue, which LiveData allows only on the main
            // thread, after withContext has left IO.
            data.value = result.data
        } else {
            ToastUtils.showShort("检查更新失败")
        }
    }
}
