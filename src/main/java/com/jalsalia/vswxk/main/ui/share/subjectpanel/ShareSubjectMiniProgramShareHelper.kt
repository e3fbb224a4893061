/*
 * Shares a subject as a mini program (type 4) by producing a cover image, saving it, and handing
 * the saved path to the channel dispatcher. launch shows a progress dialog and first tries a
 * LightArt template render. If no render data exists, or the render yields no bitmap, it falls
 * back to a snapshot of routineImg with an optional coupon price overlay. Either cover goes
 * through saveCoverAndProceed, which saves it asynchronously and then calls proceedShare to build
 * the payload and dispatch. Each branch dismisses the dialog once its callback runs, and the
 * object holds no state beyond constants.
 */
package com.jalsalia.vswxk.main.ui.share.subjectpanel

import android.graphics.Bitmap
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.synerel.sdk.base.utils.JsonUtils
import com.synerel.sdk.base.utils.TaskUtils
import com.synerel.sdk.base.utils.ToastUtils
import com.synerel.sdk.customui.widget.ProgressDialogHelper
import com.jalsalia.purchase.shareagent.model.AdpCommonShareModel
import com.jalsalia.vswxk.base.utils.ShareImageUtils
import com.jalsalia.vswxk.base.utils.StringUtils
import com.jalsalia.vswxk.base.utils.ViewBitmapUtils
import com.jalsalia.vswxk.main.ui.util.LightArtShareUtils
import com.jalsalia.vswxk.utils.ImageLoadCallback

import org.json.JSONException
import org.json.JSONObject

/**
 * 小程序分享（`type=4`）：按需走 LightArt 或 routineImg 退化链路生成封面，
 * 封面保存后由 [ShareSubjectChannelShareDispatcher] 发起分享。
 */
object ShareSubjectMiniProgramShareHelper {
    /**
     * Price colour, applied both as the TextView colour and as a span over the whole price text.
     */
    private val COLOR_COUPON_FAV = 0xFFFF3B58.toInt()
    private const val TOAST_COVER_FAIL: String = "图片加载失败，请稍后重试"
    private const val TOAST_SAVE_FAIL: String = "图片保存失败"

    /**
     * Exact pixel size of the fallback cover; the container is measured and laid out to exactly
     * this size before capture.
     */
    private const val COVER_WIDTH_PX = 750
    private const val COVER_HEIGHT_PX = 600

    /**
     * Turns TaskCallback2 into a nullable bitmap result: a non-Bitmap result, a recycled bitmap,
     * and an error all become null, which launch treats as the signal to fall back to routineImg.
     */
    class BitmapTaskCallback(
        private val onResult: (Bitmap?) -> Unit,
    ) : TaskUtils.TaskCallback2 {
        override fun onSuccess(result: Any?) {
            val bitmap = result as? Bitmap
            if (bitmap != null && !bitmap.isRecycled) {
                onResult(bitmap)
            } else {
                onResult(null)
            }
        }

        override fun onError(error: Throwable) {
            onResult(null)
        }

        override fun onFinally() = Unit
    }

    fun launch(
        host: ShareSubjectPanelActivity,
        dataHelper: ShareSubjectPanelDataHelper,
        promoCopyView: ShareSubjectPromoCopyView,
        dispatcher: ShareSubjectChannelShareDispatcher,
    ) {
        // Returns before the dialog is shown, so nothing needs dismissing on these early exits.
        val middlePageInfo = dataHelper.middlePageInfo() ?: return
        val material = middlePageInfo.material ?: return
        // A missing shareType becomes empty, which matches no named type, so template selection
        // reaches the else branch.
        val shareType = dataHelper.shareInfoV2Param?.shareType ?: ""

        ProgressDialogHelper.showDialog(host)
        // gift_coupon_goods_list never builds its own data; it renders only the server-supplied
        // lightartData, with the giftCouponShareMini template chosen in renderByLightArt.
        val buildMap = if (TextUtils.equals("gift_coupon_goods_list", shareType)) {
            null
        } else {
            buildLightArtData(dataHelper, material, shareType)
        }
        // Uses the locally built map when there is one, otherwise material.lightartData; with
        // neither, the LightArt step is skipped and routineImg is used directly.
        val loadMap = buildMap ?: (material.lightartData as? Map<*, *>)
        if (loadMap != null) {
            renderByLightArt(host, loadMap, shareType) { cover ->
                if (cover != null) {
                    saveCoverAndProceed(host, dataHelper, promoCopyView, dispatcher, middlePageInfo, cover)
                } else {
                    fallbackRoutineImgCover(host, dataHelper, promoCopyView, dispatcher, middlePageInfo, material)
                }
            }
        } else {
            fallbackRoutineImgCover(host, dataHelper, promoCopyView, dispatcher, middlePageInfo, material)
        }
    }

