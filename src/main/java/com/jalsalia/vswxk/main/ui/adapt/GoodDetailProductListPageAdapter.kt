/*
 * Supplies two pager pages of GoodDetailProductListFragment for one goods id, each given the scene
 * code at its position, and records the live fragment per position so callers can reach it through
 * getFragment.
 */
package com.jalsalia.vswxk.main.ui.adapt

import android.os.Bundle
import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.jalsalia.vswxk.main.ui.fragment.GoodDetailProductListFragment

class GoodDetailProductListPageAdapter(fm: FragmentManager, private val goodId: String?) :
    FragmentPagerAdapter(fm) {
    /**
     * Filled by instantiateItem and emptied by destroyItem, so it holds only fragments the pager
     * keeps.
     */
    private var fragments = SparseArray<Fragment>()

    fun getFragment(position: Int): Fragment? {
        return if (position in 0 until fragments.size()) fragments.get(position) else null
    }

    override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
        fragments.remove(position)
        super.destroyItem(container, position, any)
    }

    override fun getCount(): Int {
        return titles.size
    }

    /**
     * FragmentPagerAdapter calls this only when no fragment exists yet for the position; position
     * 0 gets scene "14" and position 1 gets "1".
     */
    override fun getItem(position: Int): Fragment {
        val title = titles[position]
        val fragment: Fragment = GoodDetailProductListFragment()
        val bundle = Bundle()
        bundle.putSerializable("PRAMS_GOODS_ID", goodId)
        bundle.putSerializable(
            "PRAMS_SCENE",
            sceneList[position]
        )
        fragment.arguments = bundle
        return fragment
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // super may return a fragment restored by the FragmentManager instead of one from getItem,
        // so recording here covers both.
        val fragment = super.instantiateItem(container, position) as Fragment
        fragments.append(position, fragment)
        return fragment
    }

    companion object {
        val titleList: List<String>
            get() = titles

        private val titles: MutableList<String> =
            mutableListOf("\u7cbe\u9009\u63a8\u8350", "\u54c1\u724c\u70ed\u5356")
        /**
         * Indexed by the same position as titles, so both lists must keep equal length.
         */
        private val sceneList: List<String> =
            mutableListOf("14","1")
    }
}
