/*
 * Holds paging state for a batch product list and turns it into list requests. bindModel copies
 * the page, last flag, search flag and search parameters from a BatchShareListModel. requestPage
 * then writes the page, the offset in search mode and the model's adCode into those parameters,
 * and passes them to ProductListPresenter2.
 */
package com.jalsalia.vswxk.main.ui.repository

import com.jalsalia.vswxk.main.model.request.ProductListBaseParam
import com.jalsalia.vswxk.promotion.model.entity.BatchShareListModel
import com.jalsalia.vswxk.promotion.ui.presenter.ProductListPresenter2

class BatchSearchPresenter {

    var callback: ProductListPresenter2.ProductListView? = null

    /**
     * The presenter is built on first access with whatever callback is set at that moment, so
     * callback should be assigned before the first requestPage.
     */
    val presenter by lazy { ProductListPresenter2(callback) }

    private var productListParam: ProductListBaseParam? = null
    private var searchType: Boolean = false

    private var model: BatchShareListModel? = null

    var page: Int = 1
    var last: Boolean = false
    var pageOffset: String = "0"
    fun requestPage(isAsync: Boolean) {
        // Nothing is requested until a model with search parameters has been bound
        productListParam?.let { param ->
            param.pageNo = page
            if (searchType) {
                param.pageOffset = pageOffset
            }
            param.adCode = model?.productListSearchParam?.adCode
            presenter.loadProductList(param, isAsync, searchType)
        }
    }

    fun bindModel(batchShareListModel: BatchShareListModel) {
        this.model = batchShareListModel
        this.page = batchShareListModel.page
        this.last = batchShareListModel.isLast
        this.searchType = batchShareListModel.isSearchType
        this.productListParam = batchShareListModel.productListSearchParam
        this.pageOffset = this.productListParam?.pageOffset ?: "0"
    }


}
