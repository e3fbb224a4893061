/*
 * A text tab for official tabs, styled entirely in code. Every constructor path ends in init,
 * which sets the background, a color state list, 13 sp text and 10 by 5 dp padding. setSelected
 * adds fake bold to the selected tab.
 */
package com.jalsalia.vswxk.timelines.item.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.res2.ColorRes
import app.res2.ResourceIds
import com.jalsalia.vswxk.base.utils.DensityUtils

class TimelinesOfficialTabView : AppCompatTextView {

    constructor(context: Context) : this(context,null)

    constructor(context: Context, attrs: AttributeSet?) : this(context,attrs,0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context,attrs,defStyleAttr){
        init(context)
    }

    private fun init(context: Context){
        setBackgroundResource(ResourceIds.officialTabBackground)
        // A color state list, so the text color resolves from the view's current state without
        // extra code.
        setTextColor(ContextCompat.getColorStateList(context, ColorRes.officialTabTextColor))
        setTextSize(TypedValue.COMPLEX_UNIT_SP,13f)
        setPadding(DensityUtils.dp2px(10),DensityUtils.dp2px(5)
            ,DensityUtils.dp2px(10),DensityUtils.dp2px(5))
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        // Runs after super so the paint flag tracks the same selected value. Fake bold thickens
        // the drawn strokes of the current typeface instead of replacing it.
        paint.setFakeBoldText(selected)
    }
}
