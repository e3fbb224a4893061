/*
 * Forwards refresh calls to a DiscoveryFavouritePresenter made on first use from view; a null view
 * at that moment throws.
 */
package com.jalsalia.vswxk.main.ui.repository

import com.jalsalia.vswxk.main.presenter.DiscoveryFavouritePresenter
import com.jalsalia.vswxk.main.ui.presenter.CommonGoodsListFragmentPresenter

class BatchFavouritePresenter {
    var view: CommonGoodsListFragmentPresenter.GoodsListView? = null

    private val recommendPresenter: DiscoveryFavouritePresenter by lazy {
        DiscoveryFavouritePresenter(view!!)
    }

    fun refresh(isRefresh: Boolean, isClear: Boolean) {
        recommendPresenter.loadData(isRefresh, isClear)
    }
}