    private fun buildLightArtData(
        dataHelper: ShareSubjectPanelDataHelper,
        material: AdpCommonShareModel.AdpCommonShareMaterialModel,
        shareType: String,
    ): MutableMap<String, Any>? {
        val goodsList = dataHelper.goodsList
        val isGiftCouponShop = TextUtils.equals("gift_coupon_shop", shareType)
        // Without goods, only gift_coupon_shop continues, since its template does not need a goods
        // list.
        if ((goodsList == null || goodsList.isEmpty()) && !isGiftCouponShop) {
            return null
        }
        val couponData = dataHelper.couponData

        val lightArtData = AdpCommonShareModel.LightArtData()
        lightArtData.routineImg = material.routineImg
        if (goodsList != null && goodsList.isNotEmpty()) {
            lightArtData.goodsList = goodsList
        }
        lightArtData.shareType = shareType
        lightArtData.brandLogo = material.brandLogo
        lightArtData.brandName = material.brandName
        val friendStyle = material.getFriendImgStyle(0)
        if (friendStyle != null) {
            val friendTitle = friendStyle.title
            // For user_customer or search_coupon with coupon data, the title is nickname + "送你：" +
            // useCondition + exclusiveLogo, and an empty nickname becomes "你的好友". Otherwise the
            // friend style title is used. With no friend style at index 0, shareTitle stays unset.
            lightArtData.shareTitle = when {
                couponData != null &&
                    (TextUtils.equals("user_customer", shareType) || TextUtils.equals("search_coupon", shareType)) -> {
                    val nick = if (TextUtils.isEmpty(material.userNickName)) {
                        "你的好友送你："
                    } else {
                        "${material.userNickName}送你："
                    }
                    nick + couponData.useCondition + couponData.exclusiveLogo
                }
                else -> friendTitle
            }
        }

        val map = HashMap<String, Any>()
        return try {
            // The first matching branch wins, so routineStyle "style1" overrides every shareType.
            when {
                TextUtils.equals("style1", material.routineStyle) -> {
                    map["templateId"] = LightArtShareUtils.subjectShareBrandStyle1
                }
                TextUtils.equals("multi_goods", shareType) ||
                    TextUtils.equals("recommend_list", shareType) ||
                    TextUtils.equals("custom_list", shareType) ||
                    (TextUtils.equals("user_customer", shareType) || TextUtils.equals("search_coupon", shareType)) -> {
                    val useCouponShare = TextUtils.equals("user_customer", shareType) ||
                        TextUtils.equals("search_coupon", shareType)
                    // A coupon share type with no coupon data gets the no-title batch template,
                    // consistent with the title above not using the coupon branch.
                    if (useCouponShare && couponData == null) {
                        map["templateId"] = LightArtShareUtils.couponShareBatchNoTitle
                    } else {
                        map["templateId"] = LightArtShareUtils.recommendShareTemplateId
                    }
                }
                TextUtils.equals("subject", shareType) -> {
                    // goodsList is non-empty here, because only gift_coupon_shop gets past the
                    // earlier check without goods. The first item's showLogo alone picks the
                    // multi-brand or single-brand template.
                    if (goodsList!![0].showLogo == 1) {
                        map["templateId"] = LightArtShareUtils.couponShareMiniMultiBrand
                    } else {
                        map["templateId"] = LightArtShareUtils.couponShareMiniSingleBrand
                    }
                }
                TextUtils.equals("jing_xuan_gce_brand", shareType) ||
                    TextUtils.equals("wxk_brand_store", shareType) -> {
                    map["templateId"] = LightArtShareUtils.shareMiniJingXuanGceBrand
                    // Set before serialization below, so these fields reach the template data only
                    // for these two types.
                    lightArtData.agioDesc = material.agioDesc
                    lightArtData.brandImage = material.brandImage
                }
                TextUtils.equals("gift_coupon_shop", shareType) -> {
                    map["templateId"] = LightArtShareUtils.shareMiniGiftCouponShop
                    // Replaces any title computed from the friend style above.
                    lightArtData.shareTitle = material.shareTitle
                }
                else -> {
                    map["templateId"] = LightArtShareUtils.subjectShareTemplateId
                }
            }

            // The model is serialized into a JSON string under "data". A JSONException returns
            // null, which makes launch try material.lightartData instead.
            map["data"] = JSONObject(JsonUtils.toJson(lightArtData)).toString()
            map
        } catch (e: JSONException) {
            null
        }
    }

