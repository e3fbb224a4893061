package com.ralvevo.acsdk

/** Scope of login, logout, retry and re-report work. */
val updateScope: BaseScope
    get() = CoroutineDispatchers.updateDispatcher.value

/** Scope of the init and its first report. */
val netV1Scope: BaseScope
    get() = CoroutineDispatchers.netV1Dispatcher
