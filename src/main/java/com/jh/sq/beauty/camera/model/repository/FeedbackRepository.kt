/*
 * Sends a Feedback bean through the DataSource and returns its QBCommonResultData result, carrying
 * the String payload on Success.
 */
package com.jh.sq.beauty.camera.model.repository

import com.jh.sq.beauty.camera.bean.Feedback
import com.jh.sq.beauty.camera.bean.QBCommonResultData
import com.jh.sq.beauty.camera.model.repository.datasource.DataSource

class FeedbackRepository(private val feedbackDataSource: DataSource) {
    suspend fun feedback(beanWm: Feedback): QBCommonResultData<String> {
        return feedbackDataSource.feedback(beanWm)
    }
}
