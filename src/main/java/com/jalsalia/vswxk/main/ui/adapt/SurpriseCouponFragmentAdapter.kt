/*
 * Pages through a fixed list of fragments supplied by the caller, one page per entry. A null
 * FragmentManager fails at construction through the !! assertion.
 */
package com.jalsalia.vswxk.main.ui.adapt

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class SurpriseCouponFragmentAdapter(fm: FragmentManager?, private val fragmentList: List<Fragment>) : FragmentPagerAdapter(fm!!) {
    override fun getCount(): Int {
        return fragmentList.size
    }

    override fun getItem(position: Int): Fragment {
        return fragmentList[position]
    }
}
