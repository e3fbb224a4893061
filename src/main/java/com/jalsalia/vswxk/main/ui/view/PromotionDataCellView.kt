/*
 * Inflates a fixed layout into itself when it is constructed and has no binding methods, so what
 * it shows is whatever that layout defines.
 */
package com.jalsalia.vswxk.main.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.res2.ResourceIds3

class PromotionDataCellView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val mContentView: View

    init {
        mContentView = inflate(context, ResourceIds3.promotionDataCellLayout, this)
    }
}
