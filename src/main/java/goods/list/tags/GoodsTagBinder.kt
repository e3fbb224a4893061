/*
 * Builds the one-line recommendation tag for a goods-list item as a styled span string, then shows
 * or hides a TextView to match. bindGoodsTag checks the item's fields in a fixed priority order
 * and renders only the first non-empty one: activity description, the two subsidy descriptions, a
 * server-defined feature, price-down text, price tag, low-price tag, creative text, then buyer
 * praise. Most branches append a separator and the satisfaction rate before showSpannedText makes
 * the view visible. The feature branch may load an icon asynchronously, so its rendering finishes
 * inside the image callback, guarded by the view's tag. Only the price-tag branch reports an
 * exposure event, and only after the view is laid out.
 */
package goods.list.tags

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.image.FrescoHelper
import app.image.ImageLoadListener
import app.image.ImageSuccessListener
import app.res2.ColorRes
import app.res2.ResourceIds
import app.res3.DimenRes
import toast.ToastHelper
import com.synerel.sdk.base.utils.AppLog
import com.synerel.sdk.logger.EventTracker
import com.google.gson.JsonObject
import com.jalsalia.vswxk.commons.utils.NumberUtils
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity.GoodsListFeature
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity.GoodsListItemVo
import com.jalsalia.vswxk.main.ui.util.ViewUtils

/**
 * 商品标签解析器
 */
object GoodsTagBinder {

    /**
     * 处理推荐语标签
     */
    @JvmStatic
    fun bindGoodsTag(view: TextView?, goodsEntity: GoodsListItemVo?, adCode: String?) {
        // A null view or item leaves nothing to render. The safe call hides the view when only the
        // item is missing, so a recycled row does not keep a previous item's tag.
        if (view == null || goodsEntity == null) {
            view?.visibility = View.GONE
            return
        }
        // Marks the item the view is bound to, so a late icon callback for an earlier item is
        // dropped.
        view.tag = goodsEntity
        val goodsActInfoResult = goodsEntity.goodsActInfoResult
        val creativeInfoEntity = goodsEntity.creativeInfo
        val goodsListFeature = goodsEntity.goodsListFeature

        // Branch order sets the priority. Each branch returns after rendering, so an item with an
        // activity description never shows its subsidy, feature or price tags.
        if (goodsActInfoResult != null && !TextUtils.isEmpty(goodsActInfoResult.goodsActDesc)) {
            val stringBuilder = SpannableStringBuilder()
            val spannableString = SpannableString(goodsActInfoResult.goodsActDesc)
            // 根据活动状态设置颜色
            val textColor = when (goodsActInfoResult.goodsActStatus) {
                // Status 2 gets the highlight color. Every other status, including unknown values,
                // falls to the default tag text color.
                2 -> view.context.let {
                    ContextCompat.getColor(it, ColorRes.tagHighlight)
                }
                // 默认颜色
                else -> view.context.let {
                    ContextCompat.getColor(it, DimenRes.tagTextDefault)
                }
            }
            spannableString.setSpan(ForegroundColorSpan(textColor), 0, goodsActInfoResult.goodsActDesc.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            stringBuilder.append(spannableString)
            // With an activity description, the price-down text fills the slot after the separator
            // in place of the satisfaction rate, so the two never appear together here: the result
            // is "desc | price-down", not "desc | rate".
            if (!TextUtils.isEmpty(goodsEntity.superPriceDownDesc)) {
                appendSuperPriceDown(view, goodsEntity, stringBuilder)
            } else {
                appendSatisfactionRate(view, goodsEntity, stringBuilder)
            }
            showSpannedText(view, stringBuilder)
            return
        }

        // The govSubsidyTagDesc branch comes before the stateSubsidyTagDesc branch, so when both
        // are set only govSubsidyTagDesc is shown.
        if (!TextUtils.isEmpty(goodsEntity.govSubsidyTagDesc)) {
            val stringBuilder = SpannableStringBuilder()
            val spannableString = SpannableString(goodsEntity.govSubsidyTagDesc)
            spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(view.context, ColorRes.tagHighlight)), 0, goodsEntity.govSubsidyTagDesc.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            stringBuilder.append(spannableString)
            appendSatisfactionRate(view, goodsEntity, stringBuilder)
            showSpannedText(view, stringBuilder)
            return
        }

        if (!TextUtils.isEmpty(goodsEntity.stateSubsidyTagDesc)) {
            val stringBuilder = SpannableStringBuilder()
            val spannableString = SpannableString(goodsEntity.stateSubsidyTagDesc)
            spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(view.context, ColorRes.tagHighlight)), 0, goodsEntity.stateSubsidyTagDesc.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            stringBuilder.append(spannableString)
            appendSatisfactionRate(view, goodsEntity, stringBuilder)
            showSpannedText(view, stringBuilder)
            return
        }

