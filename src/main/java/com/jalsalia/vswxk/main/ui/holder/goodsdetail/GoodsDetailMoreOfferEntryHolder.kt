/*
 * Renders a goods-detail offer entry as a row of colored tag labels and opens a dialog fragment
 * when the entry is tapped. The owner calls bindGoodsDetail to store the goods model and jump
 * entity, and calls bind to store offer data and rebuild the row. The stored model and entity feed
 * the analytics context that is used for the exposure report, the click report and the dialog
 * arguments. Because bind reads goodsDetail when it reports exposure, calling bindGoodsDetail
 * first lets that report see the goods id.
 */
package com.jalsalia.vswxk.main.ui.holder.goodsdetail

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import app.res2.ResourceIds2

import com.synerel.sdk.base.utils.FontManager
import com.synerel.sdk.customui.listener.OnMultiClickListener
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.main.manager.AppStartupManager
import com.jalsalia.vswxk.main.model.entity.GoodsDetailModel
import com.jalsalia.vswxk.main.model.entity.GoodsMoreOfferVo
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity
import com.jalsalia.vswxk.main.ui.fragment.GoodsDetailMoreOfferDialogFragment
import com.jalsalia.vswxk.main.ui.fragment.offermaterial.GoodsDetailOfferMaterialGoodsSnapshot
import com.jalsalia.vswxk.main.ui.util.GoodsDetailOptimizeAnalytics

class GoodsDetailMoreOfferEntryHolder(
    private val mContext: Context,
    private val itemView: View,
    private val fragmentManager: FragmentManager
) {
    /**
     * Nullable lookup; when the layout lacks this view, bindEntry returns without hiding or
     * drawing anything.
     */
    private val entryView: View? = itemView.findViewById(ResourceIds2.moreOfferEntry)
    private var moreOfferData: GoodsMoreOfferVo? = null
    private var goodsDetail: GoodsDetailModel? = null
    private var jumpEntity: MainJumpEntity? = null
    /**
     * Goods id last reported as shown; it lives as long as this holder, so rebinding the same
     * goods skips the report.
     */
    private var reportedTagShowGoodsId: String? = null
    private val mNumberTypeFace: Typeface? = FontManager.getInstance().typeface

    fun bind(data: GoodsMoreOfferVo?) {
        moreOfferData = data
        bindEntry()
    }

    /**
     * Only stores the values and does not redraw; the row uses them on the next bind.
     */
    fun bindGoodsDetail(model: GoodsDetailModel?, jumpEntity: MainJumpEntity?) {
        goodsDetail = model
        this.jumpEntity = jumpEntity
    }

    fun hasMoreOfferTags(): Boolean {
        // True only when at least one tag has a non-blank title; null data or a null list gives
        // false.
        return moreOfferData?.moreOfferTagList?.any { !it.title.isNullOrBlank() } ?: false
    }

    private fun bindEntry() {
        val view = entryView ?: return
        // The entry is hidden when the startup flag is off or no tag has a title, so an empty list
        // collapses it.
        if (!AppStartupManager.getInstance().isGoodDetailOptimize() || !hasMoreOfferTags()) {
            view.visibility = View.GONE
            return
        }
        view.visibility = View.VISIBLE
        val container = view.findViewById<LinearLayout>(ResourceIds2.moreOfferTagContainer) ?: return
        // Clears the tags from the previous bind so repeated binds don't stack duplicates.
        container.removeAllViews()
        // Same non-blank filter as hasMoreOfferTags, so at least one tag is drawn past the check
        // above; titles ["A", " ", null] yield only "A".
        val tagList = moreOfferData?.moreOfferTagList.orEmpty().filter { !it.title.isNullOrBlank() }
        val tagMargin = ScreenUtils.dpToPx(6f)
        val tagPaddingH = ScreenUtils.dpToPx(8f)
        val tagPaddingV = ScreenUtils.dpToPx(4f)
        tagList.forEach { tag ->
            val tagView = TextView(mContext).apply {
                text = tag.title
                typeface = mNumberTypeFace
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
                maxLines = 1
                ellipsize = TextUtils.TruncateAt.END
                val color = parseTagColor(tag.titleColor)
                setTextColor(color)
                setPadding(tagPaddingH, tagPaddingV, tagPaddingH, tagPaddingV)
                background = GradientDrawable().apply {
                    cornerRadius = ScreenUtils.dpToPx(4f).toFloat()
                    // The background reuses the parsed text color's red, green and blue with a
                    // fixed alpha, so each tag is tinted with its own text color.
                    setColor(Color.argb(0x1A, Color.red(color), Color.green(color), Color.blue(color)))
                }
            }
            val lp = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            // The end margin is added after every tag, the last one included.
            lp.marginEnd = tagMargin
            container.addView(tagView, lp)
        }
        // Runs on every bind; the goods-id check inside decides whether an event is sent.
        reportTagShowIfNeeded()

        val clickListener = object : OnMultiClickListener() {
            override fun onMultiClick(v: View?) {
                GoodsDetailOptimizeAnalytics.reportExtraCouponEntryClick(cpContext(), moreOfferData)
                openMoreOfferDialog()
            }
        }
        // The same listener is set on the action child and on the whole entry, so a tap on either
        // reports and opens the dialog.
        view.findViewById<View>(ResourceIds2.moreOfferEntryAction)?.setOnClickListener(clickListener)
        view.setOnClickListener(clickListener)
    }

    /**
     * Null, blank or unparseable strings fall back to one fixed color, because Color.parseColor
     * throws on bad input; "red" parses, "zz" falls back.
     */
    private fun parseTagColor(colorStr: String?): Int {
        return if (colorStr.isNullOrBlank()) {
            Color.parseColor("#01C552")
        } else {
            try {
                Color.parseColor(colorStr)
            } catch (e: Exception) {
                Color.parseColor("#01C552")
            }
        }
    }

    // Reports the tag exposure only once per goods id
    private fun reportTagShowIfNeeded() {
        val goodsId = goodsDetail?.goodsId.orEmpty()
        // An empty goods id never reports and leaves the stored id unchanged.
        if (goodsId.isEmpty() || goodsId == reportedTagShowGoodsId) return
        reportedTagShowGoodsId = goodsId
        GoodsDetailOptimizeAnalytics.reportExtraCouponShow(cpContext(), moreOfferData)
    }

    private fun openMoreOfferDialog() {
        // With no offer data the click does nothing more, though the click report has already been
        // sent.
        val data = moreOfferData ?: return
        // Skips when a fragment with this tag is already in the manager, so a second dialog is not
        // stacked.
        if (fragmentManager.findFragmentByTag("GoodsDetailMoreOfferDialog") != null) return
        val cpContext = cpContext()
        val snapshot = GoodsDetailOfferMaterialGoodsSnapshot.from(goodsDetail, cpContext)
        GoodsDetailMoreOfferDialogFragment.newInstance(data, snapshot, cpContext)
            .show(fragmentManager, "GoodsDetailMoreOfferDialog")
    }

    private fun cpContext(): GoodsDetailOptimizeAnalytics.CpContext {
        // Built fresh on each call, so it reflects the latest bindGoodsDetail values.
        return GoodsDetailOptimizeAnalytics.CpContext.from(goodsDetail, jumpEntity)
    }
}
