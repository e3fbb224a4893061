/*
 * Builds a RecyclerView holder for one page of Advert grid cells, each with an icon, a name and a
 * badge, laid out in two horizontal rows. Sizes come from companion fields that every instance
 * shares. setScreenWidth and updateSizes must run before any bind, or every size is zero. bindPage
 * picks how many cells go in each row, and bindRow inflates and fills those cells. bindPage then
 * sizes the holder with calcWidth, the same rule that calcTotalWidth uses for all pages. A click
 * on a cell clears its badge and reports the Advert and the holder position to clickListener.
 */
package com.jalsalia.vswxk.rebate.ui.adapter

import android.graphics.Color
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.synerel.sdk.base.utils.AndroidUtils
import com.synerel.sdk.base.utils.DisplayUtils
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.commons.utils.AppContext
import com.jalsalia.vswxk.commons.utils.NumberUtils
import com.jalsalia.vswxk.main.model.entity.Advert
import com.jalsalia.vswxk.main.ui.util.AppGlobalConfig
import app.image.FrescoHelper
import app.image.ImageLoadListener
import kotlin.math.roundToInt
import app.res2.ColorRes
import app.res2.ResourceIds2
import app.res2.ResourceIds3

class HomeHeaderGroup2Line(
    parent: ViewGroup,
    private val inflate: LayoutInflater,
) : RecyclerView.ViewHolder(
    LinearLayout(parent.context).also { layout ->
        val lp = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        )
        lp.topMargin = AndroidUtils.dipToPxContext(layout.context, 12f)
        /**
         * The top margin is always 12dp; the bottom margin of 12dp is dropped only when
         * channelCode is "2".
         */
        if (!TextUtils.equals("2", AppGlobalConfig.channelCode)) {
            lp.bottomMargin = AndroidUtils.dipToPxContext(layout.context, 12f)
        }
        layout.layoutParams = lp
        layout.orientation = LinearLayout.VERTICAL
    },
) {

    // Receives the Advert and adapterPosition on each cell click; when it is null, a click only
    // clears the badge.
    var clickListener: GridFragmentAdapter.OnItemClickListener? = null

    private val itemClickListener = View.OnClickListener { v ->
        val tag = v.tag
        if (tag is Advert) {
            clickListener?.onItemClick(tag, adapterPosition)
        }
    }

    // Adds exactly two rows, so a page never shows more than two rows.
    init {
        addRowLayout()
        addRowLayout()
    }

    private fun addRowLayout() {
        val rowLayout = LinearLayout(itemView.context)
        val lp = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        )
        lp.bottomMargin = AndroidUtils.dipToPxContext(rowLayout.context, 12f)
        rowLayout.layoutParams = lp
        rowLayout.orientation = LinearLayout.HORIZONTAL
        if (itemView is LinearLayout) {
            (itemView as LinearLayout).addView(rowLayout)
        }
    }

    fun bindPage(pageData: List<Advert>, ge10: Boolean) {
        val parent = itemView as ViewGroup

        val dataSize = pageData.size
        val firstItem = adapterPosition == 0

        // With ge10 on a later page and at most 9 items, each row takes half the items, rounded: 5
        // items give 3 per row, rows 0..2 and 3..4. The first page always takes 5, or 6 on wide
        // screens. A later page without ge10 takes that number capped at dataSize.
        val count = when {
            ge10 && !firstItem && (dataSize <= 5 || (dataSize in 6..9)) -> (dataSize / 2.toFloat()).roundToInt()
            else -> {
                var count = if (isWideScreen) 6 else 5
                if (!firstItem && !ge10) {
                    count = count.coerceAtMost(dataSize)
                }
                count
            }
        }

        for (row in 0 until parent.childCount) {
            val rowLayout = parent.getChildAt(row)
            // With a single item, row 1 is hidden here; otherwise bindRow hides any row whose
            // start is past the end.
            if (row >= dataSize) {
                rowLayout.visibility = View.GONE
            } else {
                // Indices are inclusive, so with 5 per row, row 1 covers items 5..9.
                val start = row * count
                val end = start + count - 1
                bindRow(pageData, rowLayout as ViewGroup, start, end)
            }
        }

        val width = calcWidth(count, firstItem)
        AndroidUtils.setViewSize(itemView, width, Int.MAX_VALUE)
    }

    // Rebuilds the row from scratch on each bind, clipping the end index to the list size.
    private fun bindRow(data: List<Advert>, linear: ViewGroup, startPosition: Int, endPosition: Int) {
        if (startPosition > data.size - 1) {
            linear.visibility = View.GONE
            return
        }

        linear.removeAllViews()

        val endIndex = (data.size - 1).coerceAtMost(endPosition)
        for (position in startPosition..endIndex) {
            val advert = data[position]

            val itemLayout = inflate.inflate(
                ResourceIds3.homeHeaderGridItem,
                linear,
                false,
            )

            val lp = LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
            val leftMargin = if (position == startPosition && adapterPosition > 0) {
                0  // 非首页的首个宫格无左边距
            } else {
                itemSpacing
            }
            lp.leftMargin = leftMargin
            linear.addView(itemLayout, lp)

            val categoryImg = itemLayout.findViewById<VipImageView>(ResourceIds2.categoryImage)
            val categoryTv = itemLayout.findViewById<TextView>(ResourceIds2.categoryName)
            val hintTv = itemLayout.findViewById<TextView>(ResourceIds2.categoryBadge)

            AndroidUtils.setViewSize(categoryImg, imageSize, imageSize)
            FrescoHelper
                .urlRequest(advert.imgUrl)
                .builder()
                .setListener(object : ImageLoadListener {
                    override fun onFailure() {}
                    override fun onSuccess() {}
                })
                .build()
                .into(categoryImg)

            // Color.parseColor throws on a malformed string; the catch logs it and leaves the text
            // color as it was.
            try {
                if (!TextUtils.isEmpty(advert.fontColor)) {
                    categoryTv.setTextColor(Color.parseColor(advert.fontColor))
                } else {
                    categoryTv.setTextColor(categoryTv.resources.getColor(ColorRes.defaultTextColor))
                }
            } catch (e: Exception) {
                Log.w(HomeHeaderGroup2Line::class.java.simpleName, e)
            }

            categoryTv.text = advert.name
            categoryTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)

            val subscriptInfo = advert.subscriptInfo
            // A value above 0 shows the badge, and 100 or more shows "99+": 7 gives "7", 150 gives
            // "99+". Each bind of a badge logs an exposure with a 1-based position.
            if (subscriptInfo != null && !TextUtils.isEmpty(subscriptInfo.updateNum)) {
                val hint = NumberUtils.parseInt(subscriptInfo.updateNum)
                if (hint > 0) {
                    hintTv.visibility = View.VISIBLE
                    if (hint >= 100) {
                        hintTv.text = "99+"
                    } else {
                        hintTv.text = hint.toString()
                    }

                    val param = JsonObject().apply {
                        addProperty("ads_id", (position + 1).toString())
                        addProperty("ad_code", advert.adCode)
                        addProperty("ui_style", AppGlobalConfig.channelCode)
                    }
                    EventTracker.logActivityWithParam(
                        "active_weixiangke_module_nav_tips_expose",
                        param.toString(),
                    )
                } else {
                    hintTv.visibility = View.GONE
                }
            } else {
                hintTv.visibility = View.GONE
            }

            itemLayout.tag = advert
            // Only the view is cleared; subscriptInfo stays the same, so a later bind shows the
            // badge again.
            itemLayout.setOnClickListener {
                hintTv.text = "" // 点击时清空角标
                hintTv.visibility = View.GONE
                clickListener?.onItemClick(advert, adapterPosition)
            }
        }

        // Needed because an earlier bind may have set this row to GONE.
        linear.visibility = View.VISIBLE
    }

    companion object {
        /**
         * Shared by every holder and zero until setScreenWidth and updateSizes have run.
         */
        private var screenWidth = 0
        private var imageSize = 0  // 宫格图片大小
        var itemWidth = 0  // 宫格宽度
            private set
        private var itemSpacing = 0  // 宫格间距

        private var textSize = 0f
        private var isWideScreen = false

        fun getScreenWidth(): Int {
            return screenWidth
        }

        /**
         * On a normal 375px screen this gives an image of 46, an item width of 52, spacing of 19
         * (from 115/6) and a text size of 12. On a wide one it gives 36, 42, 17 and 10, with
         * spacing computed as if six and a half cells shared the width. This overwrites any value
         * set through setWideScreen.
         */
        fun updateSizes() {
            isWideScreen = DisplayUtils.isWideScreen(AppContext.getInstance().currentActivity)

            if (isWideScreen) {
                imageSize = (screenWidth * 36f / 375f).roundToInt()
                itemWidth = (screenWidth * 42f / 375f).roundToInt()
                itemSpacing = ((screenWidth - itemWidth * 6.5).toFloat() / 6f).roundToInt()
                textSize = 10f * screenWidth / 375f
            } else {
                imageSize = (screenWidth * 46f / 375f).roundToInt()
                itemWidth = (screenWidth * 52f / 375f).roundToInt()
                itemSpacing = ((screenWidth - itemWidth * 5) / 6f).roundToInt()
                textSize = 12f * screenWidth / 375f
            }
        }

        fun isWideScreen(): Boolean {
            return isWideScreen
        }

        /**
         * With 15 items on a normal 375px screen: calcWidth(5, true) = 374 and calcWidth(3, false)
         * = 213, for a total of 587. With 10 or fewer items, dataSize is used directly as the
         * column count.
         */
        fun calcTotalWidth(dataSize: Int): Int {
            var totalWidth = 0
            val twoPage = dataSize > 10

            if (twoPage) {
                totalWidth += calcWidth(if (isWideScreen) 6 else 5, true)
                totalWidth += calcWidth(((dataSize - 10) / 2.toFloat()).roundToInt(), false)
            } else {
                totalWidth += calcWidth(dataSize, true)
            }
            return totalWidth
        }

        /**
         * Columns over all pages, counted the way calcTotalWidth lays them out. Example: 15 items
         * on a normal screen give 5 + 3 = 8.
         */
        fun getColumnCount(dataSize: Int): Int {
            return if (dataSize > 10) {
                (if (isWideScreen) 6 else 5) + ((dataSize - 10) / 2.toFloat()).roundToInt()
            } else {
                dataSize
            }
        }

        /**
         * Columns of one screen: 6 on wide screens, 5 on others.
         */
        fun getVisibleColumnCount(): Int {
            return if (isWideScreen) 6 else 5
        }

        /**
         * Each cell carries one spacing, and the first page adds one more: 5 cells give 5×52 +
         * 6×19 = 374.
         */
        private fun calcWidth(perPageCount: Int, firstItem: Boolean): Int {
            return itemWidth * perPageCount + (perPageCount + if (firstItem) 1 else 0) * itemSpacing
        }

        fun setScreenWidth(screenWidth: Int) {
            this.screenWidth = screenWidth
        }

        fun setWideScreen(isWideScreen: Boolean) {
            this.isWideScreen = isWideScreen
        }
    }
}
