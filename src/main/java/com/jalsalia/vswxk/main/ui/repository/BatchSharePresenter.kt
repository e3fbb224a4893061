/*
 * Gathers the presenters and display data behind a batch share screen. Each sub-presenter is
 * created lazily on first access and reused after that. Title, subtitle, product filters, brand
 * goods, goods groups and share id are plain mutable fields that callers fill in.
 */
package com.jalsalia.vswxk.main.ui.repository

import com.jalsalia.vswxk.main.model.entity.FilterContent
import com.jalsalia.vswxk.main.model.entity.FilterField
import com.jalsalia.vswxk.main.model.entity.SortField
import com.jalsalia.vswxk.main.presenter.MixStreamPresenter

class BatchSharePresenter {

    val mixStreamPresenter: MixStreamPresenter by lazy { MixStreamPresenter(null, null) }
    val searchPresenter: BatchSearchPresenter by lazy { BatchSearchPresenter() }
    val recommendPresenter: BatchRecommendPresenter by lazy { BatchRecommendPresenter() }
    val discoveryRecommendPresenter: BatchDiscoveryRecommendPresenter by lazy { BatchDiscoveryRecommendPresenter() }
    val favouritePresenter: BatchFavouritePresenter by lazy { BatchFavouritePresenter() }
    val bestSellerPresenter: BatchBestSellerPresenter by lazy { BatchBestSellerPresenter() }
    val landingPresenter: BatchLandingPresenter by lazy { BatchLandingPresenter() }

    var title: String? = null
    /**
     * Unlike the other text fields, which start as null, subtitle starts as an empty string.
     */
    var subtitle: String? = ""
    var products: List<FilterField>? = null
    var brandGoods:List<FilterContent>? = null
    var goodsGroups: List<SortField>? = null
    var shareId: String? = null

    companion object
}
