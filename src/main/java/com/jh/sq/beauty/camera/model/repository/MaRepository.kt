/*
 * Asks the DataSource for update status using a QBUpdateRequest and passes back the result it
 * gets.
 */
package com.jh.sq.beauty.camera.model.repository

import com.jh.sq.beauty.camera.bean.QBCommonResultData
import com.jh.sq.beauty.camera.bean.QBUpdateBean
import com.jh.sq.beauty.camera.bean.QBUpdateRequest
import com.jh.sq.beauty.camera.model.repository.datasource.DataSource

class MaRepository(private val mainDatasource: DataSource) {
    suspend fun getUpdate(body: QBUpdateRequest): QBCommonResultData<QBUpdateBean> {
        // Results come from getUpdateStatu, so a non-200 response code arrives as Error, not
        // Success.
        return mainDatasource.getUpdateStatu(body)
    }
}
