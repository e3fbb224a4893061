/*
 * Composes the goods-detail info section from five sub-holders that all bind against the same item
 * view. The startup optimize flag decides which commission and estimate-earn modules appear.
 * onBindViewHolder stores the model and binds the more-offer entry, price and title before
 * applying those modules. bindMoreOffer may arrive separately and reapplies them against the
 * stored model.
 */
package com.jalsalia.vswxk.main.ui.holder

import android.content.Context
import android.view.View
import androidx.fragment.app.FragmentManager
import com.jalsalia.vswxk.main.manager.AppStartupManager
import com.jalsalia.vswxk.main.model.entity.GoodsDetailModel
import com.jalsalia.vswxk.main.model.entity.GoodsMoreOfferVo
import com.jalsalia.vswxk.main.ui.adapt.GoodsDetailGoodInfoAdapter
import com.jalsalia.vswxk.main.ui.holder.goodsdetail.GoodsDetailCommissionHolder
import com.jalsalia.vswxk.main.ui.holder.goodsdetail.GoodsDetailEstimateEarnHolder
import com.jalsalia.vswxk.main.ui.holder.goodsdetail.GoodsDetailMoreOfferEntryHolder
import com.jalsalia.vswxk.main.ui.holder.goodsdetail.GoodsDetailTitleBlockHolder
import com.jalsalia.vswxk.main.ui.holder.goodsdetail.GoodsDetailWaistPriceHolder

class GoodsDetailGoodInfoHolderV3(
    private val mContext: Context,
    val itemView: View,
    private val iGoodsDetailGoodInfo: GoodsDetailGoodInfoAdapter.GoodInfoListener?,
    private val fragmentManager: FragmentManager
) {
    private val waistPriceHolder = GoodsDetailWaistPriceHolder(
        mContext,
        itemView,
        fragmentManager
    )
    private val moreOfferEntryHolder = GoodsDetailMoreOfferEntryHolder(
        mContext,
        itemView,
        fragmentManager
    )
    private val commissionHolder = GoodsDetailCommissionHolder(
        mContext,
        itemView
    )
    private val titleBlockHolder = GoodsDetailTitleBlockHolder(
        mContext,
        itemView
    )
    private val estimateEarnHolder = GoodsDetailEstimateEarnHolder(
        mContext,
        itemView
    )
    /**
     * Holds the last model passed to onBindViewHolder. It is null until then, and while it is null
     * bindMoreOffer skips reapplying the modules.
     */
    private var boundModel: GoodsDetailModel? = null

    /**
     * Delegates to the waist-price holder, so callers can set the subsidy-price click handler
     * without reaching that holder directly.
     */
    var mClickSubsidyPriceListener: (() -> Unit)?
        get() = waistPriceHolder.mClickSubsidyPriceListener
        set(value) {
            waistPriceHolder.mClickSubsidyPriceListener = value
        }

    private fun applyOptimizeModules(model: GoodsDetailModel) {
        val jumpEntity = iGoodsDetailGoodInfo?.jumpEntity
        // When the flag is on, commission visibility follows isActivityStatus (true only when
        // goodsActStatus is 2, false if the activity info is null) plus the more-offer tag state,
        // and estimate-earn is bound. When it is off, the legacy commission layout and binding
        // apply and estimate-earn is hidden.
        if (AppStartupManager.getInstance().isGoodDetailOptimize()) {
            val goodsActStatus = model.goodsActInfoResult?.goodsActStatus
            val isActivityStatus = goodsActStatus == 2
            commissionHolder.applyOptimizeVisibility(
                isActivityStatus,
                moreOfferEntryHolder.hasMoreOfferTags()
            )
            estimateEarnHolder.bind(model)
        } else {
            commissionHolder.restoreLegacyVisibility()
            commissionHolder.bind(model, jumpEntity)
            estimateEarnHolder.setVisible(false)
        }
        waistPriceHolder.onMoreOfferTagsChanged(moreOfferEntryHolder.hasMoreOfferTags())
    }

    fun bindActivityEntry(model: GoodsDetailModel, adCode: String?) {
        // The task entry is bound only when the optimize flag is on; otherwise the call does
        // nothing.
        if (!AppStartupManager.getInstance().isGoodDetailOptimize()) return
        estimateEarnHolder.bindTaskEntry(model, adCode)
    }

    fun bindMoreOffer(data: GoodsMoreOfferVo?) {
        moreOfferEntryHolder.bind(data)
        waistPriceHolder.onMoreOfferTagsChanged(moreOfferEntryHolder.hasMoreOfferTags())
        // Reapplies the modules because commission visibility reads hasMoreOfferTags, which the
        // bind above may have just changed.
        boundModel?.let { applyOptimizeModules(it) }
    }

    fun onBindViewHolder(data: GoodsDetailModel) {
        boundModel = data
        val jumpEntity = iGoodsDetailGoodInfo?.jumpEntity
        moreOfferEntryHolder.bindGoodsDetail(data, jumpEntity)
        waistPriceHolder.bind(data, jumpEntity)
        titleBlockHolder.bind(data, jumpEntity)
        // Runs after moreOfferEntryHolder is bound, because applyOptimizeModules reads its tag
        // state.
        applyOptimizeModules(data)
    }

    fun stopCount() {
        waistPriceHolder.stopCount()
        commissionHolder.stopCount()
    }
}
