package com.jh.sq.beauty.camera.bean

/**
 * configValue holds a QBUpdateInfoBean as JSON text.
 */
class QBUpdateBean(val configValue: String? = null, val status: Int? = null)
