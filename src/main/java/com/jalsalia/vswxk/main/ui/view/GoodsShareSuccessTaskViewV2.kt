/*
 * Fills one task item of the second style from an AttractRule. Finished and unfinished items get a
 * different background, icon and text colour. The segment width comes from the screen width, so up
 * to four items fill one row. The first item gets a fixed 50dp segment instead.
 */
package com.jalsalia.vswxk.main.ui.view

import appres.Drawables
import appres.Ids
import appres.Layouts

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import commonres.Colors

import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.main.model.entity.GoodsShareSuccessEntity

class GoodsShareSuccessTaskViewV2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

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
        LayoutInflater.from(context).inflate(Layouts.goodsShareSuccessTaskViewV2, this)
    }

    /**
     * totalCount matters only for items after the first, where it caps how many items share the
     * row.
     */
    fun setData(attractRule: GoodsShareSuccessEntity.AttractRule, position: Int, totalCount :Int) {
        taskNumber.text = attractRule.priceTimeExt
        taskCount.text = attractRule.attract
        if (TextUtils.equals(attractRule.finish, "1") ) {
            taskProgress.setBackgroundResource(Drawables.taskProgressFinishedBgV2)
            taskNumber.setCompoundDrawablesRelativeWithIntrinsicBounds(Drawables.taskFinishedIcon,0,0,0)
            taskNumber.setTextColor(Color.parseColor("#80FF3B58"))
        } else {
            taskProgress.setBackgroundResource(Drawables.taskProgressUnfinishedBgV2)
            taskNumber.setCompoundDrawablesRelativeWithIntrinsicBounds(Drawables.taskUnfinishedIcon,0,0,0)
            taskNumber.setTextColor(ContextCompat.getColor(context,Colors.taskNumberTextColor))
        }
        if (position == 0){
            taskProgress.layoutParams.width = DensityUtils.dp2px(50)
        }else {
            // Measuring with unspecified specs gives the label's own width, icon included, before
            // layout has run. That width is needed for the division below.
            taskNumber.measure(0, 0)
            val extandWidth = taskNumber.measuredWidth + DensityUtils.dp2px(6)
            val size = 4.coerceAtMost(totalCount)// 0-4根线
            // What is left of the screen after a 92dp margin and each item's label is split into
            // size - 1 segments. For example, a 1080px screen with 92dp as 276px, labels of 150px
            // and totalCount 5 give size 4 and (1080 - 276 - 600) / 3 = 68px.
            val width =
                (ScreenUtils.getScreenWidth() - DensityUtils.dp2px(92) - extandWidth * size) / (size - 1)
            taskProgress.layoutParams.width = width
        }
    }
}
