/*
 * Declares the suspending Retrofit endpoints: five form-encoded image operations that each return
 * a QBComic, and three JSON calls under gj_app whose replies come wrapped in QBCommonResult.
 */
package com.jh.sq.beauty.camera.net

import com.jh.sq.beauty.camera.bean.Feedback
import com.jh.sq.beauty.camera.bean.QBAgreementConfig
import com.jh.sq.beauty.camera.bean.QBComic
import com.jh.sq.beauty.camera.bean.QBUpdateBean
import com.jh.sq.beauty.camera.bean.QBUpdateRequest
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Without this, Map<String, Any> would reach Java signatures with a wildcard value type, which
 * Retrofit rejects for parameters.
 */
@JvmSuppressWildcards
interface QBApiService {

    /**
     * Each entry of the field map becomes one form field of the request body.
     */
    @FormUrlEncoded
    @POST("rest/2.0/image-process/v1/style_trans")
    suspend fun getStyleTranse(@FieldMap map: Map<String, Any>): QBComic

    @FormUrlEncoded
    @POST("rest/2.0/image-process/v1/contrast_enhance")
    suspend fun getContrastEnhance(@FieldMap map: Map<String, Any>): QBComic

    @FormUrlEncoded
    @POST("rest/2.0/image-process/v1/colourize")
    suspend fun getColourize(@FieldMap map: Map<String, Any>): QBComic

    @FormUrlEncoded
    @POST("rest/2.0/image-process/v1/selfie_anime")
    suspend fun getSelfieAnime(@FieldMap map: Map<String, Any>): QBComic

    @FormUrlEncoded
    @POST("rest/2.0/image-process/v1/dehaze")
    suspend fun getDehaze(@FieldMap map: Map<String, Any>): QBComic


    /**
     * 获取更新系统参数
     */
    @POST("gj_app/v1/configInfo/list.json")
    suspend fun getUpdate(@Body body: QBUpdateRequest): QBCommonResult<QBUpdateBean>


    /**
     * 反馈
     */
    @POST("gj_app/v1/feedback/add.json")
    suspend fun getFeedResult(@Body body: Feedback): QBCommonResult<String>




    /**
     * 协议配置
     */
    @POST("gj_app/v1/protocol/config/getConfig.json")
    suspend fun getAgreementConfig(): QBCommonResult<List<QBAgreementConfig>>
}
