/*
 * Home screen fragment with five effect tiles; each tile logs an analytics event, stores its
 * number (1 to 5) in pos and passes it to showPopup. showPopup checks a per-type unlock time and a
 * stored try count, then either shows the effect dialog or goes straight to
 * checkAndRequestPermission. That method asks for storage and camera access as one combined
 * request and, once granted, opens QBTakeCamActivity with the type. A denial goes to
 * showPermissionDialog, which either repeats the request or sends the user to the app's settings.
 */
package com.jh.sq.beauty.camera.ui.home

import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.RelativeLayout
import com.jh.sq.beauty.camera.R
import com.jh.sq.beauty.camera.dialog.QBPermissionsTipDialogD
import com.jh.sq.beauty.camera.dialog.QBUseSpecialEffectDialog
import com.jh.sq.beauty.camera.ui.base.BaseFragment
import com.jh.sq.beauty.camera.ui.camera.QBTakeCamActivity
import com.jh.sq.beauty.camera.ui.mine.SettingActivity
import com.jh.sq.beauty.camera.util.DateUtil
import com.jh.sq.beauty.camera.util.MmkvUtil
import com.jh.sq.beauty.camera.util.PermissionUtil
import com.jh.sq.beauty.camera.util.RxUtils
import com.jh.sq.beauty.camera.util.SharedPreUtils
import com.jh.sq.beauty.camera.util.StatusBarUtil
import com.tbruyelle.rxpermissions2.RxPermissions
import com.umeng.analytics.MobclickAgent
import java.util.Date

class HomeFragmentbf : BaseFragment() {
    /**
     * Created on the first denial and then reused; its listener is replaced on every
     * showPermissionDialog call.
     */
    private var wmPermissionsDialog: QBPermissionsTipDialogD? = null
    /**
     * A new dialog is built on each showPopup that needs one, so this holds only the latest.
     */
    private var wmUseSpecialEffectDialog: QBUseSpecialEffectDialog? = null
    private var pos = 1
    var isOnclick = false
    /**
     * Mirrors the last value passed to onHiddenChanged; it stays true until the host first reports
     * a change.
     */
    private var fragemntHidden = true

    override fun setLayoutResId(): Int {
        return R.layout.home_fragment_d
    }

    override fun initFView() {
        StatusBarUtil.setPaddingSmart(activity!!, requireView().findViewById(R.id.rl_home_top))
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        fragemntHidden = hidden
    }

