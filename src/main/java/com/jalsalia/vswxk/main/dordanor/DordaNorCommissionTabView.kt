/*
 * A tab label that shows centered bold 14dp text with a 20×2dp rounded bar below it as the bottom
 * compound drawable. The bar's color matches the selected text color. setSelected switches the
 * text between the selected and normal colors and shows or hides the bar through its alpha.
 */
package com.jalsalia.vswxk.main.dordanor

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.res2.ColorRes
import app.res3.DimenRes
import com.jalsalia.vswxk.base.utils.ScreenUtils

class DordaNorCommissionTabView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {
    /**
     * Held so setSelected can change the bar's alpha later; it stays null until init assigns it.
     */
    private var drawable: GradientDrawable? = null

    init {
        gravity = Gravity.CENTER
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        setTypeface(Typeface.DEFAULT_BOLD)
        drawable = GradientDrawable()
        // The size set here is the intrinsic size that setCompoundDrawablesWithIntrinsicBounds
        // uses to lay out the bar.
        drawable!!.setSize(ScreenUtils.dpToPx(20f), ScreenUtils.dpToPx(2f))
        drawable!!.cornerRadius = ScreenUtils.dpToPx(1f).toFloat()
        drawable!!.setColor(ContextCompat.getColor(context, DimenRes.tabSelectedColor))
        // Underline indicator below the text, shown only while selected
        setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable)
        compoundDrawablePadding = ScreenUtils.dpToPx(3f)
        // Applies colors and bar visibility for the current selected state, so a freshly built tab
        // already matches it.
        setSelected(isSelected)
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        if (selected) {
            setTextColor(ContextCompat.getColor(context, DimenRes.tabSelectedColor))
            if (drawable != null) drawable!!.alpha = 255
        } else {
            setTextColor(ContextCompat.getColor(context, ColorRes.tabNormalColor))
            // Alpha 0 hides the bar but keeps its space in the layout, so the text does not shift
            // when selection changes. The null checks let this method run before init has created
            // the drawable.
            if (drawable != null) drawable!!.alpha = 0
        }
    }
}
