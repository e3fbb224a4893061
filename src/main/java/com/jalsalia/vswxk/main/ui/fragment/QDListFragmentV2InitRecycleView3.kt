/*
 * Exposes goToShareRecQD as a Function1 over QDVipListData, with the same alias, arity 1 and a
 * signature string naming that method.
 */
package com.jalsalia.vswxk.main.ui.fragment

import com.jalsalia.vswxk.main.model.reponse.QDVipListData

import kotlin.jvm.functions.Function1 as CouponSelectCallback

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * QDListFragmentV2::goToShareRecQD 的方法引用
 */
internal class QDListFragmentV2InitRecycleView3(receiver: Any?) : FunctionReferenceImpl(
        1,
        receiver,
        QDListFragmentV2::class.java,
        "goToShareRecQD",
        "goToShareRecQD(Lcom/jalsalia/vswxk/main/model/reponse/QDVipListData;)V",
        0), CouponSelectCallback<QDVipListData, Any?> {

    /**
     * Each call forwards the single item to the fragment's share method.
     */
    override fun invoke(model: QDVipListData) {
        (receiver as QDListFragmentV2).goToShareRecQD(model)
    }
}