    override fun initFData() {
        RxUtils.doubleClick(requireView().findViewById(R.id.iv_home_more), object : RxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(activity, "setting")
                val intent = Intent(context, SettingActivity::class.java)
                startActivity(intent)
            }
        })
        requireView().findViewById<RelativeLayout>(R.id.rl_fgzh).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                MobclickAgent.onEvent(activity, "fgzh")
                pos = 1
                showPopup(pos)
            }
        })
        requireView().findViewById<RelativeLayout>(R.id.rl_rwmh).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                MobclickAgent.onEvent(activity, "rwmh")
                pos = 2
                showPopup(pos)
            }
        })
        requireView().findViewById<RelativeLayout>(R.id.rl_hbss).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                MobclickAgent.onEvent(activity, "hbss")
                pos = 3
                showPopup(pos)
            }
        })
        requireView().findViewById<RelativeLayout>(R.id.rl_txqw).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                MobclickAgent.onEvent(activity, "txqw")
                pos = 4
                showPopup(pos)
            }
        })
        requireView().findViewById<RelativeLayout>(R.id.rl_txzq).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                MobclickAgent.onEvent(activity, "txzq")
                pos = 5
                showPopup(pos)
            }
        })
    }

    fun showPopup(type: Int) {
        // The key includes the type, so unlocking one tile leaves the other four locked.
        val lastUnlockTime = MmkvUtil.getLong("home_func_unlock_$type")
        // 判断是否是今天
        if (DateUtil.isToday(Date(lastUnlockTime))) {
            // An unlock time that falls today skips the dialog and requests permissions directly,
            // with isShowVideo false.
            checkAndRequestPermission(type, false)
        } else {
            // One count, read with a default of 0, is shared by all five types rather than kept
            // per tile.
            var tryCount = SharedPreUtils.getInstance().getParam("tryCount", 0) as Int
            // The free try is offered only while the stored count is 0: the first dialog gets
            // true, one tryIt stores 1, and later dialogs get false.
            val isShowTry = tryCount < 1
            activity?.let { activity ->
                wmUseSpecialEffectDialog = QBUseSpecialEffectDialog(activity, type, false, isShowTry)
                wmUseSpecialEffectDialog!!.setOnSelectButtonListener(object : QBUseSpecialEffectDialog.OnSelectQuitListener {
                    override fun sure() {
                        // Choosing sure passes isShowVideo true, which is carried into
                        // showPermissionDialog so that a retry keeps the same value.
                        checkAndRequestPermission(type, true)

                    }

                    override fun tryIt() {
                        // The pre-increment stores the new value (0 becomes 1) before the request,
                        // so the try is used up even if permission is then denied.
                        SharedPreUtils.getInstance().setParam("tryCount", ++tryCount)
                        checkAndRequestPermission(type, false)
                    }
                })
                wmUseSpecialEffectDialog!!.show()
            }

        }
    }

    /**
     * All three are requested together through requestEachCombined, so a single result covers the
     * whole set.
     */
    private val permissions = arrayOf<String>(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.CAMERA
    )

    /**
     * Returns the same array instance that checkAndRequestPermission requests.
     */
    fun getSs(): Array<String> {
        return permissions
    }

    fun checkAndRequestPermission(type: Int, isShowVideo: Boolean) {
        isOnclick = true
        val rxPermissions = RxPermissions(this)
        // requestEachCombined emits one Permission for the whole set, and it is granted only when
        // all three permissions are granted.
        rxPermissions.requestEachCombined(*permissions).subscribe { permission ->

            pos = type
            // pos is set to the requested type before the branch, because this method is also
            // reached from permission-dialog retries.
            if (permission.granted) {
                //同意直接跳转
                //同意打开相机
                val intent = Intent(activity, QBTakeCamActivity::class.java)
                // Only type and isTake go to the camera screen; isShowVideo is not put in the
                // intent.
                intent.putExtra("type", type)
                intent.putExtra("isTake", true)
                startActivity(intent)
            } else {
                // 权限被拒绝
                //拒绝但不勾选不再提示  （可以再次提示授权）
                if (permission.shouldShowRequestPermissionRationale) {
                    // While the system still allows a rationale, a plain re-request can prompt the
                    // user again, hence authType 1.
                    showPermissionDialog(1, type, isShowVideo)
                }else { //在拒绝后，勾选不再提示，必须在应用信息中手动开启（不再提示授权）
                    // The system will not prompt again, so authType 2 makes the dialog open the
                    // app settings instead.
                    showPermissionDialog(2, type, isShowVideo)
                }

            }
        }
    }

    private fun showPermissionDialog(authType: Int, type: Int, isShowVideo: Boolean) {
        // Lazy creation with the fragment's context; requireContext throws if the fragment is
        // detached at this point.
        if (wmPermissionsDialog == null) {
            wmPermissionsDialog = QBPermissionsTipDialogD(this@HomeFragmentbf.requireContext())
        }
        wmPermissionsDialog?.run {
            // The listener is set again on every call so that sure uses this call's authType, type
            // and isShowVideo, not values captured by an earlier denial.
            setOnSelectButtonListener(object : QBPermissionsTipDialogD.OnSelectQuitListener {
                override fun sure() {
                    if (authType == 1) {
                        // Re-entering the request can lead back here if the user denies again.
                        checkAndRequestPermission(type,isShowVideo)
                    } else {
                        PermissionUtil.GoToSetting(this@HomeFragmentbf.activity)
                    }

                }
            })
            show()
        }
    }
}
