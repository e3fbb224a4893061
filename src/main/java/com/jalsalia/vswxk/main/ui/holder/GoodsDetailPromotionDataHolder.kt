/*
 * Binds the promotion-data section of a goods detail screen. When the model has a non-empty
 * promotion detail list, it shows the section, fills a ViewPager2 adapter, links a TabLayout to
 * the pager and logs an exposure event; otherwise it collapses the view. A shared Ref.IntRef
 * records the selected page, so the detail entry opens a dialog for that page's entry. A
 * page-change callback, replaced on each bind, logs a click event for page selections, skipping
 * the first.
 */
package com.jalsalia.vswxk.main.ui.holder

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.viewpager2.widget.ViewPager2
import app.res2.ResourceIds2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.gson.JsonObject
import com.jalsalia.vswxk.base.ui.widget.dialog.PromotionDetailDialog
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.main.cp.CpTracker
import com.jalsalia.vswxk.main.model.entity.GoodsDetailModel
import com.jalsalia.vswxk.main.ui.adapt.GoodsDetailGoodInfoAdapter
import com.jalsalia.vswxk.main.ui.adapt.PromotionDataInternalAdapter
import com.jalsalia.vswxk.main.ui.view.PromotionDataTabView
import kotlin.jvm.internal.Ref

//商品详情-商品推广数据
class GoodsDetailPromotionDataHolder(
    private val mContext: Context,
    private val itemView: View,
    private val iGoodsDetailGoodInfo: GoodsDetailGoodInfoAdapter.GoodInfoListener
) {
    private var adapter: PromotionDataInternalAdapter? = null
    private val titleView = itemView.findViewById<TextView>(ResourceIds2.promotionDataTitle)
    private val tabLayout = itemView.findViewById<TabLayout>(ResourceIds2.promotionDataTabLayout)
    private val viewPager = itemView.findViewById<ViewPager2>(ResourceIds2.promotionDataViewPager)
    private val clickTargetView = itemView.findViewById<View>(ResourceIds2.promotionDataDetailEntry)

    // The first page selection comes from the initial bind and is not reported as a click
    private var suppressPageEvent = true

    /**
     * Kept so the next bind can unregister the previous callback; without this, callbacks would
     * pile up and each selection would log once per earlier bind.
     */
    private var pageCallback: ViewPager2.OnPageChangeCallback? = null

    /**
     * Reads curPos at click time rather than at bind time, so the dialog shows the entry of the
     * page now selected, or index 0 before any selection.
     */
    private fun showPromotionDetail( data: GoodsDetailModel, curPos: Ref.IntRef, view: View) {
        val desc = data.goodsPromoteDataVO.desc
        val goodsPromoteDataDetailVO = data.goodsPromoteDataVO.promoteDataDetailList[curPos.element]
        PromotionDetailDialog(mContext, desc, goodsPromoteDataDetailVO).show()
    }

     private fun bindTabTitle(list: MutableList<GoodsDetailModel.GoodsPromoteDataDetailVO>, tab: TabLayout.Tab, i: Int) {
        tab.text = list[i].rangeTypeZh
    }

    fun bind(data: GoodsDetailModel) {
        val list = data.goodsPromoteDataVO?.promoteDataDetailList
        if (list != null && !list.isEmpty()) {
            // Restores the height that the empty branch sets to 0, in case an earlier bind had no
            // data.
            itemView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            itemView.visibility = View.VISIBLE
            // Shared by the click listener and the page callback; it starts at 0, which is the
            // pager's first page.
            val curPos = Ref.IntRef()
            titleView.setText("推广数据")

            clickTargetView.setOnClickListener { v -> showPromotionDetail(data, curPos, v) }
            val detailList = data.goodsPromoteDataVO.promoteDataDetailList
            val promotionDataInternalAdapter = PromotionDataInternalAdapter(mContext)
            adapter = promotionDataInternalAdapter
            promotionDataInternalAdapter.setData(detailList)
            viewPager.setAdapter(adapter)

            //cp打点
            val jsonObject= JsonObject()
            // Falls back to an empty string when the model or goodsId is null, so the event is
            // still logged.
            jsonObject.addProperty("productid",iGoodsDetailGoodInfo.goodsDetailModel?.goodsId ?: "")
            jsonObject.addProperty("ad_code",iGoodsDetailGoodInfo.jumpEntity?.adCode ?: "")
            CpTracker.logEventWithParams("active_weixiangke_mid_data_expose",jsonObject)
            pageCallback?.let { viewPager.unregisterOnPageChangeCallback(it) }
            val callback = object : ViewPager2.OnPageChangeCallback() {

                override fun onPageSelected(i: Int) {
                    super.onPageSelected(i)
                    // Updated before the suppress check, so even the unreported first selection
                    // still moves the dialog's index.
                    curPos.element = i
                    if (suppressPageEvent) {
                        suppressPageEvent = false
                        return
                    }
                    //cp打点
                    val jsonObject1= JsonObject()
                    jsonObject1.addProperty("productid",iGoodsDetailGoodInfo.goodsDetailModel?.goodsId ?: "")
                    jsonObject1.addProperty("ad_code",iGoodsDetailGoodInfo.jumpEntity?.adCode ?: "")
                    // Index i comes from the pager, whose adapter was filled with this same list,
                    // so it stays in range.
                    jsonObject1.addProperty("range_type",data.goodsPromoteDataVO.promoteDataDetailList[i].rangeType)
                    CpTracker.logEventWithParams("active_weixiangke_mid_data_click",jsonObject1)
                }
            }
            pageCallback = callback
            viewPager.registerOnPageChangeCallback(callback)

            // attach() builds one tab per adapter page, so getTabAt below finds tabs only after
            // this call. The count matches detailList, which also feeds the adapter.
            TabLayoutMediator(
                tabLayout,
                viewPager
            ) { tab, position -> bindTabTitle(detailList, tab, position) }.attach()
            // Gives each tab a PromotionDataTabView with 12dp start and end padding, labelled with
            // the same rangeTypeZh as bindTabTitle.
            for (i in 0 until detailList.count()) {
                val textView = PromotionDataTabView(mContext)
                val goodsPromoteDataDetailVO = detailList[i]
                ViewCompat.setPaddingRelative(
                    textView, DensityUtils.dp2px(12), 0, DensityUtils.dp2px(12), 0
                )
                // getTabAt returns null for an index past the tab count, and that tab is then left
                // unchanged.
                val tabAt = tabLayout?.getTabAt(i)
                if (tabAt != null) {
                    tabAt.customView = textView
                    textView.text = goodsPromoteDataDetailVO.rangeTypeZh
                }
            }
            return
        }
        // A null or empty list hides the section and sets its height to 0, so it takes no space.
        itemView.visibility = View.GONE
        itemView.layoutParams.height = 0
    }

}
