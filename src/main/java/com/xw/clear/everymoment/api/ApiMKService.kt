/*
 * Declares the Retrofit calls as suspend functions that return parsed bodies.
 */
package com.xw.clear.everymoment.api

import com.xw.clear.everymoment.bean.AgreementMKConfig
import com.xw.clear.everymoment.bean.FeedMKbackBean
import com.xw.clear.everymoment.bean.MKBdTokenResponse
import com.xw.clear.everymoment.bean.UpdateMKBean
import com.xw.clear.everymoment.bean.UpdateMKRequest
import com.xw.clear.everymoment.ui.translation.TranslationResponse
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Query

interface ApiMKService {

    /**
     * 获取token
     */
    @FormUrlEncoded
    @POST("https://aip.baidubce.com/oauth/2.0/token")
    suspend fun getToken(@FieldMap params: Map<String, @JvmSuppressWildcards Any>): MKBdTokenResponse

    /**
     * 获取服务器返回翻译数据
     */
    @Multipart
    @POST("https://aip.baidubce.com/file/2.0/mt/pictrans/v1")
    suspend fun getTranslation(@Query("access_token") access_token: String,
                               @PartMap formData: HashMap<String, RequestBody>, @Part part: MultipartBody.Part): ApiMKResult<TranslationResponse>

    /**
     * 反馈接口
     */
    @POST("ntyyap/agmbrv/feedback/add.json")
    suspend fun getFeedResult(@Body feed: FeedMKbackBean): ApiMKResult<String>

    /**
     * 获取调用协议
     */
    @POST("ntyyap/agmbrv/protocol/config/getConfig.json")
    suspend fun getAgreementConfig(): ApiMKResult<List<AgreementMKConfig>>

    /**
     * 更新
     */
    @POST("ntyyap/agmbrv/configInfo/list.json")
    suspend fun getUpdate(@Body feed: UpdateMKRequest): ApiMKResult<UpdateMKBean>
}
