/*
 * Decorates a Retrofit Call so each outcome is delivered through onResponse as a successful
 * Response whose body is a BizResult. This covers HTTP errors and transport failures too.
 * ResultCallback does the mapping for both execute and enqueue. The other methods forward to the
 * wrapped call, and clone wraps a clone of it.
 */
package app.netresult

import com.synerel.sdk.api.BaseResult
import okhttp3.Request
import okio.Timeout
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CallDelegate(private val delegate: Call<Any?>) : Call<Any?> {

    override fun execute(): Response<Any?> {
        var result: Response<Any?>? = null
        val capture = object : Callback<Any?> {
            override fun onResponse(call: Call<Any?>, response: Response<Any?>) {
                result = response
            }

            override fun onFailure(call: Call<Any?>, t: Throwable) {}
        }
        // The inner call runs synchronously and its response goes through the same mapping. An
        // exception thrown by delegate.execute propagates instead of becoming ThrowableResult.
        ResultCallback(capture, this).onResponse(delegate, delegate.execute())
        // ResultCallback calls onResponse synchronously on every branch, so result is set by the
        // time this line runs.
        return result!!
    }

    override fun enqueue(callback: Callback<Any?>) {
        return delegate.enqueue(ResultCallback(callback, this))
    }

    override fun isExecuted(): Boolean {
        return delegate.isExecuted
    }

    override fun isCanceled(): Boolean {
        return delegate.isCanceled
    }

    override fun cancel() {
        return delegate.cancel()
    }

    override fun request(): Request {
        return delegate.request()
    }

    override fun timeout(): Timeout {
        return delegate.timeout()
    }

    override fun clone(): Call<Any?> {
        return CallDelegate(delegate.clone())
    }

    class ResultCallback(
        private val callback: Callback<Any?>,
        private val delegate: CallDelegate
    ) : Callback<Any?> {

        override fun onResponse(call: Call<Any?>, response: Response<Any?>) {
            if (response.isSuccessful) {
                val data = response.body()
                if (data == null) {
                    callback.onResponse(delegate, Response.success(BizResult.ErrorResult<Any?>(-1, "response body null")))
                } else {
                    val baseResult = data as? BaseResult<*>
                    // Only code 1 counts as success. For example, code 0 with msg "x" becomes
                    // ErrorResult(0, "x", data), and a body that is not a BaseResult becomes
                    // ErrorResult(-2, "result null", data).
                    if(baseResult?.code == 1){
                        val msg = baseResult.msg
                        callback.onResponse(delegate, Response.success(BizResult.SuccessResult(data, msg)))
                    }else{
                        val code = baseResult?.code ?: -2
                        val msg = baseResult?.msg ?: "result null"
                        callback.onResponse(delegate, Response.success(BizResult.ErrorResult(code, msg, data)))
                    }
                }

            } else {
                // Non-2xx responses carry the HTTP status and message, so a 404 becomes
                // ErrorResult(404, message) with no data.
                val errorCode = response.code()
                val errorMsg = response.message()
                callback.onResponse(delegate, Response.success(BizResult.ErrorResult<Any?>(errorCode, errorMsg)))
            }
        }

        override fun onFailure(call: Call<Any?>, t: Throwable) {
            callback.onResponse(delegate, Response.success(BizResult.ThrowableResult<Any?>(t)))
        }
    }
}
