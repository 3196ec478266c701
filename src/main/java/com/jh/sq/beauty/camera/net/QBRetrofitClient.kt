/*
 * Builds the Retrofit service for one host type from an OkHttp client with header, logging and
 * body interceptors, a Gson converter and a base URL from getHost. The service is created on first
 * access and then reused.
 */
package com.jh.sq.beauty.camera.net

import com.jh.sq.beauty.camera.BuildConfig
import com.jh.sq.beauty.camera.util.MmkvUtil
import com.jljz.ok.utils.AppUtils
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.HashMap
import java.util.concurrent.TimeUnit

class QBRetrofitClient constructor(hostType: Int) {

    val service: QBApiService by lazy {
        getService(
            QBApiService::class.java,
            hostType
        )
    }

    private val mLoggingInterceptor: Interceptor = QBBodyLogInterceptor()

    private fun getClient(): OkHttpClient {
        val client = OkHttpClient.Builder()
        val logging = HttpLoggingInterceptor()
        // Debug builds log full bodies, while release builds log only the request and response
        // lines.
        if (BuildConfig.DEBUG) {
            logging.level = HttpLoggingInterceptor.Level.BODY
        } else {
            logging.level = HttpLoggingInterceptor.Level.BASIC
        }

        // Interceptors run in the order they are added, so headers are set first and both loggers
        // see the final request.
        client
            .addInterceptor(QBCommonInterceptor(object : AbstractMap<String, Any>() {
                override val entries get() = commonHeadParams.entries
            }))//统一添加header
            .addInterceptor(logging) //添加日志拦截器
            .addInterceptor(mLoggingInterceptor)
            .connectTimeout(10, TimeUnit.SECONDS) //10s的链接超时
            .readTimeout(TIME_OUT.toLong(), TimeUnit.SECONDS)
            .writeTimeout(TIME_OUT.toLong(), TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
        return client.build()
    }

    fun <S> getService(serviceClass: Class<S>, hostType: Int): S =
        Retrofit.Builder()
            .client(getClient())
            .addConverterFactory(GsonConverterFactory.create())
            .baseUrl(getHost(hostType))
            .build()
            .create(serviceClass)

    /**
     * Read anew for each request through the interceptor's map, so reqtime is that request's time.
     */
    protected val commonHeadParams: Map<String, Any>
        get() {
            val params: MutableMap<String, Any> = HashMap()
            val time = System.currentTimeMillis()
            // Dots are stripped, so 1.2.3 becomes 123, and a name with any other non-digit makes
            // toInt throw NumberFormatException.
            val appver = AppUtils.getAppVersionName().replace(".","").toInt()
            params["reqtime"] = time
            params["reqAppSource"] = "qbxj"
            params["reqimei"] = ""
            params["brand"] = ""
            params["appver"] = appver
            // Falls back to an empty channel when nothing is stored under dst_chl.
            params["channel"] = MmkvUtil.getString("dst_chl")?:""
            return params
        }

    companion object {
        private const val TIME_OUT = 20
    }
}