        // The feature is shown only when the item also carries "1" in _hasGoodsListFeature;
        // non-empty text alone is not enough.
        if (goodsListFeature != null && !TextUtils.isEmpty(goodsListFeature.text) && TextUtils.equals("1", goodsEntity._hasGoodsListFeature)) {
            val stringBuilder = SpannableStringBuilder()
            if (!TextUtils.isEmpty(goodsListFeature.icon)) {
                // The view is hidden while the icon loads, so an earlier item's text is not left
                // visible. It becomes visible again only when a callback reaches showSpannedText
                // through appendFeatureText.
                view.visibility = View.GONE
                // 显示iconUrl
                FrescoHelper.urlRequest(goodsListFeature.icon).asBitmap().resize(12, 12)
                    .centerCrop().cacheOnDisk().listener(object : ImageSuccessListener() {
                        override fun onSuccess(data: ImageLoadListener.ImageResult) {
                            // A recycled view may have been rebound to another item by the time
                            // the image arrives. The identity comparison on the tag drops this
                            // stale result so it cannot overwrite the newer binding.
                            if (view.tag !== goodsEntity) return
                            val bitmap = data.bitmap
                            if (bitmap != null && data.width > 0 && data.height > 0) {
                                // The loaded bitmap is copied into a mutable ARGB_8888 bitmap
                                // before being wrapped, so the span holds its own bitmap rather
                                // than the loader's instance.
                                val copyBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true)
                                val bitmapDrawable = BitmapDrawable(view.context.resources, copyBitmap)
                                // The icon is requested at 12x12 but drawn as a 14x14 image span,
                                // followed by a 2-unit gap before the feature text.
                                stringBuilder.append(ViewUtils.createImageSpan(bitmapDrawable, 14, 14))
                                stringBuilder.append(ViewUtils.createSpecifyDistance(2))
                            }
                            appendFeatureText(view, goodsEntity, goodsListFeature, stringBuilder)
                        }

                        // A failed icon load still renders the feature text, just without the
                        // icon.
                        override fun onFailure() {
                            if (view.tag !== goodsEntity) return
                            appendFeatureText(view, goodsEntity, goodsListFeature, stringBuilder)
                        }
                    }).asDrawable().load()
            } else {
                appendFeatureText(view, goodsEntity, goodsListFeature, stringBuilder)
            }
            // In the icon case this returns at once with the view hidden; the text is filled in
            // later by one of the callbacks.
            return
        }

        // 降价标签（superPriceDownDesc），和满意率一起显示
        if (!TextUtils.isEmpty(goodsEntity.superPriceDownDesc)) {
            val stringBuilder = SpannableStringBuilder()
            val spannableString = SpannableString(goodsEntity.superPriceDownDesc)
            spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(view.context, DimenRes.tagTextDefault)), 0, goodsEntity.superPriceDownDesc.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            stringBuilder.append(spannableString)
            // 拼接满意率
            appendSatisfactionRate(view, goodsEntity, stringBuilder)
            showSpannedText(view, stringBuilder)
            return
        }

        // 商品价格标签（productPriceTag），展示后上报曝光
        if (!TextUtils.isEmpty(goodsEntity.productPriceTag)) {
            val stringBuilder = SpannableStringBuilder()
            stringBuilder.append(
                ViewUtils.createImageSpan(
                    ContextCompat.getDrawable(view.context, ResourceIds.priceTagIcon),
                    12,
                    12
                )
            )
            stringBuilder.append(ViewUtils.createSpecifyDistance(2))
            val spannableString = SpannableString(goodsEntity.productPriceTag)
            spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(view.context, DimenRes.tagTextDefault)), 0, goodsEntity.productPriceTag.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            stringBuilder.append(spannableString)
            // 拼接满意率
            appendSatisfactionRate(view, goodsEntity, stringBuilder)
            showSpannedText(view, stringBuilder)
            // The report is posted so the on-screen check runs after the view has been laid out
            // with its new text. If the view is off-screen at that point, no exposure is reported
            // for this bind.
            view.post {
                reportTagExpose(view, adCode, goodsEntity)
            }
            return
        }

        // 低价标签（lowPriceTag）
        if (!TextUtils.isEmpty(goodsEntity.lowPriceTag)) {
            val stringBuilder = SpannableStringBuilder()
            val spannableString = SpannableString(goodsEntity.lowPriceTag)
            spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(view.context, ColorRes.lowPriceTag)), 0, goodsEntity.lowPriceTag.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            stringBuilder.append(spannableString)
            // 拼接满意率
            appendSatisfactionRate(view, goodsEntity, stringBuilder)
            showSpannedText(view, stringBuilder)
            return
        }

        // 创意文案（creativeText）
        if (creativeInfoEntity != null && !TextUtils.isEmpty(creativeInfoEntity.creativeText)) {
            val stringBuilder = SpannableStringBuilder()
            val spannableString = SpannableString(creativeInfoEntity.creativeText)
            spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(view.context, ColorRes.creativeText)), 0, creativeInfoEntity.creativeText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            stringBuilder.append(spannableString)
            // 拼接满意率
            appendSatisfactionRate(view, goodsEntity, stringBuilder)
            showSpannedText(view, stringBuilder)
            return
        }

        // 买家好评标签（buyerPraise），MUSH_SHARE 类型不展示
        if (!TextUtils.isEmpty(goodsEntity.buyerPraise) && !TextUtils.equals("MUSH_SHARE", goodsEntity._dsType)) {
            val stringBuilder = SpannableStringBuilder()
            val spannableString = SpannableString(goodsEntity.buyerPraise)
            // 买家好评标签不拼接满意率
            spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(view.context, ColorRes.lowPriceTag)), 0, goodsEntity.buyerPraise.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            stringBuilder.append(spannableString)
            showSpannedText(view, stringBuilder)
            return
        }
        // 默认不展示
        view.visibility = View.GONE
    }

    /**
     * Finishes the feature branch, called either synchronously or from the icon callback. It
     * appends the feature text after any icon already in stringBuilder, then the satisfaction
     * rate, then shows the result.
     */
    private fun appendFeatureText(
        view: TextView,
        goodsEntity: GoodsListItemVo,
        goodsListFeature: GoodsListFeature,
        stringBuilder: SpannableStringBuilder
    ) {
        // The default color is the starting point. An empty fontColor keeps it, and so does one
        // that Color.parseColor rejects; the parse error is only logged. For example, "#FF5000"
        // parses, while a malformed string throws and falls back.
        var fontColor = ContextCompat.getColor(view.context, DimenRes.tagTextDefault)
        if (!TextUtils.isEmpty(goodsListFeature.fontColor)) {
            try {
                fontColor = Color.parseColor(goodsListFeature.fontColor)
            } catch (e: Exception) {
                AppLog.errorWithThrowable(GoodsTagBinder::class.java, e)
            }
        }

        val spannableString = SpannableString(goodsListFeature.text)
        spannableString.setSpan(ForegroundColorSpan(fontColor), 0, goodsListFeature.text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // 设置字号
        if (!TextUtils.isEmpty(goodsListFeature.fontSize) && NumberUtils.parseInt(goodsListFeature.fontSize) > 0
        ) {
            // The server font size is applied in dp (the true flag), and only when it parses to a
            // value above zero. For example, "12" gives 12dp; otherwise the TextView's own text
            // size applies.
            spannableString.setSpan(
                AbsoluteSizeSpan(NumberUtils.parseInt(goodsListFeature.fontSize), true), 0, goodsListFeature.text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        stringBuilder.append(spannableString)
        // 拼满意率
        appendSatisfactionRate(view, goodsEntity, stringBuilder)
        showSpannedText(view, stringBuilder)
    }

    /**
     * 拼接满意率，前面加分隔符 |
     */
    private fun appendSatisfactionRate(view: TextView, goodsEntity: GoodsListItemVo, stringBuilder: SpannableStringBuilder) {
        // An empty satisfaction rate appends nothing, not even the separator, so the tag ends
        // right after the main text.
        val satisfactionText = goodsEntity.satisfactionRate
        if (TextUtils.isEmpty(satisfactionText)) {
            return
        }
        // 添加分隔符 |
        stringBuilder.append(ViewUtils.createSpecifyDistance(2))
        val separator = SpannableString("|")
        separator.setSpan(ForegroundColorSpan(ContextCompat.getColor(view.context, ColorRes.tagSeparator)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        stringBuilder.append(separator)
        stringBuilder.append(ViewUtils.createSpecifyDistance(2))

        // 添加满意率文本
        val satisfactionSpannable = SpannableString(satisfactionText)
        satisfactionSpannable.setSpan(ForegroundColorSpan(ContextCompat.getColor(view.context, ColorRes.satisfactionRate)), 0, satisfactionText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        stringBuilder.append(satisfactionSpannable)
    }

    /**
     * 拼接降价文案（superPriceDownDesc），前面加分隔符 |
     */
    private fun appendSuperPriceDown(view: TextView, goodsEntity: GoodsListItemVo, stringBuilder: SpannableStringBuilder) {
        // Uses the same gap, separator and gap layout as appendSatisfactionRate, but the trailing
        // text is the price-down description in the default tag color. It appends nothing when
        // that description is empty.
        val superPriceDownDesc = goodsEntity.superPriceDownDesc
        if (TextUtils.isEmpty(superPriceDownDesc)) {
            return
        }
        stringBuilder.append(ViewUtils.createSpecifyDistance(2))
        val separator = SpannableString("|")
        separator.setSpan(ForegroundColorSpan(ContextCompat.getColor(view.context, ColorRes.tagSeparator)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        stringBuilder.append(separator)
        stringBuilder.append(ViewUtils.createSpecifyDistance(2))
        val priceText = SpannableString(superPriceDownDesc)
        priceText.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(view.context, DimenRes.tagTextDefault)),
            0,
            superPriceDownDesc.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        stringBuilder.append(priceText)
    }

    /**
     * Runs from a posted task, so the view may have scrolled away in the meantime. Only a view
     * currently visible on screen logs the event, carrying the ad code (empty when null) and the
     * item's target id.
     */
    private fun reportTagExpose(view: TextView, adCode: String?, entity: GoodsListItemVo) {
        if (!ToastHelper.isVisibleOnScreen(view)) {
            return
        }
        val jsonObject = JsonObject()
        jsonObject.addProperty("ad_code", adCode ?: "")
        jsonObject.addProperty("product_id", entity.targetId)
        EventTracker.logActivityWithParam("active_weixiangke_goods_list_tag_expose", jsonObject.toString())
    }

    /**
     * 显示拼接后的文本
     */
    private fun showSpannedText(view: TextView, stringBuilder: SpannableStringBuilder) {
        // Every rendering path ends here, and this is the only place in the file that makes the
        // view visible again after a hide.
        view.text = stringBuilder
        view.visibility = View.VISIBLE
    }
}
