/*
 * Builds and drives an income and order-effect panel: a tab strip over a five-page ViewPager2
 * where each page is a grid of metric cells for one date range, plus a dashboard entry, an
 * estimate-description tip, an ad slot and a goods-recommendation slot. The owner constructs it,
 * places getRootView() in its layout and calls requestData(). The selected page index picks the
 * start date, and the response is routed through FragmentAdapter.setData to the page for that
 * index. Selecting a page updates dateRangeIndex and tells the page-change listener whether that
 * page still lacks data or was flagged by forceRefresh(), so the owner decides whether to request
 * again. Each CustomFragment turns its IncomeEstimateEntity into ItemData rows for its Adapter,
 * and the companion's orderListH5Url and adCode are shared by every instance.
 */
package com.jalsalia.vswxk.table.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.image.FrescoHelper
import income.OtherIncomeNavigator
import app.res2.ColorRes
import res.CommonParams
import res.DrawableRes
import app.res2.ResourceIds2
import app.res2.StringRes
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.gson.JsonObject
import com.synerel.sdk.api.BaseApiCallback
import com.synerel.sdk.api.VipAPIStatus
import com.synerel.sdk.base.BaseApplication
import com.synerel.sdk.base.utils.AppLog
import com.synerel.sdk.base.utils.FontManager
import com.synerel.sdk.customui.listener.OnMultiClickListener
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.ui.fragment.BaseCommonFragment
import com.jalsalia.vswxk.base.ui.widget.dialog.CustomSimpleDialog
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.commons.utils.KvStore
import com.jalsalia.vswxk.main.controller.JumpIntentController
import com.jalsalia.vswxk.main.controller.MainController
import com.jalsalia.vswxk.main.model.DateRange
import com.jalsalia.vswxk.main.model.entity.AdPositionData
import com.jalsalia.vswxk.main.model.entity.IncomeEstimateEntity
import com.jalsalia.vswxk.main.ui.util.AppGlobalConfig
import com.jalsalia.vswxk.main.ui.util.ViewUtils

/**
 * Everything is built in init from the given fragment, whose context is captured once, so the
 * fragment should already have a context: initViews inflates through it and configureTab requires
 * it to be non-null.
 */
class IncomeOrderEffectViewStub(fragment: Fragment) {
    private var rootView: View? = null
    private var tabLayout: TabLayout? = null
    private var pagerAdapter: FragmentAdapter? = null
    private var dashboardView: TextView? = null
    private var estimateDescView: TextView? = null
    private var adContainer: FrameLayout? = null
    private var goodsRecommendContainer: FrameLayout? = null
    private var context: Context? = null
    private var dashboardH5Url: String? = null
    private var estimateDataDesc: String? = null
    private var goodsRecommendView: IncomeGoodsRecommendView? = null
    /**
     * Set by each requestData call and read only when a response arrives, so a response to an
     * earlier request reports to whichever callback was passed most recently.
     */
    private var callback: RequestCallback? = null
    /**
     * Selected page position from 0 to 4, set in onPageSelected; it chooses the start date in
     * getStartDate and the page that receives the next response.
     */
    private var dateRangeIndex = 0
    /**
     * Receives the selected position and whether that page needs loading; the stub never requests
     * data on page change by itself.
     */
    private var pageChangeListener: ((Int, Boolean) -> Unit)? = null

    init {
        // Assigned before initViews because the inflater and the tab views are created from this
        // context.
        context = fragment.context
        initViews(fragment)
    }

    /**
     * Fetches ad positions for the given code and shows a banner built from the first entry; a
     * null, empty or wrongly typed result leaves the container unchanged, since the cast failure
     * is caught below.
     */
    private fun loadAdPosition() {

        MainController.getInstance().getAdPositionDatas(object : BaseApiCallback() {
            override fun onSuccess(o: Any?) {
                if (o == null) return
                try {
                    val data = o as List<AdPositionData>
                    if (data.isEmpty()) return

                    val adPositionData: AdPositionData = data.getOrNull(0) ?: return

                    adContainer?.let {
                        // Drops the banner from an earlier refresh first, so repeated refreshes
                        // don't stack banners in the container.
                        it.removeAllViews()
                        // When createBannerView returns null, the container is left empty after
                        // the removal above.
                        val adView = AdBannerUtil.createBannerView(adPositionData, it)
                        adView?.let { adView ->
                            it.addView(adView)
                        }
                    }
                } catch (e: Exception) {
                    // 广告数据异常时忽略
                }
            }
        }, "198")
    }

