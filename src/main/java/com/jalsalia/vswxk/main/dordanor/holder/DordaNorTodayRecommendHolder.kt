/*
 * Binds one list section that shows a horizontal row of recommended goods, with a slim SeekBar
 * under it acting as a scroll indicator. Each onBindView stores the item and its position, sizes
 * the SeekBar thumb from the goods count, swaps in a fresh scroll listener that moves the thumb as
 * the row scrolls, and builds a new adapter whose click callbacks open goods detail or sharing.
 * The stored item and position feed the tracking helpers, which log exposure, goods, share and
 * section clicks with the item's adCode and that position. Bind must run before doExpose or the
 * tracking helpers, or they report position 0 and an empty adCode.
 */
package com.jalsalia.vswxk.main.dordanor.holder

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import res.CommonParams
import app.res2.ResourceIds2
import app.res3.SessionUtils

import com.alibaba.android.vlayout.VirtualLayoutManager
import com.synerel.sdk.base.utils.AndroidUtils
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.main.dordanor.adapter.DordaNorTodayRecommendGoodsAdapter
import com.jalsalia.vswxk.main.model.entity.DordaNorTodayRecommendItem
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity
import com.jalsalia.vswxk.main.ui.util.GoodsHelper
import com.jalsalia.vswxk.promotion.ui.utils.HorizontalItemDecorationV2

import org.json.JSONObject

/**
 * 今日推荐板块
 */
class DordaNorTodayRecommendHolder : AbsDordaNorViewHolder<DordaNorTodayRecommendItem> {

    /**
     * Last bound item and position, read by getAdCode and doExpose; the listener is kept so the
     * next bind can detach it.
     */
    private var currentItem: DordaNorTodayRecommendItem? = null
    private var position: Int = 0
    private var scrollListener: RecyclerView.OnScrollListener? = null

    /**
     * Pixel sizes are converted once per holder: the whole thumb track is 60dp, and 8dp separates
     * goods.
     */
    private val seekBarWidth = AndroidUtils.dipToPxApplication(60f)
    private val seekBarHeight = AndroidUtils.dipToPxApplication(4f)
    private val itemSpacing = AndroidUtils.dipToPxApplication(8f)

