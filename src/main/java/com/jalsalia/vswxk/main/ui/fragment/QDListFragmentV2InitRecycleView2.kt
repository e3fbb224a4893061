/*
 * Exposes goToQDDetailActivity as a one-argument function over QDVipListData; CouponSelectCallback
 * here is only kotlin Function1 imported under that alias.
 */
package com.jalsalia.vswxk.main.ui.fragment

import com.jalsalia.vswxk.main.model.reponse.QDVipListData

import kotlin.jvm.functions.Function1 as CouponSelectCallback

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * QDListFragmentV2::goToQDDetailActivity 的方法引用
 */
internal class QDListFragmentV2InitRecycleView2(receiver: Any?) : FunctionReferenceImpl(
        1,
        receiver,
        QDListFragmentV2::class.java,
        "goToQDDetailActivity",
        "goToQDDetailActivity(Lcom/jalsalia/vswxk/main/model/reponse/QDVipListData;)V",
        0), CouponSelectCallback<QDVipListData, Any?> {

    /**
     * The cast to QDListFragmentV2 happens per call, on the receiver given at construction.
     */
    override fun invoke(model: QDVipListData) {
        (receiver as QDListFragmentV2).goToQDDetailActivity(model)
    }
}
