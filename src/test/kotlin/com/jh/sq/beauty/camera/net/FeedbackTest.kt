/*
 * Drives the feedback screen against the StandInServer. Typed content should be sent trimmed,
 * together with the contact and the app source, after which the screen finishes with a thanks
 * toast. The second test calls FeedbackViewModel directly with nothing but an app source. The
 * server keeps nothing, and the LiveData must stay null.
 */
package com.jh.sq.beauty.camera.net

import android.view.View
import android.widget.EditText
import com.jh.sq.beauty.camera.R
import com.jh.sq.beauty.camera.bean.Feedback
import com.jh.sq.beauty.camera.model.FeedbackViewModel
import com.jh.sq.beauty.camera.ui.mine.QBFeedbackActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FeedbackTest : StandInTest() {

    @Test
    fun typedFeedbackReachesTheServerAndClosesTheScreen() {
        val activity = Robolectric.buildActivity(QBFeedbackActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.et_content).setText("  多一些滤镜  ")
        activity.findViewById<EditText>(R.id.et_contact).setText("qq 10001")
        activity.findViewById<View>(R.id.tv_submit).performClick()
        // The screen finishing marks the end of the send, so the checks below run only after the
        // answer has been handled.
        idleUntil { activity.isFinishing }

        val kept = stand.feedback.single()
        assertEquals("多一些滤镜", kept["content"].asString)
        assertEquals("qq 10001", kept["contact"].asString)
        assertEquals("qbxj", kept["appSource"].asString)
        assertEquals("提交成功，感谢您的反馈", latestToast())
    }

    @Test
    fun aRefusedSendLeavesTheLiveDataUnchanged() {
        val model = GlobalContext.get().get<FeedbackViewModel>()
        // Content and contact are left empty. The returned Job lets the test wait until the call
        // is over.
        val job = model.getFeedback(Feedback().apply { appSource = "qbxj" })
        idleUntil { job.isCompleted }
        assertEquals(1, requests().size)
        assertTrue(stand.feedback.isEmpty())
        assertNull(model.feedback.value)
    }
}
