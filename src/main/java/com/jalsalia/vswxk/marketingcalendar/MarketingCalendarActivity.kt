/*
 * Hosts MarketingCalendarFragment in the layout's container, and adds it only when no fragment
 * with its tag exists. A recreated activity then keeps the fragment that the fragment manager
 * restored instead of stacking a new one.
 */
package com.jalsalia.vswxk.marketingcalendar

import android.os.Bundle
import res.IdRes
import res.LayoutRes
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity

/**
 * 营销日历页，承载 MarketingCalendarFragment。
 */
class MarketingCalendarActivity : BaseCommonActivity() {

    override fun provideLayoutResId(): Int {
        return LayoutRes.activity_marketing_calendar
    }

    override fun initView(savedInstanceState: Bundle?) {
        val fm = supportFragmentManager
        // The tag here must match the tag in replace, or each recreation would add another
        // fragment.
        if (fm.findFragmentByTag("MarketingCalendarFragment") == null) {
            fm.beginTransaction()
                .replace(
                    IdRes.fragment_container,
                    MarketingCalendarFragment.newInstance(true),
                    "MarketingCalendarFragment"
                )
                .commitAllowingStateLoss()
        }
    }

    /**
     * No listeners or data loading here; the fragment handles both.
     */
    override fun initListener() = Unit

    override fun initData(savedInstanceState: Bundle?) = Unit
}
