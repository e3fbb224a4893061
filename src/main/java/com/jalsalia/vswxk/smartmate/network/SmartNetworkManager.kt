/*
 * Wraps the network calls behind on-device intelligence: fetching resource file groups, uploading
 * logs, reporting edge features and uploading behaviour data. A private Retrofit interface
 * declares the endpoints, and each public suspend function builds a proxy from NetCenter's
 * Retrofit instance, fills in the form fields and calls it. The reporting functions switch to the
 * IO dispatcher, catch exceptions and reduce the outcome to a Boolean. fetchResourceFiles instead
 * hands the raw BizResult back to its caller. postLog skips Retrofit, posting a form through
 * ApiClient and parsing the JSON reply itself.
 */
package com.jalsalia.vswxk.smartmate.network

import app.netresult.BizResult
import com.google.gson.reflect.TypeToken
import com.synerel.sdk.api.ApiClient
import com.synerel.sdk.api.BaseResult
import com.synerel.sdk.base.utils.AppLog
import com.synerel.sdk.base.utils.BrandUtils
import com.jalsalia.vswxk.base.net.NetCenter
import com.jalsalia.vswxk.base.net.annotation.DonUserToken
import com.jalsalia.vswxk.main.manager.MainManager
import com.jalsalia.vswxk.smartmate.app.SmartMateManager
import com.jalsalia.vswxk.smartmate.bean.EdgeGroupModel
import com.jalsalia.vswxk.smartmate.bean.LogResponse
import com.jalsalia.vswxk.smartmate.utils.SmartLogger
import com.jalsalia.vswxk.utils.GsonUtils
import com.synerel.sdk.logger.LogUrls
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.FormBody
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Url

object SmartNetworkManager {

    private interface SmartNetworkApi{
        @DonUserToken(true)
        @FormUrlEncoded
        @POST
        suspend fun fetchEdgeGroup(@Url url: String, @FieldMap map: Map<String, String>): BizResult<BaseResult<EdgeGroupModel>>

        @FormUrlEncoded
        @POST("goodsList/ubScoreUpload")
        suspend fun uploadBehavior(@Field("behaviorData") behaviorData: String,): BizResult<BaseResult<Any>>

        @FormUrlEncoded
        @POST
        suspend fun reportFeature(@Url url: String, @Field("pb") pb: String, @Field("mr") mr: String,): BizResult<BaseResult<Any>>

        @FormUrlEncoded
        @POST
        suspend fun reportRealtimeSearchSuggestFeature(
            @Url url: String,
            @Field("pb") pb: String,
            @Field("mr") mr: String,
            @Field("scene") scene: String
        ): BizResult<BaseResult<Any>>
    }

    /**
     * The caller's packages string is sent with the device brand, the ABI and a fixed app_type of
     * "2". Nothing here catches exceptions or changes dispatcher, so failures from create or the
     * call reach the caller.
     */
    suspend fun fetchResourceFiles(packages: String): BizResult<BaseResult<EdgeGroupModel>> {
        // A fresh proxy is created on every call; the same pattern repeats in the functions below.
        val api = NetCenter.getMRetrofit().create(SmartNetworkApi::class.java)
        val map = mutableMapOf<String, String>()
        val brand = BrandUtils.getBrand()
        map["phone_brand"] = brand
        map["app_abi"] = SmartMateManager.getSmartAppAbi()
        map["app_type"] = "2"
        map["packages"] = packages
        val url = "https://mapi.appvipshop.com/vips-mobile/rest/app/resourceFile/intelligence"
        return api.fetchEdgeGroup(url, map)
    }

    /**
     * 日志上传
     */
    suspend fun postLog(params: MutableMap<String, String>): Boolean = withContext(Dispatchers.IO) {
        return@withContext try {
            val RESULT_SUCCESS = "1"
            // An exception while adding fields is logged, and formBody becomes null, which is
            // still passed to postForm.
            val formBody = try {
                val builder = FormBody.Builder()
                params.forEach { (key, value) ->
                    builder.add(key, value)
                }
                builder.build()
            } catch (e: java.lang.Exception) {
                AppLog.errorWithThrowable(MainManager::class.java, e)
                null
            }
            val url = LogUrls.routerUrl
            val logResponse = ApiClient.postForm(url, formBody)
            // The reply is parsed as a nullable LogResponse. Success requires its result to equal
            // "1", so a null parse or any other value yields false.
            val response =
                GsonUtils.fromJson<LogResponse?>(
                    logResponse,
                    object : TypeToken<LogResponse?>() {}.type
                )
            response?.result == RESULT_SUCCESS
        } catch (e: Exception) {
            false
        }
    }
    
    /**
     * 上报实时端侧特征
     *
     * 注意：pb 为空时不发起请求
     *
     * @param pb 特征数据
     * @param mr 模型信息
     * @return 是否上报成功
     */
    suspend fun reportWxkUserRtEdgeFeature(pb: String, mr: String): Boolean = withContext(Dispatchers.IO) {
        // 注意：pb 为空时不发起请求
        if (pb.isEmpty()) {
            // Only pb is checked, so an empty mr is still sent.
            return@withContext false
        }

        return@withContext try {
            val api = NetCenter.getMRetrofit().create(SmartNetworkApi::class.java)
            val url = "https://api.union.synerel.com/edge/feature/report"
            // Only the BizResult variant decides success; the BaseResult payload inside is not
            // inspected.
            val result = api.reportFeature(url, pb, mr)
            result is BizResult.SuccessResult
        } catch (e: Exception) {
            SmartLogger.logE("reportWxkUserRtEdgeFeature failed", e)
            false
        }
    }

    /**
     * 上报实时搜索建议特征
     */
    suspend fun reportRealtimeSearchSuggestFeature(pb: String, mr: String, scene: String): Boolean = withContext(Dispatchers.IO) {
        // This check is stricter than reportWxkUserRtEdgeFeature: all three fields must be
        // non-empty before a request is made.
        if (pb.isEmpty() || mr.isEmpty() || scene.isEmpty()) {
            return@withContext false
        }
        return@withContext try {
            val api = NetCenter.getMRetrofit().create(SmartNetworkApi::class.java)
            // This uses the same endpoint as reportWxkUserRtEdgeFeature, with the extra scene
            // field added to the form.
            val url = "https://api.union.synerel.com/edge/feature/report"
            val result = api.reportRealtimeSearchSuggestFeature(url, pb, mr, scene)
            result is BizResult.SuccessResult
        } catch (e: Exception) {
            SmartLogger.logE("reportRealtimeSearchSuggestFeature failed", e)
            false
        }
    }

    /**
     * 上传用户兴趣行为数据
     */
    suspend fun uploadUserInterest(behaviorData: String): Boolean = withContext(Dispatchers.IO) {
        return@withContext try {
            val api = NetCenter.getMRetrofit().create(SmartNetworkApi::class.java)
            // There is no emptiness check here, so an empty behaviorData string is still uploaded.
            val result = api.uploadBehavior(behaviorData)
            result is BizResult.SuccessResult
        } catch (e: Exception) {
            SmartLogger.logE("uploadUserInterest failed", e)
            false
        }
    }
}
