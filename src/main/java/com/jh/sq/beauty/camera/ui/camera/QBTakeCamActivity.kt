/*
 * Runs a CameraX capture screen: preview, still capture and an analyzer that only closes frames
 * are bound to the activity lifecycle on the chosen lens. Photos are written as timestamped .png
 * files under the app's external files directory and shown so the user can retake or accept.
 * Accepting passes the file through saveImage, which may re-encode it mirrored or rotated by
 * maker, API level and lens. It then either registers the file and opens QBPictureHcActivity, or
 * returns the path as an activity result. imageCapture is rebuilt by every startCamera and read by
 * takePicture, the flash toggle and both rotation listeners; initV must create cameraExecutor and
 * post startCamera before any capture, and onDestroy undoes its registrations.
 */
package com.jh.sq.beauty.camera.ui.camera

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.hardware.display.DisplayManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.util.DisplayMetrics
import android.util.Log
import android.util.Size
import android.view.Display
import android.view.OrientationEventListener
import android.view.Surface
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.camera.core.AspectRatio
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.jh.sq.beauty.camera.R
import com.jh.sq.beauty.camera.dialog.QBTakeCameraUseDialog
import com.jh.sq.beauty.camera.ui.base.BaseActivity
import com.jh.sq.beauty.camera.util.CornerTransform
import com.jh.sq.beauty.camera.util.FileUtils
import com.jh.sq.beauty.camera.util.RxUtils
import com.jh.sq.beauty.camera.util.SharedPreUtils
import com.jh.sq.beauty.camera.util.UploadingImageUtils
import com.jljz.ok.utils.SPUtils

import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.properties.Delegates

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 自定义启动相机（CameraX）
 */
class QBTakeCamActivity : BaseActivity() {


    /**
     * Null until startCamera's provider listener builds it; each rebind replaces it, so every
     * reader acts on whichever instance is current.
     */
    private var imageCapture: ImageCapture? = null
    private var cameraProvider: ProcessCameraProvider? = null
    private var preview: Preview? = null
    /**
     * Single thread created in initV that runs the analyzer and capture callbacks; startCamera and
     * takePicture need it initialised, and onDestroy shuts it down.
     */
    private lateinit var cameraExecutor: ExecutorService

    /**
     * Starts on the front lens; toggleCamera only swaps between the two defaults, and takePicture
     * and saveImage branch by comparing against exactly these two selectors.
     */
    private var lensFacing: CameraSelector = CameraSelector.DEFAULT_FRONT_CAMERA

    /**
     * Written on the capture executor thread in onImageSaved and read when the user accepts; null
     * until a photo has been saved.
     */
    var savedUri: Uri? = null

    /**
     * Captured once in the posted block of initV; the display listener ignores changes on any
     * other display id.
     */
    private var displayId: Int = Display.INVALID_DISPLAY

    private val displayManager: DisplayManager by lazy {
        getSystemService(DISPLAY_SERVICE) as DisplayManager
    }

    /**
     * Image paths from getSystemPhotoList, stored in reverse of the order the cursor returned
     * them; index 0 feeds the gallery thumbnail.
     */
    private val dataList = ArrayList<String>()

    /**
     * Created on first need and reused, both for the first-launch hint and for the iv_use_what
     * button.
     */
    private var wmTakeCameraUseDialog: QBTakeCameraUseDialog? = null


