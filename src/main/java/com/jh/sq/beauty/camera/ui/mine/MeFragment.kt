/*
 * Shows the user's saved pictures in a three-column grid and lets them pick pictures and delete
 * them. getData reads the "templates" path list from SharedPreUtils and keeps only paths whose
 * files exist. It reruns on resume, after a pull-to-refresh and after a confirmed delete. The
 * tv_edit button switches edit mode, which changes an item tap from opening QBShowPicActivity to
 * toggling that path in chooseDeletePicture. Deleting rewrites only the stored path list.
 * initFView has to build the adapter before getData runs, because getData dereferences the adapter
 * with !!.
 */
package com.jh.sq.beauty.camera.ui.mine

import android.Manifest
import android.content.Intent
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.jh.sq.beauty.camera.R
import com.jh.sq.beauty.camera.adapter.QBMinePictureAdapter
import com.jh.sq.beauty.camera.bean.QBMinePicBean
import com.jh.sq.beauty.camera.dialog.QBMineDeleteDialog
import com.jh.sq.beauty.camera.dialog.QBPermissionsTipDialogD
import com.jh.sq.beauty.camera.ui.base.BaseFragment
import com.jh.sq.beauty.camera.ui.camera.QBSelectPictureActivity
import com.jh.sq.beauty.camera.ui.camera.QBTakeCamActivity
import com.jh.sq.beauty.camera.util.PermissionUtil
import com.jh.sq.beauty.camera.util.RxUtils
import com.jh.sq.beauty.camera.util.SharedPreUtils
import com.jh.sq.beauty.camera.util.StatusBarUtil
import com.jljz.ok.utils.ToastUtils
import com.tbruyelle.rxpermissions2.RxPermissions
import org.jetbrains.anko.backgroundDrawable
import java.io.File

class MeFragment : BaseFragment() {
    override fun setLayoutResId() = R.layout.mine_fragment_d

    override fun onResume() {
        super.onResume()
        // The let skips the reload until initFView has created the adapter; after that, every
        // return to this fragment re-reads the stored list.
        dMinePictureAdapter?.let { getData() }
    }

    /**
     * Stays null until initFView runs; every later use dereferences it with !!.
     */
    var dMinePictureAdapter: QBMinePictureAdapter? = null
    override fun initFView() {
        StatusBarUtil.setPaddingSmart(activity!!, view!!.findViewById<RelativeLayout>(R.id.rl))
        StatusBarUtil.darkMode(activity!!)
        val manager = GridLayoutManager(activity!!, 3)
        view!!.findViewById<RecyclerView>(R.id.rv_mine_fragment).layoutManager = manager
        // The adapter gets the same dataList instance that getData clears and refills.
        dMinePictureAdapter = QBMinePictureAdapter(activity!!, dataList)
        view!!.findViewById<RecyclerView>(R.id.rv_mine_fragment).adapter = dMinePictureAdapter
        // The adapter shows this placeholder while the list is empty.
        val view = LayoutInflater.from(activity).inflate(R.layout.layout_list_tip_d, null)
        val tv = view.findViewById<TextView>(R.id.tv_tip)
        tv.text = "暂无照片内容\n快去首页试用特色相机吧"
        dMinePictureAdapter!!.setEmptyView(view)
        dMinePictureAdapter!!.setOnItemClickListener { adapter, view, position ->
            val item = adapter.data[position] as QBMinePicBean

            // In edit mode a tap toggles the selection. The path set in chooseDeletePicture and
            // the adapter's per-position marks must be changed together, or the grid and the
            // delete set drift apart.
            if (isEdit) {
                if (chooseDeletePicture.contains(item.picUrl)) {
                    chooseDeletePicture.remove(item.picUrl)
                    dMinePictureAdapter!!.deleteChooseDeletePicture(position)
                } else {
                    // The !! holds because getData sets picUrl on every bean it adds.
                    chooseDeletePicture.add(item.picUrl!!)
                    dMinePictureAdapter!!.setChooseDeletePicture(position, true)
                }
                dMinePictureAdapter!!.notifyItemChanged(position)
                // The counter text follows the set size: after two taps on different pictures it
                // shows 2, and a third tap on one of them brings it back to 1.
                if (chooseDeletePicture.size == 0)
                    this@MeFragment.view!!.findViewById<TextView>(R.id.tv_delete_number).text = "未选择照片"
                else
                    this@MeFragment.view!!.findViewById<TextView>(R.id.tv_delete_number).text = "选择${chooseDeletePicture.size}张照片"
            } else {
                // Outside edit mode the stored file path is passed as the "url" extra.
                startActivity(Intent(context!!, QBShowPicActivity::class.java).putExtra("url", item.picUrl))
            }

        }
        getData()
    }

