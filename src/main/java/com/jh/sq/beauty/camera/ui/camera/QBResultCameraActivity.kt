/*
 * Shows a picture whose file path arrives in the "savePath" intent extra and lets the user save it
 * or leave. initV loads the path with Glide, and initD wires the close button to a confirm dialog
 * and the bottom label to a debounced click. While that label reads "保存" the click calls
 * savePicture, which registers the file with the media store and prepends the path to the
 * "templates" list. Two seconds later mGoUnlockTask changes the label, so the next click finishes
 * the activity.
 */
package com.jh.sq.beauty.camera.ui.camera

import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.jh.sq.beauty.camera.R
import com.jh.sq.beauty.camera.dialog.QBQuitTipDialog
import com.jh.sq.beauty.camera.ui.base.BaseActivity
import com.jh.sq.beauty.camera.util.RxUtils
import com.jh.sq.beauty.camera.util.SharedPreUtils
import com.jh.sq.beauty.camera.util.StatusBarUtil

class QBResultCameraActivity : BaseActivity() {

    var mImageUri: String? = null
    /**
     * Set at the start of savePicture and never cleared, so each activity instance saves at most
     * once.
     */
    var isSavePic = false
    private var wmQuitTipDialog: QBQuitTipDialog? = null
    private val mHandler = Handler()


    override fun setLayoutId(): Int {
        return R.layout.ac_comic_camera_d
    }

    override fun initV(savedInstanceState: Bundle?) {
        val llHead = findViewById<RelativeLayout>(R.id.rl_title)
        StatusBarUtil.setPaddingSmart(this, llHead)
        mImageUri = intent.getStringExtra("savePath")
        Glide.with(this).load(mImageUri)
            .into(findViewById<ImageView>(R.id.iv_now_picture))
    }

    override fun initD() {
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            // The dialog is built on the first click and reused; the listener is set again on each
            // click.
            if (wmQuitTipDialog == null) wmQuitTipDialog = QBQuitTipDialog(this)
            wmQuitTipDialog!!.setOnSelectButtonListener(object : QBQuitTipDialog.OnSelectQuitListener {
                override fun sure() {
                    finish()
                }
            })
            wmQuitTipDialog!!.show()
        }
        val tvOk = findViewById<TextView>(R.id.tv_complte)
        RxUtils.doubleClick(tvOk, object : RxUtils.OnEvent {
            override fun onEventClick() {
                val text = findViewById<TextView>(R.id.tv_complte).text
                // Only the label text decides save or finish, which is why mGoUnlockTask rewrites
                // it.
                if (text.equals("保存")) {
                    if (!(mImageUri == null || isSavePic)) {
                        savePicture()
                    }
                    return
                }
                finish()
            }
        })
    }

    private fun savePicture() {
        isSavePic = true
        if (mImageUri != null) {
            showProgressDialog(R.string.saveing)
            try {
                // Register the image with the media store and trigger a scan so it shows in the gallery
                val contentValues = ContentValues()
                contentValues.put(MediaStore.Images.Media.DATA, mImageUri)
                contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                // The !! throws when insert returns null, and the catch below then shows the
                // failure toast.
                contentResolver.insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    contentValues
                )!!
                sendBroadcast(
                    Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://$mImageUri")
                    )
                )
            } catch (e: Exception) {
                e.printStackTrace()
                dismissProgressDialog()
                Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show()
                return
            }
            var photoList: MutableList<String> =
                SharedPreUtils.getInstance().getDataList<String>("templates")
            // Newest path goes first: a stored [a, b] becomes [new, a, b], and an empty list
            // becomes [new].
            if (photoList.size > 0) {
                photoList.add(0, mImageUri!!)
            } else {
                photoList = ArrayList()
                photoList.add(mImageUri!!)
            }
            SharedPreUtils.getInstance().setDataList("templates", photoList)
            // Cancelling before posting keeps at most one pending completion task.
            mHandler.removeCallbacks(mGoUnlockTask)
            mHandler.postDelayed(mGoUnlockTask, 2000)
        }
    }

    /**
     * Runs on mHandler's thread 2000 ms after a successful save, closing the progress dialog
     * savePicture opened.
     */
    private val mGoUnlockTask = Runnable {
        dismissProgressDialog()
        findViewById<TextView>(R.id.tv_complte).text = "完成"
        Toast.makeText(this@QBResultCameraActivity, "保存成功", Toast.LENGTH_SHORT).show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops any pending mGoUnlockTask so it never touches views after destruction.
        mHandler.removeCallbacksAndMessages(null)
    }
}
