/*
 * Reads the whole response body into a string and returns a copy of the response carrying a new
 * body with the same content type.
 */
package com.jh.sq.beauty.camera.net

import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

class QBBodyLogInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        val t1 = System.nanoTime()

        val response = chain.proceed(chain.request())

        val t2 = System.nanoTime()

        val responseBody = response.body
        val contentType = responseBody?.contentType()
        // string() consumes the one-shot body, so the response must get a fresh body or later
        // readers would find it already used.
        val responseBodyString = response.body?.string()

        return response.newBuilder()
            .body(
                if (responseBodyString != null) responseBodyString.toResponseBody(
                    contentType
                ) else null
            )
            .build()
    }
}
