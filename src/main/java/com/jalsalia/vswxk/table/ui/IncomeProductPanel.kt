/*
 * Shows products as swipeable pages of two items each, with an indicator that tracks the current
 * page, and logs an exposure event for whichever page is visible. createView must run first,
 * because it inflates the layout and binds the pager and indicator that initData uses. getData
 * reads from the adapter that initData creates, so it also needs initData to have run. Each page
 * change goes from the pager callback to both the indicator and the event logger.
 */
package com.jalsalia.vswxk.table.ui

import app.res2.ResourceIds2
import app.res2.ResourceIds3

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.viewpager2.widget.ViewPager2

import com.google.gson.JsonObject
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity
import com.jalsalia.vswxk.main.ui.view.Indicator
import com.jalsalia.vswxk.table.ui.adapt.IncomeProductGroupAdapter

class IncomeProductPanel(val context: Context) {
    private lateinit var itemView: View
    private lateinit var viewPager: ViewPager2
    private lateinit var indicator: Indicator
    private lateinit var incomeProductAdapter: IncomeProductGroupAdapter

    fun createView(parent: ViewGroup): View {
        itemView = LayoutInflater.from(context).inflate(ResourceIds3.wx_merchant_income_product_group, parent, false)
        viewPager = itemView.findViewById(ResourceIds2.viewPager)
        indicator = itemView.findViewById(ResourceIds2.indicator)
        return itemView
    }

    /**
     * Throws if called before initData, because the lateinit adapter is only assigned there.
     */
    fun getData(): ArrayList<IncomeProductGroup> {
        return incomeProductAdapter.mProductList
    }

    fun initData(adCode:String, productList: List<GoodsListQueryEntity.GoodsListItemVo>) {
        val groups = convertGoodsListEntities(productList)

        incomeProductAdapter = IncomeProductGroupAdapter(context, adCode)
        viewPager.adapter = incomeProductAdapter
        incomeProductAdapter.setData(groups)
        // The indicator gets one position per group, so five products give three pages.
        indicator.init(groups.size)
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                indicator.setCurrentIndex(position)
                sendGoodsExposeCpEvent(groups, position)
            }
        })
        sendGoodsExposeCpEvent(groups, 0)
    }

    /**
     * Groups the products into pages of two.
     */
    private fun convertGoodsListEntities(productList: List<GoodsListQueryEntity.GoodsListItemVo>): ArrayList<IncomeProductGroup> {
        val groups = ArrayList<IncomeProductGroup>()
        // Even indices open a new group and odd ones join the previous one, so five products
        // become [0,1], [2,3], [4]; an empty input gives no groups.
        for (i in productList.indices) {
            if (i % 2 == 0) {
                val entities = ArrayList<GoodsListQueryEntity.GoodsListItemVo>()
                entities.add(productList[i])
                groups.add(IncomeProductGroup(entities))
            } else {
                // A group always exists here, because index 0 is even and creates the first one.
                groups[groups.lastIndex].productList.add(productList[i])
            }
        }
        return groups
    }

    /**
     * 发送商品曝光事件
     */
    private fun sendGoodsExposeCpEvent(convertList: ArrayList<IncomeProductGroup>, index: Int) {
        // With no groups nothing is logged; otherwise the index is used without a bounds check.
        if (convertList.isNotEmpty()) {
            val productIdList = ArrayList<String>()
            val adCodeList = ArrayList<String>()
            convertList[index].productList.forEach {
                productIdList.add(it.targetId)
                adCodeList.add(it.adCode)
            }
            val hashMap = JsonObject()
            // Ids and ad codes are joined in the same item order, so ids "a" and "b" become "a,b".
            hashMap.addProperty("product_id", TextUtils.join(",", productIdList))
            hashMap.addProperty("ad_code", TextUtils.join(",", adCodeList))

            EventTracker.logActivityWithParam("active_weixiangke_income_weeklist_goods_expose", hashMap.toString())
        }

    }

}
