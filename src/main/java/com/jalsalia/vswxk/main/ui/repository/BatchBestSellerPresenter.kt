/*
 * Loads pages of a goods list from a gateway and reports them to a ProductListView. loadProducts
 * copies pageNo, goodsListId and any non-empty filter into one lazily built request object, and
 * requestProductList sends it. A non-empty response advances pageNo and stores the server's
 * batchNo and actualOffset in that same object, so the next call continues from there. The view
 * hears success, empty or failure, and a toast follows every response.
 */
package com.jalsalia.vswxk.main.ui.repository

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.View

import com.synerel.sdk.api.BaseApiCallback
import com.synerel.sdk.api.VipAPIStatus
import com.synerel.sdk.base.BaseApplication
import com.jalsalia.vswxk.main.controller.MainController
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity
import com.jalsalia.vswxk.main.model.request.GetGoodsGatewayParam

import res.R
import toast.ToastHelper

class BatchBestSellerPresenter {

    /**
     * 商品请求
     */
    private val productRequestParam: GetGoodsGatewayParam by lazy {
        // Built once and then changed by every load, so paging state lives as long as the
        // presenter; pageSize stays 14, and the starting actualOffset is replaced by the server's
        // value after the first non-empty page.
        val params = GetGoodsGatewayParam()
        params.actualOffset = -1
        params.pageNo = 1
        params.pageSize = 14
        params
    }

    /**
     * Rises by one on each non-empty success; loadProducts never resets it, even for a refresh.
     */
    var pageNo = 1
    var goodsListId: String? = null
    var filterFieldList: String? = null
    var refresh = false
    private var loading = false
    var view: ProductListView? = null

    interface ProductListView {
        fun onRequestProductListFailure(errorCode: Int)
        fun onRequestProductListSuccess(productList: MutableList<GoodsListQueryEntity.GoodsListItemVo>, isEnd: Boolean)
        fun onRequestProductListEmpty()
        fun getFragmentContext(): Context?
    }


    private fun requestProductList() {
        loading = true
        // The toast root view is resolved when the request starts, from the view's context as an
        // Activity; a null view or context leaves it null.
        MainController.getGoodsListGateway("https://api.shop.example/vsp/goodslist/gateway",
            productRequestParam, object : BaseApiCallback() {

                // 用于显示提示的根视图
                val rootView: View? =
                    (view?.getFragmentContext() as Activity?)?.findViewById<View>(android.R.id.content)

                override fun onSuccess(result: Any?) {
                    super.onSuccess(result)
                    val responseVo = result as GoodsListQueryEntity?
                    val list: MutableList<GoodsListQueryEntity.GoodsListItemVo>? = responseVo?.list
                    // A null response or a null or empty list reports empty and leaves pageNo,
                    // batchNo and actualOffset unchanged.
                    if (responseVo == null || list.isNullOrEmpty()) {
                        view?.onRequestProductListEmpty()
                    } else {
                        for (itemVo in list) {
                            // 给商品添加__tid
                            itemVo.__tid = responseVo.tid.toString()
                        }
                        // For example, after page 1 succeeds pageNo becomes 2, and the next load
                        // sends page 2 with the batchNo and actualOffset returned here.
                        pageNo++
                        productRequestParam.batchNo = responseVo.batchNo
                        productRequestParam.actualOffset = responseVo.actualOffset
                        view?.onRequestProductListSuccess(list, responseVo.end)
                    }
                    loading = false
                    // The toast is shown after empty and non-empty responses alike.
                    ToastHelper.showToast(rootView, BaseApplication.getAppContext()?.getString(R.string.request_tip))
                }

                override fun onFailed(vipAPIStatus: VipAPIStatus?) {
                    super.onFailed(vipAPIStatus)
                    // A missing status is reported as code -101.
                    view?.onRequestProductListFailure(vipAPIStatus?.code ?: -101)
                    loading = false
                    ToastHelper.showToast(rootView, BaseApplication.getAppContext()?.getString(R.string.request_tip))
                }

                override fun onNetWorkError(vipAPIStatus: VipAPIStatus?) {
                    super.onNetWorkError(vipAPIStatus)
                    view?.onRequestProductListFailure(vipAPIStatus?.code ?: -101)
                    loading = false
                    ToastHelper.showToast(rootView,
                        BaseApplication.getAppContext().getString(R.string.request_tip))
                }
            })
    }

    /**
     * An empty filterFieldList leaves the previously set filter in the request, while goodsListId
     * is always overwritten, even with null.
     */
    fun loadProducts(refresh: Boolean) {
        this.refresh = refresh
        productRequestParam.pageNo = pageNo
        if (!TextUtils.isEmpty(filterFieldList)) {
            productRequestParam.filterFieldList = filterFieldList
        }
        productRequestParam.goodsListId = goodsListId
        requestProductList()
    }
}
