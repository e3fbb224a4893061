/*
 * Supplies a three-page fragment pager, each page built from its page type, with only the current
 * page resumed.
 */
package com.jalsalia.vswxk.marketingcalendar.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class MarketingActivityViewPagerAdapter(fm: FragmentManager) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val pageTypes = listOf(0, 1, 2)

    override fun getCount(): Int = pageTypes.size

    override fun getItem(position: Int): Fragment {
        return MarketingActivityViewPageFragment.newInstance(pageTypes[position])
    }

    /**
     * Maps a pager position to its page type; positions outside 0..2 throw.
     */
    fun getPageType(position: Int): Int = pageTypes[position]
}
