/*
 * Shows a customer profile for the user whose code arrives in the fragment arguments as
 * "targetUcode". initData loads a summary from TimelinesRepository, and the success handler
 * switches each section between its empty view and its content. The order-flag section becomes a
 * bar of colored segments weighted by rate, with a legend below it. The category section becomes a
 * row of CategoryDistributionView bars that shrink in height; tapping a bar selects it and loads
 * that category's top goods into the RecyclerView adapter. cateGorySort and the adapter's data are
 * shared between the render code and the exposure logging that setUserVisibleHint triggers.
 */
package com.jalsalia.vswxk.timelines

import android.graphics.Rect
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import baseres.R as BaseR
import com.google.android.flexbox.FlexboxLayout
import com.google.gson.JsonObject
import com.synerel.sdk.customui.widget.ProgressDialogHelper
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.ui.fragment.BaseCommonFragment
import com.jalsalia.vswxk.base.ui.widget.RoundLayout
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.main.model.entity.CategoryDistribution
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity
import com.jalsalia.vswxk.main.model.entity.OrderFlagDistribution
import com.jalsalia.vswxk.main.ui.adapt.CommonGoodsListAdapter
import com.jalsalia.vswxk.main.ui.util.ProductExposureTracker
import com.jalsalia.vswxk.productitem.model.WrapItemData
import com.jalsalia.vswxk.timelines.item.view.CategoryDistributionView
import kotlinx.coroutines.launch
import app.netresult.BizResult
import res.R

/**
 * 朋友圈客户画像页
 */
class TimelinesUserProfilePromoteFragment : BaseCommonFragment() {

    /**
     * Each view below is looked up lazily from mRootView, so it must not be touched before the
     * root view has been inflated.
     */
    private val orderFlagDistributionContent by lazy { mRootView.findViewById<LinearLayout>(R.id.order_flag_distribution_content) }

    private val orderFlagDistributionIndicator by lazy { mRootView.findViewById<FlexboxLayout>(R.id.order_flag_distribution_indicator) }

    private val orderFlagDistributionEmpty by lazy { mRootView.findViewById<View>(R.id.order_flag_distribution_empty) }

    private val categoryDistributionContent by lazy { mRootView.findViewById<LinearLayout>(R.id.category_distribution_content) }

    private val recyclerView by lazy { mRootView.findViewById<RecyclerView>(R.id.recycler_view) }

    private val categoryDistributionEmpty by lazy { mRootView.findViewById<View>(R.id.category_distribution_empty) }

    private val categoryDistributionDivider by lazy { mRootView.findViewById<View>(R.id.category_distribution_divider) }

    private val mAdapter by lazy { CommonGoodsListAdapter(fragmentActivity) }

    /**
     * Comma-joined category names in display order, set by setupCategoryDistribution; it stays
     * null until a non-empty category list has been rendered, and the category exposure event then
     * sends null.
     */
    private var cateGorySort:String? = null

    /**
     * Colors are picked with index % size, so the sixth entry (index 5) reuses the first color (5
     * % 5 = 0).
     */
    private val colorList = arrayListOf(BaseR.color.vipcp_z_chart, R.color.vipcp_w1_chart, R.color.chart_color2,
        R.color.vipcp_r_chart,R.color.chart_color3)

    /**
     * Only starts the request; all rendering happens in the request's callback.
     */
    override fun initData(rootView: View?, savedInstanceState: Bundle?) {
        requestUserProfileSummary()
    }

