/*
 * Mutable holder of a flag and an optional image string, both defaulted.
 */
package com.jh.sq.beauty.camera.bean

class FaceBean(var isFusion: Boolean = false, var image: String? = null)
