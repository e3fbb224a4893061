/*
 * Pages a fixed list of fragments, titling each page with the category at the same position in a
 * parallel list.
 */
package com.jalsalia.vswxk.main.ui.adapt

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.jalsalia.vswxk.main.model.Category

class ImgSearchPagerAdapter(fm: FragmentManager, private var fragmentList: List<Fragment>, private val categoryList: List<Category>) :
    FragmentPagerAdapter(fm) {

    /**
     * Swapping in an empty list drops the count to zero, so after the notify the pager shows no
     * pages.
     */
    fun clearFragments() {
        this.fragmentList = listOf()
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return fragmentList.size
    }

    override fun getItem(position: Int): Fragment {
        return fragmentList[position]
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // With no categories every title is empty. Otherwise categoryList must be at least as long
        // as fragmentList, or this index throws.
        if (categoryList.isEmpty()) return ""
        return categoryList[position].categoryName
    }
}
