/*
 * A bold, padded text tab for choosing a poster, whose background and text colour follow its
 * selected state. It starts out with the selected background, and each setSelected call swaps both
 * the background and the text colour together.
 */
package com.jalsalia.vswxk.main.ui.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import app.res2.ColorRes
import app.res2.ResourceIds
import app.res3.DimenRes
import com.jalsalia.vswxk.base.utils.DensityUtils

class CouponSharePosterTabView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : androidx.appcompat.widget.AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        init()
    }

    private fun init() {
        // 初始化背景、边距和字体样式
        setBackgroundResource(ResourceIds.posterTabSelectedBg)
        setPadding(
            DensityUtils.dpToPx(14),
            DensityUtils.dpToPx(3),
            DensityUtils.dpToPx(14),
            DensityUtils.dpToPx(3)
        )
        setTypeface(null, Typeface.BOLD)
    }

    /**
     * 设置选中状态
     */
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        // Text colour is set only here, so until setSelected is first called the tab keeps its
        // default text colour on the selected background.
        if (selected) {
            setBackgroundResource(ResourceIds.posterTabSelectedBg)
            setTextColor(ContextCompat.getColor(context, DimenRes.posterTabTextSelected))
        } else {
            setBackgroundResource(ResourceIds.posterTabUnselectedBg)
            setTextColor(ContextCompat.getColor(context, ColorRes.textUnselected))
        }
    }
}
