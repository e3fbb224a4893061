/*
 * Inflates a settings row and fills its name TextView from the cellName XML attribute.
 */
package com.jalsalia.vswxk.main.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.res2.CommonParams
import app.res2.ResourceIds2
import app.res2.StyleableRes

class SettingItemCellLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(
    context,
    attrs,
    defStyleAttr
) {
    init {
        val contentLayout = View.inflate(
            context,
            CommonParams.view_setting_item_cell, this
        )

        // Any exception while reading or applying the attribute is discarded, leaving the layout's
        // own text; a missing cellName gives null text.
        runCatching {

            val ob = context.obtainStyledAttributes(attrs, StyleableRes.SettingItemCellLayout)
            val cellName = ob.getString(StyleableRes.SettingItemCellLayout_cellName)

            val item = contentLayout.findViewById<TextView>(ResourceIds2.cell_name)
            item.text = cellName
            ob.recycle()
        }

    }
}
