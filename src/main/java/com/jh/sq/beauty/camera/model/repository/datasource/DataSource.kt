/*
 * Runs feedback and update-check requests against the NEW_URL service and turns each response into
 * QBCommonResultData. Each public method passes its private worker to safeApiCall. The worker
 * builds a QBRetrofitClient, calls the service, and maps code 200 to Success with the response
 * data; any other code becomes Error wrapping an IOException.
 */
package com.jh.sq.beauty.camera.model.repository.datasource

import com.jh.sq.beauty.camera.bean.Feedback
import com.jh.sq.beauty.camera.bean.QBCommonResultData
import com.jh.sq.beauty.camera.bean.QBUpdateBean
import com.jh.sq.beauty.camera.bean.QBUpdateRequest
import com.jh.sq.beauty.camera.net.NEW_URL
import com.jh.sq.beauty.camera.net.QBApiService
import com.jh.sq.beauty.camera.net.QBCommonResult
import com.jh.sq.beauty.camera.net.QBRetrofitClient
import com.jh.sq.beauty.camera.util.safeApiCall

import java.io.IOException

class DataSource {
    suspend fun feedback(beanWm: Feedback): QBCommonResultData<String> {
        return safeApiCall { requestFeedback(beanWm) }
    }


    private suspend fun requestFeedback(beanWm: Feedback): QBCommonResultData<String> {
        // A new client is built on every call, with NEW_URL, as updateStatu uses.
        val service: QBApiService = QBRetrofitClient(NEW_URL).service
        val feedback: QBCommonResult<String> = service.getFeedResult(beanWm)
        // Only a code of exactly 200 counts as success, so 201 or 0 both take the Error branch.
        if (feedback.code == 200) {
            return QBCommonResultData.Success(feedback.data)
        } else {
            // The server message is joined with no separator, so a message "x" gives "Failed to
            // get feedbackx".
            return QBCommonResultData.Error(IOException("Failed to get feedback" + feedback.message))
        }

    }


    suspend fun getUpdateStatu(body: QBUpdateRequest): QBCommonResultData<QBUpdateBean> {
        return safeApiCall { updateStatu(body) }
    }


    private suspend fun updateStatu(body: QBUpdateRequest): QBCommonResultData<QBUpdateBean> {
        val service: QBApiService = QBRetrofitClient(NEW_URL).service
        val result: QBCommonResult<QBUpdateBean> = service.getUpdate(body)
        if (result.code == 200) {
            return QBCommonResultData.Success(result.data)
        } else {
            return QBCommonResultData.Error(IOException("Failed to ad" + result.message))
        }

    }

}
