/*
 * Styles ViewPager2 pages as an overlapping carousel by their position, where 0 is the current
 * page and ±1 the neighbours. Each call scales, elevates, shifts and optionally rotates and fades
 * the page from its distance to the centre.
 */
package com.synerel.sdk.customui.banner.transform

import android.view.View

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.synerel.sdk.base.utils.AndroidUtils

import kotlin.math.abs
import kotlin.math.max

class OverlapPageTransformer(
    private val orientation: Int,
    private val minScale: Float = 0F,
    private val unSelectedItemRotation: Float = 0F,
    private val unSelectedItemAlpha: Float = 0F,
    private val itemGap: Float = 0F,
) : ViewPager2.PageTransformer {

    init {
        // Invalid values throw IllegalArgumentException at construction.
        require(minScale in 0f..1f) { "minScale value should be between 1.0 to 0.0" }
        require(unSelectedItemAlpha in 0f..1f) { "unSelectedItemAlpha value should be between 1.0 to 0.0" }
    }

    private var scalingValue: Float = 0.2F

    override fun transformPage(page: View, position: Float) {
        // The shrink rate comes from minScale: 0.2 at 0.8 or more, 0.3 at 0.6 or more, else 0.4.
        // With minScale 0.7 and position 1, size is max(0.7, 0.7) = 0.7.
        scalingValue = if (minScale >= 0.8)
            0.2F
        else if (minScale >= 0.6)
            0.3F
        else
            0.4F
        // Pages farther from the centre get lower elevation, so the current page draws on top.
        page.elevation = -abs(position)

        val absPosition = abs(position)
        val fadingPosition = max((1.0f - absPosition * 0.5f), 0.5f)

        if (unSelectedItemRotation != 0f)
            page.rotationY = (1 - fadingPosition) * (if (position > 0) unSelectedItemRotation else -unSelectedItemRotation)

        val sizeMultiplier = max(1f - abs(position * scalingValue), minScale)

        page.scaleX = sizeMultiplier
        page.scaleY = sizeMultiplier

        // itemGap is truncated before halving: a gap of 5 gives 2 dp.
        val translationValue = AndroidUtils.dipToPxApplication((itemGap.toInt() / 2).toFloat())

        when (orientation) {
            RecyclerView.HORIZONTAL -> {
                val sign = if (position > 0) -1 else 1
                // Pulls the shrunk page toward the centre by its lost size: with size 0.7, width
                // 1000 and position 1, the shift is the gap term minus 300.
                page.translationX = translationValue * position + (1 - sizeMultiplier) * sign * page.width
            }

            RecyclerView.VERTICAL -> {
                val sign = if (position > 0) -1 else 1
                page.translationY = translationValue * position + (1 - sizeMultiplier) * sign * page.height
            }

            else -> throw IllegalArgumentException("Gives correct orientation value, ViewPager2.ORIENTATION_HORIZONTAL or ViewPager2.ORIENTATION_VERTICAL")
        }

        if (unSelectedItemAlpha != 1f) {
            // Alpha is 1 at the centre and 0.5 at ±1. Beyond that it falls as 0.5 / position²,
            // giving 0.125 at position 2.
            page.alpha = if (position in -1f..1f)
                0.5f + (1 - abs(position)) * 0.5f
            else
                0.5f / abs(position * position)
        }
    }
}
