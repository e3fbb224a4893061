/*
 * Times the phases of an OkHttp call as its events arrive and writes each duration into a
 * LoadTimer. Start events store wall-clock times in private fields. End events subtract those
 * times and store the difference in the model, and any value at or above the 30-second limit is
 * stored as 0 instead. callEnd or callFailed marks the call finished, which resumes a coroutine
 * suspended in awaitCallFinish. Start times and the finished flag are plain fields that are never
 * reset, so each instance tracks the timing of a single call.
 */
package com.synerel.sdk.api.okhttp

import com.jalsalia.vswxk.commons.utils.LoadTimer
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.Call
import okhttp3.EventListener
import okhttp3.Handshake
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response

class NetEventListener(val model: LoadTimer) : EventListener() {

    private var callStartTime: Long = 0
    private var dnsStartTime: Long = 0
    private var connectStartTime: Long = 0
    private var secureConnectStartTime: Long = 0
    private var connectEndTime: Long = 0
    private var responseHeadersStartTime: Long = 0

    /**
     * The 30,000 ms limit serves both as the await timeout and as the ceiling above which a
     * measured duration is replaced by 0.
     */
    private var timeoutMillis = 1000 * 30L
    private var callFinishCallback: (() -> Unit)? = null
    /**
     * Volatile lets the unlocked fast-path read in awaitCallFinish see a finish written on the
     * OkHttp thread.
     */
    @Volatile
    private var callFinished = false

    // Suspends until the call ends or the timeout passes; returns the call duration, or 0 on timeout
    suspend fun awaitCallFinish() : Long {
        return if (callFinished) {
            model.callDuration
        } else {
            withTimeoutOrNull(timeoutMillis) {
                suspendCancellableCoroutine<Long> { continuation ->
                    synchronized(this@NetEventListener) {
                        if (callFinished) {
                            continuation.resume(model.callDuration)
                        } else {
                            callFinishCallback = {
                                continuation.resume(model.callDuration)
                            }
                        }
                    }
                }
            }?:0
        }
    }


    override fun callStart(call: Call) {
        callStartTime = System.currentTimeMillis()
    }

    override fun dnsStart(call: Call, domainName: String) {
        dnsStartTime = System.currentTimeMillis()
    }

    override fun dnsEnd(call: Call, domainName: String, inetAddressList: List<InetAddress>) {
        model.dnsDuration = System.currentTimeMillis() - dnsStartTime

        // Example: a lookup measured at 30,000 ms or more is stored as 0, the same value as no
        // measurement.
        if (model.dnsDuration >= timeoutMillis){
            model.dnsDuration = 0
        }
    }

    override fun connectStart(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy) {
        connectStartTime = System.currentTimeMillis()
    }

    override fun secureConnectStart(call: Call) {
        secureConnectStartTime = System.currentTimeMillis()
    }

    override fun secureConnectEnd(call: Call, handshake: Handshake?) {
        model.secureConnectDuration = System.currentTimeMillis() - secureConnectStartTime

        if (model.secureConnectDuration >= timeoutMillis){
            model.secureConnectDuration = 0
        }
    }

    override fun connectEnd(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy, protocol: Protocol?) {
        model.connectDuration = System.currentTimeMillis() - connectStartTime

        if (model.connectDuration >= timeoutMillis){
            model.connectDuration = 0
        }
        connectEndTime = System.currentTimeMillis()
        // Cleared here. requestHeadersEnd, and requestBodyEnd when a body is sent, overwrite it
        // with the time since connectEndTime.
        model.requestDuration = 0
    }

    override fun connectFailed(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy, protocol: Protocol?, ioe: IOException) {
        model.connectDuration = System.currentTimeMillis() - connectStartTime
        if (model.connectDuration >= timeoutMillis){
            model.connectDuration = 0
        }
    }

    override fun requestBodyEnd(call: Call, byteCount: Long) {

        // If no connectEnd has run, connectEndTime is 0 and the difference is the full epoch time,
        // so the check below stores 0.
        model.requestDuration = System.currentTimeMillis() - connectEndTime
        if (model.requestDuration >= timeoutMillis){
            model.requestDuration = 0
        }
    }

    override fun requestHeadersEnd(call: Call, request: Request) {

        model.requestDuration = System.currentTimeMillis() - connectEndTime
        if (model.requestDuration >= timeoutMillis){
            model.requestDuration = 0
        }
    }

    override fun responseHeadersStart(call: Call) {
        responseHeadersStartTime = System.currentTimeMillis()
        // Cleared when the headers start, so that responseHeadersEnd or responseBodyEnd fills it
        // in.
        model.responseHeadersDuration = 0
    }

    override fun responseBodyStart(call: Call) {
        // Uses the body start as the reference time when no header start was recorded.
        if (responseHeadersStartTime == 0L){
            responseHeadersStartTime = System.currentTimeMillis()

        }
    }

    override fun responseBodyEnd(call: Call, byteCount: Long) {
        // Replaces the value from responseHeadersEnd with the time from header start to body end.
        model.responseHeadersDuration = System.currentTimeMillis() - responseHeadersStartTime
        if (model.responseHeadersDuration >= timeoutMillis){
            model.responseHeadersDuration = 0
        }

        // Computes the wait from the estimated end of the request to the start of the response
        // headers. For example, connect end at 1,000, request 50 and headers at 1,300 give 250.
        model.responseBodyDuration = responseHeadersStartTime - (connectEndTime + model.requestDuration)
        if (model.responseBodyDuration >= timeoutMillis){
            model.responseBodyDuration = 0
        }

    }

    override fun responseHeadersEnd(call: Call, response: Response) {
        model.responseHeadersDuration = System.currentTimeMillis() - responseHeadersStartTime
        if (model.responseHeadersDuration >= timeoutMillis){
            model.responseHeadersDuration = 0
        }
    }

    override fun callEnd(call: Call) {
        // Both callEnd and callFailed store the total time before releasing any waiter, so the
        // resumed value is current.
        model.callDuration = System.currentTimeMillis() - callStartTime
        if (model.callDuration >= timeoutMillis){
            model.callDuration = 0
        }
        markCallFinished()
    }

    override fun callFailed(call: Call, ioe: IOException) {
        model.callDuration = System.currentTimeMillis() - callStartTime
        if (model.callDuration >= timeoutMillis){
            model.callDuration = 0
        }
        markCallFinished()
    }

    private fun markCallFinished() {
        synchronized(this) {
            callFinished = true
            // Runs under the lock and resumes the waiting coroutine with the callDuration the
            // caller has just stored.
            callFinishCallback?.let { it.invoke() }
        }
    }
}
