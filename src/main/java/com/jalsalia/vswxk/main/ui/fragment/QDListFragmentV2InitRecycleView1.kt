/*
 * Turns the fragment's onCLickQDListItemListener into a three-argument function, so the list
 * adapter can report a clicked item together with two Int values without holding the fragment type
 * itself.
 */
package com.jalsalia.vswxk.main.ui.fragment

import com.jalsalia.vswxk.main.model.entity.AdpUserJingXuanListQueryEntity

import kotlin.jvm.functions.Function3 as Function3Callback

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * QDListFragmentV2::onCLickQDListItemListener 的方法引用
 */
internal class QDListFragmentV2InitRecycleView1(receiver: Any?) : FunctionReferenceImpl(
        3,
        receiver, QDListFragmentV2::class.java,
        "onCLickQDListItemListener",
        "onCLickQDListItemListener(Lcom/jalsalia/vswxk/main/model/entity/AdpUserJingXuanListQueryEntity\$AdpUserJingXuanListQueryResultItem;II)V",
        0), Function3Callback<AdpUserJingXuanListQueryEntity.AdpUserJingXuanListQueryResultItem, Int, Int, Any?> {

    /**
     * position and type are passed straight through; this class applies no range or meaning to
     * them.
     */
    override fun invoke(model: AdpUserJingXuanListQueryEntity.AdpUserJingXuanListQueryResultItem, position: Int, type: Int) {
        (receiver as QDListFragmentV2).onCLickQDListItemListener(model, position, type)
    }
}
