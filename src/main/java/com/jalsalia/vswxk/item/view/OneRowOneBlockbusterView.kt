/*
 * Shows one blockbuster booth row: a rotating subtitle, a more button, and a horizontal list of
 * ranked goods that snaps page by page with an indicator beside it. A slide event is logged each
 * time the list settles on a new slot. createView inflates the layout, initView sets up the list,
 * and bindData wires the subtitle, the button and the goods adapter. The adapter's entrance info,
 * ad code and rule id, and every slide report, are read from the provider given to
 * setMixStreamHolder, so these values are null until it is set. The indicator found in bindData is
 * shared with the scroll listener, which does nothing until an indicator is found.
 */
package com.jalsalia.vswxk.item.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import res.R
import blockbuster.BlockbusterInfoProvider
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.synerel.sdk.base.utils.DensityUtils
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.item.adapter.BaseSellerInternalHorizontalAdapter
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity
import com.jalsalia.vswxk.main.model.entity.MixStreamRealTimeBlockbusterItem
import com.jalsalia.vswxk.main.ui.adapt.MixStreamBestSellerProductAdapter
import com.jalsalia.vswxk.main.ui.util.AppGlobalConfig
import com.jalsalia.vswxk.main.ui.util.ViewUtils
import com.jalsalia.vswxk.main.ui.view.AutoSwitchTextView
import com.jalsalia.vswxk.main.ui.view.Indicator
import app.gson.GsonHolder

/**
 * 一行一个展位
 *
 */
class OneRowOneBlockbusterView(private val context: Context, private val parent: ViewGroup) : com.jalsalia.vswxk.item.view.BlockbusterItemView {
    private var mixStreamHolder: BlockbusterInfoProvider? = null
    private var position: Int = 0
    private var indicator: Indicator? = null
    /**
     * The ads_id of the last slide event sent. It is reset to 1 on every bind, so landing on
     * ads_id 1 after a bind is not reported until some other id has been reported.
     */
    private var lastReportedAdsId = 1

    /**
     * One snap helper per instance, attached again on every bind so the list snaps one item at a
     * time.
     */
    private val pagerSnapHelper: PagerSnapHelper by lazy {
        PagerSnapHelper()
    }

    private fun bindRankGoods(rv: RecyclerView, goodsList: List<GoodsListQueryEntity.GoodsListItemVo>, extData: String?) {

        // Removing the listener before adding it keeps exactly one registration when the same
        // RecyclerView is bound again.
        rv.removeOnScrollListener(scrollListener)

        pagerSnapHelper.attachToRecyclerView(rv)

        lastReportedAdsId = 1

        rv.addOnScrollListener(scrollListener)

        // The adapter already on the list is reused if it is a MixStreamBestSellerProductAdapter.
        // Otherwise a new one, wrapping a BaseSellerInternalHorizontalAdapter, is created and set
        // before being configured.
        val item = mixStreamHolder?.getDataNullable()

        (if (rv.adapter is MixStreamBestSellerProductAdapter) rv.adapter as MixStreamBestSellerProductAdapter else MixStreamBestSellerProductAdapter(rv.context, BaseSellerInternalHorizontalAdapter(rv.context)).also {
            rv.adapter = it
        })?.apply {
            setEntranceInfo(mixStreamHolder?.getEntranceInfoNullable())

            setAdCode(mixStreamHolder?.getAdCodeNullable())
            // Goods are split into pages of three. See calcPageCount.
            pageSize = calcPageCount(goodsList)
            setData(goodsList)
            ruleId = item?.__ruleId
            setExtData(extData)
            setSubTitle(item?.rankGoodsListItems?._subTitle?.destDesc ?: "")
        }
        // The indicator gets the same page count as the adapter, for example 7 goods give 3 dots.
        indicator?.init(calcPageCount(goodsList))

    }

    /**
     * A null or empty subtitle list hides the view and starts no animation. Otherwise the texts
     * are set and the switching animation starts.
     */
    private fun bindSubTitle(subTitle: MixStreamRealTimeBlockbusterItem.SubTitle?, subTitleView: AutoSwitchTextView) {
        val list = subTitle?.toList()

        if (list.isNullOrEmpty()) {
            subTitleView.visibility = View.GONE
            return
        }
        subTitleView.visibility = View.VISIBLE

        subTitleView.setTextList(list)

        subTitleView.startAnimation()
    }

