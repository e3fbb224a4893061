/*
 * Pages goods-list tabs, creating one GoodsListLandingFragment per tab. Each fragment gets the
 * shared arguments plus its own tab's page info under "goodsListPageInfo". Item ids come from the
 * tabs' hash codes. The fragment the pager marks as primary is kept in currentFragment, so the
 * host can reach the visible page.
 */
package com.jalsalia.vswxk.main.ui.adapt

import android.os.Bundle
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.jalsalia.vswxk.main.model.entity.GoodsListPageInfo
import com.jalsalia.vswxk.main.ui.fragment.GoodsListLandingFragment

class GoodsListPagerAdapter(
    fm: FragmentManager,
    private val tabList: List<GoodsListPageInfo>,
    private val args: Bundle?
) : NewFragmentPagerAdapter(fm) {
    // Item ids derived from each tab's hash, computed on first use
    private val itemIdList by lazy { tabList.map { it.hashCode().toLong() } }
    var currentFragment: GoodsListLandingFragment? = null
        private set

    override fun getItem(container: ViewGroup?, position: Int): Fragment {
        val pageInfo = tabList[position]
        val paramsBundle = Bundle()
        // Copying into a new Bundle per page keeps the shared args free of any single tab's page
        // info.
        args?.let { paramsBundle.putAll(it) }
        paramsBundle.putSerializable("goodsListPageInfo", pageInfo)
        return GoodsListLandingFragment().newInstance(paramsBundle)
    }

    override fun getCount() = tabList.size

    /**
     * Ids are computed once, on first use, from the tab list given at construction, and tabList
     * cannot be reassigned.
     */
    override fun getItemId(position: Int): Long = itemIdList[position]

    override fun getPageTitle(position: Int): CharSequence? {
        return tabList[position].goodsListTabTitle
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        if(obj is GoodsListLandingFragment) {
            // A primary item that is not a landing fragment leaves the previous reference in
            // place.
            currentFragment = obj
        }
        super.setPrimaryItem(container, position, obj)
    }
}
