/*
 * Shows three ranking tabs over a ViewPager2. The adapter receives timeScope, TabLayoutMediator
 * builds a custom tab view for each position, and every page change logs a tracking event naming
 * the selected tab. The page opens on the tab held in a static index, which setEntranceType must
 * change before initView runs.
 */
package com.jalsalia.vswxk.main.ui.activity

import android.os.Bundle
import androidx.viewpager2.widget.ViewPager2
import app.res2.R
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.gson.JsonObject
import com.synerel.sdk.logger.CpPage
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.main.ui.adapt.RecommendOrderProductPageAdapter
import com.jalsalia.vswxk.main.ui.view.RecommendOrderProductTabView

class RecommendOrderProductActivity : BaseCommonActivity() {
    private var tabLayout: TabLayout? = null
    private var viewPager: ViewPager2? = null
    /**
     * Paired by index with tabNameList, so position 0 goes with 日榜 and 0, position 1 with 周榜 and
     * 7, and position 2 with 月榜 and 30. Both lists must keep the same length and order.
     */
    private val timeScope = listOf(0,7,30)

    companion object{
        // Lives in the companion, so every instance shares it, and the last value set stays in
        // force for later launches until setEntranceType changes it again.
        private var defaultSelectedTabIndex = 1
        private val tabNameList = arrayOf("日榜","周榜","月榜")
        fun getTabNameList(): Array<String>{
            return tabNameList
        }

        /**
         * The entrance picks the tab the page opens on: its type is the tab index, so the income
         * page's week list (type 1) opens on 周榜.
         */
        fun setEntranceType(type: Int) {
            defaultSelectedTabIndex = type
        }
    }


    override fun provideLayoutResId(): Int = R.layout.activity_recommend_order_product

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun initView(savedInstanceState: Bundle?) {
        tabLayout = findViewById(R.id.ll_tabLayout)
        viewPager = findViewById<ViewPager2>(R.id.vp_pager).apply {
            adapter = RecommendOrderProductPageAdapter(this@RecommendOrderProductActivity,timeScope)
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback(){
                override fun onPageSelected(position: Int) {
                    val jsonObject = JsonObject()
                    // The tab name is looked up by page position, so selecting position 2 logs the
                    // parameter {"tab":"月榜"}.
                    jsonObject.addProperty("tab",RecommendOrderProductActivity.getTabNameList()[position])
                    EventTracker.logActivityWithParam("active_weixiangke_order_goods_withdraw_click",jsonObject.toString())
                }
            })
        }
        // The mediator is created only when both views were found. Only then is it attached and
        // the pager moved to defaultSelectedTabIndex.
        val strategy = tabLayout?.let {
            viewPager?.let { it1 ->
                TabLayoutMediator(it, it1) { tab, position ->
                    val tabView = RecommendOrderProductTabView(this)
                    tab.customView = tabView
                    tabView.text = tabNameList[position]
                }
            }
        }
        if (strategy != null) {
            strategy.attach()
            viewPager?.currentItem = defaultSelectedTabIndex
        }
    }

    override fun onStart() {
        super.onStart()
        // Sent on every onStart, so coming back to this screen from another activity reports the
        // page entry again.
        CpPage.enter(CpPage("page_weixiangke_order_goods"))
    }


    override fun initListener() {

    }
}
