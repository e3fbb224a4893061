/*
 * Shows a two-page goods ranking module inside a list, made of a tab strip and a ViewPager2 with
 * one page per ranking list. onBindView stamps each list with the holder position and a tab index.
 * It then installs a FragmentAdapter that builds one CustomFragment per list from a serialized
 * argument, and reattaches a TabLayoutMediator that labels the tabs with CustomTabView. Page
 * changes update tabType, which doExpose reads to choose which list to log. Each fragment's
 * ProductAdapter renders goods rows and opens detail or share routes, logging clicks with the
 * stamped positions. initView, run by the first constructor or onCreateView, must find the views
 * before onBindView, which uses !! on them.
 */
package com.jalsalia.vswxk.main.dordanor.holder

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.image.FrescoHelper
import app.res2.ColorRes
import app.res2.ResourceIds
import app.res2.ResourceIds2
import app.res2.ResourceIds3
import app.res3.DimenRes
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams
import com.facebook.drawee.view.SimpleDraweeView
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.gson.JsonObject
import com.synerel.sdk.base.utils.DensityUtils
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.ui.fragment.BaseCommonFragment
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.main.controller.JumpIntentController
import com.jalsalia.vswxk.main.controller.MainController
import com.jalsalia.vswxk.main.model.entity.DordaNorCommissionRankingItem
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity
import com.jalsalia.vswxk.main.ui.util.GoodsHelper
import com.jalsalia.vswxk.main.ui.util.ViewUtils
import org.json.JSONObject

/**
 * 品牌大日子-销量榜/佣金榜
 */
class DordaNorCommissionRankingVHolder : AbsDordaNorViewHolder<DordaNorCommissionRankingItem> {
    /**
     * Set by initView and stays null until then.
     */
    private var tabLayout: TabLayout? = null
    private var viewPager: ViewPager2? = null
    /**
     * The last bound data, read by updateTabType and doExpose.
     */
    private var item: DordaNorCommissionRankingItem? = null
    /**
     * Derived by updateTabType: 0 while the sales list is shown, 1 while the commission list is
     * shown.
     */
    private var tabType = 0
    /**
     * Default labels for the two tabs. Index 0 is the sales tab and index 1 the commission tab.
     */
    private val tabTitles = arrayOf("销量榜", "佣金榜")
    /**
     * Kept so the next bind can detach the old mediator before a new one links the same TabLayout
     * and pager.
     */
    private var tabMediator: TabLayoutMediator? = null

    /**
     * Inflates the module layout without attaching it to parent, then finds the tab strip and
     * pager.
     */
    constructor(context: Context, parent: ViewGroup, inflater: LayoutInflater) : super(
        context,
        inflater.inflate(
            ResourceIds3.commissionRankingHolder, parent, false
        )
    ) {
        initView(itemView)
    }

    /**
     * Takes an already inflated view and does not call initView, so the child views stay null
     * unless onCreateView wires them.
     */
    constructor(context: Context, view: View) : super(context, view)

    /**
     * Logs one exposure event for the list on screen, picking its ad code and module name by
     * tabType. index is the shared currentPosition, so it reflects the latest bind of any holder.
     */
    override fun doExpose() {
        // org.json put returns the same object, so the chained puts fill one payload. A null value
        // removes the key, so a missing adCode leaves ad_code out.
        val trackParams = JSONObject()
        // Example: with both lists present and page 1 shown, tabType is 1, so the commission
        // list's ad code is sent with module yongjinbang.
        if (tabType == 1) {
            EventTracker.logActivityWithParam(
                "active_weixiangke_greatebrandday_module_expose",
                trackParams
                    .put("ad_code", item?.commissionRankingListItem?.adCode)
                    .put("module", "yongjinbang")
                    .put("index", currentPosition)
            )
        } else {
            EventTracker.logActivityWithParam(
                "active_weixiangke_greatebrandday_module_expose",
                trackParams
                    .put("ad_code", item?.salesRankingListGoodsItem?.adCode)
                    .put("module", "xiaoliangbang")
                    .put("index", currentPosition)
            )
        }
    }

