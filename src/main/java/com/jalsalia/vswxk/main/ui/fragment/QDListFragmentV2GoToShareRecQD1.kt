/*
 * Adapts a QDListFragmentV2 receiver to a Function5 callback that passes success flag, message,
 * data, the QDVipListData item and the share parameters to onShareRecQDResult. The signature
 * string must keep matching that method's parameter types.
 */
package com.jalsalia.vswxk.main.ui.fragment

import com.jalsalia.vswxk.main.model.reponse.QDVipListData
import com.jalsalia.vswxk.main.model.request.ShareInfoV2Param

import kotlin.jvm.functions.Function5 as Function5Callback

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * QDListFragmentV2::onShareRecQDResult 的方法引用
 */
internal class QDListFragmentV2GoToShareRecQD1(receiver: Any?) : FunctionReferenceImpl(
        5,
        receiver, QDListFragmentV2::class.java,
        "onShareRecQDResult",
        "onShareRecQDResult(ZLjava/lang/String;Ljava/lang/Object;Lcom/jalsalia/vswxk/main/model/reponse/QDVipListData;Lcom/jalsalia/vswxk/main/model/request/ShareInfoV2Param;)V",
        0), Function5Callback<Boolean, String?, Any?, QDVipListData, ShareInfoV2Param, Any?> {

    /**
     * Arguments are forwarded unchanged and in the same order; the Any? return is Unit.
     */
    override fun invoke(isSuccess: Boolean, msg: String?, data: Any?, model: QDVipListData, param: ShareInfoV2Param) {
        (receiver as QDListFragmentV2).onShareRecQDResult(isSuccess, msg, data, model, param)
    }
}
