package com.ralvevo.acsdk

import kotlin.coroutines.CoroutineContext

/** Named scope built by CoroutineDispatchers.newScope. */
class ExecutorScope(context: CoroutineContext) : BaseScope(context)
