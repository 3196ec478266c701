/*
 * Binds a list of QBChoosePicture items to two row layouts: type 1 rows load a centre-cropped
 * image with Glide and show a checked or unchecked state icon, while type 2 rows collapse their
 * container to zero height. Selection is held in two maps keyed by adapter position, and
 * intentType decides which map a type 1 row reads: 7 reads chooseTwoPicture; 1–6 and 8 read
 * chooseOnePicture; any other value leaves the icon as it was. The set and delete methods change
 * only the maps and do not notify the adapter, so callers must refresh rows themselves.
 */
package com.jh.sq.beauty.camera.adapter

import android.content.Context
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jh.sq.beauty.camera.R
import com.jh.sq.beauty.camera.bean.QBChoosePicture

class QBChoosePictureAdapter(context: Context, data: MutableList<QBChoosePicture>, intentType: Int) : BaseMultiItemQuickAdapter<QBChoosePicture, BaseViewHolder>(data) {
    /**
     * The constructor argument overwrites this default of 3 in init, so the default is never used
     * for rendering.
     */
    private var intentType : Int = 3
    /**
     * Keys are adapter positions. A true value shows the checked icon, and a false or missing key
     * shows the unchecked one.
     */
    val chooseTwoPicture = mutableMapOf<Int, Boolean>()
    val chooseOnePicture = mutableMapOf<Int, Boolean>()
    init {
        addItemType(1, R.layout.choose_pic_d)
        addItemType(2, R.layout.choose_pic_a_d)
        // Registering the image view makes taps on it reach the base adapter's child-click
        // listener rather than only the row click.
        addChildClickViewIds(R.id.iv_choose_pic)
        this.intentType = intentType
    }
    override fun convert(holder: BaseViewHolder, item: QBChoosePicture) {
        when (holder.itemViewType) {
            1 -> {
                val options = RequestOptions()
                        .centerCrop()
                        .placeholder(R.mipmap.glide_error_img)
                        .error(R.mipmap.glide_error_img)
                Glide.with(context)
                        .load(item.url)
                        .apply(options)
                        .into(holder.getView(R.id.iv_choose_pic))

                val ivState = holder.getView<ImageView>(R.id.iv_choose_state)
                when (intentType) {
                    1, 2, 3, 4, 5, 6, 8 -> {
                        // An empty map means nothing is selected, so the unchecked icon is set at
                        // once.
                        if (chooseOnePicture.size == 0) {
                            Glide.with(context).load(context.resources.getDrawable(R.mipmap.check_box_no)).into(ivState)
                        } else {
                            for (temp in chooseOnePicture) {
                                // Example: with the map {2: true}, the row at position 2 shows
                                // check_box, and rows at position 3 or at a key mapped to false
                                // show check_box_no.
                                if (chooseOnePicture.containsKey(holder.adapterPosition)) {
                                    if (chooseOnePicture[holder.adapterPosition]!!) {
                                        Glide.with(context).load(context.resources.getDrawable(R.mipmap.check_box)).into(ivState)
                                    } else {
                                        Glide.with(context).load(context.resources.getDrawable(R.mipmap.check_box_no)).into(ivState)
                                    }
                                } else {
                                    Glide.with(context).load(context.resources.getDrawable(R.mipmap.check_box_no)).into(ivState)
                                }
                            }
                        }
                    }
                    7 -> {
                        if (chooseTwoPicture.size == 0) {
                            Glide.with(context).load(context.resources.getDrawable(R.mipmap.check_box_no)).into(ivState)
                        } else {
                            for (temp in chooseTwoPicture) {
                                if (chooseTwoPicture.containsKey(holder.adapterPosition)) {
                                    if (chooseTwoPicture[holder.adapterPosition]!!) {
                                        Glide.with(context).load(context.resources.getDrawable(R.mipmap.check_box)).into(ivState)
                                    } else {
                                        Glide.with(context).load(context.resources.getDrawable(R.mipmap.check_box_no)).into(ivState)
                                    }
                                } else {
                                    Glide.with(context).load(context.resources.getDrawable(R.mipmap.check_box_no)).into(ivState)
                                }
                            }
                        }
                    }
                }
            }
            // Setting the height to 0 keeps type 2 rows in the list but makes them take no
            // vertical space.
            2 -> {
                val frameLayout = holder.getView<FrameLayout>(R.id.fl_a_container)
                val linearParams = frameLayout.layoutParams
                linearParams.height = 0
                frameLayout.layoutParams = linearParams
            }
            else -> {
            }
        }
    }

     /**
      * Returns dp times screen density plus 0.5 as a Float. For example, 10 dp at density 2.0
      * gives 20.5.
      */
     fun dip2px(context: Context, dpValue: Int): Float {
        val scale = context.resources.displayMetrics.density
        return dpValue * scale + 0.5f
    }


    fun setChooseTwoPicture(key : Int , value : Boolean){
        chooseTwoPicture[key] = value
    }

    fun setChooseOnePicture(key : Int , value: Boolean){
        chooseOnePicture[key] = value
    }

    /**
     * Only the two-picture map loses an entry here. Entries in chooseOnePicture are removed only
     * by deleteAllChoosePicture.
     */
    fun deleteChooseTwoPicture(key: Int){
            chooseTwoPicture.remove(key)
    }

    fun deleteAllChoosePicture(){
        chooseOnePicture.clear()
        chooseTwoPicture.clear()
    }
}