    private fun renderByLightArt(
        host: ShareSubjectPanelActivity,
        dataMap: Map<*, *>,
        shareType: String,
        onResult: (Bitmap?) -> Unit,
    ) {
        // The template passed to loadShareView depends only on shareType; the templateId chosen in
        // buildLightArtData travels inside dataMap.
        val templateId = if (TextUtils.equals("gift_coupon_goods_list", shareType)) {
            LightArtShareUtils.giftCouponShareMini
        } else {
            LightArtShareUtils.couponShareBatchTemplateId
        }
        LightArtShareUtils.loadShareView(host, templateId, dataMap, BitmapTaskCallback(onResult))
    }

    // routineImg 居中铺满，有券面额时在中央叠加价格文案，按 750x600 截图作为封面。
    private fun renderCoverSnapshot(
        host: ShareSubjectPanelActivity,
        material: AdpCommonShareModel.AdpCommonShareMaterialModel,
        onResult: (Bitmap?) -> Unit,
    ) {
        // Built off-screen and never attached to a window, so it is measured and laid out by hand
        // before capture.
        val container = FrameLayout(host)
        val image = ImageView(host).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
        }
        container.addView(image, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT,
        ))
        val couponFav = material.couponFav
        if (!TextUtils.isEmpty(couponFav)) {
            val priceView = TextView(host).apply {
                setTextColor(COLOR_COUPON_FAV)
                includeFontPadding = false
                text = buildCouponFavText(couponFav!!)
            }
            container.addView(priceView, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER,
            ))
        }
        // A null bitmap ends the snapshot with a null result, and the caller shows the
        // load-failure toast.
        ImageLoadCallback(image, material.routineImg, false, 2, true) { bitmap, _ ->
            if (bitmap == null) {
                onResult(null)
                return@ImageLoadCallback
            }
            image.setImageBitmap(bitmap)
            val widthSpec = View.MeasureSpec.makeMeasureSpec(COVER_WIDTH_PX, View.MeasureSpec.EXACTLY)
            val heightSpec = View.MeasureSpec.makeMeasureSpec(COVER_HEIGHT_PX, View.MeasureSpec.EXACTLY)
            // EXACTLY specs force 750x600 regardless of the bitmap size. The explicit layout gives
            // children their bounds; without it the capture would have no size.
            container.measure(widthSpec, heightSpec)
            container.layout(0, 0, COVER_WIDTH_PX, COVER_HEIGHT_PX)
            onResult(ViewBitmapUtils.captureView(container))
        }
    }

    /**
     * 价格文案：整体加粗并使用券面额颜色，前缀「¥」24dp，金额 42dp。
     */
    private fun buildCouponFavText(couponFav: String): SpannableString {
        // Example: couponFav "20" gives "¥20". Colour and bold cover [0,3), 24dp covers [0,1) and
        // 42dp covers [1,3). The true flag makes the sizes dp.
        val content = StringBuilder().append("\u00A5").append(couponFav).toString()
        val spannable = SpannableString(content)
        val fullEnd = spannable.length
        val prefixEnd = 1
        spannable.setSpan(
            ForegroundColorSpan(COLOR_COUPON_FAV),
            0,
            fullEnd,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
        )
        spannable.setSpan(
            StyleSpan(Typeface.BOLD),
            0,
            fullEnd,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
        )
        spannable.setSpan(
            AbsoluteSizeSpan(24, true),
            0,
            prefixEnd,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE,
        )
        spannable.setSpan(
            AbsoluteSizeSpan(42, true),
            prefixEnd,
            fullEnd,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE,
        )
        return spannable
    }

    internal fun fallbackRoutineImgCover(
        host: ShareSubjectPanelActivity,
        dataHelper: ShareSubjectPanelDataHelper,
        promoCopyView: ShareSubjectPromoCopyView,
        dispatcher: ShareSubjectChannelShareDispatcher,
        middlePageInfo: AdpCommonShareModel.AdpCommonShareMiddlePageModel,
        material: AdpCommonShareModel.AdpCommonShareMaterialModel,
    ) {
        // With no routineImg, sharing still goes ahead with an empty cover path instead of
        // failing.
        if (TextUtils.isEmpty(material.routineImg)) {
            ProgressDialogHelper.dismissDialog()
            proceedShare(host, dataHelper, promoCopyView, dispatcher, middlePageInfo, "")
            return
        }
        renderCoverSnapshot(host, material) { cover ->
            if (cover == null) {
                ProgressDialogHelper.dismissDialog()
                ToastUtils.showLongToast(TOAST_COVER_FAIL)
                return@renderCoverSnapshot
            }
            saveCoverAndProceed(host, dataHelper, promoCopyView, dispatcher, middlePageInfo, cover)
        }
    }

    internal fun saveCoverAndProceed(
        host: ShareSubjectPanelActivity,
        dataHelper: ShareSubjectPanelDataHelper,
        promoCopyView: ShareSubjectPromoCopyView,
        dispatcher: ShareSubjectChannelShareDispatcher,
        middlePageInfo: AdpCommonShareModel.AdpCommonShareMiddlePageModel,
        cover: Bitmap,
    ) {
        // The dialog is dismissed only after the save finishes. An empty path means the save
        // failed and sharing stops. The lambda returns null for the callback's return type.
        ShareImageUtils.saveBitmapAsync(cover) { localPath ->
            ProgressDialogHelper.dismissDialog()
            if (TextUtils.isEmpty(localPath)) {
                ToastUtils.showLongToast(TOAST_SAVE_FAIL)
            } else {
                proceedShare(host, dataHelper, promoCopyView, dispatcher, middlePageInfo, localPath)
            }
            null
        }
    }

    private fun proceedShare(
        host: ShareSubjectPanelActivity,
        dataHelper: ShareSubjectPanelDataHelper,
        promoCopyView: ShareSubjectPromoCopyView,
        dispatcher: ShareSubjectChannelShareDispatcher,
        middlePageInfo: AdpCommonShareModel.AdpCommonShareMiddlePageModel,
        coverLocalPath: String,
    ) {
        val shareInfluencerParam = dataHelper.shareInfoV2Param
        // Read at share time, so the text currently shown in the preview is what gets copied and
        // attached.
        val copyText = promoCopyView.currentPreviewText()
        val vo = ShareSubjectSharePayloadBuilder.buildShareVo(
            middlePageInfo,
            "4",
            "",
            coverLocalPath,
            null,
            dataHelper.adpCommonShareModel?.couponList,
        )
        // A null payload means no usable channel; sharing stops with a toast. The dialog was
        // already dismissed by both callers.
        if (vo == null) {
            ToastUtils.showLongToast("暂无可用分享渠道")
            return
        }
        vo._copyText = copyText
        val extraMap = mutableMapOf<String, String>(
            "promotion_type" to "小程序",
        )
        // share_code is added to the event extras only when it is non-empty.
        middlePageInfo.material?.shareCode?.takeIf { it.isNotEmpty() }?.let {
            extraMap["share_code"] = it
        }
        val extendEventObject = ShareSubjectSharePayloadBuilder.buildExtendEventObject(shareInfluencerParam, extraMap)

        // Dispatches as type 4 with directShare, and the copy text goes to the clipboard through
        // onReadyExtra.
        dispatcher.dispatch(
            vo,
            shareInfluencerParam?.localOriginId ?: "",
            4,
            extendEventObject,
            false,
            false,
            null,
            onReadyExtra = { StringUtils.copyText(host, copyText) },
            directShare = true,
        )
    }
}
