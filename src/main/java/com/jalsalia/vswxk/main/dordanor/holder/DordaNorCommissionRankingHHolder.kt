/*
 * Shows a list-row module with two rankings, a sales list and a commission list, switched by two
 * tabs; each ranking is a fragment whose products are counted in pages of three. onBindView tags
 * both lists with their row and tab positions, sets the tab titles, installs a fresh
 * FragmentAdapter built from the bound item, and wires the tabs and the more button. The page
 * listener added in initView keeps adCode in step with the selected page. data, position,
 * viewPager and adCode are shared by binding, that listener, doExpose and the more-button click,
 * so onBindView must run before the others read them.
 */
package com.jalsalia.vswxk.main.dordanor.holder

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.synerel.lightart.view.NoScrollViewPager
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.R
import com.jalsalia.vswxk.base.ui.fragment.BaseCommonFragment
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.main.dordanor.DordaNorCommissionRankProductAdapter
import com.jalsalia.vswxk.main.dordanor.DordaNorCommissionTabView
import com.jalsalia.vswxk.main.controller.JumpIntentController
import com.jalsalia.vswxk.main.controller.MainController
import com.jalsalia.vswxk.main.model.entity.DordaNorCommissionRankingItem
import com.jalsalia.vswxk.main.ui.view.Indicator
import org.json.JSONObject

