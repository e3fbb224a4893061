/*
 * Shows a daily recommend card with an optional description, a horizontal goods list and a SeekBar
 * that acts as a scroll indicator for that list. The secondary constructor inflates the layout and
 * calls initView, which attaches the scroll listener, the layout manager, one spacing decoration
 * and the adapter to the list. onBindView then stores the item and its position, sizes the thumb
 * and passes the goods and spanCount to the adapter. Clicks open goods detail or share, and each
 * click logs tracking events that carry the item's adCode.
 */
package com.jalsalia.vswxk.main.dordanor.holder

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.vlayout.VirtualLayoutManager
import com.synerel.sdk.base.utils.AndroidUtils
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.main.dordanor.adapter.DordaNorTodayNewRecommendGoodsAdapter
import com.jalsalia.vswxk.main.model.entity.DordaNorTodayRecommendItem
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity
import com.jalsalia.vswxk.main.ui.util.GoodsHelper
import com.jalsalia.vswxk.promotion.ui.utils.HorizontalItemDecorationV2

import res.R

import org.json.JSONObject

class DordaNorTodayNewRecommendHolder(context: Context,view:View) :
    AbsDordaNorViewHolder<DordaNorTodayRecommendItem>(context,view) {

    private var position = 0
    /**
     * Converted to pixels once per holder; the thumb keeps this height whatever the item count.
     */
    private val thumbHeight = AndroidUtils.dipToPxApplication(4f)
    /**
     * Total thumb width budget: with 3 goods the thumb gets trackWidth / 3 (integer division),
     * with 1 good the full width.
     */
    private val trackWidth = AndroidUtils.dipToPxApplication(30f)
    /**
     * Column count handed to the adapter, read only inside onBindView, so setSpanCount must come
     * before a bind to affect it.
     */
    private var spanCount = 4
    /**
     * Null until the first bind; adCode() falls back to an empty string meanwhile.
     */
    private var recommendItem:DordaNorTodayRecommendItem? = null

    /**
     * Created on first use and reused for every bind of this holder; only its data, listener and
     * adCode change per bind.
     */
    private val goodsAdapter: DordaNorTodayNewRecommendGoodsAdapter by lazy { DordaNorTodayNewRecommendGoodsAdapter(context) }

    /**
     * These lazy lookups search the view given to the primary constructor, on first access.
     */
    private val descView: TextView by lazy {view.findViewById(R.id.desc)}

    private val goodsRecycler: RecyclerView by lazy {view.findViewById(R.id.goods_recycler)}

    private val seekBar by lazy { view.findViewById<SeekBar>(R.id.seek_bar) }


    constructor(context: Context, parent: ViewGroup, inflater: LayoutInflater) :
            this(context,inflater.inflate(R.layout.item_big_day_today_recommend_new,parent,false)){
        // Runs once here so the listener, layout manager and adapter are in place before any bind.
        initView(itemView)
    }

    override fun onCreateView(parent: ViewGroup, inflater: LayoutInflater): View {
        val view = inflater.inflate(R.layout.item_big_day_today_recommend_new,parent,false)
        initView(view)
        return view
    }

    override fun onBindView(data: DordaNorTodayRecommendItem, position: Int, view: View) {
        this.recommendItem = data
        this.position = position
        descView.apply {
            // Null or empty descriptions hide the view and clear its text, so a recycled holder
            // shows nothing from a previous item.
            if (!data.itemDesc.isNullOrEmpty()){
                text = data.itemDesc
                visibility = View.VISIBLE
            } else {
                text = ""
                visibility = View.GONE
            }
        }

        // Thumb width shrinks with the number of goods so it mirrors the scroll extent
        seekBar.apply {
            // Requires the SeekBar's thumb to be a GradientDrawable; any other drawable type
            // throws ClassCastException here.
            val drawable: GradientDrawable = thumb as GradientDrawable
            // coerceAtLeast(1) keeps an empty goods list from dividing by zero; the thumb then
            // takes the full trackWidth.
            drawable.setSize(trackWidth / data.dailyRecommendedGoodsItem.size.coerceAtLeast(1),thumbHeight)
            // Zero padding and thumb offset let the thumb run from the track's very start to its
            // very end.
            setPadding(0,0,0,0)
            thumbOffset = 0
        }

        goodsAdapter.apply {
            // Reads recommendItem, which was set at the top of this bind, so the adapter gets the
            // current item's code.
            setAdCode(adCode())
            setOnItemClickListener(object :
                DordaNorTodayNewRecommendGoodsAdapter.TodayRecommendGoodsListener {
                override fun onItemClick(item: GoodsListQueryEntity.GoodsListItemVo, adCode: String) {
                    GoodsHelper.gotoGoodsDetail(this@DordaNorTodayNewRecommendHolder.context,item, adCode)
                    // Logs after navigating; the index is the row position from this bind, not the
                    // goods item's place in the list.
                    cpGoodsClick(position, item.targetId)
                }

                override fun onPriceClick(item: GoodsListQueryEntity.GoodsListItemVo, adCode: String) {
                    GoodsHelper.startGoodsShare(this@DordaNorTodayNewRecommendHolder.context,item, adCode)
                    cpShareClick(position, item.targetId)
                }
            })
            // Passing spanCount here is what lets the combined holder's setSpanCount(2) take
            // effect.
            setDataAndColumns(data.dailyRecommendedGoodsItem,spanCount)
        }

    }

    override fun initView(view: View) {
        goodsRecycler.apply {
            addOnScrollListener(
                object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                        val extent = recyclerView.computeHorizontalScrollExtent()
                        val range = recyclerView.computeHorizontalScrollRange()
                        val offset = recyclerView.computeHorizontalScrollOffset()
                        // The SeekBar range is the scrollable distance: range 1000 and extent 400
                        // give max 600, so offset 300 puts the thumb halfway.
                        seekBar.max = range - extent
                        // Whatever the direction, and with dx 0 after a layout pass too, the
                        // thumb follows the list's current offset.
                        seekBar.progress = offset
                    }
                })
            layoutManager = VirtualLayoutManager(context,
                VirtualLayoutManager.HORIZONTAL
            )
            // Adds the spacing only when none exists, so calling initView again does not stack
            // gaps between goods.
            if (itemDecorationCount == 0){
                addItemDecoration(
                    HorizontalItemDecorationV2(
                        AndroidUtils.dipToPxApplication(
                            6f
                        ),
                        false,
                        false
                    )
                )
            }
            adapter = goodsAdapter
        }
    }

    override fun doExpose() {
        // Exposure event for the whole module, indexed by the row position stored in the last
        // bind.
        val param = JSONObject().put("ad_code", adCode()).put("module", "jinribitui").put("index", position)
        EventTracker.logActivityWithParam("active_weixiangke_greatebrandday_module_expose",param)
    }

    private fun cpGoodsClick(pos: Int, goodsId: String) {
        val param =
            JSONObject().put("ad_code", adCode()).put("module", "jinribitui").put("index", pos).put("goodsId", goodsId)
        EventTracker.logActivityWithParam("active_weixiangke_greatebrandday_module_goods_click",param)
        // Every goods click also counts as a module click with the same index.
        cpModuleClick(pos)
    }

    private fun cpShareClick(pos: Int, goodsId: String) {
        val param =
            JSONObject().put("ad_code", adCode()).put("module", "jinribitui").put("index", pos).put("goodsId", goodsId)
        EventTracker.logActivityWithParam("active_weixiangke_greatebrandday_module_share_click",param)
        // Share taps likewise log a module click after their own event.
        cpModuleClick(pos)
    }

    private fun cpModuleClick(pos: Int) {
        val param = JSONObject().put("ad_code", adCode()).put("module", "jinribitui").put("index", pos)
        EventTracker.logActivityWithParam("active_weixiangke_greatebrandday_module_click",param)
    }

    private fun adCode(): String {
        // An empty string before any bind or when the item has no adCode.
        return recommendItem?.adCode ?: ""
    }

    fun setSpanCount(spanCount: Int){
        this.spanCount = spanCount
    }

}
