/*
 * Wraps a bound receiver as a five-argument function that forwards share results to
 * QDListFragmentV2.onShareMyQDResult, so the fragment's handler can go wherever a Function5
 * callback is expected. The FunctionReferenceImpl arguments give the arity 5, the owner class, the
 * target name and its JVM signature, which Kotlin reflection reads to describe this reference.
 */
package com.jalsalia.vswxk.main.ui.fragment

import com.jalsalia.vswxk.main.model.entity.AdpUserJingXuanListQueryEntity
import com.jalsalia.vswxk.main.model.request.ShareInfoV2Param

import kotlin.jvm.functions.Function5 as Function5Callback

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * QDListFragmentV2::onShareMyQDResult 的方法引用
 */
internal class QDListFragmentV2DoShareMyQD1(receiver: Any?) : FunctionReferenceImpl(
        5,
        receiver,
        QDListFragmentV2::class.java,
        "onShareMyQDResult",
        "onShareMyQDResult(ZLjava/lang/String;Ljava/lang/Object;Lcom/jalsalia/vswxk/main/model/entity/AdpUserJingXuanListQueryEntity\$AdpUserJingXuanListQueryResultItem;Lcom/jalsalia/vswxk/main/model/request/ShareInfoV2Param;)V",
        0), Function5Callback<Boolean, String?, Any?, AdpUserJingXuanListQueryEntity.AdpUserJingXuanListQueryResultItem, ShareInfoV2Param, Any?> {

    /**
     * The receiver is cast on each call, so a receiver that is not a QDListFragmentV2 throws
     * ClassCastException here rather than at construction.
     */
    override fun invoke(isSuccess: Boolean, msg: String?, data: Any?, model: AdpUserJingXuanListQueryEntity.AdpUserJingXuanListQueryResultItem, param: ShareInfoV2Param) {
        (receiver as QDListFragmentV2).onShareMyQDResult(isSuccess, msg, data, model, param)
    }
}
