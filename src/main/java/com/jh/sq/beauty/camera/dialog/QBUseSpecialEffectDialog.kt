/*
 * Shows an effect popup set up from a type code and two flags passed to the constructor. init runs
 * in one of two modes. Recommend mode sets a tip by type, a random usage percentage and a GIF.
 * Normal mode shows fixed labels and the unlock icon, and shows the try label only if showTry is
 * set. The background image and click handlers are then set the same way in both modes.
 */
package com.jh.sq.beauty.camera.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.jh.sq.beauty.camera.R
import java.util.Random

class QBUseSpecialEffectDialog(context: Context, type: Int, recommend: Boolean, showTry: Boolean) : QBBaseDialog(context) {
    private val contentViewId = R.layout.home_popup_d
    var tcontext = context
    var listener: OnSelectQuitListener? = null
    var ttype = type
    var isRecommend = recommend
    var isShowTry = showTry
    /**
     * Maps type codes 1 to 11 to a background image. Any other code, including 0 or a negative
     * one, falls back to mhxj_big, the same image as type 2. The ?. skips a missing
     * iv_bg_home_popup view instead of throwing.
     */
    fun setImagebg(type: Int) {
        when (type) {
            1 -> {
                findViewById<ImageView>(R.id.iv_bg_home_popup)?.setImageResource(R.mipmap.znbm_big)
            }
            3 -> {
                findViewById<ImageView>(R.id.iv_bg_home_popup)?.setImageResource(R.mipmap.hbtxss_big)
            }
            4 -> {
                findViewById<ImageView>(R.id.iv_bg_home_popup)?.setImageResource(R.mipmap.txqw_big)
            }
            5 -> {
                findViewById<ImageView>(R.id.iv_bg_home_popup)?.setImageResource(R.mipmap.txzq_big)
            }
            2 -> {
                findViewById<ImageView>(R.id.iv_bg_home_popup)?.setImageResource(R.mipmap.mhxj_big)
            }
            6 -> {
                findViewById<ImageView>(R.id.iv_bg_home_popup)?.setImageResource(R.mipmap.mhxj_qwbq)
            }
            7 -> {
                findViewById<ImageView>(R.id.iv_bg_home_popup)?.setImageResource(R.mipmap.mhxj_nnyc)
            }
            8 -> {
                findViewById<ImageView>(R.id.iv_bg_home_popup)?.setImageResource(R.mipmap.mhxj_rxkt)
            }
            9 -> {
                findViewById<ImageView>(R.id.iv_bg_home_popup)?.setImageResource(R.mipmap.mhxj_rlrh)
            }
            10 -> {
                findViewById<ImageView>(R.id.iv_bg_home_popup)?.setImageResource(R.mipmap.mhxj_yjbm)
            }
            11 -> {
                findViewById<ImageView>(R.id.iv_bg_home_popup)?.setImageResource(R.mipmap.mhxj_xiutu)
            }
            else -> {
                findViewById<ImageView>(R.id.iv_bg_home_popup)?.setImageResource(R.mipmap.mhxj_big)
            }
        }
    }

    override fun init() {
        if (isRecommend) {
            // Tip text covers only types 1 to 5. Every other type, including 6 to 11 which have
            // their own backgrounds, gets the same text as type 2.
            var tips = when (ttype) {
                1 -> "风格转换 任你挑选"
                2 -> "网红打卡 爆款漫画"
                3 -> "黑白上色 轻松一键"
                4 -> "任意照片 大片处理"
                5 -> "想要变美 一键搞定"
                else -> "网红打卡 爆款漫画"
            }
            findViewById<TextView>(R.id.tv_hint).text = tips
            findViewById<TextView>(R.id.tv_unlock_home_pop).text = "试试看"
            // Random percentage between 80 and 100 inclusive
            val currentFigure = 80 + Random().nextInt(100 - 80 + 1)
            // A fresh value is drawn each time init runs. nextInt(21) returns 0 to 20, so a draw
            // of 7 makes the label read 87%.
            findViewById<TextView>(R.id.tv_try_home_popup).text = "${currentFigure}%的用户都在玩"
            // Recommend mode swaps the unlock icon for the GIF view, and the else branch reverses
            // both. The try label keeps its layout visibility here, since only the else branch
            // changes it.
            findViewById<ImageView>(R.id.iv_unlock_home_popup).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_gif_recommend).visibility = View.VISIBLE
            Glide.with(context).asGif().load(R.mipmap.home_recommend).into(findViewById<ImageView>(R.id.iv_gif_recommend))

        } else {
            findViewById<TextView>(R.id.tv_hint).text = ""
            findViewById<TextView>(R.id.tv_unlock_home_pop).text = "立即使用"
            findViewById<TextView>(R.id.tv_try_home_popup).text = "先试试"
            findViewById<ImageView>(R.id.iv_unlock_home_popup).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_gif_recommend).visibility = View.GONE
            // In normal mode the try label is hidden unless showTry was passed, which also removes
            // its tryIt() click target.
            if (isShowTry) {
                findViewById<TextView>(R.id.tv_try_home_popup).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.tv_try_home_popup).visibility = View.GONE
            }
        }
        setImagebg(ttype)
        // The unlock row and the try label each notify the listener first and then dismiss. The
        // close icon dismisses without any callback.
        findViewById<LinearLayout>(R.id.ll_unlock_home_popup).setOnClickListener {
            listener?.sure()
            dismiss()
        }
        findViewById<TextView>(R.id.tv_try_home_popup).setOnClickListener {
            listener?.tryIt()
            dismiss()
        }
        findViewById<ImageView>(R.id.iv_close_home_popup).setOnClickListener {
            dismiss()
        }
    }

    override fun setWidthScale(): Float = 0.8f

    override fun setEnterAnim() = null

    override fun setExitAnim() = null

    override fun getContentViewId(): Int = contentViewId

    interface OnSelectQuitListener {
        fun sure()
        fun tryIt()
    }

    fun setOnSelectButtonListener(listener: OnSelectQuitListener?) {
        this.listener = listener
    }
}