    override fun onBindView(data: DordaNorTodayRecommendItem, position: Int, view: View) {
        currentItem = data
        this.position = position
        val layoutTitle = itemView.findViewById<View>(ResourceIds2.titleLayout)
        if (!TextUtils.isEmpty(data.itemDesc)) {
            layoutTitle.visibility = View.VISIBLE
            itemView.findViewById<TextView>(ResourceIds2.descText).text = data.itemDesc
        } else {
            layoutTitle.visibility = View.GONE
        }

        val seekBar = itemView.findViewById<SeekBar>(ResourceIds2.seekBar)
        val drawable = seekBar.thumb as GradientDrawable
        // The 60dp track is split evenly by the goods count, so at 3 px per dp and 3 goods the
        // thumb is 180 / 3 = 60px wide; the deserializer only yields this item type with at least
        // two goods.
        drawable.setSize(seekBarWidth / data.dailyRecommendedGoodsItem.size, seekBarHeight)
        seekBar.setPadding(0, 0, 0, 0)
        seekBar.thumbOffset = 0

        val recyclerView = itemView.findViewById<RecyclerView>(ResourceIds2.recyclerView)
        // The RecyclerView is reused across binds, so the previous listener is removed first and
        // only one listener stays attached.
        scrollListener?.let { recyclerView.removeOnScrollListener(it) }
        val listener = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val extent = recyclerView.computeHorizontalScrollExtent()
                val range = recyclerView.computeHorizontalScrollRange()
                val offset = recyclerView.computeHorizontalScrollOffset()
                // The thumb range is the scrollable distance: with range 1000 and extent 400, max
                // is 600, and an offset of 300 puts the thumb halfway.
                seekBar.max = range - extent
                // Whatever the direction, and with dx 0 after a layout pass too, the thumb follows
                // the list's current offset.
                seekBar.progress = offset
            }
        }
        scrollListener = listener
        recyclerView.addOnScrollListener(listener)

        val layoutManager = VirtualLayoutManager(context)
        // A new adapter and layout manager are built on every bind, so the row always shows the
        // current item's goods.
        val adapter = DordaNorTodayRecommendGoodsAdapter(context, data.dailyRecommendedGoodsItem)
        adapter.setAdCode(getAdCode())
        adapter.setOnGoodsClickListener(object : DordaNorTodayRecommendGoodsAdapter.OnGoodsClickListener {
            override fun onItemClick(item: GoodsListQueryEntity.GoodsListItemVo, adCode: String) {
                GoodsHelper.gotoGoodsDetail(context, item, adCode)
                // The goods click is logged after starting the detail screen, and cpGoodsClick
                // also logs a section click.
                cpGoodsClick(position, item.targetId)
            }

            override fun onCommissionClick(item: GoodsListQueryEntity.GoodsListItemVo, adCode: String) {
                // A remembered session shares at once; otherwise sharing runs only in the login
                // callback.
                if (SessionUtils.isRemembered()) {
                    GoodsHelper.startGoodsShare(context, item, adCode)
                } else {
                    (context as BaseCommonActivity).requestLoginForCallback(true) {
                        GoodsHelper.startGoodsShare(context, item, adCode)
                    }
                }
                // The share click is logged right away, whether or not a login prompt was shown.
                cpShareClick(position, item.targetId)
            }
        })
        layoutManager.orientation = VirtualLayoutManager.HORIZONTAL
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        // The decoration survives rebinding, so it is added only once; adding it on each bind
        // would stack the 8dp spacing.
        if (recyclerView.itemDecorationCount == 0) {
            recyclerView.addItemDecoration(HorizontalItemDecorationV2(itemSpacing, false, false))
        }
        // Exactly two goods hide the indicator; any other count shows it.
        if (data.dailyRecommendedGoodsItem.size == 2) {
            seekBar.visibility = View.GONE
        } else {
            seekBar.visibility = View.VISIBLE
        }
    }

    /**
     * 埋点adCode
     */
    @JvmName("currentAdCode")
    private fun getAdCode(): String {
        // Empty string until a first bind sets currentItem.
        return currentItem?.adCode ?: ""
    }

    /**
     * 埋点-曝光数
     */
    private fun cpExpose(position: Int) {
        // All events share the module tag and the bound position as index; only goods and share
        // events add goodsId.
        EventTracker.logActivityWithParam("active_weixiangke_greatebrandday_module_expose", JSONObject().put("ad_code", getAdCode()).put("module", "jinribitui").put("index", position))
    }

    /**
     * 埋点-商品点击
     */
    private fun cpGoodsClick(position: Int, goodsId: String) {
        EventTracker.logActivityWithParam("active_weixiangke_greatebrandday_module_goods_click", JSONObject().put("ad_code", getAdCode()).put("module", "jinribitui").put("index", position).put("goodsId", goodsId))
        // Goods clicks and share clicks both end here, so section click counts include both kinds.
        cpModuleClick(position)
    }

    /**
     * 埋点-板块点击
     */
    private fun cpModuleClick(position: Int) {
        EventTracker.logActivityWithParam("active_weixiangke_greatebrandday_module_click", JSONObject().put("ad_code", getAdCode()).put("module", "jinribitui").put("index", position))
    }

    /**
     * 埋点-分享点击
     */
    private fun cpShareClick(position: Int, goodsId: String) {
        EventTracker.logActivityWithParam("active_weixiangke_greatebrandday_module_share_click", JSONObject().put("ad_code", getAdCode()).put("module", "jinribitui").put("index", position).put("goodsId", goodsId))
        cpModuleClick(position)
    }

    override fun doExpose() {
        // Uses the position from the last bind, or 0 before any bind.
        cpExpose(position)
    }

    override fun onCreateView(parent: ViewGroup, inflater: LayoutInflater): View {
        // Both creation paths inflate the same layout without attaching it to the parent; initView
        // does nothing for this holder.
        val view = inflater.inflate(CommonParams.resourceLowerC2, parent, false)
        initView(view)
        return view
    }

    override fun initView(view: View) {
    }

    constructor(context: Context, view: View) : super(context, view) {}

    /**
     * Inflates the row layout itself and delegates to the view constructor.
     */
    constructor(context: Context, parent: ViewGroup, inflater: LayoutInflater) : this(context, inflater.inflate(CommonParams.resourceLowerC2, parent, false)) {
        initView(itemView)
    }
}