class DordaNorCommissionRankingHHolder(context: Context, itemView: View) :
    AbsDordaNorViewHolder<DordaNorCommissionRankingItem>(context, itemView) {

    /**
     * Stored by onBindView and read later by the page listener, doExpose and the more-button
     * click, which all run after binding.
     */
    private var data: DordaNorCommissionRankingItem? = null
    private var position: Int? = null

    private var viewPager: NoScrollViewPager? = null
    /**
     * Tab 0 is the sales list and tab 1 the commission list; onBindView overwrites these per item.
     */
    private val tabTitles = arrayOf("热销榜", "佣金榜")


    constructor(context: Context, parent: ViewGroup, inflater: LayoutInflater) : this(
        context,
        inflater.inflate(R.layout.big_day_commission_ranking_h_layout, parent, false)
    ) {
        // Registers the page listener on the row this constructor inflated, once per holder.
        initView(itemView)
    }

    /**
     * The module label follows the visible page, and index is the row position stored by the last
     * bind.
     */
    override fun doExpose() {
        EventTracker.logActivityWithParam(
            "active_weixiangke_greatebrandday_module_expose", JSONObject()
                .put("ad_code", adCode)
                .put(
                    "module",
                    if (viewPager?.currentItem == 1) "yongjinbang_1" else "xiaoliangbang_1"
                ).put("index", position)
        )
    }

    override fun onBindView(item: DordaNorCommissionRankingItem, position: Int, itemView: View) {

        // Marks each list with its row and tab index (sales 0, commission 1) so code holding only
        // the list can tell where it sits.
        item.commissionRankingListItem?.let {
            it._holderPos = position
        }
        item.commissionRankingListItem?.let {
            it._tabPos = 1
        }
        item.salesRankingListGoodsItem?.let {
            it._holderPos = position
        }
        item.salesRankingListGoodsItem?.let {
            it._tabPos = 0
        }

        // Server titles replace the defaults only when non-empty. The array is reset to the
        // defaults on each bind, so a title set by an earlier item does not carry over.
        tabTitles[0] = "热销榜"
        tabTitles[1] = "佣金榜"
        if (!item.salesRankingListGoodsItem?.title.isNullOrEmpty()) {
            tabTitles[0] = "${item.salesRankingListGoodsItem?.title}"
        }
        if (!item.commissionRankingListItem?.title.isNullOrEmpty()) {
            tabTitles[1] = "${item.commissionRankingListItem?.title}"
        }

        this.data = item
        this.position = position
        val container = itemView.findViewById<LinearLayout>(R.id.container)
        viewPager = itemView.findViewById<NoScrollViewPager>(R.id.view_pager)
        val tvMore = itemView.findViewById<TextView>(R.id.tv_more)
        val tvDesc = itemView.findViewById<TextView>(R.id.tv_notice)
        val tab1 = itemView.findViewById<DordaNorCommissionTabView>(R.id.tab_1)
        val tab2 = itemView.findViewById<DordaNorCommissionTabView>(R.id.tab_2)

        if (container != null && viewPager != null) {

            // A new adapter is made on every bind from the just-stored item. The context must be a
            // FragmentActivity, and the inherited fragmentManager must be non-null here, or these
            // casts throw.
            viewPager?.adapter = FragmentAdapter(
                context as FragmentActivity,
                data,
                fragmentManager!!
            )

            // Each bind starts with the sales tab selected. The tab listeners are replaced on
            // rebind, so they always drive the current pager.
            tab1.text = tabTitles[0]
            tab1.isSelected = true
            tab1.setOnClickListener {
                viewPager?.currentItem = 0
                tab1.isSelected = true
                tab2.isSelected = false
            }

            tab2.text = tabTitles[1]
            tab2.isSelected = false
            tab2.setOnClickListener {
                viewPager?.currentItem = 1
                tab1.isSelected = false
                tab2.isSelected = true
            }
        }
        // On page 0 the sales adCode is used, falling back to the commission one when the sales
        // list is absent, matching FragmentAdapter.getItem. The trailing !! throws if the chosen
        // list has no adCode.
        adCode = if (viewPager?.currentItem == 0) {
            (item.salesRankingListGoodsItem ?: item.commissionRankingListItem)?.adCode
        } else {
            item.commissionRankingListItem?.adCode
        }!!
        val drawable = ContextCompat.getDrawable(
            tvMore.context,
            R.drawable.bottom_bar_allcheck_arrow_right_icon
        )
        drawable?.setBounds(
            0,
            0,
            ScreenUtils.dpToPx(12f),
            ScreenUtils.dpToPx(12f)
        )
        tvMore.setCompoundDrawables(null, null, null, drawable)
        tvMore.setOnClickListener {
            val current = viewPager?.currentItem
            var goodListId: String? = ""
            var subTitle = ""
            var type = 0
            // entry is 1 for the sales list and 2 for the commission list. If neither page is
            // current, entry stays 0 and the extras are empty.
            if (current == 0) {
                type = 1
                goodListId = item.salesRankingListGoodsItem?.goodsListId
                subTitle = "根据销量排序"
            } else if (current == 1) {
                type = 2
                goodListId = item.commissionRankingListItem?.goodsListId
                subTitle = "根据累计佣金排序"
            }
            val intent = MainController.getCommonGoodsListLandingIntent(tvMore.context)
            intent.putExtra("goodsListId", goodListId)
            intent.putExtra("adCode", adCode)
            intent.putExtra("entry", type)
            intent.putExtra("subTitle", subTitle)
            JumpIntentController.pageJumpActorNoLogin(intent, tvMore.context)
            EventTracker.logActivityWithParam(
                "active_weixiangke_greatebrandday_module_more_click",
                JSONObject()
                    .put("ad_code", adCode)
                    .put(
                        "module",
                        if (current == 1) "yongjinbang_1" else "xiaoliangbang_1"
                    )
                    .put("index", this.position)
            )
        }

        // A null or empty description shows as blank text.
        val desc = item.rankingGoodsItem.itemDesc
        tvDesc.text = if (desc.isNullOrEmpty()) "" else item.rankingGoodsItem.itemDesc
    }


    override fun initView(itemView: View) {
        itemView.findViewById<ViewPager>(R.id.view_pager).addOnPageChangeListener(
            object: ViewPager.OnPageChangeListener{
                override fun onPageScrollStateChanged(state: Int) {
                }
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }
                // Reads the pager's currentItem rather than the position argument. toString turns
                // a missing adCode into the text "null", not null.
                override fun onPageSelected(position: Int) {
                    adCode = if (viewPager?.currentItem == 0) {
                        data?.salesRankingListGoodsItem?.adCode
                    } else {
                        data?.commissionRankingListItem?.adCode
                    }.toString()
                }
            }
        )
    }

    override fun onCreateView(parent: ViewGroup, layoutInflater: LayoutInflater): View {
        val itemView =
            layoutInflater.inflate(R.layout.big_day_commission_ranking_h_layout, parent, false)!!
        initView(itemView)
        return itemView
    }

    class FragmentAdapter(
        private val fragmentActivity: FragmentActivity,
        private val rankingItem: DordaNorCommissionRankingItem?,
        private val fragmentManager: FragmentManager
    ) :
        FragmentPagerAdapter(
            fragmentManager
        ) {

        /**
         * Page 0 falls back to the commission list when there is no sales list. With only a
         * commission list, getCount is 1 and that single page shows it. The chosen list reaches
         * the fragment through its arguments bundle.
         */
        override fun getItem(position: Int): Fragment {
            var bean: DordaNorCommissionRankingItem.CommissionRankingItem? = null
            when (position) {
                0 -> {
                    bean = rankingItem?.salesRankingListGoodsItem
                    if (bean == null) {
                        bean = rankingItem?.commissionRankingListItem
                    }
                }
                1 -> {
                    bean = rankingItem?.commissionRankingListItem
                }
            }
            val fragment = CustomFragment()
            val bundle = Bundle()
            bundle.putSerializable(CustomFragment.TAG, bean)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Ids include the bound item's identity so fragments of a previous item are not reused.
         */
        override fun getItemId(position: Int): Long {
            // The identity hash is shifted left one bit, so positions 0 and 1 fill the freed low
            // bit. A hash of 5 gives ids 10 and 11, and another item's hash gives different ids.
            return (System.identityHashCode(rankingItem).toLong() shl 1) + position
        }

        /**
         * Counts the lists that are present, so it returns 0, 1 or 2. A null rankingItem gives 0.
         */
        override fun getCount(): Int {
            var count = 0
            rankingItem?.let {
                if (it.commissionRankingListItem != null) {
                    count++
                }
                if (it.salesRankingListGoodsItem != null) {
                    count++
                }
            }
            return count
        }
    }

    class CustomFragment : BaseCommonFragment() {

        private var adapter: DordaNorCommissionRankProductAdapter? = null
        private var productPageRv: RecyclerView? = null
        var indicator: Indicator? = null
        /**
         * Holds the number of product pages, not items per page. It is set in initData and used as
         * the modulus in the scroll listener.
         */
        var pageSize = CustomFragment.page_per_product_count


        companion object {
            // 每页产品数
            const val page_per_product_count = 3
            const val TAG = "data"
            const val isLoop = true
        }

        override fun initData(rootView: View, bundle: Bundle?) {
            // The argument must be present and non-null, or the cast throws.
            val data =
                arguments?.getSerializable(TAG) as DordaNorCommissionRankingItem.CommissionRankingItem
            // Rounds up: 7 goods give 7 / 3 = 2 plus 1 = 3 pages, 6 give 2, and 0 give 0.
            pageSize =
                if ((data).goodsItem.size % page_per_product_count == 0) {
                    (data).goodsItem.size / page_per_product_count
                } else {
                    (data).goodsItem.size / page_per_product_count + 1
                }
            // Only takes effect if initView has already created the adapter.
            adapter?.let {
                it.setGroupCount(pageSize)
                it.bindRankingItem(data)
                // Starts at position pageSize * 1000, a multiple of pageSize, so position %
                // pageSize is 0 and the first page is shown. With 3 pages it jumps to 3000.
                productPageRv?.scrollToPosition(pageSize * 1000)
            }
            // Takes effect only if initView has already found the indicator.
            indicator?.init(pageSize)
        }

        override fun initView(rootView: View) {
            adapter = DordaNorCommissionRankProductAdapter(context)
            productPageRv = rootView.findViewById<RecyclerView>(R.id.product_page_rv)
            productPageRv?.let {

                val layoutManager = LinearLayoutManager(it.context, RecyclerView.HORIZONTAL, false)
                it.layoutManager = layoutManager
                it.adapter = adapter

                val linearSnapHelper = PagerSnapHelper()
                linearSnapHelper.attachToRecyclerView(it)
                it.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(
                        recyclerView: RecyclerView,
                        newState: Int
                    ) {
                        val firstItemPosition =
                            layoutManager.findFirstCompletelyVisibleItemPosition()
                        // Acts only once scrolling stops and an item is fully visible; -1 means
                        // none is.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE && firstItemPosition != -1) {
                            if (indicator!!.currentIndex != firstItemPosition) {
                                // Maps the raw position onto a page. With 3 pages, position 3001
                                // gives indicator index 1. While the indicator is hidden, its
                                // current index is kept.
                                var index = firstItemPosition % pageSize
                                val currentIndicator = indicator!!
                                if (indicator!!.visibility != View.VISIBLE) {
                                    index = indicator!!.currentIndex
                                }
                                currentIndicator.currentIndex = index
                            }
                        }
                    }
                })
                // Sets RecyclerView's private maximum fling velocity to 2500 through reflection,
                // which caps how fast a fling travels.
                val field = it.javaClass.getDeclaredField("mMaxFlingVelocity")
                field.isAccessible = true
                field.set(it, 2500)
            }

            indicator = rootView.findViewById(R.id.indicator_product)

        }

        override fun provideLayoutResId(): Int {
            return R.layout.big_day_commission_ranking_fragment_layout
        }

        override fun initListener() {

        }
    }

}
