/*
 * Passes each result, error and force flag unchanged to the fragment's onReqGatewayResult, so the
 * fragment can take this object wherever a three-argument callback is expected.
 */
package com.jalsalia.vswxk.promotion.ui.fragment

import com.jalsalia.vswxk.main.model.entity.MixStreamResult

internal class BubbleClickCallback(private val fragment: DiscoveryRecommendGoodsListFragment) : Function3<MixStreamResult?, Throwable?, @kotlin.jvm.JvmSuppressWildcards Boolean, Unit> {
    override fun invoke(res: MixStreamResult?, err: Throwable?, force: Boolean) {
        fragment.onReqGatewayResult(res, err, force)
    }
}
