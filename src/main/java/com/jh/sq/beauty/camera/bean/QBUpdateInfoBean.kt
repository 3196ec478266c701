/*
 * Update details parsed from QBUpdateBean.configValue; every field is nullable.
 */
package com.jh.sq.beauty.camera.bean

class QBUpdateInfoBean(
    val versionId: String? = null,
    val versionBody: String? = null,
    val downloadUrl: String? = null,
    val mustUpdate: Boolean? = null
)
