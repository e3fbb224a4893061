package com.ralvevo.acsdk

import kotlinx.coroutines.CoroutineScope

internal suspend fun singleTaskRunnerLambda(t: CoroutineScope, b: suspend CoroutineScope.() -> Unit) { try { b(t) } catch (e: Throwable) { AcLog.logError("\u5355\u6b21\u4efb\u52a1\u6267\u884c\u5931\u8d25: ${e.message}") } }