    /**
     * Rebuilds dataList from the stored paths and drops entries whose file is missing; the stored
     * list itself is not pruned. For example, stored [a, b, c] with b deleted from disk shows a
     * and c.
     */
    fun getData() {
        dataList.clear()
        val dataString: List<String> = SharedPreUtils.getInstance().getDataList("templates")
        for (data in dataString) {
            val picData = QBMinePicBean()
            val file = File(data)
            if (file.exists()) {
                picData.picUrl = data
                dataList.add(picData)
            }
        }
        // An empty result forces edit mode off, hides the edit button and clears the selection.
        // Without this, a delete that empties the grid would leave the delete bar visible.
        if (dataList.size == 0) {
            isEdit = false
            view!!.findViewById<TextView>(R.id.tv_edit).visibility = View.GONE
            view!!.findViewById<TextView>(R.id.tv_edit).text = "编辑"
            view!!.findViewById<TextView>(R.id.tv_edit).backgroundDrawable =
                    resources.getDrawable(R.drawable.shape_primary_r20)
            view!!.findViewById<RelativeLayout>(R.id.rl_delete).visibility = View.GONE
            view!!.findViewById<TextView>(R.id.tv_delete_number).text = "未选择照片"
            dMinePictureAdapter!!.isEdit(false)
            dMinePictureAdapter!!.setAllPictureNoChoose()
            chooseDeletePicture.clear()
        } else {
            view!!.findViewById<TextView>(R.id.tv_edit).visibility = View.VISIBLE
        }

        // The adapter receives the same list instance, so it always shows what getData just built.
        dMinePictureAdapter!!.setNewInstance(dataList)

        dMinePictureAdapter!!.notifyDataSetChanged()
    }

