/*
 * Supplies BestSellerGoodsFragmentV2 pages for a classic ViewPager through FragmentPagerAdapter.
 * getItem creates a fragment for a position once, stores it in fragments under "key" plus the
 * position, and returns that same instance on later calls. Page titles come from each tab's
 * rankName.
 */
package com.jalsalia.vswxk.main.ui.adapt

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.jalsalia.vswxk.main.model.entity.RankListEntity
import com.jalsalia.vswxk.main.ui.fragment.BestSellerGoodsFragmentV2
import java.io.Serializable

/**
 * 热卖榜单 v2版本
 */
class BestSellerPagerAdapterV2(
    fm: FragmentManager,
    private val tabList: List<RankListEntity.RankingVo>,
    private val entranceInfo: String?,
    private val adCode: String?
) : FragmentPagerAdapter(fm) {

    val fragments = linkedMapOf<String, Fragment>()

    override fun getCount(): Int {
        return tabList.size
    }

    override fun getItem(position: Int): Fragment {
        // The cached instance is returned directly, so its arguments keep the values from when it
        // was first built.
        var fragment = fragments["key$position"] as BestSellerGoodsFragmentV2?
        if (fragment == null) {
            fragment = BestSellerGoodsFragmentV2()
            val bundle = Bundle()
            bundle.putString("entranceInfo", entranceInfo)
            bundle.putInt("position", position)
            bundle.putString("adCode", adCode)
            // Each RankingVo must be Serializable; otherwise the cast throws.
            bundle.putSerializable("tag", tabList[position] as Serializable)
            fragment!!.arguments = bundle
            fragments["key$position"] = fragment
        }
        return fragment
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // A page matches a view only when that view is the fragment's own root view.
        return (`object` as Fragment).view == view
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // Can be null when rankName is null, which leaves that tab without a title.
        return tabList[position].rankName
    }
}
