/*
 * Runs blocks on the IO dispatcher and delivers their results to callbacks on the Main dispatcher.
 * Each call builds a new CoroutineScope with no parent, so callers must keep the returned Job or
 * Deferred if they want to cancel it. Every coroutine started here gets the shared
 * coroutineExceptionHandler.
 */
package com.synerel.sdk.base.utils

import java.util.concurrent.Callable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

object CoroutineExt {

    fun <T> async(block: suspend CoroutineScope.() -> T):Deferred<T> {
        return CoroutineScope(Dispatchers.IO).async(coroutineExceptionHandler,block = block)
    }

    /**
     * Any throwable from the awaited Deferred, including cancellation, is printed and passed to
     * onError. onComplete runs after either success or failure.
     */
    fun <T> Deferred<T>.await(onSuccess:(T)->Unit,onError:((Throwable)->Unit)? = null,onComplete:(()->Unit)? = null): Job {
        return CoroutineScope(Dispatchers.Main).launch (coroutineExceptionHandler){
            try {
                onSuccess(await())
            }catch (e:Throwable){
                e.printStackTrace()
                onError?.invoke(e)
            }finally {
                onComplete?.invoke()
            }
        }
    }

    /** The same as [Deferred.await] with callbacks, for callers that pass the deferred first. */
    @JvmName("awaitDeferred")
    fun <T> await(deferred: Deferred<T>, onSuccess:(T)->Unit, onError:((Throwable)->Unit)? = null, finish:(()->Unit)? = null): Job {
        return deferred.await(onSuccess, onError, finish)
    }

    /** This object, for callers that reach it through an instance. */
    @JvmStatic
    val instance: CoroutineExt
        get() = this

    /**
     * async keeps a failure inside the Deferred, so an exception from call() surfaces when the
     * result is awaited.
     */
    fun async(block: Callable<Any>): Deferred<Any?> {
        return CoroutineScope(Dispatchers.IO).async(coroutineExceptionHandler) { block.call() }
    }

    /**
     * launch sends an exception from run() to coroutineExceptionHandler.
     */
    fun async(block: Runnable): Job {
        return CoroutineScope(Dispatchers.IO).launch(coroutineExceptionHandler) { block.run() }
    }
}
