/*
 * Lists the device's gallery images in a three-column grid, lets the user pick one and passes its
 * path on to QBPictureHcActivity, or opens QBTakeCamActivity to shoot a new photo. initV reads the
 * launch extras, sets up the adapter and requests permissions. A grant loads image paths from
 * MediaStore into dataList; a denial shows a dialog that asks again or opens settings. The
 * selection lives in three places that must change together: choosePicture, chooseOnePicUrlList
 * and the adapter's own choose state. A returned photo is registered with the media store, the
 * list reloads a second later and the selection resets.
 */
package com.jh.sq.beauty.camera.ui.camera

import android.Manifest
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.GridSpanSizeLookup
import com.jh.sq.beauty.camera.R
import com.jh.sq.beauty.camera.adapter.QBChoosePictureAdapter
import com.jh.sq.beauty.camera.bean.QBChoosePicture
import com.jh.sq.beauty.camera.dialog.QBPermissionsTipDialogD
import com.jh.sq.beauty.camera.model.HsAiViewModel
import com.jh.sq.beauty.camera.ui.base.BaseVMActivity
import com.jh.sq.beauty.camera.util.PermissionUtil
import com.jh.sq.beauty.camera.util.RxUtils
import com.jh.sq.beauty.camera.util.StatusBarUtil
import com.jljz.ok.utils.ToastUtils
import com.tbruyelle.rxpermissions2.RxPermissions

import java.io.File

import kotlinx.android.synthetic.main.choose_picture_activity_d.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.textColorResource
import org.koin.androidx.viewmodel.ext.android.getViewModel

class QBSelectPictureActivity : BaseVMActivity<HsAiViewModel>() {
    override fun setLayoutId(): Int {
        return R.layout.choose_picture_activity_d
    }

    var choosePictureAdapter: QBChoosePictureAdapter? = null
    /**
     * Request code for QBTakeCamActivity; onActivityResult only handles results carrying this
     * code.
     */
    val TAKEPICTURE = 1
    /**
     * Taken from the "type" extra with a default of 1; it is passed to the adapter and forwarded
     * to the next screen, and the value 5 changes the type sent to the camera screen.
     */
    var intentType = 1
    var again: String? = null
    /**
     * When true, the string event "111" is posted on EventBus both when the camera is opened and
     * after a picture is confirmed.
     */
    var isCameraToGallery = false

    private var wmPermissionsDialog: QBPermissionsTipDialogD? = null

    override fun startObserve() {
    }

    override fun initVM(): HsAiViewModel = getViewModel()
    private val dataList: MutableList<QBChoosePicture> = mutableListOf()


    //记录已选中的图片
    var choosePicture: MutableMap<Int, Boolean> = mutableMapOf()

    //选中的两张图片的url
    val chooseTwoPicUrlList = mutableListOf<String>()

    //选中的一张图片的url
    val chooseOnePicUrlList = mutableListOf<String>()


    /**
     * 检查并且申请权限
     */
    fun checkAndRequestPermission() {

        // requestEachCombined emits one combined result, which is granted only when all three
        // permissions are granted, so one refusal goes to the dialog branch.
        RxPermissions(this)
            .requestEachCombined(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
            )
            .subscribe { permission ->
                if (permission.granted) {
                    // 用户已经同意该权限
                    getSystemPhotoList(this)
                } else {
                    // 用户拒绝了该权限
                    if (permission.shouldShowRequestPermissionRationale) {
                        // Type 1 means the user may still be asked, so the dialog's confirm button
                        // requests again; type 2 sends them to the app settings instead.
                        showPermissionDialog(1)
                    } else {
                        // 用户选中了『不再询问』
                        showPermissionDialog(2)
                    }
                }
            }
    }

    private fun showPermissionDialog(type: Int) {
        // The dialog is created once and reused; its listener is replaced on every call, so the
        // type from the latest call decides what confirm does.
        if (wmPermissionsDialog == null) {
            wmPermissionsDialog = QBPermissionsTipDialogD(this)
        }
        wmPermissionsDialog!!.setOnSelectButtonListener(object :
            QBPermissionsTipDialogD.OnSelectQuitListener {
            override fun sure() {
                if (type == 1) {
                    checkAndRequestPermission()
                } else {
                    PermissionUtil.GoToSetting(this@QBSelectPictureActivity)
                }
            }
        })
        wmPermissionsDialog!!.show()
    }

