/*
 * Shows a usage guide as a dialog-style activity. onCreate pins the window to the bottom of the
 * screen at full width and content height, then starts the frame animation held by the guide
 * image. onDestroy stops that animation if it is still running.
 */
package com.jh.sq.beauty.camera.ui.mine

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.jh.sq.beauty.camera.R

/*
用户使用说明Dialog页面
 */
class QBUsageDialogActivity : AppCompatActivity() {

    private var drawable: AnimationDrawable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ac_usage_dialog_d)

        // 设置窗口样式
        window.setGravity(Gravity.BOTTOM)
        val wlp = window.attributes
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT // 高度自适应
        window.attributes = wlp

        // 启动帧动画
        val imageView = findViewById<ImageView>(R.id.iv_usage_anim)
        // The cast requires the layout to give this ImageView an AnimationDrawable, otherwise
        // onCreate throws ClassCastException.
        drawable = imageView.drawable as AnimationDrawable
        drawable?.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // 停止动画
        drawable?.let {
            if (it.isRunning) {
                it.stop()
            }
        }
    }
}
