package com.ralvevo.acsdk

import android.content.Context

/**
 * The init run launched by AcBase.initAcSdkBase: stores the params, sets up the reporter, starts
 * collection (initVip), then marks the SDK ready.
 */
suspend fun initSdk(context: Context, params: AcSdk.Params?, base: AcBase) {
    AcSdkReporter.initSdk(context)
    if (params != null) CacheConfig.saveInitParams(params)
    AcSdkReporter.initVip()
    base.isInit = true
    AcSdkReporter.onInitComplete()
}