    val ss = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.CAMERA
    )

    override fun initV(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById(R.id.rl))
        StatusBarUtil.darkMode(this)
        intentType = intent.getIntExtra("type", 1)
        again = intent.getStringExtra("again")
        isCameraToGallery = intent.getBooleanExtra("isCameraToGallery", false)

        val layoutManager = GridLayoutManager(this, 3)
        layoutManager.orientation = GridLayoutManager.VERTICAL
        rv.layoutManager = layoutManager
        rv.itemAnimator = null
        choosePictureAdapter = QBChoosePictureAdapter(this, dataList, intentType)
        rv.adapter = choosePictureAdapter


        checkAndRequestPermission()

        choosePictureAdapter!!.setGridSpanSizeLookup(object : GridSpanSizeLookup {
            override fun getSpanSize(
                gridLayoutManager: GridLayoutManager,
                viewType: Int,
                position: Int
            ): Int {
                // View type 2 fills all three columns as a full-width row; every other type takes
                // one cell.
                return when (viewType) {
                    2 -> 3
                    else -> 1
                }
            }
        })

        /**
         * 设置Item子项的点击事件
         */
        choosePictureAdapter!!.setOnItemChildClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
            val bean: QBChoosePicture = adapter.data[position] as QBChoosePicture
            when (view.id) {

                R.id.iv_choose_pic -> {
                    // Keys are adapter positions and the map holds at most one entry, so the
                    // handler only selects one picture at a time. Tapping the selected cell clears
                    // everything, and only that cell needs a redraw.
                    if (choosePicture.containsKey(position)) {
                        choosePicture.clear()
                        choosePictureAdapter!!.deleteAllChoosePicture()
                        chooseOnePicUrlList.clear()
                        adapter.notifyItemChanged(position)
                    } else {
                        // Tapping another cell replaces the selection. If position 4 is selected
                        // and 7 is tapped, the result is {7: true} with one URL. The whole list is
                        // notified so the old cell at 4 loses its mark too.
                        choosePicture.clear()
                        choosePictureAdapter!!.deleteAllChoosePicture()
                        chooseOnePicUrlList.clear()
                        choosePicture.put(position, true)
                        val url: String = bean.url
                        chooseOnePicUrlList.add(url)
                        choosePictureAdapter!!.setChooseOnePicture(position, true)
                        adapter.notifyDataSetChanged()
                    }

                    // The label and the confirm button's style follow the map size, which is 0 or
                    // 1 here.
                    if (choosePicture.size == 0) {
                        tv_choose_number.setText("未选择照片")
                        setSureBg(false)
                    } else {
                        setSureBg(true)
                        tv_choose_number.setText("已选择" + choosePicture.size + "项")
                    }
                }
            }
        }
    }

    //设置确认按钮的背景  true:亮色   false：暗色
    fun setSureBg(choose: Boolean) {
        if (choose) {
            tv_sure.backgroundResource = R.drawable.shape_ring_ffffff_20
            tv_sure.textColorResource = R.color.color_ffffff
        } else {
            tv_sure.backgroundResource = R.drawable.shape_ring_989898_20
            tv_sure.textColorResource = R.color.color_989898
        }
    }

    /**
     * 查询手机全部相册图片
     */
    fun getSystemPhotoList(context: Context): List<String>? {
        // Cleared before the query so that reloading after a new photo does not duplicate entries.
        dataList.clear()

        val photoList: MutableList<String> = ArrayList<String>()


        // 获取图片
        val mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val mContentResolver = context.contentResolver

        // All columns are queried without a sort order, so row order is whatever the provider
        // returns; a null cursor returns null.
        val mCursor = mContentResolver.query(mImageUri, null, null, null, null) ?: return null
        if (mCursor.count > 0) {
            while (mCursor.moveToNext()) {
                //获取图片的路径
                val path = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
                //获取图片的扩展名
                val fileEnd = path.substring(path.lastIndexOf(".") + 1, path.length).toLowerCase()
                if (fileEnd == "jpg" || fileEnd == "png" || fileEnd == "jpeg" || fileEnd == "bmp") {
                    val f = File(path)
                    // Rows whose file no longer exists on disk are skipped, so the grid only shows
                    // readable files.
                    if (f.exists()) {
                        photoList.add(path)
                    }
                }
            }
            mCursor.close()

            // The provider order is reversed for display, while the returned photoList keeps the
            // original order; callers here ignore the return value.
            val list = photoList.reversed()

            for (pic in list) {
                // Each path becomes a normal item of view type 1, so it takes one grid cell.
                val choosePicBean = QBChoosePicture(pic, 1)
                dataList.add(choosePicBean)
            }

            if (choosePictureAdapter != null) {
                choosePictureAdapter!!.notifyDataSetChanged()
            }

            return photoList
        }

        // When the cursor has no rows it is closed here and null is returned, and dataList stays
        // cleared.
        mCursor.close()
        return null
    }


    override fun initD() {
        iv_close.setOnClickListener { finish() }

        RxUtils.doubleClick(iv_take_photo, object : RxUtils.OnEvent {
            override fun onEventClick() {
                if (isCameraToGallery) {
                    EventBus.getDefault().post("111")
                }
                val photoIntent = Intent(this@QBSelectPictureActivity, QBTakeCamActivity::class.java)
                // The camera screen gets type -1 when intentType is 5 and type 0 otherwise.
                photoIntent.putExtra("type", if (intentType == 5) -1 else 0)
                photoIntent.putExtra("isTake", false)
                startActivityForResult(photoIntent, TAKEPICTURE)
            }
        })

        //点击确定按钮的点击事件
        RxUtils.doubleClick(tv_sure, object : RxUtils.OnEvent {
            override fun onEventClick() {

                // Only the first URL is forwarded, which matches the single-selection rule kept by
                // the click handler.
                if (chooseOnePicUrlList.size > 0) {
                    val intent = Intent(this@QBSelectPictureActivity, QBPictureHcActivity::class.java)
                    intent.putExtra("type", intentType)
                    intent.putExtra("imageUri", chooseOnePicUrlList[0])
                    startActivity(intent)
                    // This screen closes after launching the next one, so the event that follows
                    // is posted while the screen is finishing.
                    finish()
                    if (isCameraToGallery) {
                        EventBus.getDefault().post("111")
                    }
                } else {
                    ToastUtils.showLong("未选择照片")
                }
            }
        })
    }




    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only handled when the request code matches, the result is OK and an "imageUri" path is
        // returned.
        if (requestCode == TAKEPICTURE) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    data.getStringExtra("imageUri")?.let { newFile ->

                        if (Build.MANUFACTURER.toUpperCase() != "OPPO" || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                            //将拍摄的图片添加到系统相册
                            if (Build.MANUFACTURER.toUpperCase() != "XIAOMI" || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                                val values = ContentValues()
                                values.put(MediaStore.Images.Media.DATA, newFile)
                                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                                val url = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)!!
                            }
                        }

                        // A media scan broadcast is sent for the file in every case, including
                        // when the insert was skipped.
                        sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://$newFile")))
                        // The reload waits one second so the new photo has a chance to appear in
                        // MediaStore. It runs through the permission check, which reloads the list
                        // only if permissions are still granted.
                        Handler().postDelayed({
                            checkAndRequestPermission()
                        }, 1000)

                        // Reloading can shift adapter positions, so the selection is reset in all
                        // three places and the label and button go back to the empty state.
                        choosePictureAdapter!!.deleteAllChoosePicture()
                        choosePicture.clear()
                        chooseTwoPicUrlList.clear()
                        chooseOnePicUrlList.clear()
                        tv_choose_number.setText("未选择照片")
                        setSureBg(false)

                    }
                }
            }
        }
    }

}
