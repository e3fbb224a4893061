/*
 * Sends each request through the chain and retries it when proceed throws, up to a limit that
 * depends on whether the network is flagged as weak. After the last failure, it reports the
 * exception with the request duration and rethrows it. After a success, it marks the cellular
 * execute state. For JSON responses it also reads a copy of the body and launches a coroutine that
 * records metrics, reports the API code and message, and on the main thread reacts to some codes
 * with login or config sync calls. The duration comes from a NetEventListener stored in
 * NetEventModelMap for the call when one is present, and from the wall clock otherwise.
 */
package com.jalsalia.vswxk.base.net.interceptor

import com.google.gson.JsonObject
import com.synerel.sdk.api.okhttp.NetEventListener
import com.synerel.sdk.base.utils.WeakNetworkMonitor
import com.synerel.sdk.logger.ApiRequestMonitor
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.net.NetEventModelMap
import com.jalsalia.vswxk.commons.utils.AppContext
import com.jalsalia.vswxk.commons.utils.VSLog
import com.jalsalia.vswxk.main.controller.LoginController
import com.jalsalia.vswxk.main.controller.MainController
import com.jalsalia.vswxk.main.manager.MainManager
import com.jalsalia.vswxk.utils.NetworkHelper
import app.res3.SessionUtils
import user.UserManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer
import okio.GzipSource
import org.json.JSONObject
import java.io.IOException
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets

/**
 * 请求失败时重试，并上报请求指标
 *
 */
class RetryAndSendMetricsInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val url = request.url.toString()
        // fetchTime is reset at the start of every attempt, so the wall-clock fallback measures
        // only the last attempt.
        var fetchTime = System.currentTimeMillis()

        var tryCount = 0
        // With a weak network getRetryCount returns 2, which allows up to 3 attempts. Otherwise it
        // allows up to 2. Retries start at once, with no delay.
        while (true) {
            val response: Response
            try {
                fetchTime = System.currentTimeMillis()
                response = chain.proceed(request)
            } catch (e: Exception) {
                if (tryCount < getRetryCount()) {
                    tryCount++
                    continue
                } else {
                    trackSendFailEvent(e, chain, url, fetchTime, tryCount)
                    throw e
                }
            }
            // This runs after any response returned by proceed, whatever its HTTP status.
            NetworkHelper.getInstance().setCellularExecuteState(1)
            try {
                trackSendSuccessEvent(response, chain, url, fetchTime, tryCount)
            } catch (e: IOException) {
                VSLog.debug(e.message)
            }
            return response
        }
    }

    /**
     * 获取请求耗时
     */
    private suspend fun getFetchDuration(chain: Interceptor.Chain, startTime: Long): Long {
        // removeListener takes the call's listener out of the map, so each call's listener is used
        // once. When a listener exists, the coroutine suspends until the call finishes and uses
        // that duration.
        val callListener: NetEventListener? = NetEventModelMap.removeListener(chain.call())
        val endTime: Long = System.currentTimeMillis()
        return callListener?.awaitCallFinish() ?: (endTime - startTime)
    }

    /**
     * 获取重试次数
     */
    private fun getRetryCount(): Int {
        return if (AppContext.getInstance().isWeakNetwork()) {
            2
        } else {
            1
        }
    }

    @Throws(IOException::class)
    private fun readResponseBody(body: ResponseBody, response: Response): String {
        val source = body.source()
        // request(Long.MAX_VALUE) buffers the whole body. Reading only clones keeps the original
        // buffer unread, so the caller can still consume the body.
        source.request(Long.MAX_VALUE)
        val buffer: Buffer = source.buffer
        if ("gzip".equals(response.header("Content-Encoding"), ignoreCase = true)) {
            // A gzip body is inflated from a clone of the buffer, which leaves the original bytes
            // untouched.
            GzipSource(buffer.clone()).use { gzippedResponseBody ->
                val bufferClone = Buffer()
                bufferClone.writeAll(gzippedResponseBody)
                return readString(bufferClone, body)
            }
        }
        return readString(buffer, body)
    }

    private fun readString(buffer: Buffer, body: ResponseBody): String {
        val contentType: MediaType? = body.contentType()
        // The charset comes from Content-Type, and UTF-8 is used when none is declared.
        val charset: Charset = contentType?.charset(StandardCharsets.UTF_8) ?: StandardCharsets.UTF_8
        return buffer.clone().readString(charset)
    }

    private fun isJsonBody(responseBody: ResponseBody): Boolean {
        val contentType: MediaType? = responseBody.contentType()
        if (contentType == null) {
            return false
        }
        // This is a substring match, so "application/json; charset=utf-8" is accepted.
        if (!contentType.toString().contains("application/json")) {
            return false
        }
        return true
    }

    private fun handleApiCode(apiCode:Int){
        // -2 sets remembered to false and marks the user logged out. 11003 sets remembered to
        // true, opens the VIP login and resyncs config, and any exception from those calls is
        // logged. 1001 syncs the server config only if none is loaded yet.
        when(apiCode){
            -2, 11003 ->{
                SessionUtils.setRemembered(apiCode == 11003)
                if(apiCode == -2){
                    UserManager.setLoginState(false)
                }
                if (apiCode == 11003) {
                    try {
                        LoginController.getInstance().startVipLoginActivity(AppContext.getInstance().getAppContext())
                        MainController.syncDynamicConfig()
                        MainController.syncSwitches()
                        MainController.syncServerConfig()
                    }catch (e: Throwable){
                        VSLog.debug(e.message)
                    }
                }
            }
            //serverConfig未初始化
            1001->{
                if(MainManager.getServerConfig() == null){
                    MainController.syncServerConfig()
                }
            }
        }
    }

    private fun trackSendFailEvent(e: Exception, chain: Interceptor.Chain, url:String, fetchTime:Long, retryCount: Int) {
        // Each event creates its own MainScope on the IO dispatcher. The interceptor has already
        // rethrown and does not wait for the report.
        MainScope().launch(Dispatchers.IO) {
            val duration: Long = getFetchDuration(chain, fetchTime)
            WeakNetworkMonitor.getInstance().recordRequest(1, false, duration)
            ApiRequestMonitor.reportException(url, duration, e, retryCount)
        }
    }

    private fun trackSendSuccessEvent(response: Response, chain: Interceptor.Chain, url:String, fetchTime:Long, retryCount: Int) {
        val body: ResponseBody = response.body ?: return
        //不记录非json格式数据
        if (!isJsonBody(body)) {
            return
        }
        // The body is read on the interceptor thread before the coroutine starts, so the coroutine
        // only parses a string.
        val bodyContent: String = readResponseBody(body, response)

        MainScope().launch(Dispatchers.IO) {
            val duration: Long = getFetchDuration(chain, fetchTime)
            try {
                WeakNetworkMonitor.getInstance().recordRequest(1, true, duration)
                val json: JSONObject = JSONObject(bodyContent)
                // A missing code gives -3 and a missing msg gives a placeholder. Text that is not
                // valid JSON throws in the JSONObject constructor, and the catch below only prints
                // the stack trace.
                val apiCode: Int = json.optInt("code", -3)
                val apiMsg: String = json.optString("msg", "msg不存在")
                ApiRequestMonitor.reportApiCall(url, duration, apiCode, apiMsg, response.code, retryCount)
                withContext(Dispatchers.Main) {
                   // Only this exact code and message pair logs the tracking event and forces a
                   // login. Every other code goes to handleApiCode.
                   if (apiCode == 11000  && apiMsg=="Forbidden by TFS") {
                       val jsonObject = JsonObject()
                       jsonObject.addProperty("zq_code", apiCode)
                       jsonObject.addProperty("zq_msg", apiMsg)
                       jsonObject.addProperty("data_api", url)
                       EventTracker.logActivityWithParam("active_weixiangke_zq_expose", jsonObject)
                       LoginController.getInstance().startLoginActivity(AppContext.getInstance().getAppContext(),true)
                   } else {
                       handleApiCode(apiCode)
                   }
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }


}
