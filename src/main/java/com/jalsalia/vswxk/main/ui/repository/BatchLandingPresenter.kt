/*
 * Sets up a CommonGoodsListFragmentPresenter from fragment arguments and forwards loads to it. The
 * presenter is built lazily from view, so view must be non-null before initFromBundle or refresh
 * first uses it. initFromBundle restores the arguments, then fills in defaults.
 */
package com.jalsalia.vswxk.main.ui.repository

import android.os.Bundle
import android.text.TextUtils

import com.jalsalia.vswxk.main.model.entity.GoodsListPageInfo
import com.jalsalia.vswxk.main.ui.presenter.CommonGoodsListFragmentPresenter

class BatchLandingPresenter {

    val commonPresenter: CommonGoodsListFragmentPresenter by lazy {
        CommonGoodsListFragmentPresenter(view!!)
    }

    var view: CommonGoodsListFragmentPresenter.GoodsListView? = null

    fun initFromBundle(bundle: Bundle?) {
        commonPresenter.restoreArguments(bundle)
        //未配置筛选项时，根据itemType设置默认筛选
        if (!(commonPresenter.entry>0)) {
            val itemType = bundle?.getString("itemType")
            if (TextUtils.equals("priceGoodsInfo", itemType)) {
                commonPresenter.entry = 4
            } else if (TextUtils.equals("flashSaleGoods", itemType)) {
                commonPresenter.entry = 5
            } else if (TextUtils.equals("salesTopNum", itemType)) {
                commonPresenter.entry = 1
            }
        }
        //读取商品列表信息
        val data = bundle?.getSerializable("goodsListPageInfo")
        val goodsListPageInfo = data as? GoodsListPageInfo
        // Missing or mistyped page info, or an empty goodsListId, leaves adCode and goodsListId as
        // restored.
        if (goodsListPageInfo?.goodsListId.isNullOrEmpty()) {
            return
        }
        // An adCode already restored from the arguments takes priority over the one in the page
        // info.
        if (TextUtils.isEmpty(commonPresenter.adCode)) {
            commonPresenter.adCode = goodsListPageInfo?.adCode
        }
        commonPresenter.goodsListId = goodsListPageInfo?.goodsListId
    }

    fun refresh(isRefresh: Boolean, isClear: Boolean) {
        commonPresenter.loadData(isRefresh, isClear)
    }
}
