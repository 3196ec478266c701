/*
 * Adds common headers from QBReqHeaderHelper to every request before sending it. When the host
 * cannot be resolved, it switches the XokUtils configuration, swaps the old base domain in the URL
 * for the new one and retries once.
 */
package com.jh.sq.beauty.camera.net

import android.util.Log
import com.jljz.ok.XokUtils
import com.jljz.ok.yapi.BuConfig
import okhttp3.Interceptor
import okhttp3.Response
import java.net.UnknownHostException

class QBCommonInterceptor(private val headMap: Map<String, Any>?) : Interceptor {

    companion object {
        private const val TAG = "okhttp"
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        var response: Response
        // headMap must not be null here; the returned builder keeps the added headers and is
        // reused for the retry.
        val builder = QBReqHeaderHelper.getCommonHeaders(chain.request(), headMap!!)
        try {
            request = builder.build()
            response = chain.proceed(request)
        } catch (e: Exception) {
            when (e) {
                is UnknownHostException -> {
                    try {
                        // The old domain must be read before setConfig changes what getBaseUrl
                        // returns, or the replace below would find nothing to swap.
                        val oldBaseUrl = XokUtils.getBaseUrl()
                        XokUtils.setConfig(BuConfig(true)) //切换环境

                        //重建request（baseUrl发生了变化）
                        val newUrl = request.url.toString().replace(oldBaseUrl,XokUtils.getBaseUrl())
                        // Only the URL changes on the rebuilt request, so the common headers carry
                        // over; a retry that fails again propagates its exception to the caller.
                        val newRequest = builder.url(newUrl).build()
                        Log.e(TAG, "${newRequest.url}=============新的请求url==============")
                        response = chain.proceed(newRequest)
                    } catch (e: QBApiException) {
                        throw e
                    }
                }
                else -> throw e
            }
        }
        return response
    }
}
