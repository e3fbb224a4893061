/*
 * Renders a product item's dynamic tags as Android views. `bindIconTag` shows the first named tag
 * as one fixed-style badge in a TextView. `bindToFlexbox` rebuilds a FlexboxLayout with one
 * TextView per named tag and styles each tag with `buildTagBackground` and `parseColor`. After the
 * container is laid out, it posts `hideOverflowDynamicTags`, which hides any tag that does not fit
 * inside the container's padded area.
 */
package com.jalsalia.vswxk.productitem.util

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.google.android.flexbox.FlexboxLayout
import com.synerel.sdk.base.utils.AndroidUtils
import com.synerel.sdk.base.utils.FontManager
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.main.model.entity.DynamicTag
import com.jalsalia.vswxk.productitem.R

/**
 * 动态标签绑定工具。
 */
object DynamicTagViewBinder {

    /** 隐藏宽度超过可用宽度或超出容器内容区域的标签。 */
    private fun hideOverflowDynamicTags(container: FlexboxLayout) {
        // Right and bottom edges of the padded content box, in the container's own coordinates;
        // child.right and child.bottom use the same coordinates.
        val contentRight = container.width - container.paddingRight
        val contentBottom = container.height - container.paddingBottom
        // A container with no room yet, for example a width of 0 before layout, is left untouched
        // so that all tags are not hidden.
        if (contentRight <= container.paddingLeft || contentBottom <= container.paddingTop) {
            return
        }

        // Example: width 300 with left and right padding of 10 gives contentRight 290 and
        // availableWidth 280.
        val availableWidth = contentRight - container.paddingLeft
        var changed = false
        for (index in 0 until container.childCount) {
            val child = container.getChildAt(index) ?: continue
            // Children that are already GONE or INVISIBLE are skipped, so repeated passes only
            // judge tags that are showing.
            if (child.visibility != View.VISIBLE) continue

            val tooWide = child.width > availableWidth
            // The 1px tolerance keeps edges that land a pixel over from rounding. With
            // contentRight 290, a right edge of 291 stays visible and 292 is hidden.
            val outOfBounds = child.right > contentRight + 1 || child.bottom > contentBottom + 1
            if (tooWide || outOfBounds) {
                child.visibility = View.GONE
                changed = true
            }
        }

        // A relayout is requested only when something was hidden, so the FlexboxLayout can reflow
        // the remaining tags without layout running again and again.
        if (changed) {
            container.requestLayout()
        }
    }

    @SuppressLint("UseKtx")
    private fun parseColor(color: String?, fallback: Int): Int {
        // A null or empty color goes straight to the fallback without parsing.
        if (color.isNullOrEmpty()) return fallback
        return try {
            // A leading `#` is added when missing, so both "FF3B58" and "#FF3B58" are accepted.
            val normalized = if (color.startsWith("#")) color else "#$color"
            Color.parseColor(normalized)
        } catch (e: Exception) {
            fallback
        }
    }

    /**
     * 绑定"图标角标"样式（TextView 版）。
     *
     * 规则：
     * - 取列表中第一个 tagName 不为空的标签作为角标文案；
     * - 空数据 / 空标签：隐藏整个 TextView。
     */
    fun bindIconTag(textView: TextView?, tags: List<DynamicTag>?) {
        if (textView == null) return

        // Tags are checked in list order; tags with no name are skipped, and a null list gives
        // null here.
        val first = tags?.firstOrNull { !TextUtils.isEmpty(it.tagName) }
        if (first == null) {
            textView.visibility = View.GONE
            return
        }

        textView.visibility = View.VISIBLE
        // Background, text color, size and arrow icon are fixed; the tag's color and solid fields
        // do not affect this badge.
        textView.text = first.tagName
        textView.setBackgroundResource(R.drawable.vswxk_goods_top_left_tag_bg)
        textView.setTextColor(Color.parseColor("#172B57"))
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(
            ContextCompat.getDrawable(textView.context, R.drawable.vswxk_goods_top_left_tag_arrow),
            null,
            null,
            null
        )
        textView.compoundDrawablePadding = ScreenUtils.dpToPx(2f)
        FontManager.getInstance().getTypeface()?.let {
            textView.typeface = it
        }
    }

