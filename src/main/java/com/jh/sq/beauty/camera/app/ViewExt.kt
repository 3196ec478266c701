/*
 * Shorthand for a click listener that passes the clicked view to block.
 */
package com.jh.sq.beauty.camera.app

import android.view.View

fun View.click(block: (View) -> Unit) {
    setOnClickListener { block(it) }
}