    /**
     * The stamps are written before the adapter is built because each fragment reads _holderPos
     * and _tabPos from its serialized list.
     */
    override fun onBindView(data: DordaNorCommissionRankingItem, position: Int, view: View) {
        // Writes the companion field, so every holder and fragment sees this value until another
        // holder binds.
        currentPosition = position
        data.salesRankingListGoodsItem?._holderPos = position
        data.salesRankingListGoodsItem?._tabPos = 0
        data.commissionRankingListItem?._holderPos = position
        // The commission list always has _tabPos 1, even when it is the only page, so the checks
        // on _tabPos == 1 treat it as the commission list.
        data.commissionRankingListItem?._tabPos = 1
        this.item = data
        // A fresh adapter on each bind makes the pager rebuild its pages from this data. The cast
        // throws if context is not a FragmentActivity.
        viewPager?.adapter = FragmentAdapter(context as FragmentActivity, item)
        // Syncs tabType with the page shown now without waiting for a page-change callback.
        updateTabType(viewPager?.currentItem ?: 0)
        // Tab titles fall back to the defaults in tabTitles when the data gives an empty title.
        // tabTitles is not written, so each bind starts from the defaults.
        tabMediator?.detach()
        // The lambda runs once per tab during attach, where pos is the page index.
        tabMediator = TabLayoutMediator(tabLayout!!, viewPager!!) { tab: TabLayout.Tab, pos: Int ->
            val titles = tabTitles.copyOf()
            val salesName = data.salesRankingListGoodsItem?.title
            if (!salesName.isNullOrEmpty()) {
                titles[0] = salesName
            }
            val commName = data.commissionRankingListItem?.title
            if (!commName.isNullOrEmpty()) {
                titles[1] = commName
            }
            // Each tab gets its own CustomTabView, whose setSelected override gives the selected
            // look.
            val tabView = CustomTabView(context)
            tabView.text = titles[pos]
            tab.customView = tabView
        }
        // attach builds tabs from the adapter's item count, and TabLayoutMediator refuses to
        // attach to a pager with no adapter, so this must follow the adapter assignment.
        tabMediator?.attach()
    }

