/*
 * Singleton coroutine scope: each getCoroutineContext call pairs a new SupervisorJob with the main
 * dispatcher, so coroutines launched in it run on the main thread.
 */
package com.jalsalia.vswxk.base.utils;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

public final class AppScope implements CoroutineScope {

    public final static AppScope instance = new AppScope();

    private AppScope() {

    }

    @Override
    public CoroutineContext getCoroutineContext() {
        return SupervisorKt.SupervisorJob(null).plus(Dispatchers.getMain());
    }
}
