/*
 * A bold, padded text tab whose look follows its selected state. Init applies the selected-style
 * background, and setSelected swaps both the background and the text colour whenever selection
 * changes.
 */
package com.jalsalia.vswxk.main.ui.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView
import app.res2.ColorRes
import app.res2.ResourceIds
import app.res3.DimenRes
import com.jalsalia.vswxk.base.utils.DensityUtils

class GoodDetailTabView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0):
    AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        init(context)
    }

    private fun init(context: Context) {
        setBackgroundResource(ResourceIds.resource2131231069)
        // The unit is dp, so the text size does not follow the user's font scale.
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
        setPadding(DensityUtils.dpToPx(14), DensityUtils.dpToPx(3), DensityUtils.dpToPx(14), DensityUtils.dpToPx(3))
        setTypeface(null, Typeface.BOLD)
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        // Text colour is set only here, so a tab that never passes through setSelected keeps the
        // default text colour.
        if (selected) {
            setBackgroundResource(ResourceIds.resource2131231069)
            setTextColor(context.resources.getColor(DimenRes.dimenUpperE))
        } else {
            setBackgroundResource(ResourceIds.resource2131231347)
            setTextColor(context.resources.getColor(ColorRes.resourceR0))
        }
    }
}
