/*
 * Screen that shows one of two images from the intent, firstImage or savePath, in a single
 * ImageView. Taps on fl_now and fl_txzq, registered through RxUtils.doubleClick, swap the
 * displayed image, move the highlight ring and set type to 0 or 1. tv_save runs savePicture, which
 * shows BaseActivity's loading dialog, records the path through SharedPreUtils and posts
 * mGoUnlockTask. That task hides the dialog and the save row and reveals the complete button.
 * Closing asks for confirmation through QBQuitTipDialog before finishing.
 */
package com.jh.sq.beauty.camera.ui.camera

import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.view.View
import android.widget.Toast
import com.bumptech.glide.Glide
import com.jh.sq.beauty.camera.R
import com.jh.sq.beauty.camera.dialog.QBQuitTipDialog
import com.jh.sq.beauty.camera.ui.base.BaseActivity
import com.jh.sq.beauty.camera.util.RxUtils
import com.jh.sq.beauty.camera.util.SharedPreUtils
import com.jh.sq.beauty.camera.util.StatusBarUtil
import kotlinx.android.synthetic.main.ac_image_enhance_d.*

/**
 * 图片高清
 *
 */
class QBImgEnhanceActivity : BaseActivity() {
    // Path passed as savePath. It is displayed first, and it is the path savePicture records and
    // inserts.
    var nowImageUri: String? = null
    // Path passed as firstImage. It is only displayed, when fl_now is chosen.
    var firstImg: String? = null
    private var wmQuitTipDialog: QBQuitTipDialog? = null
    // Created with the activity on the main thread, so mGoUnlockTask runs on the UI thread.
    private val mHandler = Handler()
    override fun setLayoutId() = R.layout.ac_image_enhance_d

    // Selects the displayed image: 1 for nowImageUri (the initial state from initV) and 0 for
    // firstImg. savePicture branches on it.
    var type = 1
    override fun initV(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, rl)
        nowImageUri = intent.getStringExtra("savePath")
        firstImg = intent.getStringExtra("firstImage")
        // The initial highlight matches type 1: the ring is on fl_txzq, not on fl_now.
        fl_now.setBackgroundResource(R.color.transparent)
        fl_txzq.setBackgroundResource(R.drawable.shape_primary_ring_r10)
        Glide.with(this).load(nowImageUri).into(iv_image_enhance_activity)


    }

    override fun initD() {

        iv_close.setOnClickListener {
            // The quit dialog is created once and reused. Its listener is reassigned on each tap,
            // replacing the previous one.
            if (wmQuitTipDialog == null) {
                wmQuitTipDialog = QBQuitTipDialog(this@QBImgEnhanceActivity)
            }
            wmQuitTipDialog!!.setOnSelectButtonListener(object : QBQuitTipDialog.OnSelectQuitListener {
                override fun sure() {
                    this@QBImgEnhanceActivity.finish()
                }

            })
            wmQuitTipDialog!!.show()
        }

        // The complete button only finishes the activity; mGoUnlockTask makes it visible after a
        // save.
        tv_complte_image_enhance_activity.setOnClickListener {
            finish()
        }
        RxUtils.doubleClick(fl_now,object : RxUtils.OnEvent{
            override fun onEventClick() {
                type = 0
                Glide.with(this@QBImgEnhanceActivity).load(firstImg ).into(iv_image_enhance_activity)
                fl_now.setBackgroundResource(R.drawable.shape_primary_ring_r10)
                fl_txzq.setBackgroundResource(R.color.transparent)
            }

        })

        RxUtils.doubleClick(fl_txzq,object : RxUtils.OnEvent{
            override fun onEventClick() {
                type = 1
                fl_now.setBackgroundResource(R.color.transparent)
                fl_txzq.setBackgroundResource(R.drawable.shape_primary_ring_r10)
                Glide.with(this@QBImgEnhanceActivity).load(nowImageUri ).into(iv_image_enhance_activity)
            }

        })

        RxUtils.doubleClick(tv_save ,object :RxUtils.OnEvent{
            override fun onEventClick() {
                savePicture()
            }

        })
    }

    // Both save paths put nowImageUri at the head of the "templates" list and show success after
    // 2000 ms. Only type 1 also inserts into MediaStore, and ends with a failure message when that
    // insert fails.
    private fun savePicture() {

        // Type 0 skips the MediaStore insert and only broadcasts a media scan of the file path.
        if (type==0) {
            showProgressDialog(R.string.saveing)
            sendBroadcast(
                Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://$nowImageUri")
                )
            )
            var mImgUrls =
                SharedPreUtils.getInstance().getDataList<String>("templates")
            // Prepends so the newest path comes first. A stored list [a, b] becomes [nowImageUri,
            // a, b], and an empty one becomes a new list holding only nowImageUri.
            if (mImgUrls.size > 0) {
                mImgUrls.add(0  , nowImageUri!!)
            }else{
                mImgUrls = ArrayList<String>()
                mImgUrls.add(nowImageUri!!)
            }


            SharedPreUtils.getInstance().setDataList("templates", mImgUrls)

            // Removing any pending task before posting keeps only one completion queued. Saving
            // twice within 2000 ms restarts the delay, so the success message shows once.
            mHandler.removeCallbacks(mGoUnlockTask)
            mHandler.postDelayed(mGoUnlockTask, 2000)
        } else if (nowImageUri != null) {
            showProgressDialog(R.string.saveing)
            // A failed MediaStore insert ends the save with a failure message.
            try {
                val values = ContentValues()
                values.put(MediaStore.Images.Media.DATA, nowImageUri)
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                // A null result from insert makes the !! throw, and the catch below turns that
                // into the failure message.
                val uri =
                    contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)!!
                sendBroadcast(
                    Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://$nowImageUri")
                    )
                )
            } catch (e: Exception) {
                e.printStackTrace()
                dismissProgressDialog()
                Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show()
                return
            }

            var mImgUrls =
                SharedPreUtils.getInstance().getDataList<String>("templates")
            if (mImgUrls.size > 0) {
                mImgUrls.add(0  , nowImageUri!!)
            }else{
                mImgUrls = ArrayList<String>()
                mImgUrls.add(nowImageUri!!)
            }


            SharedPreUtils.getInstance().setDataList("templates", mImgUrls)
            mHandler.removeCallbacks(mGoUnlockTask)
            mHandler.postDelayed(mGoUnlockTask, 2000)
        } else {
            // Reached only for type 1 with no savePath extra; no loading dialog is shown on this
            // path.
            Toast.makeText(this, "合成失败，请重试", Toast.LENGTH_SHORT).show()
        }


    }

    // Runs 2000 ms after a save. It hides rl_save and shows the complete button, which finishes
    // the activity.
    private val mGoUnlockTask = Runnable {
        dismissProgressDialog()
        tv_complte_image_enhance_activity.setVisibility(View.VISIBLE)
        rl_save.setVisibility(View.GONE)
        Toast.makeText(this@QBImgEnhanceActivity, "保存成功", Toast.LENGTH_SHORT).show()
    }


}
