/*
 * Builds one SurprisedCouponChildFragment per coupon tab model and records which fragments are
 * currently attached, keyed by position. instantiateItem stores whatever fragment the base class
 * returns, whether reused or new, and destroyItem removes it. As a result, getFragment answers
 * only for pages that are live.
 */
package com.jalsalia.vswxk.main.ui.adapt

import android.os.Bundle
import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.jalsalia.vswxk.main.model.entity.AdpWxkCouponTabVORspModel
import com.jalsalia.vswxk.main.ui.fragment.SurprisedCouponChildFragment

class SurprisedCouponParentAdapter(fm: FragmentManager, private val mDataList: MutableList<AdpWxkCouponTabVORspModel>, private val mEntranceInfo: String) : FragmentPagerAdapter(fm) {
    val fragmentArray = SparseArray<Fragment>()

    fun getFragment(position: Int): Fragment? {
        // The bound is the tab count; fragmentArray is keyed by position and returns null for pages not live.
        return if (position < 0 || position >= count) {
            null
        } else fragmentArray.get(position)

    }

    /**
     * Dropping the entry here keeps getFragment from returning a fragment the pager has let go.
     */
    override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
        fragmentArray.remove(position)
        super.destroyItem(container, position, any)
    }

    /**
     * Called by the base class only when no fragment exists for this position. The tab model, the
     * entrance info and the coupon activity count are passed to the fragment as its arguments.
     */
    override fun getItem(position: Int): Fragment {
        val model = mDataList[position]
        val fragment = SurprisedCouponChildFragment()
        val bundle = Bundle()
        bundle.putSerializable("PRAMS_ADP_WXK_COUPON_TAB_VO_RSP_MODEL", model)
        bundle.putString("PRAMS_ENTRANCE_INFO", mEntranceInfo)
        bundle.putInt("go_coupon_size_num", model.couponActivityCount)
        fragment.arguments = bundle
        return fragment
    }

    override fun getCount(): Int {
        return mDataList.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val obj = super.instantiateItem(container, position)
        fragmentArray.append(position, obj as Fragment)
        return obj
    }
}
