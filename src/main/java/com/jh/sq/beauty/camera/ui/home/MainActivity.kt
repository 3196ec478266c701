/*
 * Main screen that switches tab fragments inside fl_container: a home tab backed by HomeFragment,
 * a "me" tab backed by MeFragment, and a third tab whose click only returns. Each switch runs one
 * transaction that hides every known fragment, resets all tab visuals through updateDefault, sets
 * the status-bar font colour, adds or shows the target fragment and marks its tab selected. The
 * isSelected flag on each tab container stops a click on the current tab from redoing this work.
 * At startup any fragments already in the manager are removed before home is added, and the back
 * button needs two presses to exit.
 */
package com.jh.sq.beauty.camera.ui.home

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.gyf.immersionbar.ImmersionBar
import com.jh.sq.beauty.camera.R
import com.jh.sq.beauty.camera.ui.base.BaseActivity
import com.jh.sq.beauty.camera.ui.mine.MeFragment
import com.jh.sq.beauty.camera.util.AuthService
import kotlinx.android.synthetic.main.ac_main.*

/**
 * 主页
 */
class MainActivity : BaseActivity() {

    // Created in initV before setDefaultFragment, which dereferences it with !!.
    private var homeFragment: HomeFragment? = null      //首页
    private var newsFragment: Fragment? = null
    private var meFragment: MeFragment? = null

    var loadTime: Long = 0

    override fun setLayoutId(): Int {
        return R.layout.ac_main
    }

    override fun initV(savedInstanceState: Bundle?) {
        // Dark status-bar text and a black navigation bar come first; setDefaultFragment then
        // switches the text back to light for the home tab.
        val bar = ImmersionBar.with(this)
        bar.statusBarDarkFont(true)
            .navigationBarColor(R.color.color000000)
            .init()

        loadTime = System.currentTimeMillis()

        if (null == homeFragment) {
            homeFragment = HomeFragment()
        }
        // Must run after the null check above, because setDefaultFragment uses homeFragment!!.
        setDefaultFragment()

        ll_two.setOnClickListener {
            // Already on this tab, so no transaction is started.
            if (ll_two.isSelected) return@setOnClickListener
            val fm = supportFragmentManager
            val transaction = fm.beginTransaction()
            // Hiding and then adding or showing happen in the same transaction, so only the target
            // fragment is visible after commit.
            hideFragment(transaction)
            updateDefault()
            // The home tab uses light status-bar text; the me tab below uses dark.
            ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .init()
            if (homeFragment == null) {
                // The fragment is added only on first use; afterwards the same instance is shown
                // again and keeps its state.
                homeFragment = HomeFragment()
                transaction.add(R.id.fl_container, homeFragment!!)
            } else {
                transaction.show(homeFragment!!)
            }
            tv_two.setTextColor(resources.getColor(R.color.colorAccent))
            iv_two.setImageResource(R.mipmap.home_icon_selected)
            ll_two.isSelected = true
            transaction.commit()
        }

        ll_four.setOnClickListener {
            // Apart from this early return the handler has no body, so clicking this tab never
            // switches fragments.
            if (ll_four.isSelected) return@setOnClickListener
        }

        ll_three.setOnClickListener {
            if (ll_three.isSelected) return@setOnClickListener
            val fm = supportFragmentManager
            val transaction = fm.beginTransaction()
            hideFragment(transaction)
            updateDefault()
            ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init()
            if (meFragment == null) {
                meFragment = MeFragment()
                transaction.add(R.id.fl_container, meFragment!!)
            } else {
                // Data is refreshed each time the existing instance is shown again; a newly added
                // MeFragment does not get this call here.
                meFragment!!.getData()
                transaction.show(meFragment!!)
            }
            tv_three.setTextColor(resources.getColor(R.color.colorAccent))
            iv_three.setImageResource(R.mipmap.home_me_selected)
            ll_three.isSelected = true
            transaction.commit()
        }

        // getAuth runs on a separate thread so that initV on the main thread does not wait for it;
        // its return value is not used here.
        Thread(Runnable {
            AuthService.getAuth()
        }).start()
    }

    // Puts all three tabs into the unselected grey state; every caller then colours and selects
    // exactly one tab.
    private fun updateDefault() {
        ll_three.isSelected = false
        ll_four.isSelected = false
        ll_two.isSelected = false
        ll_bot.setBackgroundColor(resources.getColor(R.color.color_FFFFFF))

        tv_two.setTextColor(resources.getColor(R.color.color_CBCBCB))
        tv_four.setTextColor(resources.getColor(R.color.color_CBCBCB))
        tv_three.setTextColor(resources.getColor(R.color.color_CBCBCB))
        iv_two.setImageResource(R.mipmap.home_icon)
        iv_four.setImageResource(R.mipmap.video_icon)
        iv_three.setImageResource(R.mipmap.home_me)
    }

    override fun initD() {

    }

    private fun setDefaultFragment() {
        // 移除已恢复的旧 Fragment，再添加首页
        var fragment = supportFragmentManager.fragments
        if (fragment.size > 0) {
            // Each fragment is removed in its own committed transaction; commits run in the order
            // queued, so all removals happen before the add below.
            for (f in fragment) {
                supportFragmentManager.beginTransaction().remove(f).commit()
            }
        }
        val bar = ImmersionBar.with(this)
        bar.statusBarDarkFont(false)
        bar.init()
        supportFragmentManager.beginTransaction().add(R.id.fl_container, homeFragment!!).commit()
        tv_two.setTextColor(resources.getColor(R.color.colorAccent))
        iv_two.setImageResource(R.mipmap.home_icon_selected)
        ll_two.isSelected = true
    }

    // Time of the last back press that showed the toast; 0 means there has been none yet.
    private var firstTime: Long = 0

    override fun onBackPressed() {
        val secondTime = System.currentTimeMillis()
        // Example: a press at 10000 ms with firstTime 0 gives 10000 > 2000, so the toast shows and
        // firstTime becomes 10000; a press at 11500 gives 1500, so the activity finishes. A gap of
        // exactly 2000 ms also finishes.
        if (secondTime - firstTime > 2000) {
            Toast.makeText(this, "请再按一次退出程序", Toast.LENGTH_SHORT).show()
            firstTime = secondTime
        } else {
            finish()
        }
    }

    private fun hideFragment(transaction: FragmentTransaction) {
        // The null checks skip tabs whose fragment has not been created yet.
        if (meFragment != null) {
            transaction.hide(meFragment!!)
        }
        if (homeFragment != null) {
            transaction.hide(homeFragment!!)
        }
        if (newsFragment != null) {
            transaction.hide(newsFragment!!)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // 从第四个标签切回首页
        if (ll_four.isSelected) {
            // The same sequence as the ll_two click handler, run only when ll_four is the selected
            // tab.
            val transaction = supportFragmentManager.beginTransaction()
            hideFragment(transaction)
            updateDefault()
            ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .init()
            if (homeFragment == null) {
                homeFragment = HomeFragment()
                transaction.add(R.id.fl_container, homeFragment!!)
            } else {
                transaction.show(homeFragment!!)
            }
            tv_two.setTextColor(resources.getColor(R.color.colorAccent))
            iv_two.setImageResource(R.mipmap.home_icon)
            ll_two.isSelected = true
            transaction.commit()
        }
    }
}
