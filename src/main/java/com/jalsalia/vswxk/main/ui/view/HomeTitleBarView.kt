/*
 * Fills this bar with one of three title layouts, picked from global settings, and returns the
 * result. Channel code "4" is checked first, then V2 mode, then the default layout.
 */
package com.jalsalia.vswxk.main.ui.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import appres.Layouts

import com.jalsalia.vswxk.main.ui.util.AppGlobalConfig

/**
 * 首页顶部搜索bar
 */
class HomeTitleBarView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?=null, defStyleAttr: Int=0
) : FrameLayout(context, attrs, defStyleAttr) {


    private fun isV4SearchBarStyle(): Boolean {
        return TextUtils.equals("4", AppGlobalConfig.channelCode)
    }


    fun initView(): View {
        // Clearing first lets initView be called again without stacking a second copy of the
        // layout.
        removeAllViews()
        val layoutId = if (isV4SearchBarStyle()) {
            Layouts.homeTitleBarV4
        } else if (AppGlobalConfig.isV2Mode()) {
            Layouts.homeTitleBarV2
        } else {
            Layouts.homeTitleBar
        }
        // When a root is given, inflate attaches the layout and returns that root, which is this
        // view and not the inflated child.
        val inflate: View = inflate(getContext(), layoutId, this)

        return inflate
    }

}
