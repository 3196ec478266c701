/*
 * Shows face results as thumbnails with rounded corners. A fused item decodes its Base64 image,
 * and any other item shows a fixed no-face drawable. Each caption numbers its row from 1. The row
 * whose position equals choosePosition gets a ring background, and every other row is transparent.
 * setChooseEffect only stores the position, so rows change only when they are bound again.
 */
package com.jh.sq.beauty.camera.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jh.sq.beauty.camera.R
import com.jh.sq.beauty.camera.bean.FaceBean
import com.jh.sq.beauty.camera.util.Base64Util
import com.jh.sq.beauty.camera.util.CornerTransform
import org.jetbrains.anko.backgroundResource

class QBFaceAdapter : BaseQuickAdapter<FaceBean, BaseViewHolder>(R.layout.rv_face_effect_d) {
    /**
     * Starts at 0, so the first row is highlighted before any choice is made.
     */
    var choosePosition = 0

    override fun convert(holder: BaseViewHolder, item: FaceBean) {
        /*设置View的圆角*/
        val cornerTransform = CornerTransform(context, dip2px(context, 10))
        cornerTransform.setExceptCorner(false, false, false, false)//是否排除去圆角效果
        if (item.isFusion) {
            Glide.with(context)
                    .load(Base64Util.decode(item.image))
                    .dontAnimate()
                    .transform(cornerTransform)
                    .into(holder.getView(R.id.iv_effect_adapter))
        } else {
            Glide.with(context)
                    .load(R.mipmap.no_detection_face)
                    .dontAnimate()
                    .transform(cornerTransform)
                    .into(holder.getView(R.id.iv_effect_adapter))
        }
        // Captions are numbered from 1: position 0 gets the suffix 1.
        holder.getView<TextView>(R.id.tv_effect_hint_adapter).text = "融合图" + "${holder.adapterPosition + 1}"
        if (choosePosition == holder.adapterPosition) {
            holder.getView<View>(R.id.fl_effect_adapter).backgroundResource = R.drawable.shape_primary_ring_r10
        } else {
            holder.getView<View>(R.id.fl_effect_adapter).backgroundResource = R.color.transparent
        }
    }


    fun dip2px(context: Context, dpValue: Int): Float {
        val scale = context.resources.displayMetrics.density
        return dpValue * scale + 0.5f
    }


    fun setChooseEffect(choosePosition: Int) {
        this.choosePosition = choosePosition
    }

    fun getChooseEffectPosition(): Int {
        return choosePosition
    }
}
