/*
 * Shows a static about screen: a back arrow closes it, the title is set to a fixed label, and a
 * version line is built from the installed app's version name.
 */
package com.jh.sq.beauty.camera.ui.mine

import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.jh.sq.beauty.camera.R
import com.jh.sq.beauty.camera.ui.base.BaseActivity
import com.jh.sq.beauty.camera.util.StatusBarUtil
import com.jljz.ok.utils.AppUtils

class QBAboutUsActivity : BaseActivity() {
    override fun setLayoutId(): Int {
        return R.layout.ac_about_us_d
    }

    override fun initV(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }

    override fun initD() {
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_top))
        StatusBarUtil.darkMode(this, true)
        findViewById<TextView>(R.id.tv_title).text="关于我们"
        // The prefix has no trailing space, so version name 1.2.0 shows as V1.2.0, unlike the
        // settings screen, which writes "V 1.2.0".
        findViewById<TextView>(R.id.tv_version).text= "V"+AppUtils.getAppVersionName()
    }
}
