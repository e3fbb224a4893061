/*
 * Wraps each adapted Call in CallDelegate and reports to Retrofit the inner type picked by
 * BizCallAdapterFactory as the body type to convert.
 */
package app.netresult

import java.lang.reflect.Type
import retrofit2.Call
import retrofit2.CallAdapter

class BizCallAdapter(
    private val responseType: Type
) : CallAdapter<Any?, Call<Any?>> {
    override fun adapt(call: Call<Any?>): Call<Any?> {
        return CallDelegate(call)
    }

    override fun responseType(): Type {
        return this.responseType
    }
}
