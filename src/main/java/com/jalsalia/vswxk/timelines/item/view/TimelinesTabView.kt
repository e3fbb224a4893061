/*
 * A text tab with a state-list text color, 15 sp size and fake-bold text. All of these are set in
 * init, reached through the three-argument constructor that the other two chain into.
 */
package com.jalsalia.vswxk.timelines.item.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.res2.ColorRes

class TimelinesTabView : AppCompatTextView {
    constructor(context: Context) : this(context,null)

    constructor(context: Context, attrs: AttributeSet?) : this(context,attrs,0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context,attrs,defStyleAttr){
        init(context)
    }

    private fun init(context: Context){
        setTextColor(ContextCompat.getColorStateList(context, ColorRes.tabTextColor))
        setTextSize(TypedValue.COMPLEX_UNIT_SP,15f)
        // Unlike the official tab, bold here does not depend on the selected state.
        paint.setFakeBoldText(true)
    }
}
