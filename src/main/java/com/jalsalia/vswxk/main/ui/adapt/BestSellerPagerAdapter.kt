/*
 * Builds one BestSellerGoodsFragment per tab for a ViewPager2. Each fragment receives the entry
 * info, its position, the ad code and its tab through arguments. Item ids come from the tabs'
 * hashCodes, so the pager can tell pages apart. The fragments map is filled only as a side effect
 * of createFragment, so it holds only the pages created so far.
 */
package com.jalsalia.vswxk.main.ui.adapt

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.jalsalia.vswxk.main.model.entity.AdGoodsListVoEntity
import com.jalsalia.vswxk.main.ui.fragment.BestSellerGoodsFragment
import java.io.Serializable

/**
 * 热卖榜单
 */
class BestSellerPagerAdapter(
    fragment: Fragment,
    private val tabList: List<AdGoodsListVoEntity>,
    private val entranceInfo: String?,
    private val adCode: String?
) : FragmentStateAdapter(fragment) {

    val fragments = linkedMapOf<String, Fragment>()

    /**
     * Tabs with equal hashCodes get the same id, which makes their pages indistinguishable to the
     * pager.
     */
    private val itemIdList by lazy {
        tabList.map { it.hashCode().toLong() }
    }

    override fun getItemId(position: Int): Long {
        return itemIdList[position]
    }

    /**
     * Lets FragmentStateAdapter decide whether a saved fragment for this id can still be restored.
     */
    override fun containsItem(itemId: Long): Boolean {
        return itemIdList.contains(itemId)
    }

    override fun getItemCount(): Int = tabList.size

    override fun createFragment(position: Int): Fragment {
        // Cache is keyed by position, e.g. "key2", and holds the latest fragment created for that
        // position; the adapter needs a new instance on every call.
        val fragment = BestSellerGoodsFragment()
        val bundle = Bundle()
        bundle.putString("entranceInfo", entranceInfo)
        bundle.putInt("position", position)
        bundle.putString("adCode", adCode)
        // Each tab must be Serializable; otherwise the cast throws.
        bundle.putSerializable("tag", tabList[position] as Serializable)
        fragment.arguments = bundle
        fragments["key$position"] = fragment
        return fragment
    }


}
