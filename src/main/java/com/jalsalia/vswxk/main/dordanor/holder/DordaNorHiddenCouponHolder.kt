/*
 * Shows a block of hidden-coupon goods in fixed slots and handles taps on the slots and on a
 * "more" link. initView treats each ViewGroup child of the container as a slot and registers its
 * views through cacheViews. bindOneItem reads those views back with getCacheViews, so initView
 * must run on a view before it is bound. onBindView fills the slots and stores the data and
 * position that onClick and the event methods read. One listener serves the "more" link and every
 * slot, told apart by view id and a position tag.
 */
package com.jalsalia.vswxk.main.dordanor.holder

import app.res2.ResourceIds
import app.res2.ResourceIds2
import app.res2.ResourceIds3

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.facebook.drawee.view.SimpleDraweeView
import com.synerel.sdk.base.utils.DensityUtils
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.main.controller.MainController
import com.jalsalia.vswxk.main.model.entity.DordaNorHiddenCouponGoodsItem
import com.jalsalia.vswxk.main.ui.util.GoodsHelper

import app.image.FrescoHelper

import org.json.JSONObject

class DordaNorHiddenCouponHolder : AbsDordaNorViewHolder<DordaNorHiddenCouponGoodsItem>, View.OnClickListener {
    constructor(context: Context, view: View) : super(context, view) {}
    constructor(context: Context, parent: ViewGroup, inflater: LayoutInflater) : this(context,
            inflater.inflate(ResourceIds3.layout_big_day_hidden_coupon, parent, false)) {
        initView(itemView)
    }

    /**
     * Last bound block; it is null before the first bind, which is why clicks and events use safe
     * calls and fall back to an empty ad code.
     */
    private var data: DordaNorHiddenCouponGoodsItem? = null
    /**
     * Adapter position of the block, sent as "index" in every event; slot indexes never reach the
     * events.
     */
    private var pos = 0

    override fun onCreateView(parent: ViewGroup, inflater: LayoutInflater): View {
        val view = inflater.inflate(ResourceIds3.layout_big_day_hidden_coupon, parent, false)
        initView(view)
        return view
    }

    override fun initView(view: View) {
        DensityUtils.scaleViewByWidth(view, 351, false)
        val group = view.findViewById<ViewGroup>(ResourceIds2.container)
        val childCount = group.childCount
        // Children that are not ViewGroups are skipped here, just as onBindView skips them.
        for (i in 0 until childCount) {
            val child = group.getChildAt(i)
            if (child is ViewGroup) {
                cacheViews(child, viewId)
            }
        }
    }

    override fun onClick(v: View) {
        val id = v.id
        // The "more" link opens the common goods-list landing page for this block's list id and ad
        // code, with fixed entry and sort extras that sort by commissionRate.
        if (id == ResourceIds2.tv_more) {
            val intent: Intent = MainController.getCommonGoodsListLandingIntent(context)
            intent.putExtra("goodsListId", data?.goodsListId)
            intent.putExtra("adCode", data?.adCode)
            intent.putExtra("entry", 3)
            intent.putExtra("sort", "2")
            intent.putExtra("sortFieldName", "commissionRate")
            context.startActivity(intent)

            cpMoreClick(pos)
        } else {
            // Slot clicks carry the index tagged in bindOneItem; views without an Int tag do
            // nothing.
            val positionTag: Any? = v.getTag(ResourceIds2.position)
            if (positionTag is Int) {
                val position: Int = positionTag
                // Returns without navigating when no block is bound or it has no goods list.
                val item: DordaNorHiddenCouponGoodsItem.HiddenCouponGoodsItem = data?.hiddenCouponGoodsItem?.get(position) ?: return
                GoodsHelper.gotoGoodsDetail(context, item, item.adCode)
                // Logs with the block position pos, not the slot index, together with the goods
                // targetId.
                cpGoodsClick(pos, item.targetId)
            }
        }
    }

    override fun onBindView(data: DordaNorHiddenCouponGoodsItem, position: Int, view: View) {
        this.data = data
        pos = position

        // Set again on every bind; the safe call tolerates a layout without the "more" view.
        view.findViewById<View>(ResourceIds2.tv_more)?.setOnClickListener(this)

        val group = view.findViewById<ViewGroup>(ResourceIds2.container)
        val list: List<DordaNorHiddenCouponGoodsItem.HiddenCouponGoodsItem> = data.hiddenCouponGoodsItem
        val listSize = list.size
        val childCount = group.childCount
        // Goods are matched to slots by child index. Example: three slots and two goods bind
        // children 0 and 1 and make child 2 INVISIBLE, so it keeps its space and the row does not
        // reflow. Goods beyond the slot count are not shown.
        for (i in 0 until childCount) {
            val child = group.getChildAt(i)
            if (child is ViewGroup) {
                if (i >= listSize) {
                    child.visibility = View.INVISIBLE
                } else {
                    child.visibility = View.VISIBLE
                    val item: DordaNorHiddenCouponGoodsItem.HiddenCouponGoodsItem = list[i]
                    bindOneItem(item, i, child)
                }
            }
        }
    }

