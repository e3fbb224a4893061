/*
 * Extension functions that temporarily freeze AppBarLayout children. Clearing saves each child's
 * scroll flags in a view tag and sets no-scroll; restoring puts the saved flags back and removes
 * the tag.
 */
package com.jalsalia.vswxk.promotion.ui.utils

import android.view.View
import com.google.android.material.appbar.AppBarLayout
import res.ViewIds

fun View.restoreScrollFlags() {
    (layoutParams as? AppBarLayout.LayoutParams)?.let { params ->
        val scrollFlags: Int? = getTag(ViewIds.savedScrollFlagsTag) as? Int
        scrollFlags?.let {
            setTag(ViewIds.savedScrollFlagsTag, null)
            params.scrollFlags = it
            // Reassigning layoutParams requests a relayout, so the restored flags take effect.
            layoutParams = params
        }
    }
}

fun AppBarLayout.restoreChildrenScrollFlags() {
    for (index in 0 until childCount) {
        getChildAt(index).restoreScrollFlags()
    }
}

fun View.clearScrollFlags() {
    (layoutParams as? AppBarLayout.LayoutParams)?.let { params ->
        if (params.scrollFlags != AppBarLayout.LayoutParams.SCROLL_FLAG_NO_SCROLL) {
            setTag(ViewIds.savedScrollFlagsTag, params.scrollFlags)
            params.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_NO_SCROLL
            layoutParams = params
        }
    }
}

fun AppBarLayout.clearChildrenScrollFlags() {
    (0 until childCount).forEach { index ->
        getChildAt(index).clearScrollFlags()
    }
}
