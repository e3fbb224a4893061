/*
 * Hosts the discovery recommendation page. On view setup it marks the ad cache ready and places a
 * new DiscoveryRecommendListFragmentV2 in a child container, optionally seeded with a goods list
 * id and a goods id read from HomeTabPopupUtil. The created child is kept so later bubble clicks
 * can be forwarded to it. The same page-enter event is sent through CpPage when the tab changes
 * while visible and when the visibility hint turns on.
 */
package com.jalsalia.vswxk.promotion.ui.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.synerel.sdk.logger.CpPage
import com.jalsalia.vswxk.base.ui.fragment.BaseCommonFragment
import com.jalsalia.vswxk.main.ui.manager.AdCacheManager
import com.jalsalia.vswxk.main.ui.util.HomeTabPopupUtil
import res.LayoutIds
import res.ViewIds

class DiscoveryRecommendFragment : BaseCommonFragment() {

    companion object {
        /**
         * These are the argument keys under which the child list receives the goods list id and
         * the id of the goods to show at the top.
         */
        const val PRAMS_GOOD_LIST_ID = "PRAMS_GOOD_LIST_ID"
        const val PRAMS_TOP_SHOW_GOOD_ID = "PRAMS_TOP_SHOW_GOOD_ID"
    }

    var mDiscoveryRecommendListFragmentV2: DiscoveryRecommendListFragmentV2? = null

    /**
     * 创建发现好货列表block
     * */
    private fun createDiscoveryRecommendListFragmentV2(): DiscoveryRecommendListFragmentV2 {
        val discoveryRecommendListFragmentV2 = DiscoveryRecommendListFragmentV2()
        // Missing ids become empty strings. Arguments are attached only when a goods list id is
        // present, and the goods id may still be empty then.
        val goodsListId = HomeTabPopupUtil.getInstance().goodsListId ?: ""
        val currentGoodId: String = HomeTabPopupUtil.getInstance().currentGoodsId ?: ""
        if (!TextUtils.isEmpty(goodsListId)) {
            val goodsListTopGoodsBundle = Bundle()
            goodsListTopGoodsBundle.putString(PRAMS_GOOD_LIST_ID, goodsListId)
            goodsListTopGoodsBundle.putString(PRAMS_TOP_SHOW_GOOD_ID, currentGoodId)
            discoveryRecommendListFragmentV2.arguments =
                goodsListTopGoodsBundle
        }
        return discoveryRecommendListFragmentV2
    }

    /**
     * 显示发现好货列表block
     * */
    private fun showDiscoveryRecommendListFragmentV2() {
        val discoveryRecommendListFragmentV2: DiscoveryRecommendListFragmentV2 = createDiscoveryRecommendListFragmentV2()
        // commitAllowingStateLoss lets the replace run even after state has been saved, at the
        // cost that the change can be lost on restore. Every call replaces whatever child already
        // sits in the container.
        childFragmentManager.beginTransaction().replace(ViewIds.discoveryRecommendListContainer,discoveryRecommendListFragmentV2).commitAllowingStateLoss()
        // The reference points to the new instance at once, even though the transaction itself
        // runs later.
        mDiscoveryRecommendListFragmentV2 = discoveryRecommendListFragmentV2
    }
    override fun provideLayoutResId(): Int {
        return LayoutIds.fragmentDiscoveryRecommend
    }

    override fun initData(rootView: View, savedInstanceState: Bundle?) {

    }

    override fun initView(rootView: View) {
        // The ad cache is marked ready before the child list is created and attached.
        AdCacheManager.instance.setReady(true)
        showDiscoveryRecommendListFragmentV2()
    }

    override fun initListener() {

    }

    /**
     * Does nothing until initView has created the child list.
     */
    fun onBubbleClick(goodsListId: String, goodId: String) {
        mDiscoveryRecommendListFragmentV2?.apply {
            onBubbleClick(goodsListId, goodId)
        }
    }


    override fun onTabChange() {
        super.onTabChange()
        if (userVisibleHint) {
            CpPage.enter(CpPage("page_weixiangke_discover_recommend"))
        }
    }

    @Deprecated("Deprecated in Java")
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            CpPage.enter(CpPage("page_weixiangke_discover_recommend"))
        }
    }
}
