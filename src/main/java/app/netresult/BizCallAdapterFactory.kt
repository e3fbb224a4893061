/*
 * Claims Retrofit service methods returning Call<BizResult<T>>, returning null for other return
 * types so other factories can handle them. For a match it hands T to BizCallAdapter, so the
 * converter parses the body as T and CallDelegate later wraps it in a BizResult.
 */
package app.netresult

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit

/**
 * 描述：Call<Result<T>>校验处理
 */
class BizCallAdapterFactory : CallAdapter.Factory() {
    override fun get(
        returnType: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): CallAdapter<*, *>? {
        if (getRawType(returnType) != Call::class.java) {
            return null
        }
        // 读参数信息，需为参数化类型
        if (returnType !is ParameterizedType) {
            throw IllegalArgumentException("return type must be parameterized as Call<Foo> or Call<? extends Foo>")
        }
        // For example, Call<BizResult<User>> yields BizResult<User> here, and User at the second
        // extraction below.
        val responseType = getParameterUpperBound(0, returnType)
        if (getRawType(responseType) != BizResult::class.java) {
            return null
        }

        if (responseType !is ParameterizedType) {
            throw IllegalArgumentException("return type must be parameterized")
        }
        val bizType = getParameterUpperBound(0, responseType)
        return BizCallAdapter(bizType)
    }
}
