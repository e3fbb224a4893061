/*
 * Shows one list row of high-rebate goods as a fixed set of child slots inside the goods
 * container, and reports exposure and clicks to EventTracker. initView caches each slot's image,
 * share layout and share text views, so bindOneItem can look them up from that cache. onBindView
 * stores the item and row position, then fills or hides each slot. The single onClick tells taps
 * apart by view id and reads the goods index from a tag set during binding, so clicks only resolve
 * goods after onBindView has stored the data.
 */
package com.jalsalia.vswxk.main.dordanor.holder

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.image.FrescoHelper
import app.res2.ResourceIds2
import app.res2.ResourceIds3
import app.res3.SessionUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.synerel.sdk.base.utils.DensityUtils
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.main.controller.MainController
import com.jalsalia.vswxk.main.model.entity.DordaNorHighRebateGoodsItem
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity
import com.jalsalia.vswxk.main.ui.util.GoodsHelper
import org.json.JSONObject

class DordaNorHighRebateGoodsHolder(context: Context, view: View) : AbsDordaNorViewHolder<DordaNorHighRebateGoodsItem>(context, view), View.OnClickListener {
    /**
     * Null until onBindView runs; clicks return early and tracking logs an empty adCode while it
     * is null.
     */
    private var data: DordaNorHighRebateGoodsItem? = null
    /**
     * Row position from onBindView, logged as "index" by every tracking call; it is not the goods
     * index inside the row.
     */
    private var pos = 0

    companion object{
        /**
         * Ids cached per slot in initView; bindOneItem casts these lookups without null checks, so
         * each slot view needs all three.
         */
        private val viewId = intArrayOf(ResourceIds2.goodsImage, ResourceIds2.shareLayout, ResourceIds2.shareBtnText)
        private val fontScale = DensityUtils.getWidthRatio(351) / DensityUtils.getDensity()
    }

    /**
     * index is the child's position in the container, which is also its position in the goods
     * list, so onClick can fetch the same goods back from data.
     */
    private fun bindOneItem(itemData: GoodsListQueryEntity.GoodsListItemVo, index: Int, childView: ViewGroup) {
        val arr = getCacheViews(childView)
        val imageView = findViewById(arr, ResourceIds2.goodsImage) as SimpleDraweeView
        val shareView = findViewById(arr, ResourceIds2.shareLayout)!!
        val tvShareBtn = findViewById(arr, ResourceIds2.shareBtnText) as TextView
        // The image is requested at 96 by 96 before it is loaded into the view.
        FrescoHelper.urlRequest(itemData.smallImage).options().resize(96, 96).build().into(imageView)
        imageView.setTag(ResourceIds2.tagIndex, index)
        imageView.setOnClickListener(this)

        // The share button shows only when commission is non-empty; otherwise its listener is
        // cleared, so a recycled slot doesn't keep an earlier goods' share click.
        if (!TextUtils.isEmpty(itemData.commission)) {
            tvShareBtn.text = GoodsHelper.getShareBtnText4DordaNor(itemData)
            tvShareBtn.visibility = View.VISIBLE

            shareView.setOnClickListener(this)
            shareView.setTag(ResourceIds2.tagIndex, index)
        } else {
            tvShareBtn.visibility = View.GONE
            shareView.setOnClickListener(null)
        }
    }

    private fun cpExpose(pos: Int) {
        EventTracker.logActivityWithParam("active_weixiangke_greatebrandday_module_expose", JSONObject()
                .put("ad_code", data?.adCode ?: "")
                .put("module", "gaoyongshangpin")
                .put("index", pos))
    }

    /**
     * Logs its own event and then a module click, so one tap produces two events; the more and
     * share trackers do the same.
     */
    private fun cpGoodsClick(pos: Int, goodsId: String) {
        EventTracker.logActivityWithParam("active_weixiangke_greatebrandday_module_goods_click", JSONObject()
                .put("ad_code", data?.adCode ?: "")
                .put("module", "gaoyongshangpin")
                .put("index", pos)
                .put("goodsId", goodsId))
        cpModuleClick(pos)
    }

    private fun cpModuleClick(pos: Int) {
        EventTracker.logActivityWithParam("active_weixiangke_greatebrandday_module_click",JSONObject()
                .put("ad_code", data?.adCode ?: "")
                .put("module", "gaoyongshangpin")
                .put("index", pos))
    }