    /**
     * Created on the first delete attempt and reused afterwards; its listener is replaced on each
     * attempt.
     */
    var wmMineDeleteDialog: QBMineDeleteDialog? = null
    var isEdit: Boolean = false
    /**
     * Holds file paths, not positions. The contains check in the tap handler keeps each path in it
     * at most once.
     */
    val chooseDeletePicture: MutableList<String> = mutableListOf()
    override fun initFData() {
        view!!.findViewById<SwipeRefreshLayout>(R.id.refresh).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // The spinner stays up for 2000 ms before it is stopped and the list is reloaded,
                // unless the view was destroyed meanwhile.
                Handler().postDelayed({
                    // The 2000 ms delay can outlast the view, so the callback stops if the
                    // fragment's view is already gone.
                    if (view == null) return@postDelayed
                    view!!.findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing = false
                    getData()
                }, 2000)
            }
        })
        // Toggles edit mode, updating the button text, its background and the delete bar.
        view!!.findViewById<TextView>(R.id.tv_edit).setOnClickListener {
            if (isEdit) {
                isEdit = false
                view!!.findViewById<TextView>(R.id.tv_edit).text = "编辑"
                view!!.findViewById<TextView>(R.id.tv_edit).backgroundDrawable =
                        resources.getDrawable(R.drawable.shape_primary_r20)
                view!!.findViewById<RelativeLayout>(R.id.rl_delete).visibility = View.GONE
                view!!.findViewById<TextView>(R.id.tv_delete_number).text = "未选择照片"
                // Leaving edit mode throws away the current selection, both here and in the
                // adapter.
                chooseDeletePicture.clear()
                dMinePictureAdapter!!.setAllPictureNoChoose()
                dMinePictureAdapter!!.isEdit(false)
                dMinePictureAdapter!!.notifyDataSetChanged()
            } else {
                isEdit = true
                view!!.findViewById<TextView>(R.id.tv_edit).text = "取消"
                view!!.findViewById<TextView>(R.id.tv_edit).backgroundDrawable =
                        resources.getDrawable(R.drawable.shape_c3c3c3_20)
                view!!.findViewById<RelativeLayout>(R.id.rl_delete).visibility = View.VISIBLE
                // Edit mode always starts with an empty set, because every path out of edit mode
                // clears chooseDeletePicture.
                view!!.findViewById<TextView>(R.id.tv_delete_number).text = "未选择照片"
                dMinePictureAdapter!!.isEdit(true)
                dMinePictureAdapter!!.notifyDataSetChanged()
            }
        }

        RxUtils.doubleClick(view!!.findViewById<TextView>(R.id.tv_delete), object : RxUtils.OnEvent {
            override fun onEventClick() {
                // Opens the confirmation only when at least one picture is selected; otherwise it
                // shows a toast.
                if (chooseDeletePicture.size > 0) {
                    if (wmMineDeleteDialog == null) {
                        wmMineDeleteDialog = QBMineDeleteDialog(activity!!)
                    }
                    wmMineDeleteDialog!!.setOnSelectButtonListener(object : QBMineDeleteDialog.OnSelectQuitListener {
                        override fun sure() {
                            // Re-reads the full stored list, so paths whose files are missing stay
                            // stored unless they were selected. removeAll drops every occurrence
                            // of each selected path.
                            val dataString: MutableList<String> = SharedPreUtils.getInstance().getDataList<String>("templates")
                            dataString.removeAll(chooseDeletePicture)
                            SharedPreUtils.getInstance().setDataList("templates", dataString)
                            view!!.findViewById<TextView>(R.id.tv_delete_number).text = "未选择照片"
                            chooseDeletePicture.clear()
                            // If this delete empties the list, getData also takes the screen out
                            // of edit mode.
                            getData()
                            dMinePictureAdapter!!.setAllPictureNoChoose()
                            ToastUtils.showLong("删除成功")
                        }
                    })
                    wmMineDeleteDialog!!.show()
                } else {
                    ToastUtils.showLong("请先选择要删除的图片~")
                }
            }
        })
    }

    /**
     * The backing list shared by getData and the adapter.
     */
    var dataList: MutableList<QBMinePicBean> = mutableListOf()

    /**
     * Built on the first call to showPermissionDialog and reused afterwards.
     */
    private lateinit var wmPermissionsDialog: QBPermissionsTipDialogD
    private var pos = 1

    /**
     * requestEachCombined emits one combined result for all entries in ss, and granted is true
     * only when all of them are granted. Type 1, 2, 4, 5 or 8 opens QBTakeCamActivity with isTake
     * set. Type 3, 6 or 7 opens QBSelectPictureActivity. Any other type opens nothing.
     */
    private fun checkAndRequestPermission(type: Int) {
        val rxPermissions = RxPermissions(this)
        rxPermissions
                .requestEachCombined(*ss)
                .subscribe { permission ->
                    pos = type
                    if (permission.granted) {
                        when (pos) {
                            1, 2, 4, 5, 8 -> {
                                val intent = Intent(activity, QBTakeCamActivity::class.java)
                                intent.putExtra("type", type)
                                intent.putExtra("isTake", true)
                                startActivity(intent)
                            }
                            3, 6, 7 -> {
                                val intent = Intent(activity, QBSelectPictureActivity::class.java)
                                intent.putExtra("type", type)
                                startActivity(intent)
                            }
                        }
                    } else if (permission.shouldShowRequestPermissionRationale) {
                        showPermissionDialog(1, type)
                    } else {
                        showPermissionDialog(2, type)
                    }
                }
    }

    /**
     * authType picks what the dialog's confirm button does, and type is passed through unchanged
     * to a repeated request.
     */
    private fun showPermissionDialog(authType: Int, type: Int) {
        if (!::wmPermissionsDialog.isInitialized) {
            wmPermissionsDialog = QBPermissionsTipDialogD(requireContext())
        }
        wmPermissionsDialog.setOnSelectButtonListener(object : QBPermissionsTipDialogD.OnSelectQuitListener {
            override fun sure() {
                if (authType == 1) {
                    checkAndRequestPermission(type)
                } else {
                    PermissionUtil.GoToSetting(activity)
                }
            }
        })
        wmPermissionsDialog.show()
    }

    /**
     * The three permissions that checkAndRequestPermission requests as one combined group.
     */
    val ss = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    )
}