    /**
     * 根据设备方向动态更新拍照的旋转角度
     */
    private val orientationEventListener by lazy {
        // Orientation is in degrees, 0 to 359, or ORIENTATION_UNKNOWN when the device lies flat,
        // in which case the last rotation stays.
        object : OrientationEventListener(this) {
            override fun onOrientationChanged(orientation: Int) {
                if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
                    return
                }

                // Maps tilt to the opposite surface rotation. For example, 90 degrees gives
                // ROTATION_270 and 180 gives ROTATION_180, while 0 to 44 and 315 to 359 give
                // ROTATION_0.
                val rotation = when (orientation) {
                    in 45 until 135 -> Surface.ROTATION_270
                    in 135 until 225 -> Surface.ROTATION_180
                    in 225 until 315 -> Surface.ROTATION_90
                    else -> Surface.ROTATION_0
                }

                // The ?. skips updates before startCamera has built a use case; only capture is
                // updated here, not preview or analysis.
                imageCapture?.targetRotation = rotation
            }
        }
    }

    /**
     * Each assignment, even of the same value, swaps the iv_light icon. The delegate touches only
     * the view, so callers must also push the value to imageCapture, as the click handler does.
     */
    private var flashMode: Int by Delegates.observable(ImageCapture.FLASH_MODE_OFF) { property, oldValue, newValue ->
        findViewById<ImageView>(R.id.iv_light).setImageResource(
            if (newValue == ImageCapture.FLASH_MODE_ON) R.mipmap.ic_camera_title_light_on else R.mipmap.ic_camera_title_light
        )
    }

    /**
     * The !! throws if getExternalFilesDir returns null, which Android does when shared storage is
     * unavailable.
     */
    protected val outputDirectory: String by lazy { getExternalFilesDir(null)!!.absolutePath }

    /**
     * True hands the accepted photo on to QBPictureHcActivity; false returns it to the caller with
     * setResult.
     */
    var isTake = false
    /**
     * Forwarded unchanged as "type" to the gallery and follow-up screens.
     */
    var intentType = 1

    override fun setLayoutId(): Int {
        return R.layout.ac_take_camera_d
    }

    override fun initV(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        // Runs a full MediaStore scan on the main thread; the thumbnail below depends on it having
        // filled dataList.
        getSystemPhotoList(this)

        isTake = intent.getBooleanExtra("isTake", false)
        intentType = intent.getIntExtra("type", 1)

        // Shows the hint on the first ten launches: stored counts 0 to 9 show it and store count +
        // 1, and from 10 on it stays hidden.
        val dialogCount =
            SharedPreUtils.getInstance().getParam("comera_dialog_count", 0) as Int
        if (dialogCount < 10) {
            if (wmTakeCameraUseDialog == null) {
                wmTakeCameraUseDialog = QBTakeCameraUseDialog(this)
            }
            wmTakeCameraUseDialog?.show()

            SharedPreUtils.getInstance().setParam("comera_dialog_count", dialogCount + 1)
        }
        cameraExecutor = Executors.newSingleThreadExecutor()
        displayManager.registerDisplayListener(displayListener, null)

        // Assigned explicitly so the observable delegate draws the off icon.
        flashMode = ImageCapture.FLASH_MODE_OFF

        // Deferred until the PreviewView is laid out so that its display is non-null, both here
        // and inside startCamera.
        findViewById<PreviewView>(R.id.previewView).post {
            displayId = findViewById<PreviewView>(R.id.previewView).display.displayId
            startCamera()
        }

        if (!dataList.isNullOrEmpty() && dataList.size > 0) {
            val latestPhoto = dataList.get(0)
            // Radius is 10 dp converted by dip2px; at density 3.0 that is 30.5 px.
            val cornerTransform = CornerTransform(this, dip2px(this, 10))
            //设置哪几个圆角生效
            cornerTransform.setExceptCorner(false, false, false, false)
            Glide.with(this).load(latestPhoto)
                .transform(cornerTransform)
                .into(
                    findViewById(R.id.iv_gallery)
                )
        }

        findViewById<ImageView>(R.id.iv_light).setOnClickListener {
            // Flips between ON and OFF only; the new value reaches the live use case on the next
            // line, and rebuilt use cases read it in startCamera.
            flashMode = if (flashMode == ImageCapture.FLASH_MODE_OFF) {
                ImageCapture.FLASH_MODE_ON
            } else {
                ImageCapture.FLASH_MODE_OFF
            }
            imageCapture?.flashMode = flashMode
        }

        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            finish()
        }
        RxUtils.doubleClick(findViewById<ImageView>(R.id.tv_switch_camera),
            object : RxUtils.OnEvent {
                override fun onEventClick() {
                    toggleCamera()
                }
            })
        RxUtils.doubleClick(findViewById<ImageView>(R.id.iv_take_picture),
            object : RxUtils.OnEvent {
                override fun onEventClick() {
                    takePicture()
                }
            })
        // Retake restores the capture layout. The camera stays bound because the preview was only
        // hidden, and the earlier file and savedUri are left in place until the next capture
        // overwrites savedUri.
        RxUtils.doubleClick(findViewById<TextView>(R.id.tv_agein_take_camera),
            object : RxUtils.OnEvent {
                override fun onEventClick() {
                    findViewById<PreviewView>(R.id.previewView).setVisibility(View.VISIBLE)
                    findViewById<RelativeLayout>(R.id.rl_take_picture).setVisibility(View.VISIBLE)
                    findViewById<ImageView>(R.id.iv_take_image_show).setVisibility(View.GONE)
                    findViewById<LinearLayout>(R.id.ll_take).setVisibility(View.GONE)
                    findViewById<RelativeLayout>(R.id.rl_setting_take_camera).setVisibility(
                        View.VISIBLE
                    )
                }
            })
        RxUtils.doubleClick(findViewById<TextView>(R.id.tv_take_camera_use),
            object : RxUtils.OnEvent {
                override fun onEventClick() {
                    // Uses whatever savedUri the last successful capture set.
                    saveImage(savedUri)
                }
            })

        findViewById<ImageView>(R.id.iv_use_what).setOnClickListener {
            if (wmTakeCameraUseDialog == null) {
                wmTakeCameraUseDialog = QBTakeCameraUseDialog(this)
            }
            wmTakeCameraUseDialog?.show()
        }

        RxUtils.doubleClick(findViewById<ImageView>(R.id.iv_gallery),
            object : RxUtils.OnEvent {
                override fun onEventClick() {
                    val selectIntent = Intent(
                        this@QBTakeCamActivity,
                        QBSelectPictureActivity::class.java
                    )
                    // The extras tell QBSelectPictureActivity it was opened from the camera and
                    // carry the current type on.
                    selectIntent.putExtra("type", intentType)
                    selectIntent.putExtra("isCameraToGallery", true)
                    startActivity(selectIntent)
                }
            })
    }

    /**
     * Queries every image row, reads the DATA column path and keeps paths whose extension is jpg,
     * png, jpeg or bmp in any case and whose file exists. Returns null, with dataList emptied,
     * when the cursor is null or has no rows. Otherwise it returns dataList itself.
     */
    fun getSystemPhotoList(context: Context): List<String>? {
        dataList.clear()
        val fils = ArrayList<String>()
        val galleryUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val contentResolve = context.contentResolver
        val cursor =
            contentResolve.query(galleryUri, null, null, null, null)
        if (null != cursor && cursor.count > 0) {
            while (cursor.moveToNext()) {
                val index =
                    cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                val path = cursor.getString(index)
                // Text after the last dot, lowercased: "/a/IMG_1.JPG" gives "jpg". A path without
                // a dot yields the whole path, so it fails the extension check.
                val fileEnd = path.substring(path.lastIndexOf(".") + 1, path.length)
                    .toLowerCase()
                if (fileEnd == "jpg" || fileEnd == "png" || fileEnd == "jpeg" || fileEnd == "bmp") {
                    val file = File(path)
                    if (file.exists()) {
                        fils.add(path)
                    }
                }
            }
            // Reversal puts the cursor's last matching row first; no sort order was requested, so
            // "last" is whatever order the provider returns.
            for (string in fils.reversed()) {
                dataList.add(string)
            }
            cursor.close()
            return dataList
        } else {
            cursor?.close()
            return null
        }
    }

    override fun initD() {

    }

    override fun onStart() {
        super.onStart()
        // Enabled on every start and disabled only in onDestroy, so rotation keeps updating while
        // stopped.
        orientationEventListener.enable()
    }


    // *****************************  相 机 Start *******************************

    private fun startCamera() {
        // The provider arrives asynchronously; the listener runs on the main executor, so it may
        // touch views directly.
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        cameraProviderFuture.addListener({

            // On failure only a toast is shown and any earlier bound use cases stay as they were.
            cameraProvider = try {
                cameraProviderFuture.get()
            } catch (e: InterruptedException) {
                Toast.makeText(this, "Error starting camera", Toast.LENGTH_SHORT).show()
                return@addListener
            } catch (e: ExecutionException) {
                Toast.makeText(this, "Error starting camera", Toast.LENGTH_SHORT).show()
                return@addListener
            }

            val metrics = DisplayMetrics().also {
                findViewById<PreviewView>(R.id.previewView).display.getRealMetrics(it)
            }

            aspectRatio(metrics.widthPixels, metrics.heightPixels)

            val rotation = findViewById<PreviewView>(R.id.previewView).display.rotation

            val localCameraProvider = cameraProvider
                ?: throw IllegalStateException("Camera initialization failed.")


            // All three use cases request 1080x1920; CameraX picks the closest size the device
            // supports.
            preview = Preview.Builder()
                .setTargetRotation(rotation)
                .setTargetResolution(Size(1080, 1920))
                .build()


            imageCapture = ImageCapture.Builder()
                .setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY)
                .setFlashMode(flashMode)
                .setTargetRotation(rotation)
                .setTargetResolution(Size(1080, 1920))
                .build()

            val imageAnalyzer = ImageAnalysis.Builder()
                .setTargetResolution(Size(1080, 1920))
                .setTargetRotation(rotation)
                .build()

            // Frames are only closed; rotationDegrees is read and discarded.
            imageAnalyzer.setAnalyzer(cameraExecutor) { image ->
                image.imageInfo.rotationDegrees
                // The camera hands on no further frame until this one is closed.
                image.close()
            }

            // Every call builds fresh use cases, so the previous set, such as the one before
            // toggleCamera, is unbound first; only the new set stays attached to this lifecycle.
            localCameraProvider.unbindAll()

            try {
                localCameraProvider.bindToLifecycle(
                    this,
                    lensFacing,
                    preview,
                    imageCapture,
                    imageAnalyzer
                )

                // Attached after binding; if binding throws, it is skipped and the error is only
                // logged.
                preview?.setSurfaceProvider(findViewById<PreviewView>(R.id.previewView).surfaceProvider)
            } catch (e: Exception) {
                Log.e("ComicCameraActivity", "Failed to bind use cases", e)
            }

        }, ContextCompat.getMainExecutor(this)
        )
    }

    private fun takePicture() {
        // Get a stable reference of the
        // modifiable image capture use case; until startCamera has bound it there is nothing to
        // take a picture with.
        val imageCapture = imageCapture ?: return

        val metadata = ImageCapture.Metadata()


        // With no saved setting, back shots get isReversedHorizontal false (default true, negated)
        // and front shots get true (default false, negated), so only front shots are flipped by
        // default.
        if (lensFacing == CameraSelector.DEFAULT_BACK_CAMERA) {
            val cameraMirror =
                SPUtils.getInstance().getBoolean("camera_mirror", true)
            metadata.isReversedHorizontal = !cameraMirror
        } else {
            val cameraMirror =
                SPUtils.getInstance().getBoolean("camera_mirror", false)
            metadata.isReversedHorizontal = !cameraMirror
        }

        // Create output options object which contains file + metadata
        if (!File(outputDirectory).exists()) {
            File(outputDirectory).mkdirs()
        }
        // The name is the current epoch milliseconds plus ".png", such as "1712345678901.png".
        val file = File(
            outputDirectory,
            System.currentTimeMillis().toString() + ".png"
        )
        val outputOptions = ImageCapture.OutputFileOptions.Builder(file)
            .setMetadata(metadata)
            .build()


        // Set up image capture listener, which is triggered after photo has been taken
        imageCapture.takePicture(
            outputOptions,
            cameraExecutor,
            object : ImageCapture.OnImageSavedCallback {
                // Failure is only logged; the screen stays on the live preview with no user
                // message.
                override fun onError(exc: ImageCaptureException) {
                    val msg = "Photo capture failed: ${exc.message}"
                    Log.e("ComicCameraActivity", msg)
                    exc.printStackTrace()
                }

                override fun onImageSaved(output: ImageCapture.OutputFileResults) {

                    // Prefers the Uri CameraX reports and falls back to one built from the
                    // requested file.
                    savedUri =
                        if (output.savedUri == null) Uri.fromFile(file) else output.savedUri


                    // Callbacks run on cameraExecutor, so the view swap and Glide load are posted
                    // to the UI thread.
                    runOnUiThread {

                        findViewById<PreviewView>(R.id.previewView).setVisibility(View.GONE)
                        findViewById<RelativeLayout>(R.id.rl_take_picture).setVisibility(View.GONE)
                        findViewById<ImageView>(R.id.iv_take_image_show).setVisibility(View.VISIBLE)
                        findViewById<LinearLayout>(R.id.ll_take).setVisibility(View.VISIBLE)
                        findViewById<RelativeLayout>(R.id.rl_setting_take_camera).setVisibility(
                            View.GONE
                        )


                        Glide.with(this@QBTakeCamActivity).load(savedUri)
                            .into(findViewById(R.id.iv_take_image_show))
                    }
                }
            })
    }

    /**
     * 相 机 End *
     */

    // *****************************  其 他 Start *******************************

    private fun saveImage(savedUri: Uri?) {

        // Later steps use this path both to rewrite the file and as the value handed on.
        val path = FileUtils.getPath(this, savedUri)
        // This branch runs unless the maker is OPPO or VIVO on API 29+. Xiaomi on 29+ gets
        // back-camera shots rotated by their EXIF angle, then mirrored. Everyone else gets
        // front-camera shots mirrored. The result overwrites the file at path as PNG; when that
        // write fails the user is told and the photo is not handed on.
        if(Build.MANUFACTURER.toUpperCase() != "OPPO" || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if(Build.MANUFACTURER.toUpperCase() != "VIVO" || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                // On Xiaomi at API 29 or above, only back-camera shots are processed; front shots
                // are left untouched.
                if (Build.MANUFACTURER.toUpperCase() == "XIAOMI" && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    var takeBitmap =
                        BitmapFactory.decodeFile(path)
                    if (lensFacing == CameraSelector.DEFAULT_BACK_CAMERA) {
                        // Reads the EXIF rotation of the saved file; a nonzero angle, such as 90,
                        // produces a rotated copy before mirroring.
                        val degress = UploadingImageUtils.readPictureDegree(path)
                        if (degress != 0) {
                            takeBitmap =
                                UploadingImageUtils.rotateBitmap(takeBitmap!!, degress)
                        }
                        val matrix = Matrix()
                        // Scale x by -1 mirrors left to right; createBitmap applies it and keeps
                        // width and height unchanged for a pure flip.
                        matrix.postScale(-1f, 1f)

                        val saveBm =
                            Bitmap.createBitmap(
                                takeBitmap!!,
                                0,
                                0,
                                takeBitmap.width,
                                takeBitmap.height,
                                matrix,
                                true
                            )

                        if (!File(path).exists()) {
                            File(path).mkdirs()
                        }
                        val file = File(path)

                        try {
                            // Overwrites the captured file in place. PNG is lossless, so the 90
                            // quality argument has no effect on output.
                            FileOutputStream(file).use { out ->
                                if (saveBm.compress(Bitmap.CompressFormat.PNG, 90, out)) {
                                    out.flush()
                                }
                            }
                        } catch (e: Exception) {
                            Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show()
                            return
                        }
                    }
                } else {
                    // Reached by all other makers, and by Xiaomi below API 29; only front-lens
                    // shots are mirrored, while back-lens files stay as captured.
                    if (lensFacing == CameraSelector.DEFAULT_FRONT_CAMERA) {
                        var takeBitmap =
                            BitmapFactory.decodeFile(path)
                        val matrix = Matrix()
                        matrix.postScale(-1f, 1f)

                        val saveBm =
                            Bitmap.createBitmap(
                                takeBitmap,
                                0,
                                0,
                                takeBitmap.width,
                                takeBitmap.height,
                                matrix,
                                true
                            )

                        if (!File(path).exists()) {
                            File(path).mkdirs()
                        }
                        val file = File(path)

                        try {
                            // Same in-place PNG rewrite as above; a thrown exception aborts the
                            // whole accept, so nothing is registered or returned.
                            FileOutputStream(file).use { out ->
                                if (saveBm.compress(Bitmap.CompressFormat.PNG, 90, out)) {
                                    out.flush()
                                }
                            }
                        } catch (e: Exception) {
                            Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show()
                            return
                        }
                    }
                }
            }
        }
        if (isTake) {


            // The MediaStore row is added unless the maker is OPPO or Xiaomi on API 29 or above;
            // the scanner broadcast below is sent in every case.
            if(Build.MANUFACTURER.toUpperCase() != "OPPO" || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                if(Build.MANUFACTURER.toUpperCase() != "XIAOMI" || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {

                    val values = ContentValues()
                    values.put(
                        MediaStore.Images.Media.DATA,
                        path
                    )

                    // Strictly greater than Q, so API 29 itself takes the else branch.
                    if(Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                    } else {
                        values.put(MediaStore.Images.Media.MIME_TYPE, "image/commic")
                    }

                    // The !! turns a null insert result into a NullPointerException.
                    contentResolver.insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        values
                    )!!
                }
            }

            sendBroadcast(
                Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://$path")
                )
            )

            // The "imageUri" extra carries the path string, not a Uri.
            val intent = Intent(this, QBPictureHcActivity::class.java)
            intent.putExtra("type", intentType)
            intent.putExtra("imageUri", path)
            startActivity(intent)
        } else {
            // The caller receives the same path under "imageUri" with RESULT_OK.
            val intent = Intent()
            intent.putExtra("imageUri", path)
            setResult(Activity.RESULT_OK, intent)
        }

        // Runs after both branches, so the screen closes once the photo is handed on; only a
        // failed rewrite returns early and keeps it open.
        finish()
    }


    /** 收到 "111" 消息时关闭页面 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(fromMsg: String) {

        // Only the exact string "111" closes the screen; the isFinishing check avoids a second
        // finish if one is already under way.
        if (fromMsg == "111") {
            if (!isFinishing) {
                finish()
            }
        }
    }

    /**
     * Registered in initV and unregistered in onDestroy, on the main looper since the handler
     * passed is null.
     */
    private val displayListener = object : DisplayManager.DisplayListener {
        override fun onDisplayAdded(displayId: Int) = Unit
        override fun onDisplayRemoved(displayId: Int) = Unit
        // Only changes on the display captured at startup update the capture rotation. Until then
        // displayId is Display.INVALID_DISPLAY and nothing matches.
        override fun onDisplayChanged(displayId: Int) = findViewById<PreviewView>(R.id.previewView)?.let { view ->
            if (displayId == this@QBTakeCamActivity.displayId) {
                Log.d("ComicCameraActivity", "Rotation changed: ${view.display.rotation}")
                // Keeps capture rotation in step with display rotation; the orientation listener
                // writes the same property, so whichever fires last wins.
                imageCapture?.targetRotation = view.display.rotation
            }
        } ?: Unit
    }

    override fun onDestroy() {
        super.onDestroy()
        // shutdown lets queued analyzer or capture callbacks finish but accepts no new work.
        cameraExecutor.shutdown()

        displayManager.unregisterDisplayListener(displayListener)

        orientationEventListener.disable()

        // Unregistered last, matching the registration done first in initV.
        EventBus.getDefault().unregister(this)
    }


    fun toggleCamera() {
        // The flash setting carries over because startCamera builds the new ImageCapture from the
        // flashMode field.
        lensFacing = if (lensFacing == CameraSelector.DEFAULT_BACK_CAMERA) {
            CameraSelector.DEFAULT_FRONT_CAMERA
        } else {
            CameraSelector.DEFAULT_BACK_CAMERA
        }
        startCamera()
    }

    /**
     * Returns the aspect ratio (4:3 or 16:9) closest to the given size.
     *
     * @param width The width of screen
     * @param height The height of screen
     */
    private fun aspectRatio(width: Int, height: Int): Int {
        // Orientation-independent long/short ratio. For 1080x2340 it is 2.17, which is 0.39 from
        // 16:9 and 0.83 from 4:3, giving RATIO_16_9; for 1536x2048 it is 1.33, giving RATIO_4_3.
        // Ties choose 4:3.
        val previewRatio = max(width, height).toDouble() / min(width, height)
        val ratio43 = 4.0 / 3.0
        val ratio169 = 16.0 / 9.0

        return if (abs(previewRatio - ratio43) <= abs(previewRatio - ratio169)) {
            AspectRatio.RATIO_4_3
        } else {
            AspectRatio.RATIO_16_9
        }
    }

    fun dip2px(context: Context, dpValue: Int): Float {
        val scale = context.resources.displayMetrics.density
        // The 0.5 is added but the Float is returned unrounded: 10 dp at density 2.75 gives 28.0f.
        return (dpValue * scale + 0.5f)
    }

    //**********************************************  其 他 End  *****************************************************\\
}
