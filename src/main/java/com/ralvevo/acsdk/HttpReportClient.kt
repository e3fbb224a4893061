/*
 * Sends JSON bodies by synchronous POST through one shared, lazily built OkHttpClient and returns
 * the response text. postJson builds default headers when the caller passes none, derives a log
 * tag and a short api label from the URL, and logs the start, success or failure with elapsed time
 * and trace id, rethrowing any error. executeRequest does the network call and turns a non-2xx
 * status into an IOException. postJson blocks the calling thread until a response arrives or a
 * 15-second timeout fires.
 */
package com.ralvevo.acsdk

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.IOException
import java.util.concurrent.TimeUnit

internal object HttpReportClient {

    /**
     * Built on the first read of value and then reused for every request, so these timeouts and
     * this connection pool apply to every call.
     */
    val clientHolder: Lazy<OkHttpClient> = lazy { createHttpClient() }
    val jsonMediaType = "application/json; charset=utf-8".toMediaType()

    // 创建 OkHttpClient，统一设置 15 秒 connect/read/write 超时与连接池
    fun createHttpClient(): OkHttpClient {
        return OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .connectionPool(okhttp3.ConnectionPool(5, 5, TimeUnit.MINUTES))
            .retryOnConnectionFailure(true)
            .build()
    }

    // 同步 POST 请求，返回响应 body 字符串，失败时抛异常
    fun postJson(
        url: String,
        jsonBody: String,
        headers: Map<String, String>? = null,
        traceId: String? = null
    ): String {
        // Defaults apply only when headers is null; an empty map sends no extra headers. The
        // second argument is the body's UTF-16 character count mod 32, not its byte count: a
        // 70-character body gives 70 % 32 = 6.
        val finalHeaders = headers ?: run {
            val bodyBytes = jsonBody.toByteArray(Charsets.UTF_8)
            val hashKey = HashUtil.sha256Hex(bodyBytes, jsonBody.length % 32)
            mutableMapOf(
                "p" to "n",
                "t" to CacheConfig.getT1(),
                "d" to System.currentTimeMillis().toString(),
                "hk" to hashKey,
                "e" to "",
                "cid" to CacheConfig.cid
            )
        }

        val body = jsonBody.toRequestBody(jsonMediaType)
        val request = Request.Builder()
            .url(url)
            .post(body)
            .addHeader("Content-Type", "application/json;charset=UTF-8")
            .apply { finalHeaders.forEach { addHeader(it.key, it.value) } }
            .build()

        // 请求日志通道拆分：
        // - deviceprofile/v1、deviceprofile/v3 -> AcSdkLog-v1
        // - data/report                        -> AcSdkLog-report
        // - /s                                 -> AcSdkLog-s
        val logTag = when {
            url.contains("deviceprofile/v1") -> "AcSdkLog-v1"
            url.contains("deviceprofile/v3") -> "AcSdkLog-v1"
            url.contains("data/report") -> "AcSdkLog-report"
            url.endsWith("/s") -> "AcSdkLog-s"
            else -> "AcSdkLog"
        }

        // Unmatched URLs use their last path segment, for example ".../a/ping" gives "ping".
        val api = when {
            url.contains("deviceprofile/v1") -> "v1"
            url.contains("deviceprofile/v3") -> "v3"
            url.contains("data/report") -> "report"
            url.endsWith("/s") -> "s"
            else -> url.substringAfterLast('/')
        }

        val startAt = System.currentTimeMillis()
        // Null and blank trace ids both log as "-".
        val tid = (traceId ?: "-").ifBlank { "-" }
        AcLog.logInfo(logTag, "req api=$api traceId=$tid body_len=${jsonBody.length}")
        // The catch logs only the message and elapsed time, then rethrows the same exception so
        // the caller sees the original error.
        return try {
            val resp = executeRequest(request, logTag, api)
            AcLog.logInfo(logTag, "ok api=$api traceId=$tid ${System.currentTimeMillis() - startAt}ms resp_len=${resp.length}")
            resp
        } catch (e: Throwable) {
            AcLog.logTagged(logTag, "fail api=$api traceId=$tid ${System.currentTimeMillis() - startAt}ms err=${e.message}")
            throw e
        }
    }

    // 执行单次同步 HTTP 请求，统一处理 non-2xx 异常、body 读取、close
    fun executeRequest(request: Request, tag: String, api: String): String {
        // use closes the response even when the IOException below is thrown. The body is read
        // before the status check so the error can include it; a null body becomes "".
        return clientHolder.value.newCall(request).execute().use { resp ->
            val code = resp.code
            val text = resp.body?.string().orEmpty()
            // isSuccessful covers codes 200 to 299, so a 404 throws "HTTP 404: " followed by the
            // body text.
            if (!resp.isSuccessful) {
                AcLog.logTagged(tag, "http_code=$code api=$api resp_len=${text.length}")
                throw IOException("HTTP $code: $text")
            }
            text
        }
    }
}