    /**
     * 绑定动态标签（促销标签）到 FlexboxLayout。
     *
     * 规则：
     * - 空列表 / null 隐藏容器；
     * - 背景：solid 为 1 时以 color 实心填充、白字；否则透明底 + 颜色描边、颜色字；
     * - 最多展示 maxLine 行（默认 2），布局后隐藏超出容器的标签。
     */
    fun bindToFlexbox(container: FlexboxLayout?, tags: List<DynamicTag>?, maxLine: Int = 2) {
        if (container == null) return
        if (tags.isNullOrEmpty()) {
            // Old children are cleared even when hiding, so a reused container does not keep the
            // previous item's tags.
            container.removeAllViews()
            container.visibility = View.GONE
            return
        }

        container.removeAllViews()
        container.visibility = View.VISIBLE
        // Limits the flex rows; tags that still overflow are handled by the posted check below.
        container.setMaxLine(maxLine)

        val context = container.context
        val paddingH = ScreenUtils.dpToPx(4f)
        val paddingV = ScreenUtils.dpToPx(2f)
        val margin = ScreenUtils.dpToPx(4f)
        val typeface = FontManager.getInstance().getTypeface()

        for (tag in tags) {
            if (TextUtils.isEmpty(tag.tagName)) continue
            val view = TextView(context).apply {
                text = tag.tagName
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
                includeFontPadding = false
                maxLines = 1
                // With one line and no ellipsis, a long tag is not shortened, so a tag wider than
                // the container is hidden as a whole afterwards.
                ellipsize = null
                gravity = Gravity.CENTER
                setPadding(paddingH, paddingV, paddingH, paddingV)
                background = buildTagBackground(tag)
                if (typeface != null) {
                    setTypeface(typeface)
                }
                // Outline tags use the tag color or this resource color; the background's own
                // fallback is a different fixed red.
                val defaultColor = ContextCompat.getColor(context, R.color.dimen_bottom_padding_7)
                var textColor = parseColor(tag.color, defaultColor)
                // A solid tag is filled with its color, so its text is forced to white no matter
                // what `color` holds.
                if (tag.solid == 1) {
                    textColor = Color.WHITE
                }
                setTextColor(textColor)
            }
            val lp = FlexboxLayout.LayoutParams(
                FlexboxLayout.LayoutParams.WRAP_CONTENT,
                FlexboxLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                rightMargin = margin
                bottomMargin = margin
                // Tags keep their natural width instead of shrinking to fit, which leaves overflow
                // to `hideOverflowDynamicTags`.
                flexShrink = 0f
            }
            container.addView(view, lp)
        }

        // Every tag may have been skipped for an empty name; then nothing was added and the
        // container is hidden.
        if (container.childCount == 0) {
            container.visibility = View.GONE
        } else {
            // Posting waits until the new children have a measured size, because child positions
            // are not known yet while binding.
            container.post {
                hideOverflowDynamicTags(container)
            }
        }
    }

    fun buildTagBackground(tag: DynamicTag): GradientDrawable {
        // A missing or unparsable color falls back to a fixed red for both the fill and the
        // stroke.
        val tagColor = parseColor(tag.color, Color.parseColor("#FF3B58"))
        val isSolid = tag.solid == 1

        val radius = AndroidUtils.dipToPxApplication(2f).toFloat()
        return GradientDrawable().apply {
            cornerRadius = radius
            // A solid value of exactly 1 gives a filled shape; any other value, null included,
            // gives a transparent shape with a thin colored border.
            if (isSolid) {
                setColor(tagColor)
            } else {
                setColor(Color.TRANSPARENT)
                setStroke(ScreenUtils.dpToPx(0.5f), tagColor)
            }
        }
    }
}
