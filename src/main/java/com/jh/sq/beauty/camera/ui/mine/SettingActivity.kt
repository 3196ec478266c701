/*
 * Runs the settings screen: initV wires each row to an action, such as opening the about, feedback
 * and agreement pages, toggling a stored preference, requesting an update check, or starting one
 * of two confirmation flows. An update request goes out through mViewModel.getMainUpdate, and its
 * answer arrives in the observer set up in startObserve, which shows either a new-version dialog
 * or a toast. Both confirmation flows post the shared mGoUnlockTask on mHandler2 three seconds
 * after the user confirms. Dialogs are built on first use and reused afterwards.
 */
package com.jh.sq.beauty.camera.ui.mine

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.google.gson.Gson
import com.jh.sq.beauty.camera.R
import com.jh.sq.beauty.camera.bean.QBUpdateInfoBean
import com.jh.sq.beauty.camera.bean.QBUpdateRequest
import com.jh.sq.beauty.camera.config.QBGlobalConfig
import com.jh.sq.beauty.camera.dialog.QBDeleteDialog
import com.jh.sq.beauty.camera.dialog.QBDeleteUserDialog
import com.jh.sq.beauty.camera.dialog.QBNewVersionDialog
import com.jh.sq.beauty.camera.model.MainViewModel
import com.jh.sq.beauty.camera.ui.base.BaseVMActivity
import com.jh.sq.beauty.camera.ui.webview.WebConfig
import com.jh.sq.beauty.camera.util.AppSizeUtils
import com.jh.sq.beauty.camera.util.ChannelUtil
import com.jh.sq.beauty.camera.util.MmkvUtil
import com.jh.sq.beauty.camera.util.RxUtils
import com.jh.sq.beauty.camera.util.SharedPreUtils
import com.jh.sq.beauty.camera.util.StatusBarUtil
import com.jh.sq.beauty.camera.util.XIActivityUtil
import com.jljz.ok.utils.AppUtils
import com.jljz.ok.utils.ToastUtils
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.jetbrains.anko.startActivity

/**
 * 设置
 */
class SettingActivity : BaseVMActivity<MainViewModel>() {
    /**
     * First step of the delete flow; its confirm opens unRegistAccountDialogTwo.
     */
    private var unRegistAccountDialog: QBDeleteDialog?=null
    private var unRegistAccountDialogTwo: QBDeleteDialog?=null
    private var versionDialogWm: QBNewVersionDialog? = null //版本更新弹框
    /**
     * Bound to the main looper, so the delayed reset runs on the UI thread, where closing
     * activities is allowed.
     */
    var mHandler2=Handler(Looper.getMainLooper())
    /**
     * Resets stored state and closes every activity tracked by XIActivityUtil. Pending posts are
     * cleared first: if confirm was tapped twice and two posts are queued, the first run removes
     * the second, so the reset happens only once.
     */
    val mGoUnlockTask = Runnable {
        mHandler2.removeCallbacksAndMessages(null)
        MmkvUtil.set("permission",0L)
        QBGlobalConfig.saveAgreement(false)
        MmkvUtil.set("person_p", false)
        SharedPreUtils.getInstance().clearAllData()
        XIActivityUtil.getINSTANCE().popAllActivity()
    }
    //注销
    private var deleteUserDialog: QBDeleteUserDialog? = null
    override fun setLayoutId(): Int {
        return R.layout.ac_mine_d
    }

