/*
 * Adds signing parameters and headers to outgoing Retrofit requests before they are sent.
 * intercept reads the Retrofit method behind the request from its Invocation tag and checks three
 * annotations: one for signing, one for dropping the user token and one for the read timeout. It
 * then decides whether to pass the request through or rebuild it. A POST body is parsed from
 * form-encoded text into a filtered map. Requests that already carry the encrypted-data keys are
 * signed from that map alone. Other GET and POST requests are signed together with a BaseParam
 * that holds the current user's ucode and token, and the signed values are merged back into the
 * query or the body.
 */
package com.jalsalia.vswxk.base.net.interceptor

import android.text.TextUtils
import com.synerel.sdk.api.BaseParam
import com.synerel.sdk.api.SignedParams
import com.synerel.sdk.api.okhttp.OkHttpCaller
import com.synerel.sdk.api.okhttp.OkHttpHelper
import com.synerel.sdk.session.model.entity.UserEntity
import com.jalsalia.vswxk.base.net.NetCenter
import com.jalsalia.vswxk.base.net.annotation.DonUserToken
import com.jalsalia.vswxk.base.net.annotation.NeedSign
import com.jalsalia.vswxk.base.net.annotation.ReadTimeoutMillis
import com.jalsalia.vswxk.main.manager.RequestUtils
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okio.Buffer
import retrofit2.Invocation
import app.res3.SessionUtils
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.lang.reflect.Method
import java.net.URLDecoder
import java.util.TreeMap
import java.util.concurrent.TimeUnit

class RequestHeaderInterceptor : Interceptor {

    companion object {
        /**
         * Marker keys for a request that is already encrypted, checked by isEncryptedRequest.
         */
        private const val PARAM_EDATA: String = "edata"
        private const val PARAM_EVERSION: String = "eversion"
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        // The chain is reassigned so that proceed uses the shortened or extended read timeout.
        // Calling proceed on the original chain would ignore the annotation.
        var chain = chain
        val originRequest: Request = chain.request()
        val invocation: Invocation? = originRequest.tag(Invocation::class.java)
        val method: Method? = invocation?.method()
        // Without a NeedSign annotation, isNeedSign falls back to true, so signing is on by
        // default.
        val needSign = method?.getAnnotation(NeedSign::class.java)?.value
        val readTimeoutAnnotation: ReadTimeoutMillis? = method?.getAnnotation(ReadTimeoutMillis::class.java)
        val isNeedSign: Boolean = needSign ?: true
        val donUserToken: Boolean = method?.getAnnotation(DonUserToken::class.java)?.value ?: false
        // -1 means no annotation was found. An annotation value of 0 still passes the check and is
        // applied, and in OkHttp a read timeout of 0 means no timeout.
        val readTimeoutMillis = readTimeoutAnnotation?.value ?: -1
        if (readTimeoutMillis > -1) {
            chain = chain.withReadTimeout(readTimeoutMillis, TimeUnit.MILLISECONDS)
        }

        val requestBuilder: Request.Builder = originRequest.newBuilder()
        // Unsigned requests skip all parameter work, and only the timeout change applies to them.
        if (!isNeedSign) {
            return chain.proceed(requestBuilder.build())
        }

        //服务端业务参数 POST方式
        val bodyMap: Map<String, String> = if ("POST" == originRequest.method) {
            NetCenter.filterRequestParams(parseBodyToMap(originRequest))
        } else {
            emptyMap()
        }
        // Encrypted requests get no BaseParam, so ucode and userToken are never added here. The
        // user secret params are left out when DonUserToken is set.
        if (isEncryptedRequest(originRequest, bodyMap)) {
            // 加密模式
            val paramsWithSign = SignedParams(bodyMap, if (donUserToken) null else RequestUtils.getUserSecretParams())
            val treeMap: TreeMap<String, String> = paramsWithSign.params as TreeMap<String, String>
            // Map plus lets the right-hand map win on duplicate keys, so a signed value replaces a
            // body value that has the same key.
            OkHttpHelper.setBody(requestBuilder, bodyMap + treeMap)
            OkHttpCaller.addDefaultHeaders(requestBuilder, paramsWithSign.getHeaders())
            return chain.proceed(requestBuilder.build())
        }

        val baseParam = BaseParam()
        // The current user is read even when its token will not be attached.
        val entity: UserEntity = SessionUtils.getCurrentUser()

        //验证码挑战流程不附带 ucode userToken
        if (!originRequest.url.encodedPath.contains("captcha/join/challengeFlow")) {
            // ucode and userToken are set only when the path is not the challenge flow and
            // DonUserToken is false.
            if (!donUserToken) {
                baseParam.ucode = entity.ucode
                baseParam.userToken = entity.userToken
            }
        }

        if ("GET" == originRequest.method) {
            //可能通过Query方式传参
            val paramsVar: Map<String, String> = NetCenter.filterRequestParams(queryToMap(originRequest.url))
            val paramsWithSign = SignedParams(baseParam, paramsVar, if(donUserToken) null else RequestUtils.getUserSecretParams())
            val urlBuilder: HttpUrl.Builder = originRequest.url.newBuilder()
            val treeMap: TreeMap<String, String> = paramsWithSign.params as TreeMap<String, String>
            for ((key, item) in treeMap) {
                //如果不存在才添加
                if (!paramsVar.containsKey(key)) {
                    urlBuilder.addQueryParameter(key, item)
                }
            }
            requestBuilder.url(urlBuilder.build())
            OkHttpCaller.addDefaultHeaders(requestBuilder, paramsWithSign.getHeaders())
        } else if ("POST" == originRequest.method) {
            // 未加密模式
            val paramsWithSign = SignedParams(baseParam, bodyMap, if(donUserToken) null else RequestUtils.getUserSecretParams())
            val treeMap: TreeMap<String, String> = paramsWithSign.params as TreeMap<String, String>
            OkHttpHelper.setBody(requestBuilder, bodyMap + treeMap)
            OkHttpCaller.addDefaultHeaders(requestBuilder, paramsWithSign.getHeaders())
        }
        // Signed methods other than GET or POST reach this point with only the timeout change.
        return chain.proceed(requestBuilder.build())
    }

