/*
 * Fills one task row from an AttractRule: its two labels and a progress segment. The segment's
 * background shows whether the rule is finished. The first row's segment is made narrower.
 */
package com.jalsalia.vswxk.main.ui.view

import appres.Drawables
import appres.Ids
import appres.Layouts

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.main.model.entity.GoodsShareSuccessEntity

class GoodsShareSuccessTaskView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    /**
     * The child views are looked up on first use, which comes after init has inflated the layout
     * into this view.
     */
    private val taskProgress: View by lazy {
        findViewById(Ids.taskProgress)
    }
    private val taskNumber: TextView by lazy {
        findViewById(Ids.taskNumber)
    }
    private val taskCount: TextView by lazy {
        findViewById(Ids.taskCount)
    }

    init {
        LayoutInflater.from(context).inflate(Layouts.goodsShareSuccessTaskView, this)
    }

    /**
     * Only the string "1" counts as finished. TextUtils.equals also accepts null, so a missing
     * value gives the unfinished background.
     */
    fun setData(attractRule: GoodsShareSuccessEntity.AttractRule, position: Int) {
        taskNumber.text = attractRule.priceTime
        taskCount.text = attractRule.attract
        if (TextUtils.equals(attractRule.finish, "1") ) {
            taskProgress.setBackgroundResource(Drawables.taskProgressFinishedBg)
        } else {
            taskProgress.setBackgroundResource(Drawables.taskProgressUnfinishedBg)
        }
        // Only the first item's width is set. Other items keep the width from the layout.
        if (position == 0) taskProgress.layoutParams.width = ScreenUtils.dpToPx(24F)
    }
}
