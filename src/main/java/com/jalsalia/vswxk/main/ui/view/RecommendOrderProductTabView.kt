/*
 * A tab label with a fixed height, centered 14dp text and a thin colored bar drawn below the text.
 * Selection changes the text color and shows or hides the bar through its alpha. The bar is never
 * removed, so a tab keeps the same size whether selected or not.
 */
package com.jalsalia.vswxk.main.ui.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.res3.DimenRes
import com.jalsalia.vswxk.base.utils.ScreenUtils

class RecommendOrderProductTabView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
): AppCompatTextView(context, attrs, defStyleAttr) {

    private var drawable:GradientDrawable? = null

    init {
        initView()
    }

    private fun initView() {
        // TextView's `height` setter sets both minimum and maximum, fixing the tab at 30dp.
        height = ScreenUtils.dpToPx(30f)
        gravity = Gravity.CENTER
        drawable = GradientDrawable()
        // `setCompoundDrawablesWithIntrinsicBounds` sizes the bar from these intrinsic dimensions:
        // 38dp wide and 1.5dp tall.
        drawable!!.setSize(ScreenUtils.dpToPx(38f),ScreenUtils.dpToPx(1.5f))
        drawable!!.setColor(ContextCompat.getColor(context, DimenRes.tabSelectedColor))
        setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable)
        // Puts a 9dp gap between the text and the bar.
        compoundDrawablePadding = ScreenUtils.dpToPx(9f)
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        if (selected) {
            setTextColor(ContextCompat.getColor(context, DimenRes.tabSelectedColor))
            // Alpha 0 hides the bar while it still takes up its space.
            drawable?.alpha = 255
        }else {
            setTextColor(ContextCompat.getColor(context, DimenRes.tabNormalColor))
            drawable?.alpha = 0
        }
    }
}
