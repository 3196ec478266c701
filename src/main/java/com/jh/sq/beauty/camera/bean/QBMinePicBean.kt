/*
 * Mutable holder of one picture URL string, null until it is assigned.
 */
package com.jh.sq.beauty.camera.bean

class QBMinePicBean {
    var picUrl: String? = null
}
