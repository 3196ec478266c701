/*
 * Copies a request into a builder and sets each map entry as a header, text from toString,
 * replacing headers of the same name.
 */
package com.jh.sq.beauty.camera.net

import okhttp3.Request

object QBReqHeaderHelper {

    fun getCommonHeaders(request: Request, headMap: Map<String, Any>): Request.Builder {
        val builder = request.newBuilder()
        for ((key, value) in headMap) {
            builder.header(key, value.toString())
        }
        return builder
    }
}
