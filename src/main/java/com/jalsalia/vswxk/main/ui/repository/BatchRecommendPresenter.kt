/*
 * Forwards refresh calls to a RecommendGoodsListPresenter built from view on first use; later
 * changes to view are not picked up.
 */
package com.jalsalia.vswxk.main.ui.repository

import com.jalsalia.vswxk.main.ui.presenter.CommonGoodsListFragmentPresenter

import app.wallet.RecommendGoodsListPresenter

class BatchRecommendPresenter {
    var view: CommonGoodsListFragmentPresenter.GoodsListView? = null

    private val recommendPresenter: RecommendGoodsListPresenter by lazy {
        RecommendGoodsListPresenter(view)
    }

    fun refresh(isRefresh: Boolean, isClear: Boolean) {
        recommendPresenter.loadData(isRefresh, isClear)
    }
}
