/*
 * Shows a chosen photo with a looping animation while a compressed, Base64-encoded copy is sent to
 * one of five image-processing calls, picked by the type extra. The returned image is saved, and
 * the user can then open the result. initV reads the extras and shows the preview, initD
 * compresses the file and builds the request map, and one get* method runs the request in a
 * coroutine on the main thread. A good reply fills configs and savePath and calls updateUi. Every
 * failure shows a message and closes the screen, and onDestroy cancels the job held in lanuch.
 */
package com.jh.sq.beauty.camera.ui.camera

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.jh.sq.beauty.camera.R
import com.jh.sq.beauty.camera.bean.QBComic
import com.jh.sq.beauty.camera.net.OTHER_URL
import com.jh.sq.beauty.camera.net.QBRetrofitClient
import com.jh.sq.beauty.camera.ui.base.BaseActivity
import com.jh.sq.beauty.camera.util.Base64Util
import com.jh.sq.beauty.camera.util.FileUtils
import com.jh.sq.beauty.camera.util.MmkvUtil
import com.jh.sq.beauty.camera.util.RxUtils
import com.jh.sq.beauty.camera.util.StatusBarUtil
import com.jljz.ok.utils.ToastUtils

import java.io.File
import java.net.UnknownHostException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

import me.shaohui.advancedluban.Luban
import me.shaohui.advancedluban.OnCompressListener

class QBPictureHcActivity : BaseActivity() {
    private val mHandler = Handler()

    var mImageUri: String? = null
    /**
     * Picks both the request sent in initD (1 to 5) and the screen opened afterwards; it is 1 when
     * the extra is missing.
     */
    var type: Int = 1

    /**
     * Path of the source image; initD compresses it, and type 5 also passes it to the next screen
     * as firstImage.
     */
    var iamgeUris: String? = null

    override fun setLayoutId(): Int {
        return R.layout.ac_picture_composition_d
    }

