/*
 * Renders a flash-sale module row whose bind step saves the item and its position, shows or hides
 * the description, wires the "more" link, and builds a fresh horizontal goods list on every call.
 * Clicks from the goods adapter go through the companion's dispatch helpers into the holder's
 * private tracking methods. Those methods log events tagged with the saved ad code and position.
 * Each goods, share or "more" click also logs a generic module click. doExpose reads the position
 * from the last onBindView, so it reports meaningful data only after a bind.
 */
package com.jalsalia.vswxk.main.dordanor.holder

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import res.Ids
import res.Layouts
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.synerel.sdk.base.utils.AndroidUtils
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.main.dordanor.adapter.DordaNorFlashSaleGoodsAdapter
import com.jalsalia.vswxk.main.controller.JumpIntentController
import com.jalsalia.vswxk.main.controller.MainController
import com.jalsalia.vswxk.main.model.entity.DordaNorFlashSaleItem
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity
import com.jalsalia.vswxk.main.ui.util.GoodsHelper
import com.jalsalia.vswxk.promotion.ui.utils.HorizontalItemDecorationV2
import app.res3.SessionUtils
import org.json.JSONObject

class DordaNorFlashSaleHolder(context: Context, itemView: View) : AbsDordaNorViewHolder<DordaNorFlashSaleItem>(context, itemView) {
    /**
     * Converted from dp to pixels once per holder and passed to the item decoration as the gap
     * between goods.
     */
    private val itemSpacing = AndroidUtils.dipToPxApplication(12f)

    /**
     * Stays null until the first bind, so adCode() returns an empty string before then.
     */
    private var currentItem: DordaNorFlashSaleItem? = null
    private var position = 0

    /**
     * The ad code is read when each event fires, so events logged after a rebind carry the new
     * item's code.
     */
    private fun adCode(): String {
        return currentItem?.adCode ?: ""
    }

    /**
     * Inflates the layout into itemView; initView is empty here, so no listeners are set at
     * construction.
     */
    constructor(context: Context, parent: ViewGroup, inflater: LayoutInflater) : this(context, inflater.inflate(Layouts.big_day_flash_sale, parent, false)) {
        initView(itemView)
    }

    override fun initView(itemView: View) {
    }

    /**
     * onBindView looks up its views on itemView, not on the root view returned here.
     */
    override fun onCreateView(parent: ViewGroup, inflater: LayoutInflater): View {
        val rootView = inflater.inflate(Layouts.big_day_flash_sale, parent, false)
        initView(rootView)
        return rootView
    }

    override fun onBindView(data: DordaNorFlashSaleItem, position: Int, parent: View) {
        currentItem = data
        this.position = position
        val item_desc = itemView.findViewById<TextView>(Ids.item_desc)
        // TextUtils.isEmpty treats both null and "" as empty, and either one hides the label.
        if (!TextUtils.isEmpty(data.itemDesc)) {
            item_desc.visibility = View.VISIBLE
            item_desc.text = data.itemDesc
        } else {
            item_desc.visibility = View.GONE
        }
        // The listener is replaced on every bind and captures that bind's position and data.
        itemView.findViewById<TextView>(Ids.module_more_link).setOnClickListener {
            openMoreGoodsList(this, position, data, it)
        }

        val goodsRecy = itemView.findViewById<RecyclerView>(Ids.ver_recycler)

        // A new layout manager and adapter are created on each bind, and assigning them replaces
        // the previous ones.
        val layoutManager = VirtualLayoutManager(context)
        val adapter = DordaNorFlashSaleGoodsAdapter(context, data.flashSaleGoodsItem)
        // Reads currentItem, so it depends on the assignment at the top of onBindView.
        adapter.setAdCode(adCode())
        adapter.setOnItemClickListener(object: DordaNorFlashSaleGoodsAdapter.FlashSaleGoodsListener{
            override fun onItemClick(itemEntity: GoodsListQueryEntity.GoodsListItemVo, adCode: String) {
                GoodsHelper.gotoGoodsDetail(context, itemEntity, adCode)
                // Logs the module's bind position, not the index of the tapped goods in the
                // horizontal list.
                dispatchGoodsClick(this@DordaNorFlashSaleHolder, position, itemEntity.targetId)
            }

            override fun onBuyClick(itemEntity: GoodsListQueryEntity.GoodsListItemVo, adCode: String) {
                // When not remembered, the holder's context must be a BaseCommonActivity, and
                // sharing is deferred to the login callback.
                if(SessionUtils.isRemembered()){
                    GoodsHelper.startGoodsShare(context, itemEntity, adCode)
                } else {
                    (context as BaseCommonActivity).requestLoginForCallback(true){ _ ->
                        GoodsHelper.startGoodsShare(this@DordaNorFlashSaleHolder.context, itemEntity, adCode)
                    }
                }
                // Logged as soon as the button is tapped, even if the login prompt is later
                // abandoned.
                dispatchShareClick(this@DordaNorFlashSaleHolder, position, itemEntity.targetId)
            }
        })
        layoutManager.setOrientation(VirtualLayoutManager.HORIZONTAL)

        goodsRecy.layoutManager = layoutManager
        goodsRecy.adapter = adapter
        // The same RecyclerView is rebound many times, so without this check a spacing decoration
        // would be added on every bind and the gaps would grow.
        if(goodsRecy.itemDecorationCount == 0){//keep only one ItemDecoration
            goodsRecy.addItemDecoration(HorizontalItemDecorationV2(itemSpacing, true, true))
        }
    }