    override fun initView(rootView: View?) {
        //推荐商品
        recyclerView.apply {
            layoutManager = LinearLayoutManager(fragmentActivity, RecyclerView.VERTICAL, false)
            adapter = mAdapter.also { adapter ->
                adapter.mIsTimelinesPromote = true
            }
            // Adds 8dp of left, right and top spacing and no bottom spacing; a position of -1
            // means the view has no adapter position, so it gets no offset.
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    super.getItemOffsets(outRect, view, parent, state)
                    val position = parent.getChildAdapterPosition(view)
                    if (position == -1) {
                        return
                    }
                    outRect.left = DensityUtils.dp2px(8)
                    outRect.right = DensityUtils.dp2px(8)
                    outRect.top = DensityUtils.dp2px(8)
                    outRect.bottom = 0
                }
            })
        }
    }

    override fun initListener() {
    }

    override fun provideLayoutResId(): Int {
        return R.layout.fragment_timelines_user_profile_promote
    }

    /**
     * Logs only while the bar is VISIBLE, which the request handler sets for a non-empty
     * order-flag list.
     */
    private fun orderFlagDistributionExpose() {
        if (orderFlagDistributionContent.visibility == View.VISIBLE) {
            EventTracker.logActivity("active_weixiangke_wxq_profile_page_attribute_expose")
        }
    }
    /**
     * Sends cateGorySort as the "category" property, so it reflects the last rendered category
     * list.
     */
    private fun categoryDistributionExpose() {
        if (categoryDistributionContent.visibility == View.VISIBLE) {
            val jsonObject = JsonObject()
            jsonObject.addProperty("category",cateGorySort)
            EventTracker.logActivityWithParam("active_weixiangke_wxq_profile_page_category_expose",jsonObject)
        }
    }

    private fun requestUserProfileSummary() {
        // Without a "targetUcode" argument nothing is requested, and every section keeps the
        // visibility it has in the layout.
        val targetUcode = arguments?.getString("targetUcode") ?: return
        lifecycleScope.launch {
            TimelinesRepository.requestUserProfilePromote(targetUcode).also {
                // The progress dialog is dismissed for every result; failures and a null payload
                // leave all sections unchanged.
                ProgressDialogHelper.dismissDialog()
                when (it) {
                    is BizResult.SuccessResult -> {
                        it.data?.data?.let { data ->
                            if (data.orderFlagDistribution.isNullOrEmpty()) {
                                orderFlagDistributionEmpty.visibility = View.VISIBLE
                                orderFlagDistributionContent.visibility = View.GONE
                            } else {
                                orderFlagDistributionEmpty.visibility = View.GONE
                                orderFlagDistributionContent.visibility = View.VISIBLE
                                setupOrderFlagDistribution(data.orderFlagDistribution)
                            }

                            if (data.categoryDistribution.isNullOrEmpty()) {
                                categoryDistributionEmpty.visibility = View.VISIBLE
                                categoryDistributionContent.visibility = View.GONE
                                categoryDistributionDivider.visibility = View.GONE
                            } else {
                                categoryDistributionEmpty.visibility = View.GONE
                                categoryDistributionContent.visibility = View.VISIBLE
                                categoryDistributionDivider.visibility = View.VISIBLE
                                setupCategoryDistribution(data.categoryDistribution)
                            }
                        }
                    }
                    else -> {
                    }
                }
            }
        }
    }

    /**
     * Clears both the bar and the legend first, so calling this again replaces the old entries
     * instead of adding to them.
     */
    private fun setupOrderFlagDistribution(orderFlagDistribution: List<OrderFlagDistribution>?) {
        orderFlagDistribution?.also { list ->
            orderFlagDistributionContent.removeAllViews()
            orderFlagDistributionIndicator.removeAllViews()
            list.forEachIndexed { index, item ->
                if (index < list.size) {
                    // An item with a null rate gets no bar segment and no legend entry, but it
                    // still uses up its color index, so the colors of later items do not shift.
                    item.rate?.also { rate ->
                        val colorView = View(fragmentActivity).also { view ->
                            view.setBackgroundColor(ContextCompat.getColor(fragmentActivity, colorList[index % colorList.size]))
                        }
                        // A zero width with a weight of rate*100 shares the bar by rate: rates 0.3
                        // and 0.7 give weights 30 and 70, a 30%/70% split.
                        orderFlagDistributionContent.addView(colorView, LinearLayout.LayoutParams(0, MATCH_PARENT).also { params ->
                            params.weight = (rate * 100).toFloat()
                        })

                        // Legend chip: an 8dp square in the same color as the segment, followed by
                        // the flag name in 12dp text.
                        LinearLayout(fragmentActivity).apply {
                            orientation = LinearLayout.HORIZONTAL
                            gravity = Gravity.CENTER_VERTICAL
                            addView(RoundLayout(fragmentActivity).apply {
                                layoutParams = ViewGroup.LayoutParams(DensityUtils.dp2px(8), DensityUtils.dp2px(8))
                                setBackgroundColor(ContextCompat.getColor(fragmentActivity, colorList[index % colorList.size]))
                            })

                            addView(TextView(fragmentActivity).apply {
                                layoutParams = FlexboxLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).also { ps ->
                                    ps.marginStart = DensityUtils.dp2px(4)
                                    ps.marginEnd = DensityUtils.dp2px(24)
                                }
                                setTextColor(ContextCompat.getColor(fragmentActivity, R.color.atom_ui_cs_k1))
                                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
                                text = item.flagName
                            })
                        }.also { container ->
                            orderFlagDistributionIndicator.addView(container, LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).also { params ->
                                params.bottomMargin = DensityUtils.dp2px(4)
                            })
                        }
                    }
                }
            }
        }
    }

    /**
     * The caller passes only non-empty lists; an empty list would divide by zero in the width
     * calculation.
     */
    private fun setupCategoryDistribution(categoryDistribution: List<CategoryDistribution>?) {
        categoryDistributionContent.removeAllViews()
        categoryDistribution?.also { list ->
            val indicatorMaxHeight = if (list.size >= 4) DensityUtils.dp2px(72) else if (list.size >= 3) DensityUtils.dp2px(62) else if (list.size >= 2) DensityUtils.dp2px(52) else DensityUtils.dp2px(42)
            // Splits the screen width, minus 36dp and 4dp per gap, evenly among the bars; three
            // items on a 360dp-wide screen give (360-36-8)/3, about 105dp each.
            val indicatorWidth = (ScreenUtils.getScreenWidth() - DensityUtils.dp2px(36) - (list.size - 1)*DensityUtils.dp2px(4)) / list.size
            list.forEachIndexed { index, item ->
                val view = CategoryDistributionView(fragmentActivity)
                val layout = LinearLayout.LayoutParams(indicatorWidth, WRAP_CONTENT)
                // Each bar is 20dp shorter than the one before it: with three items the heights
                // are 62, 42 and 22dp.
                view.setData(item.categoryName, indicatorMaxHeight - DensityUtils.dp2px(20)*index)
                if (index < list.size - 1) {
                    layout.marginEnd = DensityUtils.dp2px(4)
                }
                layout.gravity = Gravity.BOTTOM
                // The tag holds the list index, which the click handler uses to find the item and
                // the selection.
                view.tag = index
                view.setItemSelected(index == 0)
                // The adapter starts on the first category's goods, which matches the first bar
                // being selected.
                mAdapter.setData(list[0].topGoods)
                categoryDistributionContent.addView(view, layout)
                // A click moves the selection, swaps in that category's goods, logs the name and
                // its 0-based rank, and then re-runs goods exposure for the new first item.
                view.setOnClickListener {
                    categoryDistributionReset(it.tag as Int)
                    val categoryDistribution = list[it.tag as Int]
                    mAdapter.setData(categoryDistribution.topGoods)
                    val jsonObject = JsonObject()
                    jsonObject.addProperty("category",categoryDistribution.categoryName)
                    jsonObject.addProperty("rank", it.tag as Int)
                    EventTracker.logActivityWithParam("active_weixiangke_wxq_profile_page_category_click",jsonObject)
                    goodsListExpose()
                }
            }
            // Every category name must be non-null here, because of the !! operator.
            cateGorySort = list.joinToString(",") { it.categoryName!! }
        }
    }

    /**
     * Bars are added in index order, so a child's position equals its tag, and only the child at
     * selectIndex ends up selected.
     */
    private fun categoryDistributionReset(selectIndex:Int) {
        val count = categoryDistributionContent.childCount
        (0..count).forEach {
            (categoryDistributionContent.getChildAt(it) as? CategoryDistributionView)?.also { view ->
                if (selectIndex == it) { view.setItemSelected(true) } else { view.setItemSelected(false) }
            }
        }
    }

    /**
     * All three exposure events fire each time the fragment becomes visible to the user, not just
     * the first time.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            orderFlagDistributionExpose()
            categoryDistributionExpose()
            goodsListExpose()
        }
    }

    fun goodsListExpose() {
        // Posting to the RecyclerView delays the work until queued layout has run; an empty
        // adapter or a first item that is not a GoodsListItemVo logs nothing.
        recyclerView.post {
            val productId = (mAdapter.mDataList.getOrNull(0) as? WrapItemData)?.data ?: return@post
            if (productId is GoodsListQueryEntity.GoodsListItemVo) {
                ProductExposureTracker.trackListExpose(recyclerView, productId.adCode)
            }
        }
    }
}
