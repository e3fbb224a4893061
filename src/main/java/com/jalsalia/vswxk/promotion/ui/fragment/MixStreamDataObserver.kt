/*
 * After each full data change, waits two seconds on the list view and then asks the fragment to
 * report exposure; every change posts its own delayed report.
 */
package com.jalsalia.vswxk.promotion.ui.fragment

import androidx.recyclerview.widget.RecyclerView

/**
 * 好货推荐列表的数据监听，在数据更新后2s上报一次列表曝光
 */
class MixStreamDataObserver(private val fragment: DiscoveryRecommendGoodsListFragment) : RecyclerView.AdapterDataObserver() {
    override fun onChanged() {
        fragment.mListView.postDelayed({
            sendExposeCp(fragment)
        }, 2000)
    }

    private fun sendExposeCp(fragment: DiscoveryRecommendGoodsListFragment) {
        fragment.sendListExposeCp()
    }
}
