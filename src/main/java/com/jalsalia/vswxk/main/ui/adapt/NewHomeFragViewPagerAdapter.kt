/*
 * FragmentPagerAdapter backed by a list of fragment-and-title pairs, which setPages replaces
 * wholesale before notifying the pager. Reads tolerate bad positions: getPageTitle and fragmentAt
 * return null.
 */
package com.jalsalia.vswxk.main.ui.adapt

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * ViewPager 适配器，每页为 Fragment 与标题的组合
 */
class NewHomeFragViewPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    private val pages = mutableListOf<Pair<Fragment, String>>()

    override fun getCount(): Int {
        return pages.size
    }

    override fun getItem(position: Int): Fragment {
        // An out-of-range position yields a new empty Fragment rather than an exception.
        return pages.getOrNull(position)?.first ?: Fragment()
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return pages.getOrNull(position)?.second
    }

    fun fragmentAt(position: Int): Fragment? {
        return pages.getOrNull(position)?.first
    }

    fun setPages(pages: List<Pair<Fragment, String>>) {
        if (this.pages.isNotEmpty()) {
            this.pages.clear()
        }
        if (pages.isNotEmpty()) {
            this.pages.addAll(pages)
        }
        notifyDataSetChanged()
    }
}
