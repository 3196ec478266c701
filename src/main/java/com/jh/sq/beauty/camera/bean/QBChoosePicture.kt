/*
 * Multi-type adapter item: url plus the itemType that selects its layout.
 */
package com.jh.sq.beauty.camera.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

class QBChoosePicture(val url: String, override val itemType: Int) : MultiItemEntity
