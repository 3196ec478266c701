/*
 * Update prompt built on QBBaseDialog. It shows the version id and notes, opens downloadUrl in
 * whatever app handles the view intent, and for a forced update removes every way to close the
 * dialog.
 */
package com.jh.sq.beauty.camera.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.jh.sq.beauty.camera.R

/**
 * 版本更新: when mustUpdate is true the dialog cannot be closed, only the update can be opened.
 */
class QBNewVersionDialog(
    context: Context,
    private val versionId: String,
    private val versionBody: String,
    private val downloadUrl: String,
    private val mustUpdate: Boolean
) : QBBaseDialog(context) {

    override fun init() {
        // When not cancelable, back presses and outside taps do nothing, so a forced update can
        // only be left by opening the link.
        setCancelable(!mustUpdate)
        findViewById<TextView>(R.id.tv_version_name).text = "发现新版本 V$versionId"
        findViewById<TextView>(R.id.tv_version_body).text = versionBody
        findViewById<TextView>(R.id.tv_update).setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl))
            // NEW_TASK lets the start succeed even when context is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            // A forced update keeps the dialog up, so returning to the app still shows it.
            if (!mustUpdate) {
                dismiss()
            }
        }
        val tvCancel = findViewById<TextView>(R.id.tv_update_cancel)
        // GONE also removes the button's space from the layout.
        tvCancel.visibility = if (mustUpdate) View.GONE else View.VISIBLE
        tvCancel.setOnClickListener {
            dismiss()
        }
    }

    /**
     * 80% of the screen width. Both animation hooks return null, so show and dismiss act at once.
     */
    override fun setWidthScale(): Float = 0.8f

    override fun setEnterAnim(): AnimatorSet? = null

    override fun setExitAnim(): AnimatorSet? = null

    override fun getContentViewId(): Int = R.layout.dialog_new_version_d
}
