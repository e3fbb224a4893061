/*
 * Shows a tab label whose look follows its selected state. When selected, the text uses the
 * highlight colour at 18dp with a small rounded bar below it. When not selected, the text uses the
 * normal tab colour at 16dp and the bar is hidden. The bar is built once in init and only its
 * alpha changes, so the drawable keeps its space and the text does not shift between states. Until
 * setSelected is first called, the bar shows at full alpha.
 */
package com.jalsalia.vswxk.main.ui.view

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import appres.Colors
import baseres.BaseColors
import com.jalsalia.vswxk.base.utils.ScreenUtils

class BestSellerTabView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var drawable: GradientDrawable? = null

    init {
        setHeight(ScreenUtils.dpToPx(30f))
        gravity = Gravity.CENTER
        setTypeface(null, Typeface.BOLD)
        drawable = GradientDrawable().apply {
            // Bar is 20 by 3 dp with a 2.5 dp corner radius, so its ends are fully rounded; the
            // intrinsic size set here is what setCompoundDrawablesWithIntrinsicBounds uses.
            setSize(ScreenUtils.dpToPx(20f), ScreenUtils.dpToPx(3f))
            cornerRadius = ScreenUtils.dpToPx(2.5f).toFloat()
            setColor(ContextCompat.getColor(context, BaseColors.highlight))
        }
        setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable)
        compoundDrawablePadding = ScreenUtils.dpToPx(6f)
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        if (selected) {
            setTextColor(ContextCompat.getColor(context, BaseColors.highlight))
            // Sizes are in dip, so they do not follow the user's font scale as sp would.
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
            drawable?.alpha = 255
        } else {
            setTextColor(ContextCompat.getColor(context, Colors.tabTextNormal))
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            drawable?.alpha = 0
        }
    }

}