    // 回调接口
    interface RequestCallback {
        fun onFinish()
    }

    /**
     * A fresh callback per request; the failure and network-error paths only report completion and
     * leave the page data and header views as they were.
     */
    private fun apiCallback(pageIndex: Int): BaseApiCallback = object : BaseApiCallback() {
        override fun onFailed(status: VipAPIStatus?) {
            if (callback != null) {
                callback!!.onFinish()
            }
        }

        override fun onNetWorkError(status: VipAPIStatus?) {
            if (callback != null) {
                callback!!.onFinish()
            }
        }

        override fun onSuccess(result: Any?) {
            super.onSuccess(result)
            if (result is IncomeEstimateEntity) {
                // orderListH5Url lives in the companion, so this write is seen by every instance,
                // not just this one.
                orderListH5Url = result.orderListH5Url
                dashboardH5Url = result.dashboardH5Url
                estimateDataDesc = result.estimateDataDescForTalent

                dashboardView?.let {
                    // The dashboard entry shows only when the response carries a URL;
                    // openDashboard checks the URL again before opening anything.
                    it.visibility = if (TextUtils.isEmpty(dashboardH5Url)) View.GONE else View.VISIBLE
                }

                estimateDescView?.let {
                    if (!TextUtils.isEmpty(estimateDataDesc)) {
                        it.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            null,
                            null,
                            ContextCompat.getDrawable(it.context, DrawableRes.icEstimateDescTip),
                            null
                        )

                        // 2 对应右侧 drawable 的位置
                        ViewUtils.setTextViewDrawableOnTouchListener(it,
                            2,
                            object : ViewUtils.DrawableClickListener {
                                override fun onDrawableClick() {
                                    // estimateDataDesc is read at tap time, so the dialog shows
                                    // the description from the latest response, not the one
                                    // present when the listener was attached.
                                    val content: CharSequence = SpannableStringBuilder(estimateDataDesc)
                                    (content as SpannableStringBuilder).setSpan(ForegroundColorSpan(ContextCompat.getColor(it.context, ColorRes.highlightColor)),
                                        0,
                                        content.length,
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                                    // With the dip flag true, AbsoluteSizeSpan treats 15 as dp
                                    // rather than pixels; together with the color span it styles
                                    // the whole text.
                                    content.setSpan(AbsoluteSizeSpan(15, true), 0, content.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                                    val dialog = CustomSimpleDialog(it.context, "", content) { view: View? ->
                                        onDialogClick(
                                            view
                                        )
                                    }
                                    // Aligns the dialog body to the start edge before showing it.
                                    dialog.contentView.gravity = Gravity.START
                                    dialog.show()
                                }

                                private fun onDialogClick(view: View?) {

                                }
                            })
                    } else {
                        // A response with an empty description removes the tip icon from the end
                        // slot.
                        it.setCompoundDrawables(null, null, null, null)
                    }
                }

                // The result is handed to the page at the index recorded when the request was
                // sent, so each page holds the data for its own date range.
                pagerAdapter?.setData(result, pageIndex)
            }
            // Completion is reported after every success callback, including one whose result is
            // not an IncomeEstimateEntity.
            if (callback != null) {
                callback!!.onFinish()
            }
        }
    }

    /**
     * Requests the estimate for the selected date range; with refresh true, the default, it also
     * reloads the ad banner and the recommendation content, while false fetches only the page
     * data.
     */
    fun requestData(callback: RequestCallback? = null, refresh: Boolean = true) {
        this.callback = callback

        AppLog.debug(IncomeOrderEffectViewStub::class.java, "requestData mStartDate: ${getStartDate()} 运行")
        // Example: with page 2 selected, the start date is DateRange.LAST_7_DAYS.startDate and the
        // callback is bound to index 2, so page 2 receives the result.
        OtherIncomeNavigator.getInstance().requestIncomeEstimate(apiCallback(dateRangeIndex), getStartDate())

        if (refresh) {
            loadAdPosition()

            // Does nothing until setGoodsRecommendView has supplied a view.
            goodsRecommendView?.requestRecommendContent()
        }
    }

    /**
     * Only flags every page and sends no request; the flag shows up as the Boolean given to the
     * page-change listener when a page is next selected, and is cleared when that page rebuilds
     * its rows.
     */
    fun forceRefresh() {
        pagerAdapter?.setNeedForceRefreshData()
    }

    /**
     * Maps a page index to a start date in the same order as tabTitles; index 0 and any index
     * outside 1 to 4 fall back to TODAY.
     */
    private fun getStartDate(): Int {
        return when (dateRangeIndex) {
            1 -> DateRange.YESTERDAY.startDate
            2 -> DateRange.LAST_7_DAYS.startDate
            3 -> DateRange.LAST_30_DAYS.startDate
            4 -> DateRange.THIS_MONTH.startDate
            else -> DateRange.TODAY.startDate
        }
    }

    fun setPageChangeListener(onPageChangeCallback: (Int, Boolean) -> Unit) {
        pageChangeListener = onPageChangeCallback
    }

    private fun openDashboard() {
        // Guards against clicks before any response has supplied a URL; the page opens with an
        // empty title.
        if (!TextUtils.isEmpty(dashboardH5Url)) {
            MainController.CordovaH5ActivityBuilder(context,
                dashboardH5Url).setTitle("").startActivity()
        }
    }

    private fun initViews(fragment: Fragment) {
        val layoutInflater = LayoutInflater.from(context)
        // Inflated without a parent, so the layout root's layout params take effect only once the
        // owner adds rootView to a container.
        rootView = layoutInflater.inflate(CommonParams.viewIncomeOrderEffect, null)

        tabLayout = rootView?.findViewById(ResourceIds2.tabLayout)
        adContainer = rootView?.findViewById(ResourceIds2.adContainer)
        goodsRecommendContainer = rootView?.findViewById(ResourceIds2.goodsRecommendContainer)
        val viewPager = rootView?.findViewById<ViewPager2>(ResourceIds2.viewPager)
        dashboardView = rootView?.findViewById(ResourceIds2.dashboardEntry)
        estimateDescView = rootView?.findViewById(ResourceIds2.estimateDesc)

        pagerAdapter = FragmentAdapter(fragment)
        viewPager?.adapter = pagerAdapter
        // With the limit equal to the page count, all pages stay alive beside the current one, so
        // their fragments keep loaded data while off screen.
        viewPager?.offscreenPageLimit = Companion.tabTitles.size
        viewPager?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // The tracked title is taken from the selected page position.
                val tabTitle = Companion.tabTitles[position]
                val jsonObject = JsonObject()
                jsonObject.addProperty("tab", tabTitle)
                EventTracker.logActivityWithParam("active_weixiangke_income_effect_data_times_click", jsonObject.toString())
                // Updated before the listener runs, so a requestData called from inside the
                // listener already uses the newly selected date range.
                dateRangeIndex = position
                // True when the page has never received data or forceRefresh flagged it.
                val needForceRefreshData = pagerAdapter?.isNeedRefreshData(position) == true
                pageChangeListener?.let { it.invoke(position, needForceRefreshData) }
            }
        })

        // Ties tabs to pages one to one and gives each tab a CustomTabView; both views are
        // required, so the layout must contain the tab layout and the pager.
        TabLayoutMediator(tabLayout!!, viewPager!!) { tab, position: Int ->
            this.configureTab(tab, position)
        }.attach()

        dashboardView?.setOnClickListener { this.onMoreClick(it) }
    }

    private fun configureTab(tab: TabLayout.Tab, position: Int) {
        val customTabView = CustomTabView(context!!)
        customTabView.text = Companion.tabTitles[position]
        tab.customView = customTabView
    }

    /**
     * The click is logged even when openDashboard opens nothing because no URL has arrived.
     */
    private fun onMoreClick(view: View) {
        openDashboard()
        EventTracker.logActivity("active_weixiangke_income_effect_data_more_click")
    }

    /**
     * Tab label with fixed styling; its width splits the screen into five equal shares, one for
     * each tab.
     */
    private class CustomTabView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
        : AppCompatTextView(context, attrs, defStyleAttr) {
        init {
            init()
        }

        private fun init() {
            gravity = Gravity.CENTER
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
            setTextColor(ContextCompat.getColorStateList(this.context, ColorRes.tabTextColor))
            setBackgroundResource(DrawableRes.tabBackground)
            setPadding(0, ScreenUtils.dpToPx(4f).toInt(), 0, ScreenUtils.dpToPx(4f).toInt())
            // Example: a 1080px-wide screen at density 3 gives (1080 - 216) / 5, about 172px per
            // tab, and the height wraps the text plus the 4dp padding.
            val screenWidth = (ScreenUtils.getScreenWidth() - DensityUtils.dp2px(72)) / 5
            AppLog.info(IncomeOrderEffectViewStub::class.java, "width: " + screenWidth)
            // This value is only logged and plays no part in the layout.
            val w = DensityUtils.dp2px(40)
            AppLog.info(IncomeOrderEffectViewStub::class.java, "width: $w")
            layoutParams =
                ViewGroup.LayoutParams(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    /**
     * Passes the view the current shared adCode and a setter, so the view can write a new code
     * back into the companion, where the pages' click events read it.
     */
    fun setGoodsRecommendView(recommendView: IncomeGoodsRecommendView?) {
        this.goodsRecommendView = recommendView
        goodsRecommendView?.bindAdCode(adCode) { adCode = it }
    }

    fun getGoodsRecommendContainer(): FrameLayout? {
        return goodsRecommendContainer
    }

    fun getRootView(): View? {
        return rootView
    }

    /**
     * Holds the five page fragments in an array made with the adapter, so setData and the refresh
     * checks reach the same instances createFragment hands to the pager.
     */
    private class FragmentAdapter(fragment: Fragment)
        : FragmentStateAdapter(fragment) {
        private val fragmentList: Array<CustomFragment> = arrayOf(CustomFragment(),
            CustomFragment(),
            CustomFragment(),
            CustomFragment(),
            CustomFragment())

        override fun createFragment(position: Int): Fragment {
            return fragmentList[position]
        }

        override fun getItemCount(): Int {
            // The count comes from tabTitles, which must keep the same length as fragmentList for
            // createFragment's index to stay in range.
            return tabTitles.size
        }

        fun isNeedRefreshData(index: Int): Boolean {
            // Example: a page that has data but was flagged by forceRefresh returns true; once its
            // initData finishes, the flag is cleared and it returns false.
            return !fragmentList[index].isDataLoaded || fragmentList[index].isNeedForceRefreshData
        }

        fun setData(result: IncomeEstimateEntity, position: Int) {
            fragmentList[position].setData(result)
        }

        fun setNeedForceRefreshData() {
            for (fragment in fragmentList) {
                fragment.isNeedForceRefreshData = true
            }
        }
    }

    /**
     * One page: keeps the entity for its date range and renders it as a metric grid; data may
     * arrive before the view exists, and initView calls initData again so stored data appears once
     * the view is created.
     */
    class CustomFragment : BaseCommonFragment() {
        private var incomeEstimateEntity: IncomeEstimateEntity? = null
        private var adapter: Adapter? = null
        /**
         * Grid column count, recomputed from the number of rows on every rebuild and read by the
         * item decoration at layout time.
         */
        private var oneRowItemCount = 3

        /**
         * Set true by forceRefresh on the panel and cleared at the end of a full initData.
         */
        var isNeedForceRefreshData: Boolean = false
            set(needForceRefreshData) {
                field = needForceRefreshData
            }

        override fun provideLayoutResId(): Int {
            return CommonParams.fragmentIncomeOrderEffectPage
        }

        override fun initListener() {

        }

        override fun initView(view: View) {
            val rv = view.findViewById<RecyclerView>(ResourceIds2.recyclerView)
            adapter = Adapter(requireContext())
            rv.adapter = adapter
            // initData runs before the GridLayoutManager is set, so its own span update finds no
            // manager; the manager below is built from the oneRowItemCount that initData has just
            // chosen.
            this.initData()

            val gridLayoutManager = GridLayoutManager(requireContext(), oneRowItemCount, RecyclerView.VERTICAL,
                false)
            // Only cells in the first row, positions below oneRowItemCount, get 3dp above and 10dp
            // below, which separates the first row from the rest.
            rv.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect,
                                            view: View,
                                            parent: RecyclerView,
                                            state: RecyclerView.State) {
                    super.getItemOffsets(outRect, view, parent, state)
                    val position = parent.getChildAdapterPosition(view)
                    // Views being removed or not yet bound report NO_POSITION and get no offset.
                    if (position == RecyclerView.NO_POSITION) {
                        return
                    }

                    if (position < oneRowItemCount) {
                        outRect.top = ScreenUtils.dpToPx(3f).toInt()
                        outRect.bottom = ScreenUtils.dpToPx(10f).toInt()
                    }
                }
            })
            rv.layoutManager = gridLayoutManager
        }

        override fun initData(root: View?, savedInstanceState: Bundle?) {

        }

        fun setData(result: IncomeEstimateEntity) {
            // Stores the entity first, so data delivered before the fragment is added is shown
            // later when initView calls initData.
            this.incomeEstimateEntity = result
            initData()
        }

        val isDataLoaded: Boolean
            get() = incomeEstimateEntity != null

        private fun initData() {
            // Before the fragment is added there is no context or view to build into, so the
            // stored entity waits for initView.
            if (!isAdded) {
                return
            }
            val entity = incomeEstimateEntity ?: return
            val dataList = ArrayList<ItemData>()

            // Each description falls back to a fixed hint string when the response leaves it null
            // or empty, so every tip dialog has text.
            var shareCountDesc: String = entity.shareCountDesc ?: ""
            if (TextUtils.isEmpty(shareCountDesc)) {
                shareCountDesc = BaseApplication.getAppContext().getString(StringRes.shareCountHint)
            }
            // The share row is always added first; its highlighted state comes from
            // entity.shareCountUpdate and drives the hint icon.
            dataList.add(ItemData("分享次数", entity.shareCount ?: "", true, shareCountDesc,
                object : OnMultiClickListener() {
                    @SuppressLint("NotifyDataSetChanged")
                    override fun onMultiClick(v: View) {
                        JumpIntentController.pageJumpActor(MainController.getPromoteHistoryIntent(requireContext()), requireContext())

                        val jsonObject = JsonObject()
                        jsonObject.addProperty("ad_code", adCode)
                        EventTracker.logActivityWithParam("active_weixiangke_income_effect_data_share_click", jsonObject.toString())
                        // Clears the flag on both the entity and the row, so the hint icon hides
                        // now and stays hidden if the rows are rebuilt from this same entity.
                        entity.shareCountUpdate = false

                        // Index 0 is the share row because it is always the first row added.
                        dataList[0].highlighted = false
                        adapter?.notifyDataSetChanged()
                    }
                },
                entity.shareCountUpdate
            ))

            // The bring-user row exists only when the response has a count, which is one of the
            // two optional rows that can widen the grid.
            if (entity.bringUserCount != null) {
                var bringUserCountDesc = entity.bringUserCountDesc ?: ""

                if (TextUtils.isEmpty(bringUserCountDesc)) {
                    bringUserCountDesc = BaseApplication.getAppContext().getString(StringRes.bringUserCountHint)
                }

                val listener: OnMultiClickListener? =
                    if (AppGlobalConfig.isNotifyEnabled) { object : OnMultiClickListener() {
                            override fun onMultiClick(v: View) {
                                UrlRouterManager.getInstance().startRoute(requireContext(), "wxkrouter://user/my_client_list")
                                EventTracker.logActivity("active_weixiangke_daily_uv_click")
                            }
                        } } else null

                dataList.add(ItemData("引流人数", entity.bringUserCount ?: "", true, bringUserCountDesc, listener, false,
                    entity.bringUserAvatarList ?: emptyList()))
            }
            var orderUserCountDesc: String = entity.orderUserCountDesc ?: ""
            if (TextUtils.isEmpty(orderUserCountDesc)) {
                orderUserCountDesc = BaseApplication.getAppContext().getResources().getString(StringRes.orderUserCountHint)
            }
            dataList.add(ItemData("下单人数", entity.orderUserCount ?: "", true, orderUserCountDesc, null, false))
            // Not clickable in the tip sense, so no tip icon or dialog, but it still carries a
            // click action that opens the order list.
            dataList.add(ItemData("订单笔数",
                entity.orderCount ?: "",
                false,
                "",
                object : OnMultiClickListener() {
                    override fun onMultiClick(v: View) {
                        UrlRouterManager.getInstance().startRoute(requireContext(), "wxkrouter://user/order_list")

                        val jsonObject = JsonObject()
                        jsonObject.addProperty("ad_code", adCode)
                        EventTracker.logActivityWithParam("active_weixiangke_income_effect_data_count_click", jsonObject.toString())
                    }
                },
                false))
            // The prefixed sign is what the adapter looks for to draw it smaller; a null amount
            // shows the sign alone.
            dataList.add(ItemData("订单总额", "\u00A5" + (entity.orderCost ?: ""), false))
            dataList.add(ItemData("预计收益", "\u00A5" + (entity.spreadIncome ?: ""), false))

            val allowance = entity.allowance
            // Allowance is shown only when it parses to a positive number; values such as "0" or
            // non-numeric text skip the row.
            if (!TextUtils.isEmpty(allowance) && (allowance?.toFloatOrNull() ?: 0.0f) > 0.0f) {
                dataList.add(ItemData("预计补贴", "\u00A5$allowance", false))
            }

            // Five rows are always present; the bring-user and allowance rows are optional, so
            // only when both exist do 7 rows give 4 columns, while 5 or 6 rows give 3.
            oneRowItemCount = if (dataList.size > 6) 4 else 3
            (view?.findViewById<RecyclerView>(ResourceIds2.recyclerView)?.layoutManager as? GridLayoutManager)?.spanCount = oneRowItemCount

            adapter!!.setOneRowItemCount(oneRowItemCount)
            adapter!!.setDataList(dataList)
            // Reached only after the rows were rebuilt; the early returns above leave the flag
            // set.
            isNeedForceRefreshData = false
        }

        /**
         * highlighted is mutable so a click can clear it in place; tipText is shown in the dialog
         * opened from clickable rows.
         */
        class ItemData(val title: String, val value: String, val clickable: Boolean, val tipText: String? = "",
                       val clickListener: View.OnClickListener? = null, var highlighted: Boolean = false,
                       val avatarUrls: List<String>? = emptyList()
        )

        /**
         * Binds ItemData rows to grid cells; because holders are recycled, each optional piece of
         * a cell is both set and reset on every bind.
         */
        class Adapter(val context: Context?)
            : RecyclerView.Adapter<Adapter.ItemViewHolder>() {
            private var dataList: List<ItemData>? = null
            private var oneRowItemCount = 3

            override fun getItemCount(): Int {
                // No rows are shown until setDataList receives a list.
                return if (dataList == null) 0 else dataList!!.size
            }

            @SuppressLint("NotifyDataSetChanged")
            fun setDataList(dataList: List<ItemData>?) {
                this.dataList = dataList
                notifyDataSetChanged()
            }

            fun setOneRowItemCount(oneRowItemCount: Int) {
                this.oneRowItemCount = oneRowItemCount
            }

            /**
             * Returns true only for the share row, and only the first time ever, because the
             * stored flag is written as it returns; every later bind, including a rebind of the
             * same cell, hides the bubble.
             */
            private fun isShouldShowBubble(itemData: ItemData): Boolean {
                if ("分享次数" == itemData.title && !KvStore.getDefault().getBool("KEY_IS_FIRST_SHOW_SHARE_COUNT_BUBBLE")) {
                    KvStore.getDefault().setBool("KEY_IS_FIRST_SHOW_SHARE_COUNT_BUBBLE", true)
                    return true
                }
                return false
            }

            override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
                val itemData = dataList!![position]
                holder.titleView.text = itemData.title

                // Clickable rows show a tip icon at the end of the title; tapping that icon opens
                // a dialog with the row's tipText.
                if (itemData.clickable) {
                    // 设置drawableRight
                    val drawable = ContextCompat.getDrawable(BaseApplication.getAppContext(), DrawableRes.icItemTip)
                    drawable?.let {
                        holder.titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, it, null)

                        // 2 对应右侧 drawable 的位置
                        ViewUtils.setTextViewDrawableOnTouchListener(holder.titleView,
                            2,
                            object : ViewUtils.DrawableClickListener {
                                override fun onDrawableClick() {
                                    val content: CharSequence = SpannableStringBuilder(itemData.tipText)
                                    (content as SpannableStringBuilder).setSpan(ForegroundColorSpan(ContextCompat.getColor(context!!, ColorRes.highlightColor)),
                                        0,
                                        content.length,
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                                    content.setSpan(AbsoluteSizeSpan(15, true), 0, content.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                                    CustomSimpleDialog(context, "", content) { view: View? ->
                                        onDialogClick(view)
                                    }.show()
                                }

                                private fun onDialogClick(view: View?) {

                                }
                            })
                    }
                } else {
                    // Clears both the icon and the touch listener, since a recycled holder may
                    // still carry them from a clickable row.
                    holder.titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
                    holder.titleView.setOnTouchListener(null)
                }

                val value = itemData.value
                // ￥符号使用较小字号显示
                if (value.contains("\u00A5")) {
                    val spannableString = SpannableString(value)
                    val start = value.indexOf("\u00A5")
                    val end = start + 1
                    spannableString.setSpan(AbsoluteSizeSpan(12, true), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    holder.valueView.text = spannableString
                } else {
                    holder.valueView.text = value
                }

                // The action view and the wider click area share one listener; both are cleared
                // otherwise so a recycled cell keeps no stale action.
                if (itemData.clickListener != null) {
                    holder.actionView.visibility = View.VISIBLE
                    holder.actionView.setOnClickListener(itemData.clickListener)
                    holder.clickArea.setOnClickListener(itemData.clickListener)
                } else {
                    holder.actionView.visibility = View.GONE
                    holder.actionView.setOnClickListener(null)
                    holder.clickArea.setOnClickListener(null)
                }

                if (isShouldShowBubble(itemData)) {
                    holder.bubbleView.visibility = View.VISIBLE
                } else {
                    holder.bubbleView.visibility = View.GONE
                }

                if (itemData.highlighted) {
                    holder.hintIcon.visibility = View.VISIBLE
                } else {
                    holder.hintIcon.visibility = View.GONE
                }

                // Fills up to three avatar slots in order; extra URLs are ignored, and slots
                // without a usable URL are hidden.
                val avatarUrls = itemData.avatarUrls
                if (avatarUrls != null && avatarUrls.isNotEmpty()) {
                    holder.avatarContainer.visibility = View.VISIBLE
                    val imageViews: Array<VipImageView> =
                        arrayOf(holder.avatarView1, holder.avatarView2, holder.avatarView3)

                    var i = 0
                    var count = 0
                    while (i < 3) {
                        val imageView = imageViews[i]
                        // count advances with i, so slot i shows the URL at position i; getOrNull
                        // yields null past the end of the list.
                        val url = itemData.avatarUrls?.getOrNull(count++)
                        if (url == null || url.isEmpty()) {
                            imageView.visibility = View.GONE
                        } else {
                            imageView.visibility = View.VISIBLE
                            // Loads each URL as a 16 by 16 circle with no placeholder or fade-in.
                            FrescoHelper
                                .urlRequest(url)
                                .asCircle()
                                .resize(16, 16)
                                .noPlaceholder()
                                .noFade()
                                .build()
                                .into(imageView)
                        }

                        i++
                    }
                } else {
                    holder.avatarContainer.visibility = View.GONE
                }
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
                val itemView = LayoutInflater.from(parent.context).inflate(CommonParams.itemIncomeOrderEffect,
                    parent,
                    false)

                return ItemViewHolder(itemView)
            }

            /**
             * Looks up every cell view once at creation so binding reads fields instead of
             * searching the hierarchy.
             */
            class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
                val titleView: TextView = itemView.findViewById(ResourceIds2.itemTitle)
                val valueView: TextView = itemView.findViewById(ResourceIds2.itemValue)
                val hintIcon: View = itemView.findViewById(ResourceIds2.itemHintIcon)
                val clickArea: View = itemView.findViewById(ResourceIds2.itemClickArea)
                val actionView: View = itemView.findViewById(ResourceIds2.itemAction)
                val avatarContainer: View = itemView.findViewById(ResourceIds2.avatarContainer)
                val avatarView1: VipImageView = itemView.findViewById(ResourceIds2.avatar1)
                val avatarView2: VipImageView = itemView.findViewById(ResourceIds2.avatar2)
                val avatarView3: VipImageView = itemView.findViewById(ResourceIds2.avatar3)
                val bubbleView: View = itemView.findViewById(ResourceIds2.shareCountBubble)

                init {
                    // The value text gets the shared typeface for every cell.
                    valueView.typeface = FontManager.getInstance().typeface
                }
            }
        }
    }

    /**
     * Shared by every panel and page instance: orderListH5Url is written by each estimate
     * response, and adCode is written by the recommendation view and read by the click events.
     */
    companion object {
        var orderListH5Url: String? = null
        var adCode: String? = null

        /**
         * Order matches getStartDate's index mapping, and the length sets the page count, the
         * offscreen limit and the tab count.
         */
        private val tabTitles: Array<String> = arrayOf("今天",
            "昨天",
            "近7天",
            "近30天",
            "本月")
    }
}
