/*
 * Builds the shared Retrofit client and the encrypted form bodies its requests send. On first use,
 * mRetrofit lazily builds an OkHttp client with RetryAndSendMetricsInterceptor,
 * RequestHeaderInterceptor and a per-call event listener factory. It also gets a Gson that
 * deserializes AbsMixStreamItem through MixStreamJsonDeserializer. getNewEncodeBodyMap merges
 * signed base parameters with caller parameters and drops null or "null" values. It encrypts the
 * rest into one edata field and adds plain fields; filterRequestParams and shouldTransmitParam
 * supply the dropping rule.
 */
package com.jalsalia.vswxk.base.net

import android.content.Context
import app.netresult.BizCallAdapterFactory
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.synerel.sdk.api.BaseParam
import com.synerel.sdk.api.SignedParams
import com.synerel.sdk.base.utils.ApiRequestUtil
import com.jalsalia.vswxk.base.net.interceptor.RequestHeaderInterceptor
import com.jalsalia.vswxk.base.net.interceptor.RetryAndSendMetricsInterceptor
import com.jalsalia.vswxk.base.request.BaseMApiParam
import com.jalsalia.vswxk.commons.utils.UrlUtil
import com.jalsalia.vswxk.main.model.entity.AbsMixStreamItem
import com.jalsalia.vswxk.main.presenter.MixStreamJsonDeserializer
import device.DeviceInfo
import kotlin.jvm.JvmStatic
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import security.SecureUtil
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.TreeMap

object NetCenter {
    private const val DEFAULT_EVERSION = 0
    private const val PARAM_EVERSION = "eversion"
    private const val PARAM_EDATA = "edata"
    private const val HEADER_ACCEPT_EVERSION = "VIP-Accept-Eversion"
    private const val HEADER_ACCEPT_EVERSION_VALUE = "1"

    @JvmStatic
    val mRetrofit: Retrofit by lazy {
        // mOKHttpClient and mGson are lazy too, so being declared below this property does not
        // matter at first access.
        val mRetrofit = Retrofit.Builder()
            .client(mOKHttpClient)
            .baseUrl("https://api.affiliate.example/vsp/")
            .addCallAdapterFactory(BizCallAdapterFactory())
            .addConverterFactory(GsonConverterFactory.create(mGson))
            .build()
        return@lazy mRetrofit
    }

    /** The same client for Kotlin callers that ask for it by its getter's name. */
    @JvmName("retrofit")
    fun getMRetrofit(): Retrofit = mRetrofit

    private val mOKHttpClient: OkHttpClient by lazy {
        // RetryAndSendMetricsInterceptor is added first, so in OkHttp it is the outer interceptor
        // and its proceed call passes through RequestHeaderInterceptor.
        val builder = ApiRequestUtil.getHttpClient().createDefaultSslClient().newBuilder()
            .addInterceptor(RetryAndSendMetricsInterceptor())
            .addInterceptor(RequestHeaderInterceptor())
            .eventListenerFactory(NetEventListenerFactory())
        builder.build()
    }

    private val mGson: Gson by lazy {
        GsonBuilder()
            .registerTypeAdapter(AbsMixStreamItem::class.java, MixStreamJsonDeserializer())
            .create()
    }


    @JvmStatic
    fun buildEncryptHeaders(needReturnEncrypt: Boolean): Map<String?, String?> {
        val encryptHeaders: MutableMap<String?, String?> = HashMap()
        // With false the map is empty; with true it holds only VIP-Accept-Eversion set to "1".
        if (needReturnEncrypt) {
            encryptHeaders[HEADER_ACCEPT_EVERSION] = HEADER_ACCEPT_EVERSION_VALUE
        }
        return encryptHeaders
    }

    @JvmStatic
    fun getNewEncodeBodyMap(
        context: Context,
        params: Map<String, String>,
        notEncryptParams: Map<String, String>? = null,
        ignoreEncryptKeys: Set<String> = emptySet()
    ): TreeMap<String, String> {
        val builder = StringBuilder()
        val encodeBody: TreeMap<String, String> = TreeMap()
        // Whole seconds from SignedParams.getElapsedMillis(), e.g. 12345678 ms gives 12345; the
        // same value is reused for the plain timestamp field below.
        val elapsedSeconds = SignedParams.getElapsedMillis() / 1000
        val baseParam: BaseParam = BaseMApiParam()
        baseParam.timestamp = elapsedSeconds
        val extraParam: Map<String, String> = HashMap()
        val noEncryptMap = SignedParams(baseParam, extraParam).params
        val mEncodeMap = TreeMap<String, String>()
        // Caller params are added after the signed base ones, so a caller key with the same name
        // replaces the base value; the TreeMap builds the encrypted string in sorted key order.
        mEncodeMap.putAll(filterRequestParams(noEncryptMap as Map<String, String>))
        mEncodeMap.putAll(filterRequestParams(params))
        for ((key, value) in mEncodeMap) {
            if (!shouldTransmitParam(value)) {
                continue
            }
            // Keys in ignoreEncryptKeys go out as plain fields and are left out of the encrypted
            // string.
            if (ignoreEncryptKeys.contains(key)) {
                encodeBody[key] = value
                continue
            }
            // Pairs are joined with "&", e.g. {a: "1", b: "2"} gives "a=1&b=2" when encodeUrl
            // leaves those values unchanged.
            if (builder.length > 0) {
                builder.append("&")
            }
            builder.append(key)
            builder.append("=")
            builder.append(UrlUtil.encodeUrl(value))
        }
        // If every value was skipped or ignored, neither edata nor eversion is added.
        if (builder.length > 0) {
            val newEData = SecureUtil.encrypt(context, builder.toString(), null, null, 0)!!
            encodeBody[PARAM_EDATA] = newEData
            encodeBody[PARAM_EVERSION] = DEFAULT_EVERSION.toString()
        }

        // params sent without encryption
        if (notEncryptParams != null && !notEncryptParams.isEmpty()) {
            // Plain params are filtered the same way but not encrypted, and may overwrite an
            // ignored-key entry of the same name.
            encodeBody.putAll(filterRequestParams(notEncryptParams))
        }
        // These four fields are written last, so they replace any same-named entry from the params
        // above.
        encodeBody["skey"] = SecureUtil.getSecureKey(context)
        encodeBody["api_key"] = SignedParams.apiKey
        encodeBody["timestamp"] = elapsedSeconds.toString()
        encodeBody["mars_cid"] = DeviceInfo.getMid()

        return encodeBody
    }

    @JvmStatic
    fun shouldTransmitParam(value: String?): Boolean {
        // Both null and the four-character text "null" count as absent.
        return value != null && value != "null"
    }

    @JvmStatic
    fun filterRequestParams(params: Map<String, String>): Map<String, String> {
        // An empty input is returned as the same instance; otherwise a new LinkedHashMap keeps the
        // input's iteration order.
        if (params.isEmpty()) {
            return params
        }
        val filtered = LinkedHashMap<String, String>()
        for ((key, value) in params) {
            if (shouldTransmitParam(value)) {
                filtered[key] = value
            }
        }
        return filtered
    }
}
