package com.jalsalia.vswxk.base.utils;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.J_2;
import kotlinx.coroutines.u0_2;

public final class AppScope implements CoroutineScope {

    public final static AppScope instance = new AppScope();

    private AppScope() {

    }

    @Override
    public CoroutineContext getCoroutineContext() {
        // The context is built anew on every call; no field caches it.
        return u0_2.b(null, 1, null).plus(J_2.c());
    }
}