    override fun doExpose() {
        cpExpose(position)
    }

    /**
     * Logs a goods-click event and then a generic module click, so one tap produces two events.
     */
    private fun cpGoodsClick(pos: Int, goodsId: String) {
        EventTracker.logActivityWithParam(
                "active_weixiangke_greatebrandday_module_goods_click",
                JSONObject().put("ad_code", adCode()).put("module", "xianliangmiaosha")
                        .put("index", pos).put("goodsId", goodsId)
        )
        cpModuleClick(pos)
    }

    private fun cpShareClick(pos: Int, goodsId: String) {
        EventTracker.logActivityWithParam(
                "active_weixiangke_greatebrandday_module_share_click",
                JSONObject().put("ad_code", adCode()).put("module", "xianliangmiaosha")
                        .put("index", pos).put("goodsId", goodsId)
        )
        cpModuleClick(pos)
    }

    /**
     * Shared by goods, share and "more" clicks, so module-level click counts include all three.
     */
    private fun cpModuleClick(pos: Int) {
        EventTracker.logActivityWithParam(
                "active_weixiangke_greatebrandday_module_click",
                JSONObject().put("ad_code", adCode()).put("module", "xianliangmiaosha")
                        .put("index", pos)
        )
    }

    /**
     * Called from doExpose with the position saved during the last bind.
     */
    private fun cpExpose(pos: Int) {
        EventTracker.logActivityWithParam(
                "active_weixiangke_greatebrandday_module_expose",
                JSONObject().put("ad_code", adCode()).put("module", "xianliangmiaosha").put("index", pos)
        )
    }

    private fun cpMoreClick(pos: Int) {
        EventTracker.logActivityWithParam(
                "active_weixiangke_greatebrandday_module_more_click",
                JSONObject().put("ad_code", adCode()).put("module", "xianliangmiaosha")
                        .put("index", pos)
        )
        cpModuleClick(pos)
    }

    companion object{

        /**
         * Logs the "more" click before navigating; a null goodsListId is sent as an empty string,
         * and the sort extras are fixed for every call.
         */
        private fun openMoreGoodsList(holder: DordaNorFlashSaleHolder, pos: Int, data: DordaNorFlashSaleItem, view: View){
            holder.cpMoreClick(pos)
            val intent = MainController.getCommonGoodsListLandingIntent(holder.context)
            intent.putExtra("adCode", holder.adCode())
            intent.putExtra("goodsListId", data.goodsListId ?: "")
            intent.putExtra("sort", "2")
            intent.putExtra("sortFieldName", "commissionRate")
            intent.putExtra("entry", 5)
            JumpIntentController.pageJumpActorNoLogin(intent, holder.context)
        }

        /**
         * Forwards clicks from the anonymous adapter listener to the holder's private tracking
         * method.
         */
        private fun dispatchGoodsClick(holder: DordaNorFlashSaleHolder, pos: Int, goodsId: String) {
            holder.cpGoodsClick(pos, goodsId)
        }

        private fun dispatchShareClick(holder: DordaNorFlashSaleHolder, pos: Int, goodsId: String) {
            holder.cpShareClick(pos, goodsId)
        }
    }
}
