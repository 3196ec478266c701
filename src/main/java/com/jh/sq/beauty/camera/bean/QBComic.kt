package com.jh.sq.beauty.camera.bean

/**
 * Reply of the image-process calls: image is the result as Base64.
 */
class QBComic(val log_id: Long? = null, val image: String? = null)
