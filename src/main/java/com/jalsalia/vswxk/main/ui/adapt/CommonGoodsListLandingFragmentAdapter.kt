/*
 * Supplies ViewPager2 with one CommonLandingFragment per PageParam, passing each page its param
 * serialized under the "pageParam" argument key.
 */
package com.jalsalia.vswxk.main.ui.adapt

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.jalsalia.vswxk.main.ui.fragment.CommonLandingFragment
import com.jalsalia.vswxk.main.ui.presenter.CommonGoodsListLandingActivityPresenter

class CommonGoodsListLandingFragmentAdapter(
    fragmentActivity: FragmentActivity,
    private val fragmentParamList: MutableList<CommonGoodsListLandingActivityPresenter.PageParam>
) : FragmentStateAdapter(fragmentActivity) {

    /**
     * Ids are the params' hash codes, built once on first use; params added to the list later get
     * no id, and two params with equal hashes share one.
     */
    private val itemIdList: List<Long> by lazy {
        mutableListOf<Long>().also {
            fragmentParamList.forEach { pageParam ->
                it.add(pageParam.hashCode().toLong())
            }
        }
    }

    /**
     * Lets the pager tell which saved fragments still match a current page id.
     */
    override fun containsItem(itemId: Long): Boolean {
        return itemIdList.contains(itemId)
    }

    override fun createFragment(position: Int): Fragment {
        val bundle = Bundle().apply {
            putSerializable("pageParam", fragmentParamList[position])
        }
        val commonLandingFragment = CommonLandingFragment()
        commonLandingFragment.arguments = bundle
        return commonLandingFragment
    }

    override fun getItemCount(): Int {
        return fragmentParamList.size
    }

    override fun getItemId(position: Int): Long {
        return itemIdList[position]
    }
}
