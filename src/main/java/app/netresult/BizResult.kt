/*
 * The three outcomes of a call: success with data and message, an error with code, message and
 * optional data, or a thrown exception.
 */
package app.netresult

/**
 * 描述：检验一层
 */
sealed class BizResult<out T>{
    data class SuccessResult<out T> (val data: T?, val successMsg: String?): BizResult<T>()
    data class ErrorResult<T>(val errorCode: Int, val errorMsg: String, val errorData: T? = null): BizResult<T>()
    data class ThrowableResult<T>(val throwable: Throwable): BizResult<T>()
}