    override fun initV(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_pro_top))
        StatusBarUtil.darkMode(this, false)
        findViewById<TextView>(R.id.tv_version).text ="V "+ AppUtils.getAppVersionName()

        RxUtils.doubleClick(findViewById<RelativeLayout>(R.id.rl_about), object : RxUtils.OnEvent {
            override fun onEventClick() {
                startActivity<QBAboutUsActivity>()
            }
        })
        // The stored value is applied before the listener is attached, so the initial state is not
        // written back. Afterwards each toggle saves person_p at once, and mGoUnlockTask later
        // forces it to false.
        findViewById<CheckBox>(R.id.cb_switch).isChecked = MmkvUtil.getBoolean("person_p")
        findViewById<CheckBox>(R.id.cb_switch).setOnCheckedChangeListener { _, isChecked ->
            MmkvUtil.set("person_p", isChecked)
        }
        RxUtils.doubleClick(findViewById<RelativeLayout>(R.id.rl_ys), object : RxUtils.OnEvent {
            override fun onEventClick() {
                WebConfig.showWeb(
                    this@SettingActivity,
                    "privacy_agreement",
                    "隐私政策",
                    0
                )
            }
        })
        RxUtils.doubleClick(findViewById<RelativeLayout>(R.id.rl_xy), object : RxUtils.OnEvent {
            override fun onEventClick() {
                WebConfig.showWeb(
                    this@SettingActivity,
                    "user_agreement",
                    "用户协议",
                    0
                )
            }
        })
        RxUtils.doubleClick(findViewById<RelativeLayout>(R.id.rl_fb), object : RxUtils.OnEvent {
            override fun onEventClick() {
                startActivity<QBFeedbackActivity>()
            }
        })
        RxUtils.doubleClick(findViewById<ImageView>(R.id.iv_back), object : RxUtils.OnEvent {
            override fun onEventClick() {
                finish()
            }
        })
        // 检查更新
        RxUtils.doubleClick(findViewById<RelativeLayout>(R.id.rl_update), object : RxUtils.OnEvent {
            override fun onEventClick() {
                // The request carries the app source, the install channel and the config key. The
                // reply is not returned here but is delivered to the observer in startObserve.
                val bean = QBUpdateRequest()
                bean.appSource = "qbxj"
                bean.channelName = ChannelUtil.getChannel(this@SettingActivity)
                bean.configKey = "version_message_info"
                mViewModel.getMainUpdate(bean)
            }
        })
        // 账号注销
        RxUtils.doubleClick(findViewById<RelativeLayout>(R.id.rl_delete), object : RxUtils.OnEvent {
            override fun onEventClick() {
                // The dialog is built once, but the listener is set again on every tap and
                // replaces the previous one.
                if (unRegistAccountDialog == null) {
                    unRegistAccountDialog = QBDeleteDialog(this@SettingActivity, 0)
                }
                unRegistAccountDialog!!.setSurekListen(object : QBDeleteDialog.OnClickListen {
                    override fun onClickAgree() {
                        showUnRegistAccoutTwo()
                    }
                })
                unRegistAccountDialog!!.show()
            }
        })

        // 账号注销
        RxUtils.doubleClick(findViewById<RelativeLayout>(R.id.rl_delete_user), object : RxUtils.OnEvent {
            override fun onEventClick() {
                // This path needs only one confirmation, after which it shows a toast and
                // schedules the same reset task as account deletion.
                if (deleteUserDialog == null) {
                    deleteUserDialog = QBDeleteUserDialog(this@SettingActivity)
                }
                deleteUserDialog!!.setSureListen(object : QBDeleteUserDialog.OnClickListen {
                    override fun onClickSure() {
                        Toast.makeText(this@SettingActivity,"已撤销协议，3s后将自动退出应用",Toast.LENGTH_SHORT).show()
                        mHandler2.postDelayed(mGoUnlockTask, 3000)
                    }
                })
                deleteUserDialog!!.show()
            }
        })
    }
    /**
     * 账号注销第二弹框
     */
    fun showUnRegistAccoutTwo() {
        // Reachable only from the first dialog's confirm, so deletion needs two confirmations
        // before the reset is scheduled.
        if (unRegistAccountDialogTwo == null) {
            unRegistAccountDialogTwo = QBDeleteDialog(this, 1)
        }
        unRegistAccountDialogTwo!!.setSurekListen(object : QBDeleteDialog.OnClickListen {
            override fun onClickAgree() {
                Toast.makeText(
                    this@SettingActivity,
                    "已注销，3s后将自动退出应用",
                    Toast.LENGTH_SHORT
                ).show()
                // The 3000 ms delay matches the three seconds promised in the toast.
                mHandler2.postDelayed(mGoUnlockTask, 3000)


            }
        })
        unRegistAccountDialogTwo!!.show()
    }
    /**
     * Empty, because the screen's setup is done in initV and startObserve.
     */
    override fun initD() {
    }

    override fun initVM(): MainViewModel =getViewModel()

    override fun startObserve() {
        //版本更新
        mViewModel?.let {
            it.data.observe(this@SettingActivity) {
                // configValue holds the update info as JSON. It is parsed before status is
                // checked, but the result is used only when status is 1.
                val updateInfoBean = Gson().fromJson(it.configValue, QBUpdateInfoBean::class.java)
                // Any status other than 1 is reported to the user as already up to date.
                if (it.status == 1) {
                    // 传入服务器的版本号、当前App版本号，比较大小
                    // 如果当前版本号小于服务器版本号，需要升级，传入相关数据
                    updateInfoBean?.let { beans ->
                        beans.versionId?.let {
                            if (AppSizeUtils.isUpdata(
                                    AppUtils.getAppVersionName(),
                                    beans.versionId!!
                                    )
                            ) {
                                // versionBody, downloadUrl and mustUpdate must all be non-null
                                // here, because each !! throws NullPointerException otherwise.
                                // Every qualifying response creates a new dialog and replaces
                                // versionDialogWm.
                                versionDialogWm = QBNewVersionDialog(
                                    this@SettingActivity,
                                    beans.versionId!!,
                                    beans.versionBody!!,
                                    beans.downloadUrl!!,
                                    beans.mustUpdate!!
                                )
                                versionDialogWm?.show()

                            } else {
                                ToastUtils.showShort("您已是最新版本")
                            }
                        }
                    }

                } else {
                    ToastUtils.showShort("您已是最新版本")
                }

            }


        }

    }

}
