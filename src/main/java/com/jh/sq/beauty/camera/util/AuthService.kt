/*
 * Requests a client-credentials token with a blocking OkHttp POST and caches the result in
 * MmkvUtil. getAuth builds the token URL on bd_api, with the grant type and the two client values
 * as query parameters, and sends an empty body. It parses the JSON reply and stores access_token
 * only when it is present. Every failure, whether in the network call, the body or the JSON, ends
 * as null and leaves the stored token unchanged.
 */
package com.jh.sq.beauty.camera.util

import com.jh.sq.beauty.camera.config.Constans
import com.jh.sq.beauty.camera.net.bd_api
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * Fetches the image API's OAuth access token and keeps it in MmkvUtil under Constans.TOKEN
 * ("access_token"), where QBPictureHcActivity reads it for every image call.
 * Runs a blocking request, so it is called off the main thread.
 */
object AuthService {

    /** The image API's client credentials: app settings, placeholders to be filled in per build. */
    const val API_KEY = "image_api_client_id"
    const val SECRET_KEY = "image_api_client_secret"

    /**
     * Returns the new token, or null when the request fails or the reply holds no token; the
     * stored token is replaced only by a new one.
     */
    fun getAuth(): String? {
        val url = (bd_api + "oauth/2.0/token").toHttpUrl().newBuilder()
            .addQueryParameter("grant_type", "client_credentials")
            .addQueryParameter("client_id", API_KEY)
            .addQueryParameter("client_secret", SECRET_KEY)
            .build()
        val request = Request.Builder()
            .url(url)
            .post("".toRequestBody(null))
            .build()
        return try {
            // A new client per call. execute blocks until the reply arrives, and use closes the
            // response even when parsing throws.
            OkHttpClient().newCall(request).execute().use { response ->
                val json = JSONObject(response.body?.string() ?: "")
                // optString returns "" when the key is absent, for example in an error reply, and
                // that leads to null.
                val token = json.optString("access_token")
                if (token.isNotEmpty()) {
                    MmkvUtil.set(Constans.TOKEN, token)
                    token
                } else {
                    null
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
