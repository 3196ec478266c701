/*
 * Sends a Feedback bean to the repository off the main thread and publishes the returned string
 * through the feedback LiveData, which observers read after calling getFeedback.
 */
package com.jh.sq.beauty.camera.model

import androidx.lifecycle.MutableLiveData
import com.jh.sq.beauty.camera.bean.Feedback
import com.jh.sq.beauty.camera.bean.QBCommonResultData
import com.jh.sq.beauty.camera.model.base.BaseViewModel
import com.jh.sq.beauty.camera.model.repository.FeedbackRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

class FeedbackViewModel (private val feedbackRepository: FeedbackRepository) :
    BaseViewModel() {
    val feedback: MutableLiveData<String> = MutableLiveData()

    fun getFeedback(beanWm: Feedback): Job = launchUI {
        val result = withContext(Dispatchers.IO) { feedbackRepository.feedback(beanWm) }
        // Any non-Success result is ignored, so observers see no change and get no error signal.
        if (result is QBCommonResultData.Success) {
            feedback.value = result.data
        }
    }
}
