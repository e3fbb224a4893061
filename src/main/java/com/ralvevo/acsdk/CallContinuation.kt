/*
 * Continuation object that, when resumed, saves the result, sets the sign bit of label to mark a
 * resume, and re-enters StorageUtils.readInternalFileText with null arguments and itself.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.ralvevo.acsdk

import android.content.Context
import java.nio.charset.Charset
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class CallContinuation(completion: Continuation<Any?>?)
    : ContinuationImpl(completion) {
    var label = 0
    var result: Any? = null
    override fun invokeSuspend(result: Result<Any?>): Any? = StorageUtils.readInternalFileText(null as Context?, null as String?, null as Charset?, this.also { this.result = result; label = label.or(Int.MIN_VALUE)
    })
}