    private fun cpMoreClick(pos: Int) {
        EventTracker.logActivityWithParam("active_weixiangke_greatebrandday_module_more_click", JSONObject()
                .put("ad_code", data?.adCode ?: "")
                .put("module", "gaoyongshangpin")
                .put("index", pos))
        cpModuleClick(pos)
    }

    private fun cpShareClick(pos: Int, goodsId: String) {
        EventTracker.logActivityWithParam("active_weixiangke_greatebrandday_module_share_click", JSONObject()
                .put("ad_code", data?.adCode ?: "")
                .put("module", "gaoyongshangpin")
                .put("index", pos)
                .put("goodsId", goodsId))
        cpModuleClick(pos)
    }

    override fun doExpose() {
        cpExpose(pos)
    }

    /**
     * Scales the row to a 351-unit width, then caches only ViewGroup children, skipping the same
     * children that onBindView skips.
     */
    override fun initView(view: View) {
        DensityUtils.scaleViewByWidth(view, 351, false)
        val parent = view.findViewById<View>(ResourceIds2.goodsContainer) as ViewGroup
        val count = parent.childCount

        for (i in 0 until count) {
            val child = parent.getChildAt(i)

            if (child !is ViewGroup) {
                continue
            }
            cacheViews(child, viewId)
        }
    }


    /**
     * Inflates the row without attaching it to parent and prepares the slot cache, like
     * onCreateView.
     */
    constructor(context: Context, parent: ViewGroup, inflater: LayoutInflater) :
            this(context, inflater.inflate(ResourceIds3.dordaNorHighRebateGoodsLayout, parent, false)) {
        initView(itemView)
    }


    override fun onClick(v: View) {
        val id = v.id
        if (id == ResourceIds2.shareLayout) {
            // If the tag is missing or not an Int, the tap is ignored.
            val index = v.getTag(ResourceIds2.tagIndex) as? Int ?: return
            val goods = data?.highRebateGoodsItem?.get(index) ?: return
            // 分享
            val cxt = context
            // Logged-in users share at once; otherwise a login is requested and sharing runs in
            // its callback, which needs the context to be a BaseCommonActivity. The share click is
            // tracked in both cases.
            if (SessionUtils.isRemembered()) {
                GoodsHelper.startGoodsShare(cxt, goods, goods.adCode)
            } else {
                (cxt as BaseCommonActivity).requestLoginForCallback(true, {
                    GoodsHelper.startGoodsShare(context, goods, goods.adCode)
                })
            }
            cpShareClick(pos, goods.targetId)
        } else if (id == ResourceIds2.goodsImage) {
            val index = v.getTag(ResourceIds2.tagIndex) as? Int ?: return
            val goods = data?.highRebateGoodsItem?.get(index) ?: return
            GoodsHelper.gotoGoodsDetail(context, goods,goods.adCode?:"") // 跳详情
            cpGoodsClick(pos,goods.targetId)
        } else if (id == ResourceIds2.moreButton) {
            val intent = MainController.getCommonGoodsListLandingIntent(context)
            intent.putExtra("goodsListId",data?.goodsListId)
            intent.putExtra("adCode",data?.adCode)
            // Opens the common goods list for this list id, with sort "2" on commissionRate.
            intent.putExtra("sort", "2")
            intent.putExtra("sortFieldName", "commissionRate")
            context.startActivity(intent)
            cpMoreClick(pos)
        }
    }

    override fun onCreateView(parent: ViewGroup, inflater: LayoutInflater): View {
        val view = inflater.inflate(ResourceIds3.dordaNorHighRebateGoodsLayout, parent, false)
        initView(view)
        return view
    }

    override fun onBindView(data: DordaNorHighRebateGoodsItem, position: Int, view: View) {
        this.data = data
        this.pos = position
        val title = view.findViewById<View>(ResourceIds2.moreButton)
        title?.setOnClickListener(this)
        val parent = view.findViewById<View>(ResourceIds2.goodsContainer) as ViewGroup
        val items = data.highRebateGoodsItem
        val size = items.size
        val count = parent.childCount

        for (i in 0 until count) {
            val child = parent.getChildAt(i)

            if (child !is ViewGroup) {
                continue
            }

            // Slots beyond the item count become INVISIBLE and keep their space. For example, with
            // 4 slots and 3 items, slot 3 is hidden and the row keeps its width.
            if (i >= size) { // 占位
                child.visibility = View.INVISIBLE
                continue
            }

            child.visibility = View.VISIBLE
            bindOneItem(items[i], i, child)
        }
    }
}
