/*
 * Streams AI-generated promo text over server-sent events. start builds a signed form POST and
 * enqueues it with OkHttp. On a background thread the response body is read line by line into
 * ShareAiPromoSseLineParser, whose events reach the Listener on the main thread through
 * MainThreadParserCallback. A 30-second main-thread timer, scheduled right after enqueueing,
 * cancels the call and reports a timeout error unless it is cleared first. activeCall and
 * timeoutRunnable are shared between the network callbacks and the main handler, and callbacks
 * compare call identity so a superseded request leaves the newer request's timer alone.
 */
package com.jalsalia.vswxk.main.ui.share.aicopy

import android.os.Handler
import android.os.Looper
import android.util.Base64
import app.res3.SessionUtils
import com.synerel.sdk.api.BaseParam
import com.synerel.sdk.api.SignedParams
import com.synerel.sdk.api.okhttp.OkHttpCaller
import com.synerel.sdk.base.utils.ApiRequestUtil
import com.jalsalia.vswxk.main.manager.RequestUtils
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * 手动解析 SSE。
 */
class ShareAiPromoSseClient {

    /**
     * Receives streamed tokens, then either the final result or an error; this client delivers
     * them through the main handler.
     */
    interface Listener {
        fun onToken(token: String)
        fun onComplete(sid: String?, fullText: String?)
        fun onError(message: String, code: String?)
    }

    internal val mainHandler = Handler(Looper.getMainLooper())
    /**
     * A read timeout of zero turns off OkHttp's per-read limit, since the stream may idle between
     * tokens; the overall limit comes from the SSE_TIMEOUT_MS timer instead.
     */
    private val client by lazy {
        ApiRequestUtil.getHttpClient().createDefaultSslClient().newBuilder()
            .readTimeout(0, TimeUnit.MILLISECONDS)
            .build()
    }

    private var activeCall: Call? = null
    private var timeoutRunnable: Runnable? = null

    fun start(req: ShareAiPromoGenerateReq, listener: Listener) {
        // Drops any previous request and its timer first, so each client runs one stream at a
        // time.
        cancel()
        val request = buildSignedRequest(req)
        val call = client.newCall(request)
        activeCall = call

        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // A call stopped by cancel() or by the timeout reports nothing further.
                if (call.isCanceled()) return
                val friendlyMessage = e.message ?: "网络异常"
                mainHandler.post {
                    // The timer is cleared only while this call is still current; after a newer
                    // start, the current timer belongs to that request.
                    if (activeCall === call) clearTimeout()
                    listener.onError(friendlyMessage, null)
                }
            }

            override fun onResponse(call: Call, response: Response) {
                if (call.isCanceled()) {
                    response.close()
                    return
                }
                if (!response.isSuccessful) {
                    val httpCode = response.code.toString()
                    response.close()
                    mainHandler.post {
                        if (activeCall === call) clearTimeout()
                        listener.onError("网络异常($httpCode)", httpCode)
                    }
                    return
                }

                val body = response.body
                try {
                    val parser = ShareAiPromoSseLineParser(MainThreadParserCallback(this@ShareAiPromoSseClient, listener))
                    // Reads until readUtf8Line returns null at end of stream or the call is
                    // cancelled; the parser turns each line into events posted to the main thread.
                    body!!.source().use { source ->
                        while (!call.isCanceled()) {
                            val line = source.readUtf8Line() ?: break
                            parser.consumeLine(line)
                        }
                        if (!call.isCanceled()) {
                            // finish dispatches any trailing event and reports an interruption if
                            // no complete or error event arrived.
                            parser.finish()
                        }
                    }
                } catch (e: Exception) {
                    // Exceptions raised because the call was cancelled stay silent, since the
                    // canceller already handled the outcome.
                    if (!call.isCanceled()) {
                        val friendlyMessage = e.message ?: "网络异常"
                        mainHandler.post {
                            if (activeCall === call) clearTimeout()
                            listener.onError(friendlyMessage, null)
                        }
                    }
                } finally {
                    response.close()
                    if (!call.isCanceled()) {
                        // Posted so this call's timer is cleared on the main thread, where it is
                        // scheduled and runs.
                        mainHandler.post { if (activeCall === call) clearTimeout() }
                    }
                }
            }
        })

        // Scheduled after enqueue, so the 30 seconds cover the whole request from sending to the
        // final event.
        scheduleTimeout(listener)
    }

    fun cancel() {
        clearTimeout()
        activeCall?.cancel()
        activeCall = null
    }

    private fun scheduleTimeout(listener: Listener) {
        clearTimeout()
        // Runs on the main thread: cancelling the call makes the reading loop stop without
        // reporting anything, and only then is the timeout error delivered.
        timeoutRunnable = Runnable {
            clearTimeout()
            activeCall?.cancel()
            activeCall = null
            listener.onError("生成超时，请换一换重试", null)
        }.also { runnable ->
            mainHandler.postDelayed(runnable, SSE_TIMEOUT_MS)
        }
    }

    /**
     * Internal so MainThreadParserCallback can stop the timer once a final event arrives.
     */
    internal fun clearTimeout() {
        timeoutRunnable?.let { mainHandler.removeCallbacks(it) }
        timeoutRunnable = null
    }

    private fun buildSignedRequest(req: ShareAiPromoGenerateReq): Request {
        // Request fields in insertion order; originPromo is sent as its UTF-8 bytes in Base64
        // without line breaks, e.g. "hi" becomes "aGk=".
        val params = linkedMapOf(
            "sid" to req.sid,
            "goodsId" to req.goodsId,
            "textStyle" to req.textStyle,
            "originPromo" to Base64.encodeToString(
                req.originPromo.toByteArray(Charsets.UTF_8),
                Base64.NO_WRAP
            )
        )
        // isChange is left out entirely when false rather than sent as "false".
        if (req.isChange) {
            params["isChange"] = "true"
        }

        val baseParams = BaseParam().apply {
            val user = SessionUtils.getCurrentUser()
            ucode = user.getUcode()
            userToken = user.getUserToken()
        }
        // The signed parameter set, not the raw map, supplies the form fields, and its headers are
        // added to the request below.
        val signedParams = SignedParams(baseParams, params, RequestUtils.getUserSecretParams())
        val formBody = FormBody.Builder().apply {
            signedParams.params.forEach { (key, value) ->
                add(key.toString(), value.toString())
            }
        }.build()

        val requestBuilder = Request.Builder()
            .url("https://api.promo.example/ai/aiShareText")
            .header("Accept", "text/event-stream")
            .post(formBody)
        OkHttpCaller.addDefaultHeaders(requestBuilder, signedParams.getHeaders())
        return requestBuilder.build()
    }

    companion object {
        /**
         * Upper bound in milliseconds for one generation, measured from enqueue.
         */
        private const val SSE_TIMEOUT_MS = 30_000L
    }
}
