/*
 * Abstract base for coupon-sharing screens, which leaves copying recommendation text to each
 * subclass.
 */
package com.jalsalia.vswxk.main.ui.activity

import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity

abstract class BaseShareCouponActivity : BaseCommonActivity() {
    open fun isOpenStoragePermisson(): Boolean {
        val permission =
            provideRequestPermission()[0]
        // True when needCheckPermission is false for the first permission that
        // provideRequestPermission returns.
        return !needCheckPermission(permission)
    }

    abstract fun copyRecommendText(recommendContent: String?, cpTitle: String?)
}
