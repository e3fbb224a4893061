/*
 * Supplies one BestSellerGoodsFragmentV3 page per ranking tab to a ViewPager. getItem creates each
 * page the first time it is asked for and keeps it in a map keyed "key" plus the position, which
 * callers can read through getFragmentCache. getCount and getPageTitle index the same tabList, so
 * the list order sets both the page order and the titles.
 */
package com.jalsalia.vswxk.main.ui.adapt

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.jalsalia.vswxk.main.model.entity.RankListEntity
import com.jalsalia.vswxk.main.ui.fragment.BestSellerGoodsFragmentV3

import java.io.Serializable
import java.util.LinkedHashMap

class BestSellerPagerAdapterV3(
    fm: FragmentManager,
    private val tabList: List<RankListEntity.RankingVo>,
    private val entranceInfo: String?,
    private val adCode: String?
) : FragmentPagerAdapter(fm) {
    /**
     * LinkedHashMap keeps the order in which pages were first requested, which is not necessarily
     * position order.
     */
    private val fragmentCache: MutableMap<String, Fragment?> = LinkedHashMap()

    fun getFragmentCache(): Map<String, Fragment?> {
        return fragmentCache
    }

    override fun getCount(): Int {
        return tabList.size
    }

    override fun getItem(position: Int): Fragment {
        // A cache hit returns the same instance every time; for example, position 2 looks up
        // "key2".
        var fragment = fragmentCache["key$position"] as BestSellerGoodsFragmentV3?
        if (fragment == null) {
            fragment = BestSellerGoodsFragmentV3()

            val bundle = Bundle()
            bundle.putString("entranceInfo", entranceInfo)
            bundle.putInt("position", position)
            bundle.putString("adCode", adCode)
            // This cast throws ClassCastException if the tab object is not Serializable.
            bundle.putSerializable("tag", tabList[position] as Serializable)
            fragment.arguments = bundle
            fragmentCache["key$position"] = fragment
        }
        return fragment
    }

    override fun getPageTitle(position: Int): CharSequence? {
        val rankingVo = tabList[position]
        return rankingVo.rankName
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // A page matches a view only when the fragment's root view is that exact instance.
        return (obj as Fragment).view === view
    }
}
