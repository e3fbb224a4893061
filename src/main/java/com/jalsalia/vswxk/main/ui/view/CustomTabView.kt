/*
 * Makes a centred text tab, 30 dp high, with a 20x3 dp rounded bar drawn below the text as a
 * selection indicator. setSelected switches the text colour and shows or hides the bar by its
 * alpha. The bar stays attached in both states, so the text keeps its position when selection
 * changes. The text size is 16 dp either way.
 */
package com.jalsalia.vswxk.main.ui.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import app.res2.ColorRes
import app.res3.DimenRes

import com.jalsalia.vswxk.base.utils.ScreenUtils

class CustomTabView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatTextView(context, attrs, defStyleAttr) {
    /**
     * Kept so setSelected can change the indicator's alpha.
     */
    private var drawable: GradientDrawable? = null

    init {
        height = ScreenUtils.dpToPx(30f)
        gravity = Gravity.CENTER
        drawable = GradientDrawable().apply {
            setSize(ScreenUtils.dpToPx(20f), ScreenUtils.dpToPx(3f))
            cornerRadius = ScreenUtils.dpToPx(2.5f).toFloat()
            setColor(ContextCompat.getColor(context, DimenRes.colorTabSelected))
        }
        // Intrinsic bounds come from setSize, so the bar is drawn at 20x3 dp.
        setCompoundDrawablesWithIntrinsicBounds(null,null,null,drawable)
        compoundDrawablePadding = ScreenUtils.dpToPx(6f)
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        if (selected) {
            setTextColor(ContextCompat.getColor(context, DimenRes.colorTabSelected))
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            drawable?.alpha = 255
        } else {
            setTextColor(ContextCompat.getColor(context, ColorRes.colorUnselected))
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            // Alpha 0 hides the bar but keeps its space and padding.
            drawable?.alpha = 0
        }
    }
}
