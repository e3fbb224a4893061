/*
 * A single-line, centered text tab with fixed dp sizing and a background resource, whose text
 * color switches between two colors as its selected state changes.
 */
package com.jalsalia.vswxk.main.ui.view

import app.res2.ColorRes
import app.res2.ResourceIds

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.jalsalia.vswxk.base.utils.ScreenUtils

class PGCLabelTabView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        gravity = Gravity.CENTER
        maxLines = 1
        includeFontPadding = false
        compoundDrawablePadding = ScreenUtils.dpToPx(2f)
        // Fixed 24dp height with 2dp top and bottom padding; 16dp side padding sets the pill's
        // width around the text.
        height = ScreenUtils.dpToPx(24f)
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
        setPadding(ScreenUtils.dpToPx(16f), ScreenUtils.dpToPx(2f), ScreenUtils.dpToPx(16f), ScreenUtils.dpToPx(2f))
        gravity = Gravity.CENTER
        setBackgroundResource(ResourceIds.pgcLabelTabBackground)
    }

    /**
     * super runs first so the view's drawable state, and any state-dependent background, updates
     * along with the text color.
     */
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)

        if (selected) {
            setTextColor(ContextCompat.getColor(getContext(), ColorRes.tabTextSelected))
        } else {
            setTextColor(ContextCompat.getColor(getContext(), ColorRes.tabTextNormal))
        }

    }
}
