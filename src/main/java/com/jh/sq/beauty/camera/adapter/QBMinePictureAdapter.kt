/*
 * Lists saved pictures by file path and has an edit mode for choosing pictures to delete. Each row
 * checks whether its file exists. In edit mode, an existing row shows a checkbox whose state comes
 * from chooseDeletePicture, keyed by adapter position. The edit flag and the map change only
 * through the setters, which do not notify the adapter, so callers must refresh rows after
 * changing them.
 */
package com.jh.sq.beauty.camera.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jh.sq.beauty.camera.R
import com.jh.sq.beauty.camera.bean.QBMinePicBean
import java.io.File

class QBMinePictureAdapter(context: Context, dataList: MutableList<QBMinePicBean>) : BaseQuickAdapter<QBMinePicBean, BaseViewHolder>(R.layout.mine_pic_adapter_d) {
    /**
     * False at first, so rows start without checkboxes until edit mode is switched on.
     */
    var isEdit = false

    /**
     * Keys are row positions, not files. If the list changes, an entry applies to whichever row
     * now holds that index.
     */
    val chooseDeletePicture = mutableMapOf<Int, Boolean>()
    override fun convert(holder: BaseViewHolder, item: QBMinePicBean) {
        val img = File(item.picUrl)
        // A row whose file no longer exists shows the error image and no checkbox.
        if (img.exists()) {
            val options = RequestOptions()
                    .centerCrop()
                    .placeholder(R.mipmap.glide_error_img)
                    .error(R.mipmap.glide_error_img)
            Glide.with(context)
                    .load(item.picUrl)
                    .apply(options)
                    .into(holder.getView(R.id.iv_pic_mine_adapter))
            if (getIsEdit()) {
                val ivState = holder.getView<ImageView>(R.id.iv_choose_state_mine)
                ivState.visibility = View.VISIBLE
                // A true value shows check_box. A false value or a missing key shows check_box_no.
                if (chooseDeletePicture.containsKey(holder.adapterPosition)) {
                    if (chooseDeletePicture[holder.adapterPosition]!!) {
                        Glide.with(context).load(context.resources.getDrawable(R.mipmap.check_box)).into(ivState)
                    } else {
                        Glide.with(context).load(context.resources.getDrawable(R.mipmap.check_box_no)).into(ivState)
                    }
                } else {
                    Glide.with(context).load(context.resources.getDrawable(R.mipmap.check_box_no)).into(ivState)
                }
            } else {
                holder.getView<ImageView>(R.id.iv_choose_state_mine).visibility = View.GONE
            }
        } else {
            Glide.with(context).load(R.mipmap.glide_error_img).into(holder.getView(R.id.iv_pic_mine_adapter))
            holder.getView<ImageView>(R.id.iv_choose_state_mine).visibility = View.GONE
        }
    }

    fun isEdit(isEdit: Boolean) {
        this.isEdit = isEdit
    }

    fun getIsEdit(): Boolean {
        return isEdit
    }

    fun setChooseDeletePicture(key: Int, value: Boolean) {
        chooseDeletePicture[key] = value
    }
    fun deleteChooseDeletePicture(key: Int) {
        chooseDeletePicture.remove(key)
    }
    /**
     * Clears every delete choice, so each visible checkbox reads unchecked on its next bind.
     */
    fun setAllPictureNoChoose(){
        chooseDeletePicture.clear()
    }
}
