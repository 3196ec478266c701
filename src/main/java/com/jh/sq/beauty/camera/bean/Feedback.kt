/*
 * Three nullable text fields, all unset until the caller fills them in.
 */
package com.jh.sq.beauty.camera.bean

/**
 * Body of feedback/add.json.
 */
class Feedback {
    var appSource: String? = null
    var content: String? = null
    var contact: String? = null
}