    /**
     * A GET request checks the raw URL for edata alone. A POST request needs both edata and
     * eversion in the filtered body map.
     */
    private fun isEncryptedRequest(request: Request, bodyMap: Map<String, String>): Boolean {
        return request.method?.let {
            when (it) {
                "GET" -> request.url.queryParameter(PARAM_EDATA) != null

                "POST" -> bodyMap.containsKey(PARAM_EDATA) && bodyMap.containsKey(PARAM_EVERSION)

                else -> false
            }
        } ?: false
    }

    @Throws(UnsupportedEncodingException::class)
    private fun parseBodyToMap(request: Request): Map<String, String> {
        val body: RequestBody = request.body ?: return mutableMapOf()

        val requestBuffer = Buffer()
        try {
            body.writeTo(requestBuffer)
        } catch (e: IOException) {
            e.printStackTrace()
            return mutableMapOf()
        }

        val parameters: String? = requestBuffer.readUtf8()
        return parseStringToMap(parameters ?: "")
    }

    @Throws(UnsupportedEncodingException::class)
    private fun parseStringToMap(str: String): Map<String, String> {
        if (TextUtils.isEmpty(str)) {
            return emptyMap()
        }
        val result = mutableMapOf<String, String>()
        // For example, "a=1&b=x%20y&flag" gives {a=1, b="x y"}. "flag" has no '=' and is skipped,
        // and only values are URL-decoded. A pair like "k=a=b" keeps just "a".
        val splits: List<String> = str.split("&")
        if (splits.isEmpty()) {
            return emptyMap()
        }
        for (key in splits) {
            val keyValue: List<String> = key.split("=")
            if (keyValue.size < 2) {
                continue
            }
            val paramName: String = keyValue[0]
            val paramValue: String = URLDecoder.decode(keyValue[1], "utf-8")
            // Parameters whose decoded value NetCenter.shouldTransmitParam rejects are dropped
            // from the map.
            if (NetCenter.shouldTransmitParam(paramValue)) {
                result[paramName] = paramValue
            }
        }
        return result
    }

    private fun queryToMap(httpUrl: HttpUrl): Map<String, String> {
        val result = mutableMapOf<String, String>()

        val paramNames: Set<String> = httpUrl.queryParameterNames
        for (paramName in paramNames) {
            val values: List<String?> = httpUrl.queryParameterValues(paramName)
            // Only the first value of a repeated name is used, so "?a=1&a=2" gives a=1. A name
            // whose first value is empty or null is dropped.
            if (values.isNotEmpty() && !TextUtils.isEmpty(values[0])) {
                values[0]?.let { value ->
                    if (NetCenter.shouldTransmitParam(value)) {
                        result.put(paramName, value)
                    }
                }
            }
        }
        return result
    }

}
