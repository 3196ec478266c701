/*
 * Displays one picture full screen: initV reads the "url" intent extra, stores it in url and has
 * Glide load it into the picture view, while initD makes the back button close the screen.
 */
package com.jh.sq.beauty.camera.ui.mine

import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import com.bumptech.glide.Glide
import com.jh.sq.beauty.camera.R
import com.jh.sq.beauty.camera.ui.base.BaseActivity
import com.jh.sq.beauty.camera.util.StatusBarUtil

class QBShowPicActivity : BaseActivity() {
    var url=""
    override fun setLayoutId(): Int {
        return R.layout.ac_pic_d
    }

    override fun initV(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl))
        StatusBarUtil.darkMode(this)
        // If the extra is absent, calling toString on the null result gives the text "null", and
        // Glide receives that as the URL.
        url = intent.getStringExtra("url").toString()
        Glide.with(this).load(url).into(findViewById<ImageView>(R.id.iv_pic))
    }

    override fun initD() {
        findViewById<ImageView>(R.id.iv_back_pic_activity).setOnClickListener {
            finish()
        }
    }


}