    private fun bindOneItem(item: DordaNorHiddenCouponGoodsItem.HiddenCouponGoodsItem, index: Int, view: ViewGroup) {
        val viewCacheList = getCacheViews(view)
        //商品封面
        val smallImage: SimpleDraweeView = findViewById(viewCacheList, ResourceIds2.iv_small_image) as SimpleDraweeView
        //优惠券类型
        val couponType: ImageView = findViewById(viewCacheList, ResourceIds2.iv_coupon_type) as ImageView
        //优惠券
        val couponDesc: TextView = findViewById(viewCacheList, ResourceIds2.tv_coupon_desc) as TextView

        FrescoHelper.urlRequest(item.smallImage).builder().resize(144, 144).build().into(smallImage)

        // The tag lets onClick find this slot's goods item; the holder itself is the slot's
        // listener.
        view.setTag(ResourceIds2.position, index)
        view.setOnClickListener(this)

        // A known prefix of the coupon text picks a type icon and is then cut off. Example: "福利券
        // 20" shows the coupon_upper_amount_type icon with text "20", and "券5" shows
        // coupon_no_rmb_type with "5". Text with no known prefix is shown whole and the icon is
        // hidden.
        var text: String = item.pmsCouponDesc
        if (!TextUtils.isEmpty(text)) {
            try {
                val res: Int
                when {
                    text.startsWith("券") -> {
                        res = ResourceIds.coupon_no_rmb_type
                        text = text.substring(1).trim()
                    }
                    text.startsWith("福利券") -> {
                        res = ResourceIds.coupon_upper_amount_type
                        text = text.substring(3).trim()
                    }
                    text.startsWith("专属券") -> {
                        res = ResourceIds.coupon_special_type
                        text = text.substring(3).trim()
                    }
                    else -> {
                        res = 0
                    }
                }
                couponType.setImageResource(res)
                couponType.visibility = if (res == 0) View.GONE else View.VISIBLE
                couponDesc.text = text
                couponDesc.visibility = View.VISIBLE
            } catch (e: Exception) {
                couponType.visibility = View.GONE
                couponDesc.visibility = View.GONE
            }
        } else {
            couponType.visibility = View.GONE
            couponDesc.visibility = View.GONE
        }
    }

    private fun cpExpose(pos: Int) {
        EventTracker.logActivityWithParam("active_weixiangke_greatebrandday_module_expose",
                JSONObject()
                        .put("ad_code", data?.adCode ?: "")
                        .put("module", "yincanghongbao")
                        .put("index", pos))
    }

    /**
     * A goods click also logs a module click, so one tap records two events.
     */
    private fun cpGoodsClick(pos: Int, goodsId: String) {
        EventTracker.logActivityWithParam("active_weixiangke_greatebrandday_module_goods_click",
                JSONObject()
                        .put("ad_code", data?.adCode ?: "")
                        .put("module", "yincanghongbao")
                        .put("index", pos)
                        .put("goodsId", goodsId))
        cpModuleClick(pos)
    }

    private fun cpModuleClick(pos: Int) {
        EventTracker.logActivityWithParam("active_weixiangke_greatebrandday_module_click",
                JSONObject()
                        .put("ad_code", data?.adCode ?: "")
                        .put("module", "yincanghongbao")
                        .put("index", pos))
    }

    /**
     * A "more" click likewise logs both a more-click and a module-click event.
     */
    private fun cpMoreClick(pos: Int) {
        EventTracker.logActivityWithParam("active_weixiangke_greatebrandday_module_more_click",
                JSONObject()
                        .put("ad_code", data?.adCode ?: "")
                        .put("module", "yincanghongbao")
                        .put("index", pos))
        cpModuleClick(pos)
    }

    override fun doExpose() {
        cpExpose(pos)
    }

    /**
     * Ids of the three per-slot views that initView caches and bindOneItem looks up.
     */
    private companion object {
        private val viewId = intArrayOf(ResourceIds2.iv_small_image, ResourceIds2.iv_coupon_type, ResourceIds2.tv_coupon_desc)
    }
}