    override fun initV(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl))
        type = intent.getIntExtra("type", 1)
        iamgeUris = intent?.getStringExtra("imageUri")
        // The preview and animation start only when the imageUri extra is present.
        intent?.getStringExtra("imageUri")?.let { toCreateComicImage(it) }
        // The unlock bar leads to toPictureComposition, which does nothing until a result has been
        // saved.
        RxUtils.doubleClick(
            findViewById<LinearLayout>(R.id.ly_view_unlock_video),
            object : RxUtils.OnEvent {
                override fun onEventClick() {
                    toPictureComposition()
                }
            })

        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            finish()
        }

    }

    /**
     * Copies savePath into a local so the null check and its uses see one value. While it is null,
     * for instance before the reply arrives, a tap does nothing and the screen stays open. Types 1
     * to 4 open QBResultCameraActivity with the saved path, and type 5 opens QBImgEnhanceActivity
     * and also passes the original image path. Any other type opens nothing, but the screen still
     * closes.
     */
    private fun toPictureComposition() {
        val savePath = savePath
        if (savePath != null) {
            when (type) {
                1, 2, 3, 4 -> {
                    val intent = Intent(this, QBResultCameraActivity::class.java)
                    intent.putExtra("savePath", savePath)
                    startActivity(intent)
                }
                5 -> {
                    val intent = Intent(this, QBImgEnhanceActivity::class.java)
                    intent.putExtra("savePath", savePath)
                    intent.putExtra("firstImage", iamgeUris)
                    startActivity(intent)
                }
                else -> {

                }
            }

            finish()
        }


    }

    /**
     * Set only after a reply's image has been decoded and written by FileUtils.saveBitmap; a
     * non-null value is what lets toPictureComposition go on.
     */
    var savePath: String? = null
    /**
     * The last reply received; its image field holds the Base64 result that the get* methods
     * decode.
     */
    var configs: QBComic? = null
    /**
     * Reads iamgeUris, which initV sets, so it relies on initV having run first. The file is
     * compressed with Luban before encoding, so the request carries the compressed copy rather
     * than the original bytes.
     */
    override fun initD() {
        Luban.compress(
            this,
            FileUtils.getFileByPath(iamgeUris)
        ).putGear(4)
            .launch(object : OnCompressListener {
                override fun onStart() {}
                // The compressed file is read into bytes and Base64 encoded; every branch puts
                // that string under image and the stored access_token under access_token.
                override fun onSuccess(file: File?) {
                    val imgDate = FileUtils.readFileByBytes(file?.absolutePath)
                    val imgStr = Base64Util.encode(imgDate)
                    // Only type 1 adds an option entry, set to cartoon. Types 2 to 5 send image
                    // and token alone to their own call, and any other type sends nothing.
                    when (type) {
                        1 -> {
                            val hashMap = mutableMapOf<String, Any>()
                            hashMap["image"] = imgStr!!
                            hashMap["option"] = "cartoon"
                            val token = MmkvUtil.getString("access_token")
                            hashMap["access_token"] = token
                            getStyleTranse(hashMap)
                        }
                        2 -> {
                            val hashMap = mutableMapOf<String, Any>()
                            hashMap["image"] = imgStr!!
                            val token = MmkvUtil.getString("access_token")
                            hashMap["access_token"] = token
                            getSelfieAnime(hashMap)
                        }
                        3 -> {
                            val hashMap = mutableMapOf<String, Any>()
                            hashMap["image"] = imgStr!!
                            val token = MmkvUtil.getString("access_token")
                            hashMap["access_token"] = token
                            getColourize(hashMap)
                        }
                        4 -> {
                            val hashMap = mutableMapOf<String, Any>()
                            hashMap["image"] = imgStr!!
                            val token = MmkvUtil.getString("access_token")
                            hashMap["access_token"] = token
                            getDehaze(hashMap)
                        }
                        5 -> {
                            val hashMap = mutableMapOf<String, Any>()
                            hashMap["image"] = imgStr!!
                            val token = MmkvUtil.getString("access_token")
                            hashMap["access_token"] = token
                            getContrastEnhance(hashMap)
                        }
                        else -> {

                        }
                    }

                }

                // On a compression failure no request is sent: the user is told and the screen
                // closes.
                override fun onError(e: Throwable) {
                    dismissProgressDialog()
                    ToastUtils.showShort("合成失败，请重试")
                    finish()
                }
            })
    }
    /**
     * Holds only the latest request: each get* call overwrites it, and onDestroy cancels whatever
     * it refers to.
     */
    var lanuch: Job? = null
    /**
     * Runs on Dispatchers.Main, so the view changes in updateUi after the call happen on the UI
     * thread. A fresh QBRetrofitClient is built for each request. A reply whose log_id equals 18
     * closes the screen without saving anything. Any other reply has its Base64 image decoded to a
     * bitmap and saved to a file whose path becomes savePath, and then updateUi shows the finished
     * state.
     */
    fun getStyleTranse(map: MutableMap<String, Any>) {
        lanuch = CoroutineScope(Dispatchers.Main).launch {

            // Decode and save failures happen inside this try too, so they end in the general
            // handler below.
            try {
                val service = QBRetrofitClient(OTHER_URL).service
                val apiResponse = service.getStyleTranse(map)
                configs = apiResponse
                if (apiResponse.log_id != null && apiResponse.log_id == 18L) {
                    finish()
                } else {
                    savePath = FileUtils.saveBitmap(
                        FileUtils.bytes2Bitmap(Base64Util.decode(configs!!.image)),
                        this@QBPictureHcActivity
                    )
                    updateUi()
                }
            } catch (e: UnknownHostException) {
                //无网络
                //网络状态提示
                ToastUtils.showShort("请检查网络")
                finish()
            } catch (e: Exception) {
                // A request cancelled because the screen closed needs no message.
                if (isActive) ToastUtils.showShort("合成失败，请重试")
                finish()
            }
        }

    }

    /**
     * Same flow as getStyleTranse, but calls service.getSelfieAnime; initD uses it for type 2.
     */
    fun getSelfieAnime(map: MutableMap<String, Any>) {
        lanuch = CoroutineScope(Dispatchers.Main).launch {
            try {
                val service = QBRetrofitClient(OTHER_URL).service
                val apiResponse = service.getSelfieAnime(map)
                configs = apiResponse
                if (apiResponse.log_id != null && apiResponse.log_id == 18L) {
                    finish()
                } else {
                    savePath = FileUtils.saveBitmap(
                        FileUtils.bytes2Bitmap(Base64Util.decode(configs!!.image)),
                        this@QBPictureHcActivity
                    )
                    updateUi()
                }
            } catch (e: UnknownHostException) {
                //无网络
                //网络状态提示
                ToastUtils.showShort("请检查网络")
                finish()
            } catch (e: Exception) {
                // A request cancelled because the screen closed needs no message.
                if (isActive) ToastUtils.showShort("合成失败，请重试")
                finish()
            }
        }
    }

    /**
     * Same flow as getStyleTranse, but calls service.getColourize; initD uses it for type 3.
     */
    fun getColourize(map: MutableMap<String, Any>) {
        lanuch = CoroutineScope(Dispatchers.Main).launch {
            try {
                val service = QBRetrofitClient(OTHER_URL).service
                val apiResponse = service.getColourize(map)
                configs = apiResponse
                if (apiResponse.log_id != null && apiResponse.log_id == 18L) {
                    finish()
                } else {
                    savePath = FileUtils.saveBitmap(
                        FileUtils.bytes2Bitmap(Base64Util.decode(configs!!.image)),
                        this@QBPictureHcActivity
                    )
                    updateUi()
                }
            } catch (e: UnknownHostException) {
                //无网络
                //网络状态提示
                ToastUtils.showShort("请检查网络")
                finish()
            } catch (e: Exception) {
                // A request cancelled because the screen closed needs no message.
                if (isActive) ToastUtils.showShort("合成失败，请重试")
                finish()
            }
        }
    }

    /**
     * Same flow as getStyleTranse, but calls service.getDehaze; initD uses it for type 4.
     */
    fun getDehaze(map: MutableMap<String, Any>) {
        lanuch = CoroutineScope(Dispatchers.Main).launch {
            try {
                val service = QBRetrofitClient(OTHER_URL).service
                val apiResponse = service.getDehaze(map)
                configs = apiResponse
                if (apiResponse.log_id != null && apiResponse.log_id == 18L) {
                    finish()
                } else {
                    savePath = FileUtils.saveBitmap(
                        FileUtils.bytes2Bitmap(Base64Util.decode(configs!!.image)),
                        this@QBPictureHcActivity
                    )
                    updateUi()
                }
            } catch (e: UnknownHostException) {
                //无网络
                //网络状态提示
                ToastUtils.showShort("请检查网络")
                finish()
            } catch (e: Exception) {
                // A request cancelled because the screen closed needs no message.
                if (isActive) ToastUtils.showShort("合成失败，请重试")
                finish()
            }
        }
    }

    /**
     * Same flow as getStyleTranse, but calls service.getContrastEnhance; initD uses it for type 5,
     * and its saved path later goes to QBImgEnhanceActivity together with the original.
     */
    fun getContrastEnhance(map: MutableMap<String, Any>) {
        lanuch = CoroutineScope(Dispatchers.Main).launch {
            try {
                val service = QBRetrofitClient(OTHER_URL).service
                val apiResponse = service.getContrastEnhance(map)
                configs = apiResponse
                if (apiResponse.log_id != null && apiResponse.log_id == 18L) {
                    finish()
                } else {
                    savePath = FileUtils.saveBitmap(
                        FileUtils.bytes2Bitmap(Base64Util.decode(configs!!.image)),
                        this@QBPictureHcActivity
                    )
                    updateUi()
                }
            } catch (e: UnknownHostException) {
                //无网络
                //网络状态提示
                ToastUtils.showShort("请检查网络")
                finish()
            } catch (e: Exception) {
                // A request cancelled because the screen closed needs no message.
                if (isActive) ToastUtils.showShort("合成失败，请重试")
                finish()
            }
        }
    }


    /**
     * Loads the original image into iv_picture with Glide and starts the Lottie animation from the
     * xjsm.json asset while the request runs; updateUi later stops and hides it.
     */
    private fun toCreateComicImage(imageUri: String) {
        mImageUri = imageUri
        Glide.with(this)
            .load(imageUri)
            .into(findViewById<ImageView>(R.id.iv_picture))
        //创建漫画
        findViewById<LottieAnimationView>(R.id.iv_composition).setAnimation("xjsm.json")
        findViewById<LottieAnimationView>(R.id.iv_composition).playAnimation()


    }

    /**
     * Switches from waiting to done: the animation is paused and hidden along with its tip text,
     * and ly_title_top is shown. It runs only on the success path, after savePath is set.
     */
    fun updateUi() {
        findViewById<LottieAnimationView>(R.id.iv_composition).pauseAnimation()
        findViewById<LottieAnimationView>(R.id.iv_composition).visibility = View.GONE
        findViewById<TextView>(R.id.tv_composition_tip).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ly_title_top).visibility = View.VISIBLE

    }


    /**
     * Cancelling lanuch stops a pending request, so its reply is not saved after the screen is
     * gone. The cancellation then reaches the general handler, where the isActive check keeps the
     * failure message from showing. Any messages posted to mHandler are cleared as well.
     */
    override fun onDestroy() {
        super.onDestroy()
        findViewById<LottieAnimationView>(R.id.iv_composition).cancelAnimation()
        lanuch?.cancel()
        mHandler.removeCallbacksAndMessages(null)
    }
}
