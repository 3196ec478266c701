/*
 * Shows the home screen: a banner and a set of effect entries, each of which opens the camera
 * screen with its own numeric type. A tap, or an EventBus event, goes to showPopup with that type.
 * showPopup checks whether the type was unlocked today and may first show the effect dialog;
 * checkAndRequestPermission then asks for the storage and camera permissions together. On a grant
 * it starts QBTakeCamActivity; on a refusal it shows an explanation dialog that can ask again or
 * open the system settings. The pos field holds the last type chosen, written by the click
 * handlers and again when the permission result arrives.
 */
package com.jh.sq.beauty.camera.ui.home

import android.Manifest
import android.content.Intent
import android.util.Log
import android.view.View

import com.jh.sq.beauty.camera.R
import com.jh.sq.beauty.camera.bean.SwichEvent
import com.jh.sq.beauty.camera.bean.SwichEvent2
import com.jh.sq.beauty.camera.bean.SwichEvent3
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
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import com.umeng.analytics.MobclickAgent

import io.reactivex.functions.Consumer

import java.util.Date

import kotlinx.android.synthetic.main.home_fragment_qbd.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeFragment : BaseFragment() {

    /**
     * Built lazily on the first refusal and then reused; its listener is replaced on every show so
     * the latest type and flag apply.
     */
    private var wmPermissionsDialog: QBPermissionsTipDialogD? = null

    /**
     * A new dialog is built on every showPopup call that needs one, so the type and trial flag
     * never carry over from an earlier dialog.
     */
    private var wmUseSpecialEffectDialog: QBUseSpecialEffectDialog? = null
    /**
     * Last effect type chosen: 1, 2, 3 or 6 to 11 from the taps here; events also pass 2, 8 and
     * 10.
     */
    private var pos: Int = 1

    /**
     * Set to true on every permission request and never reset to false here.
     */
    var isOnclick: Boolean = false
    private var fragemntHidden: Boolean = true

    override fun setLayoutResId(): Int = R.layout.home_fragment_qbd

    override fun initFView() {
        StatusBarUtil.setPaddingSmart(activity!!, rl)
        // Paired with the unregister in onDestroyView, so a later view can register again without
        // EventBus rejecting a subscriber that is already registered.
        EventBus.getDefault().register(this)

        // Five entries with the same image, so the banner has five pages that all look alike.
        val imageUrl = ArrayList<Int>()
        imageUrl.add(R.mipmap.im_banner_bm)
        imageUrl.add(R.mipmap.im_banner_bm)
        imageUrl.add(R.mipmap.im_banner_bm)
        imageUrl.add(R.mipmap.im_banner_bm)
        imageUrl.add(R.mipmap.im_banner_bm)
        banner.setData(imageUrl)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        fragemntHidden = hidden
    }

    override fun initFData() {
        // The settings button goes through RxUtils.doubleClick, not a plain listener like the tabs
        // below.
        RxUtils.doubleClick(iv_home_more, object : RxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(activity, "setting")
                startActivity(Intent(context, SettingActivity::class.java))
            }
        })
        // Each tab logs its own analytics event, stores its type in pos and calls showPopup; types
        // 4 and 5 are never set here.
        rl_fgzh.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                MobclickAgent.onEvent(activity, "fgzh")
                pos = 1
                showPopup(pos)

            }
        })
        rl_rwmh.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                MobclickAgent.onEvent(activity, "rwmh")
                pos = 2
                showPopup(pos)

            }
        })
        rl_hbss.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                MobclickAgent.onEvent(activity, "hbss")
                pos = 3
                showPopup(pos)
            }
        })

        iv_bqxj.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                MobclickAgent.onEvent(activity, "bqxj")

                pos = 6
                showPopup(pos)
            }
        })
        iv_rxbl.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                MobclickAgent.onEvent(activity, "lnyc")

                pos = 7
                showPopup(pos)
            }
        })
        iv_yjkt.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                MobclickAgent.onEvent(activity, "rxkt")
                pos = 8
                showPopup(pos)
            }
        })
        iv_rlrh.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                MobclickAgent.onEvent(activity, "rnrh")

                pos = 9
                showPopup(pos)
            }
        })
        iv_znbm.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                MobclickAgent.onEvent(activity, "yjbm")
                pos = 10
                showPopup(pos)
            }
        })

        tv_importPic.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                MobclickAgent.onEvent(activity, "drxt")

                pos = 11
                showPopup(pos)
            }
        })
    }

    /**
     * 功能描述:  显示弹窗--判断权限
     *
     * 入参 @param  i 是第几个点击tab
     */
    fun showPopup(i: Int) {

                //false 当日没解锁过
                if (!DateUtil.isToday(Date(MmkvUtil.getLong("home_func_unlock_$i")))) {
                    // The stored value is cast to Int, and 0 is used when no trial has been
                    // recorded.
                    var tryCount: Int = SharedPreUtils.getInstance().getParam("tryCount", 0) as Int
                    var isShowTry: Boolean = true
                    // Only the first trial is free: a count of 0 offers the try button, while 1 or
                    // more hides it.
                    if (tryCount < 1) {//大于1次 免费试用机会没了
                        isShowTry = true
                    } else {
                        isShowTry = false
                    }
                    // If the fragment is no longer attached there is no activity, so nothing is
                    // shown and no permission is requested.
                    activity?.let {
                        wmUseSpecialEffectDialog = QBUseSpecialEffectDialog(it, i, false, isShowTry)
                        wmUseSpecialEffectDialog!!.setOnSelectButtonListener(object :
                            QBUseSpecialEffectDialog.OnSelectQuitListener {
                            // Paying or confirming passes isShowVideo = true, which only travels
                            // on to the permission dialog for a retry.
                            override fun sure() {
                                checkAndRequestPermission(
                                    i,
                                    true
                                )
                            }

                            override fun tryIt() {
                                // Increments the count captured when the dialog was built, then
                                // saves it, so the next showPopup reads 1 and hides the trial.
                                tryCount += 1
                                SharedPreUtils.getInstance().setParam("tryCount", tryCount)
                                checkAndRequestPermission(
                                    i,
                                    false
                                )
                            }
                        })
                        wmUseSpecialEffectDialog!!.show()
                    }
                } else {
                    // Already unlocked today: goes straight to the permission check with no
                    // dialog.
                    checkAndRequestPermission(i, false)
                }

    }

    //权限组
    val ss = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.CAMERA
    )

    /**
     * 功能描述:  检查权限在申请权限
     *
     * 入参 @param  type  传进来哪一个下标点击的
     */
    fun checkAndRequestPermission(type: Int, isShowVideo: Boolean) {
        isOnclick = true
        // requestEachCombined emits one Permission for all three: granted only if every one is
        // granted, and the rationale flag is set if any refused one may still be asked again.
        RxPermissions(this)
            .requestEachCombined(
                //权限组
                *ss
            ).subscribe(object : Consumer<Permission> {//判断权限是否通过
                override fun accept(permission: Permission) {
                    // The result arrives after the system prompt, so pos is set again here from
                    // the type captured in this call.
                    pos = type
                    // Example: camera granted but storage refused means granted is false, so the
                    // camera screen does not open.
                    if (permission.granted) {
                        // `permission.name` is granted !
                        val intent = Intent(activity, QBTakeCamActivity::class.java)
                        // The type selects the effect on the camera screen; isShowVideo is not
                        // passed on.
                        intent.putExtra("type", type)
                        intent.putExtra("isTake", true)
                        startActivity(intent)

                    } else if (permission.shouldShowRequestPermissionRationale) {
                        // Denied permission without ask never again
                        showPermissionDialog(1, type, isShowVideo)
                    } else {
                        // Denied permission with ask never again
                        // Need to go to the settings
                        showPermissionDialog(2, type, isShowVideo)
                    }
                }
            })

    }

    /**
     * 功能描述:  显示权限组申请弹窗--解释说明弹窗
     *
     * 入参 @param  isGo 1 再次申请权限, 其他 去设置界面
     *     @param  type  传进来哪一个下标点击的
     */
    private fun showPermissionDialog(isGo: Int, type: Int, isShowVideo: Boolean) {
        if (wmPermissionsDialog == null) {
            wmPermissionsDialog = QBPermissionsTipDialogD(requireContext())
        }
        wmPermissionsDialog!!.setOnSelectButtonListener(object :
            QBPermissionsTipDialogD.OnSelectQuitListener {
            override fun sure() {
                // A 1 re-enters checkAndRequestPermission with the same arguments, which can bring
                // the same dialog back if the user refuses again; any other value opens the system
                // settings through PermissionUtil.
                if (isGo == 1) {
                    checkAndRequestPermission(type, isShowVideo)
                } else {
                    PermissionUtil.GoToSetting(activity)
                }
            }
        })
        wmPermissionsDialog!!.show()
    }


    /**
     * EventBus calls this on the main thread, so showPopup can show dialogs directly; it takes the
     * same path as tapping the tab for type 2.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(s: SwichEvent) {
        Log.i("SwichEventtest", "SwichEvent here1")
        // Unlike the tab taps, the events call showPopup without writing pos first; pos changes
        // only when the permission result arrives.
        showPopup(2)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(s: SwichEvent2) {
        Log.i("SwichEventtest", "SwichEvent here1")
        // Same flow as the tab for type 8.
        showPopup(8)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(s: SwichEvent3) {
        Log.i("SwichEventtest", "SwichEvent here1")
        // Same flow as the tab for type 10.
        showPopup(10)
    }
}
