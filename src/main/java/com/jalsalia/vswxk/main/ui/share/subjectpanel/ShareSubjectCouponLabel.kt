/*
 * Sets the coupon label's text and visibility from a display type string. The values coupon and
 * user_customer each show fixed text, and any other value hides the label.
 */
package com.jalsalia.vswxk.main.ui.share.subjectpanel

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import app.res2.ResourceIds2

class ShareSubjectCouponLabel(activity: Activity) {

    private val label: TextView = activity.findViewById(ResourceIds2.FA)

    /**
     * TextUtils.equals accepts null, so a null displayType reaches the else branch and hides the
     * label.
     */
    fun updateLabel(displayType: String?) {
        when {
            TextUtils.equals(displayType, "coupon") -> {
                label.visibility = View.VISIBLE
                label.text = "选择红包分享"
            }
            TextUtils.equals(displayType, "user_customer") -> {
                label.visibility = View.VISIBLE
                label.text = "智能分享"
            }
            else -> {
                label.visibility = View.GONE
            }
        }
    }

    companion object
}
