/*
 * Wraps a DiscoveryRecommendPresenter made from view on first refreshData, so view must be set
 * before that call; loading just stores the refresh flag.
 */
package com.jalsalia.vswxk.main.ui.repository

import com.jalsalia.vswxk.main.presenter.DiscoveryRecommendPresenter
import com.jalsalia.vswxk.main.presenter.MixStreamResultCallback

class BatchDiscoveryRecommendPresenter {

    var loading = false
    var view: MixStreamResultCallback? = null

    private val recommendPresenter: DiscoveryRecommendPresenter by lazy {
        DiscoveryRecommendPresenter(view)
    }

    fun refreshData(refresh: Boolean) {
        loading = refresh
        recommendPresenter.requestListData(refresh)
    }


}