    private fun calcPageCount(list: List<*>): Int {
        // Ceiling division by three: 7 items give 2 + 1 = 3 pages, 6 give 2, and an empty list
        // gives 0.
        return if (list.isEmpty()) 0 else list.size / 3 + if (list.size % 3 != 0) 1 else 0
    }

    /**
     * When scrolling stops, the first visible position is compared with the indicator's current
     * index. If they differ, the indicator moves to that position mod 3, or keeps its index while
     * hidden, and a slide is reported as position mod 3 + 1. For example, position 4 sets index 1
     * and reports ads_id 2.
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (indicator == null) {
                return
            }
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                val rvFirstVisibleItem = ViewUtils.getRvFirstVisibleItem(recyclerView)
                // A result of -1 is skipped.
                if (rvFirstVisibleItem != -1 && indicator!!.getCurrentIndex() != rvFirstVisibleItem) {
                    val discern = if (indicator!!.visibility == View.VISIBLE) rvFirstVisibleItem % 3 else indicator!!.getCurrentIndex()
                    indicator!!.setCurrentIndex(discern)
                    reportSlide(rvFirstVisibleItem % 3 + 1)
                }

            }

        }
    }

    /**
     * Reports nothing when adsId matches the last value sent. Otherwise it builds the event
     * parameters from the provider's data, sends them and records adsId.
     */
    private fun reportSlide(adsId: Int) {
        if (lastReportedAdsId == adsId) {
            return
        }
        val item = mixStreamHolder?.getDataNullable()
        val params = JsonObject()
        params.addProperty("ad_code", mixStreamHolder?.getAdCodeNullable())
        params.addProperty("ads_id", adsId)
        params.addProperty("rule_id", item?.__ruleId)
        params.addProperty("ui_style", AppGlobalConfig.getChannelType())
        if (item?.extData != null) {
            // extData is serialized with Gson and parsed back, so it is nested as a JSON structure
            // rather than as a quoted string.
            params.add("ext_data", JsonParser.parseString(GsonHolder.getGson().toJson(item.extData)))
        }
        EventTracker.logActivityWithParam("active_weixiangke_home_selling_list_slide", params.toString())

        lastReportedAdsId = adsId
    }

    private fun setupRecyclerView(rv: RecyclerView) {
        rv.layoutManager = LinearLayoutManager(rv.context, LinearLayoutManager.HORIZONTAL, false)
        // caps the fling velocity through RecyclerView's private field
        try {
            // Any reflection failure is swallowed, and the RecyclerView keeps its default maximum
            // fling velocity.
            val field = rv.javaClass.getDeclaredField("mMaxFlingVelocity")
            field.isAccessible = true
            field[rv] = 2500
        } catch (ignore: Throwable) {
        }

    }

    override fun initView(view: View) {
        DensityUtils.scaleViewTreeByColumns(view, 351, false)
        val rv = view.findViewById<RecyclerView>(R.id.rank_goods_list)
        // The list is set up only if the layout contains rank_goods_list.
        if (rv != null) {
            setupRecyclerView(rv)
        }
    }

    override fun createView(): View {
        return LayoutInflater.from(context).inflate(R.layout.one_row_one_blockbuster, parent, false)
    }

    /**
     * Stores the position, looks up the indicator for the scroll listener, then binds the subtitle
     * and goods. A null extData is passed on as an empty string.
     */
    override fun bindData(data: MixStreamRealTimeBlockbusterItem, position: Int, view: View, onClickListener: View.OnClickListener) {
        this.position = position
        //模胚View
        indicator = view.findViewById(R.id.indicator)
        val subTitleTV = view.findViewById<AutoSwitchTextView>(R.id.sub_title)
        val moreBtn = view.findViewById<View>(R.id.more_button)
        moreBtn.setOnClickListener(onClickListener)
        bindSubTitle(data.rankGoodsListItems?._subTitle, subTitleTV)
        // The non-null assertion throws when rankGoodsListItems is null.
        bindRankGoods(view.findViewById<View>(R.id.rank_goods_list) as RecyclerView, data.rankGoodsListItems!!.list, if (data.extData == null) "" else GsonHolder.getGson().toJson(data.extData))
    }

    override fun setMixStreamHolder(mixStreamHolder: BlockbusterInfoProvider) {
        this.mixStreamHolder = mixStreamHolder
    }
}