    /**
     * Registers a page callback each time it runs, so calling it twice on one view adds two
     * callbacks.
     */
    override fun initView(view: View) {
        DensityUtils.scaleViewByWidth(view, 351, false)
        tabLayout = view.findViewById(ResourceIds2.tabLayout)
        viewPager = view.findViewById(ResourceIds2.viewPager)
        // Keeps tabType in step with swipes and tab taps, so doExpose logs the list in view.
        viewPager?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                updateTabType(position)
            }
        })
    }

    /**
     * Page 0 maps to the sales list only when that list exists; every other case gives 1. Example:
     * with only the commission list present, page 0 gives tabType 1.
     */
    private fun updateTabType(page: Int) {
        tabType = if (page == 0 && item?.salesRankingListGoodsItem != null) 0 else 1
    }

    /**
     * Builds the module view and wires its children through initView.
     */
    override fun onCreateView(parent: ViewGroup, inflater: LayoutInflater): View {
        val view = inflater.inflate(ResourceIds3.commissionRankingHolder, parent, false).apply {
            initView(this)
        }
        return view
    }

    /**
     * Holds currentPosition outside any instance, so fragments and row adapters read it without a
     * holder reference.
     */
    companion object {
        /**
         * 记录当前模块在列表中的位置
         */
        private var currentPosition = 0
    }

    /**
     * 销量榜/佣金榜分页适配器
     */
    class FragmentAdapter(
        private val fragmentActivity: FragmentActivity,
        private val rankingItem: DordaNorCommissionRankingItem?
    ) : FragmentStateAdapter(
        fragmentActivity
    ) {
        /**
         * Stable ids in page order: the sales list first when present, then the commission list.
         * They are computed once from each list's hashCode, so the ids match only while the same
         * list objects are passed in.
         */
        private val itemIdList: List<Long> by lazy {
            val list = ArrayList<Long>()
            if (rankingItem?.salesRankingListGoodsItem != null) {
                list.add(rankingItem.salesRankingListGoodsItem.hashCode().toLong())
            }
            if (rankingItem?.commissionRankingListItem != null) {
                list.add(rankingItem.commissionRankingListItem.hashCode().toLong())
            }
            list
        }

        /**
         * Counts the lists present, giving 0, 1 or 2 pages. With neither list the pager shows
         * nothing.
         */
        override fun getItemCount(): Int {
            var count = 0
            rankingItem?.apply {
                if (commissionRankingListItem != null) {
                    ++count
                }
                if (salesRankingListGoodsItem != null) {
                    ++count
                }
            }
            return count
        }

        /**
         * Maps pages to lists in the same order as itemIdList. Page 0 is the sales list if
         * present, otherwise the commission list, and page 1 is the commission list. The list
         * travels as a Serializable argument so the fragment can be recreated from its Bundle.
         */
        override fun createFragment(position: Int): Fragment {
            var data: DordaNorCommissionRankingItem.CommissionRankingItem? = null
            when (position) {
                0 -> {
                    // 优先展示销量榜
                    if (rankingItem?.salesRankingListGoodsItem != null) {
                        data = rankingItem.salesRankingListGoodsItem
                    } else if (rankingItem?.commissionRankingListItem != null) {
                        data = rankingItem.commissionRankingListItem
                    }
                }

                1 -> {
                    if (rankingItem?.commissionRankingListItem != null) {
                        data = rankingItem.commissionRankingListItem
                    }
                }
            }
            return CustomFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(CustomFragment.TAG, data)
                }
            }
        }

        /**
         * Together with containsItem, lets FragmentStateAdapter decide which existing fragments
         * still match the data after a rebind.
         */
        override fun getItemId(position: Int): Long {
            return itemIdList[position]
        }

        override fun containsItem(itemId: Long): Boolean {
            return itemIdList.contains(itemId)
        }
    }

    /**
     * One page of the pager, showing a ranked goods list with a more button. initView creates the
     * adapter that initData fills; if initData ran first, adapter would still be null and the
     * ?.apply block would be skipped.
     */
    class CustomFragment : BaseCommonFragment() {
        private var productPageRv: RecyclerView? = null
        private var dordaNorCommissionRankingItem: DordaNorCommissionRankingItem.CommissionRankingItem? = null
        private var adapter: ProductAdapter? = null
        private var more: TextView? = null

        companion object {
            const val TAG = "data"
        }

        override fun provideLayoutResId(): Int {
            return ResourceIds3.commissionRankingPage
        }

        override fun initView(root: View) {
            productPageRv = root.findViewById(ResourceIds2.recyclerView)
            productPageRv?.apply {
                layoutManager = LinearLayoutManager(context)
                adapter = ProductAdapter(context).also {
                    this@CustomFragment.adapter = it
                }
                // 禁用嵌套滚动
                isNestedScrollingEnabled = false
            }
            // The more button opens the full goods list for this page's list.
            more = root.findViewById(ResourceIds2.moreButton)
            more?.let {
                it.setOnClickListener {
                    more()
                }
            }
        }

        /**
         * Builds the landing intent from this page's list. entry is 2 with the commission subtitle
         * when _tabPos is 1, otherwise 1 with the sales subtitle. After the jump it logs a
         * more-click event and a module click.
         */
        private fun more() {
            val intent = MainController.getCommonGoodsListLandingIntent(context)
            intent.apply {
                putExtra("goodsListId", dordaNorCommissionRankingItem?.goodsListId)
                putExtra("adCode", dordaNorCommissionRankingItem?.adCode)
                putExtra("entry", if (dordaNorCommissionRankingItem?._tabPos == 1) 2 else 1)
                putExtra("subTitle", if (dordaNorCommissionRankingItem?._tabPos == 1) "根据累计佣金排序" else "根据销量排序")
            }
            JumpIntentController.pageJumpActorNoLogin(intent, context)

            val trackParams = JSONObject()
            EventTracker.logActivityWithParam(
                "active_weixiangke_greatebrandday_module_more_click",
                trackParams
                    .put("ad_code", dordaNorCommissionRankingItem?.adCode)
                    .put("module", if (dordaNorCommissionRankingItem?._tabPos == 1) "yongjinbang" else "xiaoliangbang")
                    .put("index", dordaNorCommissionRankingItem?._holderPos)
            )

            // Uses the shared currentPosition, while the event above uses this list's own
            // _holderPos; the two differ when another holder bound later.
            AbsDordaNorViewHolder.trackModuleClick(dordaNorCommissionRankingItem?.adCode, currentPosition)
        }

        override fun initListener() {
        }

        /**
         * Reads the list that createFragment put in the arguments; the cast is to a non-null type.
         */
        override fun initData(root: View, savedInstanceState: Bundle?) {
            val data =
                arguments?.getSerializable(TAG) as DordaNorCommissionRankingItem.CommissionRankingItem
            this.dordaNorCommissionRankingItem = data
            adapter?.apply {
                // Calling toString on a null value yields the text "null", not an empty string.
                this.adCode = data?.adCode.toString()
                this.goodsListId = dordaNorCommissionRankingItem?.goodsListId.toString()
                // The !! throws if the list or field is null; onBindView sets both fields before
                // the list reaches a fragment.
                this.holderPos = dordaNorCommissionRankingItem?._holderPos!!
                this.tabPos = dordaNorCommissionRankingItem?._tabPos!!
                // Assigning dataList runs its setter, which refreshes the whole list.
                dataList = dordaNorCommissionRankingItem?.goodsItem
            }
        }

        /**
         * Renders the rows of one ranking list. tabPos, holderPos, goodsListId and adCode are set
         * by initData and read by the click handlers.
         */
        class ProductAdapter(private val context: Context) :
            RecyclerView.Adapter<ProductAdapter.ViewHolder>() {
            /**
             * Entries may be null; onBindViewHolder leaves a null entry's row unbound.
             */
            var dataList: List<DordaNorCommissionRankingItem.GoodsItem?>? = null
                set(value) {
                    field = value
                    notifyDataSetChanged()
                }
            var tabPos = 0
            var holderPos = 0
            var goodsListId = ""
            var adCode = ""

            /**
             * Looks up each child view once when the holder is created, not on every bind.
             */
            class ViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {
                val iconView = rootView.findViewById<TextView>(ResourceIds2.iconView)
                val imageView = rootView.findViewById<SimpleDraweeView>(ResourceIds2.imageView)
                val nameView = rootView.findViewById<TextView>(ResourceIds2.nameView)
                val tipView = rootView.findViewById<TextView>(ResourceIds2.tipView)
                val priceView = rootView.findViewById<TextView>(ResourceIds2.priceView)
                val commissionView = rootView.findViewById<TextView>(ResourceIds2.commissionView)
                val shareButton = rootView.findViewById<TextView>(ResourceIds2.shareButton)
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
                return ViewHolder(
                    LayoutInflater.from(
                        context
                    ).inflate(ResourceIds3.commissionRankingProductItem, parent, false)
                )
            }

            /**
             * Click listeners are replaced on each bind and capture the current product and row
             * position.
             */
            override fun onBindViewHolder(holder: ViewHolder, position: Int) {
                val product = dataList?.get(position) ?: return
                // The rank badge depends only on the row index.
                ViewUtils.showProductIcon(position, holder.iconView)
                FrescoHelper.urlRequest(product.smallImage).into(holder.imageView)
                holder.nameView.text = product.name

                // The second argument is true only on the sales tab (tabPos 0).
                ViewUtils.run { holder.tipView.showTip(product, tabPos == 0) }

                ViewUtils.setCommissionRatio(
                    product,
                    holder.commissionView
                )

                val priceView: TextView = holder.priceView
                // Writes an empty string back into the product so the price template never prints
                // null. Example: priceTag null and vipPrice "19.9" give "¥19.9".
                if (product.priceTag.isNullOrEmpty()) {
                    product.priceTag = ""
                }
                // When vipPrice is empty the price text is cleared.
                if (!product.vipPrice.isNullOrEmpty()) {
                    priceView.text = "${product.priceTag}¥${product.vipPrice}"
                } else {
                    priceView.text = ""
                }

                holder.shareButton.apply {
                    this.text = ViewUtils.getShareBtnText(product, 2)
                    this.setBackgroundResource(ResourceIds.shareButtonBackground)
                    visibility = View.VISIBLE
                    // Opens the share route first, then logs; index is the row position captured
                    // at bind time.
                    setOnClickListener {
                        openProductShare(product)

                        val trackParams = JsonObject()
                        trackParams.addProperty("ad_code", adCode)
                        trackParams.addProperty("module", if (tabPos == 1) "yongjinbang" else "xiaoliangbang")
                        trackParams.addProperty("index", position)
                        trackParams.addProperty("goodsId", product.targetId)
                        EventTracker.logActivityWithParam(
                            "active_weixiangke_greatebrandday_module_share_click",
                            trackParams.toString()
                        )

                        AbsDordaNorViewHolder.trackModuleClick(adCode, currentPosition)
                    }
                }

                // A row tap opens goods detail with this list's ad code, then logs a module click
                // and a goods-click event.
                holder.rootView.setOnClickListener {
                    GoodsHelper.gotoGoodsDetail(
                        context,
                        product,
                        adCode
                    )

                    AbsDordaNorViewHolder.trackModuleClick(
                        adCode,
                        currentPosition,
                        if (tabPos == 1) "yongjinbang" else "xiaoliangbang"
                    )

                    val trackParams = JsonObject()
                    trackParams.addProperty("ad_code", adCode)
                    trackParams.addProperty("module", if (tabPos == 1) "yongjinbang" else "xiaoliangbang")
                    trackParams.addProperty("index", position)
                    trackParams.addProperty("goodsId", product.targetId)
                    EventTracker.logActivityWithParam(
                        "active_weixiangke_greatebrandday_module_goods_click",
                        trackParams.toString()
                    )
                }
            }

            override fun getItemCount(): Int {
                // Returns 0 for a null or empty list.
                return if (dataList.isNullOrEmpty()) 0 else dataList!!.size
            }

            /**
             * Routes to the product share page through the URL router with login required. Product
             * fields are passed as they are.
             */
            private fun openProductShare(good: GoodsListQueryEntity.GoodsListItemVo) {
                val params = UrlRouterParams()
                params.pageUrl = "wxkrouter://shopping/product_share"
                params.paramMap["productId"] = good.targetId
                params.paramMap["adCode"] = adCode
                params.paramMap["landUrl"] = good.detailUrlApp
                params.paramMap["goodsPrice"] = good.vipPrice
                params.paramMap["commission"] = good.commission
                params.paramMap["entryId"] = "0"
                params.isNeedLogin = true
                UrlRouterManager.getInstance().startRoute(
                    context, params
                )
            }
        }
    }

    /**
     * Tab label drawn as one bold centered line with a 20 by 2 dp rounded underline below the
     * text.
     */
    class CustomTabView
    @JvmOverloads
    constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
    ) : AppCompatTextView(
        context, attrs, defStyleAttr
    ) {

        // Kept so setSelected can change the underline's alpha.
        private var drawable: GradientDrawable? = null

        init {
            maxLines = 1
            gravity = Gravity.CENTER
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            setTypeface(Typeface.DEFAULT_BOLD)

            drawable = GradientDrawable().apply {
                // setCompoundDrawablesWithIntrinsicBounds places the drawable using this intrinsic
                // size.
                setSize(ScreenUtils.dpToPx(20f), ScreenUtils.dpToPx(2f))
                cornerRadius = ScreenUtils.dpToPx(1f).toFloat()
                setColor(ContextCompat.getColor(context, DimenRes.tabSelectedColor))
            }
            // 设置下划线样式
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable)
            compoundDrawablePadding = ScreenUtils.dpToPx(3f)

            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }

        // TabLayout sets selection on a tab's custom view. Alpha 0 hides the underline while
        // keeping its space, so the text does not shift when selection changes.
        override fun setSelected(selected: Boolean) {
            super.setSelected(selected)
            if (selected) {
                setTextColor(ContextCompat.getColor(context, DimenRes.tabSelectedColor))
                drawable?.alpha = 0xff
            } else {
                setTextColor(ContextCompat.getColor(context, ColorRes.tabTextUnselected))
                drawable?.alpha = 0x00
            }
        }
    }
}
