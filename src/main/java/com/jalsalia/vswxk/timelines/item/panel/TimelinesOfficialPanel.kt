/*
 * Drives the official-content panel of a timeline card: it binds child views, fills the tag row
 * and goods block, and starts share and save-image flows. Callers must run initView, then
 * initData, then displayView. initView caches views, initData stores the PanelModel and its
 * TimelinesItemModel, and displayView reads both to set click handlers and content. Save and share
 * clicks pass a login gate into doShare, which shows a progress dialog and requests share info.
 * ShareCallback then either copies text and opens an empty share, or opens a PGC share sheet with
 * the items from getTargetMaterialItems.
 */
package com.jalsalia.vswxk.timelines.item.panel

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.config.PermissionConfig
import app.image.FrescoHelper
import app.poster.ShareMaterialManager
import app.res2.ResourceIds2
import panelmodel.PanelModel
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams
import com.google.gson.JsonObject
import com.synerel.sdk.api.VipAPIStatus
import com.synerel.sdk.api.BaseApiCallback
import com.synerel.sdk.base.utils.FontManager
import com.synerel.sdk.base.utils.ToastUtils
import com.synerel.sdk.customui.widget.ProgressDialogHelper
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.purchase.shareagent.model.AdpCommonShareModel
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.base.utils.StringUtils
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.main.model.entity.AdpShareContentModel
import com.jalsalia.vswxk.main.model.entity.CommonShareVo
import com.jalsalia.vswxk.main.model.entity.TimelinesItemModel
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity
import com.jalsalia.vswxk.main.ui.util.ViewUtils
import com.jalsalia.vswxk.timelines.TimeLinesConfig
import com.jalsalia.vswxk.timelines.TimelinesShareHelper
import com.jalsalia.vswxk.timelines.item.view.ITimelinesItemView
import share.ShareInfoV2Api
import share.agent.ShareAgent

class TimelinesOfficialPanel : TimelinesPanel {


    /**
     * Set only by initData. Every display, share and jump path reads it through safe calls, so
     * with no model those paths render nothing or do nothing.
     */
    private var timelinesItemModel: TimelinesItemModel? = null

    private var labelContainer: ViewGroup? = null
    private var goodsContainer: ViewGroup? = null

    private var goodsImageView: VipImageView? = null
    private var goodsNameText: TextView? = null

    /**
     * Each of these three groups holds its own price_amount and price_directions children, so
     * initView looks those ids up inside each group rather than in the root view.
     */
    private var goodsVipPriceView: ViewGroup? = null
    private var goodsCouponPriceView: ViewGroup? = null
    private var goodsCommissionView: ViewGroup? = null

    /**
     * The main price row shows the first target item's vipPrice, and its label depends on whether
     * a coupon value is present.
     */
    private var afterCouponAmount: TextView? = null
    private var afterCouponAmountDirections: TextView? = null
    private var couponAmount: TextView? = null
    private var couponAmountDirections: TextView? = null

    private var commissionAmount: TextView? = null
    private var commissionsDirections: TextView? = null

    private var copyText: TextView? = null
    private var saveImageText: TextView? = null
    private var shareText: TextView? = null

    /**
     * Kept because the click handlers run later and need its context and item style at that time.
     */
    private var panelModel: PanelModel? = null

    /**
     * A null view leaves every field null, and later code only uses safe calls, so the panel then
     * shows nothing instead of throwing.
     */
    override fun initView(view: View?, itemStyle: ITimelinesItemView.ItemStyle) {
        view?.apply {
            copyText = findViewById(ResourceIds2.copy_text)
            saveImageText = findViewById(ResourceIds2.save_image_text)
            shareText = findViewById(ResourceIds2.share_text)

            labelContainer = findViewById(ResourceIds2.label_container)
            goodsContainer = findViewById(ResourceIds2.goods_container)

            goodsImageView = findViewById(ResourceIds2.goods_image)
            goodsNameText = findViewById(ResourceIds2.goods_name)

            goodsVipPriceView = findViewById(ResourceIds2.goods_vip_price)
            goodsCouponPriceView = findViewById(ResourceIds2.goods_coupon_price)
            goodsCommissionView = findViewById(ResourceIds2.goods_commission)

            afterCouponAmount = goodsVipPriceView?.findViewById(ResourceIds2.price_amount)
            // Only the three amount texts get the FontManager typeface. The direction labels keep
            // the layout's font.
            afterCouponAmount?.typeface = FontManager.getInstance().typeface

            afterCouponAmountDirections = goodsVipPriceView?.findViewById(ResourceIds2.price_directions)

            couponAmount = goodsCouponPriceView?.findViewById(ResourceIds2.price_amount)
            couponAmount?.typeface = FontManager.getInstance().typeface

            couponAmountDirections = goodsCouponPriceView?.findViewById(ResourceIds2.price_directions)

            commissionAmount = goodsCommissionView?.findViewById(ResourceIds2.price_amount)
            commissionAmount?.typeface = FontManager.getInstance().typeface

            commissionsDirections = goodsCommissionView?.findViewById(ResourceIds2.price_directions)
        }
    }

    /**
     * Only stores references and touches no view, so displayView must run afterwards to show the
     * new data.
     */
    override fun initData(panelModel: PanelModel?) {
        this.panelModel = panelModel
        timelinesItemModel = panelModel?.timelinesItemModel
    }

    @SuppressLint("SetTextI18n")
    override fun displayView() {

        // Copy shares right away through TimelinesShareHelper, without the login gate that save
        // and share go through.
        copyText?.setOnClickListener {
            TimelinesShareHelper.share(
                panelModel?.context,
                timelinesItemModel, TimeLinesConfig.getStyleName(panelModel?.itemStyle)
            )
        }

        // Runs only when the context is a BaseCommonActivity and login succeeds. The tracking
        // event is logged after saveImage returns, so it records the tap, not a finished save.
        saveImageText?.setOnClickListener {
            ((panelModel?.context as? BaseCommonActivity)?.requestLoginForCallback(true) { act ->
                (saveImage())

                val jsonElement = JsonObject()
                jsonElement.addProperty("content_type", TimeLinesConfig.getStyleName(panelModel?.itemStyle))
                jsonElement.addProperty("content_id", timelinesItemModel?.shareContentInfo?.id)
                EventTracker.logActivityWithParam("active_weixiangke_wxq_content_savepicture_click", jsonElement)
            })

        }

        // Passes isShareV2 = true, so a successful response opens the new PGC share sheet. The
        // event also records the first target item's id.
        shareText?.setOnClickListener {
            ((panelModel?.context as? BaseCommonActivity)?.requestLoginForCallback(true) { act ->
                (doShare(true))

                val jsonElement = JsonObject()
                jsonElement.addProperty("content_type", TimeLinesConfig.getStyleName(panelModel?.itemStyle))
                jsonElement.addProperty("content_id", timelinesItemModel?.shareContentInfo?.id)
                jsonElement.addProperty("product_id", timelinesItemModel?.targetMaterialItems?.firstOrNull()?.targetId)
                EventTracker.logActivityWithParam("active_weixiangke_wxq_content_share_click", jsonElement)
            })
        }

        // Existing labels are removed first so a rebind does not pile up labels on a reused view.
        labelContainer?.apply {
            val tags = timelinesItemModel?.tagList ?: emptyList()

            removeAllViews()

            if (tags.isEmpty()) {

                visibility = View.GONE

            } else {

                visibility = View.VISIBLE

                // Both views must be direct children of a ConstraintLayout, or these casts throw.
                // The params are changed in place.
                val layoutParams1 = layoutParams as ConstraintLayout.LayoutParams

                val layoutParams2 = shareText?.layoutParams as ConstraintLayout.LayoutParams

                // With one tag, the label row is centred on share_text and ends at copy_text, and
                // the share button is pinned to the parent top (0 is PARENT_ID). With two or more
                // tags, the label row keeps only its parent-top pin (-1 is UNSET), and the share
                // button moves 10dp below it.
                if (tags.size == 1) {
                    layoutParams1.apply {
                        topToTop = ResourceIds2.share_text
                        bottomToBottom = ResourceIds2.share_text
                        endToStart = ResourceIds2.copy_text
                        startToStart = 0
                    }
                    layoutParams2.apply {
                        topToTop = 0
                        topToBottom = -1
                        topMargin = 0
                    }
                } else {
                    layoutParams1.apply {
                        topToTop = 0
                        bottomToBottom = -1
                        endToStart = -1
                    }
                    layoutParams2.apply {
                        topToTop = -1
                        topToBottom = ResourceIds2.label_container
                        topMargin = DensityUtils.dp2px(10)
                    }
                }

                // Passes every tag, with tags.size as the count, to be rendered into this
                // container.
                ViewUtils.setLabel(tags, this, intArrayOf(0), tags.size)

            }
        }

        // With no otherContentInfo the goods container keeps whatever visibility it had before.
        // Only showType 0 or 1 shows it, and any other value hides it.
        timelinesItemModel?.otherContentInfo?.let { otherContentInfo ->
            goodsContainer?.apply {
                val showType = otherContentInfo.showType

                if (showType == 0 || showType == 1) {

                    visibility = View.VISIBLE

                    setOnClickListener {
                        toJumpGoodsDetail()
                    }

                    FrescoHelper.urlRequest(
                        otherContentInfo.goodsImage
                    ).options().targetView(goodsImageView).build().into(goodsImageView)

                    goodsNameText?.text = otherContentInfo.goodsName

                    // The coupon row is shown first and then settled by couponFav. For example,
                    // "5" shows "¥5" and the after-coupon label, while null or empty hides the row
                    // and uses the sale-price label.
                    goodsCouponPriceView?.visibility = View.VISIBLE
                    couponAmountDirections?.visibility = View.VISIBLE

                    if (!TextUtils.isEmpty(otherContentInfo.couponFav)) {
                        goodsCouponPriceView?.visibility = View.VISIBLE
                        couponAmount?.text = "¥${otherContentInfo.couponFav}"
                        afterCouponAmountDirections?.text = "券后"
                    } else {
                        goodsCouponPriceView?.visibility = View.GONE
                        afterCouponAmountDirections?.text = "特卖价"
                    }

                    couponAmountDirections?.text = "券额"
                    commissionsDirections?.text = "预估佣金"

                    // Both values come from the first target item. If there is no such item, the
                    // string templates render "¥null".
                    val vipPrice = timelinesItemModel?.targetMaterialItems?.getOrNull(0)?.vipPrice
                    val commission = timelinesItemModel?.targetMaterialItems?.getOrNull(0)?.commission

                    afterCouponAmount?.text = "¥${vipPrice}"
                    commissionAmount?.text = "¥${commission}"

                } else {
                    visibility = View.GONE
                }
            }
        }
    }

    /**
     * Has no body, so calling it changes nothing.
     */
    fun resetView() {

    }

    /**
     * Looks only at the first share channel. It returns null when commonShareInfo is null, the
     * channel list is null or empty, or that channel has no material.
     */
    fun getShareMaterial(shareVo: CommonShareVo): AdpCommonShareModel.AdpCommonShareMaterialModel? {

        if (shareVo.commonShareInfo != null) {
            val shareChannels = shareVo.commonShareInfo.shareChannels

            if (shareChannels != null && shareChannels.size > 0) {
                if (shareChannels[0].shareMaterial != null) {
                    return shareChannels[0].shareMaterial
                }
            }
        }

        return null
    }

    /**
     * Always returns a new list, never null, in the same order as targetMaterialItems.
     * showCommissionTips and joinRoutineCode fall back to 0 when null. contentType comes from the
     * shared content info, so every element gets the same value.
     */
    fun getTargetMaterialItems(): MutableList<AdpShareContentModel.ShareTargetMaterialVO> {
        val list = mutableListOf<AdpShareContentModel.ShareTargetMaterialVO>()

        timelinesItemModel?.targetMaterialItems?.let { targetMaterialItems ->
            for (item in targetMaterialItems) {
                val vo = AdpShareContentModel.ShareTargetMaterialVO()
                vo.targetId = item.targetId
                vo.targetType = item.targetType
                vo.commission = item.commission
                vo.commissionRatio = item.commissionRatio
                vo.commissionTips = item.commissionTips
                vo.showCommissionTips = item.showCommissionTips?.toInt() ?: 0
                vo.contentType = timelinesItemModel?.shareContentInfo?.contentType?.toShort() ?: 0
                vo.detailUrlApp = item.detailUrlApp
                vo.joinRoutineCode = item.joinRoutineCode?.toInt() ?: 0
                vo.marketPrice = item.marketPrice
                vo.picThumb = item.picThumb
                vo.mvalue = item.mvalue
                vo.mtype = item.mtype
                vo.status = item.status
                vo.statusName = item.statusName
                vo.marketPrice = item.marketPrice
                vo.brandLogoUrl = item.brandLogoUrl
                list.add(vo)
            }
        }

        return list
    }


    /**
     * Content type 2 skips the storage check and requests share info directly. Otherwise a
     * finishing activity aborts. If storage permission is missing, a permission request starts,
     * and this call does not start the share.
     */
    private fun saveImage() {
        val type = timelinesItemModel?.shareContentInfo?.contentType
        if (type == 2) {
            doShare(isShareV2 = false)
        } else {
            val context = panelModel?.context
            if (context == null || context is BaseCommonActivity) {
                val activity = panelModel?.context as BaseCommonActivity
                if (activity.isFinishOrDestroy) {
                    return
                }
                if (activity.needCheckPermission(PermissionConfig.storagePermissions)) {
                    activity.setRequestPermissionArray(PermissionConfig.storagePermissions)
                    activity.startValidatePermission()
                } else {
                    doShare(isShareV2 = false)
                }
            }
        }
    }


    /**
     * The save flow passes false here and the share button passes true; the flag only picks which
     * share sheet ShareCallback opens.
     */
    private fun doShare(isShareV2: Boolean) {

        val context = panelModel?.context
        // A finishing activity returns before the dialog is shown. Once the request is sent, each
        // ShareCallback outcome dismisses the dialog.
        if (context == null || context is BaseCommonActivity) {
            val activity = panelModel?.context as BaseCommonActivity
            if (activity.isFinishOrDestroy) {
                return
            }
            ProgressDialogHelper.showDialog(activity)

            val model = timelinesItemModel
            model?.apply {
                val adCode = model.otherContentInfo?.adCode
                val shareId = shareContentInfo?.id
               // Sends an empty string as the second argument. The callback holds the model, this
               // panel, the activity, the flag and adCode, and later passes adCode on to the share
               // sheet.
               ShareInfoV2Api.getInstance().requestShareInfoWithId(adCode, "", shareId, PermissionConfig.channelTypes[5], ShareCallback(model, this@TimelinesOfficialPanel,activity,isShareV2,adCode))
            }
        }
    }

    /**
     * Routes to the product detail page for the first target item.
     */
    private fun toJumpGoodsDetail() {

        // With no first item, targetId and detailUrlApp become empty strings, and the route is
        // still started.
        val targetMaterialItems = timelinesItemModel?.targetMaterialItems
        val item = targetMaterialItems?.getOrNull(0)

        val targetId: String?
        val detailUrlApp: String?
        if (item != null) {
            targetId = item.targetId
            detailUrlApp = item.detailUrlApp
        } else {
            targetId = ""
            detailUrlApp = ""
        }

        // destUrlType, originid and pageOrigin are fixed values. adCode comes from
        // otherContentInfo, and the entity travels under the "jump_params" key.
        val jumpEntity = MainJumpEntity()
        jumpEntity.destUrl = detailUrlApp
        jumpEntity.adCode = timelinesItemModel?.otherContentInfo?.adCode
        jumpEntity.destUrlType = 2
        jumpEntity.productId = targetId
        jumpEntity.originid = "44"
        jumpEntity.pageOrigin = "pgc"
        val param = UrlRouterParams()
        param.pageUrl = "wxkrouter://shopping/product_detail"
        param.paramMap.put("jump_params", jumpEntity)
        UrlRouterManager.getInstance().startRoute(panelModel?.context, param)

    }

    /**
     * Holds a strong reference to the panel and the activity until the request finishes. Every
     * callback path dismisses the progress dialog that doShare showed.
     */
    class ShareCallback(private val model: TimelinesItemModel, private val panel: TimelinesOfficialPanel, private val activity: BaseCommonActivity, private val isShareV2: Boolean, private val adCode: String?) : BaseApiCallback() {
        /**
         * Code 10086 shows the server message, or the generic failure text if the message is null.
         * Any other code always shows the generic text.
         */
        override fun onFailed(result: Any?, code: Int, message: String?) {
            ProgressDialogHelper.dismissDialog()

            if (code == 10086) {
                ToastUtils.showLongToast(message ?: "一键分享失败，分享其他素材试试~")
            } else {
                ToastUtils.showLongToast("一键分享失败，分享其他素材试试~")
            }
        }

        /**
         * Calls super first, then dismisses the dialog and shows the same generic failure toast as
         * onFailed.
         */
        override fun onNetWorkError(status: VipAPIStatus?) {
            super.onNetWorkError(status)
            ProgressDialogHelper.dismissDialog()
            ToastUtils.showLongToast("一键分享失败，分享其他素材试试~")
        }

        override fun onSuccess(result: Any?, code: Int, message: String?) {
            super.onSuccess(result, code, message)
            ProgressDialogHelper.dismissDialog()
            // Success needs both code 1 and a CommonShareVo result. Anything else falls through to
            // the failure toast at the end.
            if (code == 1 && result is CommonShareVo) {
                val shareContentInfo = model.shareContentInfo
                if (shareContentInfo != null) {
                    val contentType = shareContentInfo.contentType

                    // Content type 2 copies the first share-content string, if any, to the
                    // clipboard. The toast appears even when nothing was copied.
                    if (contentType == 2) {
                        //复制该文案
                        val material = panel.getShareMaterial(result)
                        if (material != null) {
                            //复制该文案
                            val shareContent = material.shareContent
                            if (shareContent != null && shareContent.size > 0) {
                                StringUtils.copyText(activity, shareContent[0])
                            }
                        }
                        ToastUtils.showLongToast("文案已复制，正在打开微信")
                        // The empty share is posted after 1000 ms through saveImageText. If that
                        // view is null, nothing is posted.
                        panel.saveImageText?.postDelayed({
                            ShareAgent.getInstance().sendEmptyShare()
                        }, 1000)

                        return;
                    }
                }

                // This list is rebuilt from the current model at callback time, so it reflects any
                // initData call made while the request was running.
                val targetMaterialItems = panel.getTargetMaterialItems()
                // The share button (isShareV2 true) opens openSharePGCNew, and the save-image path
                // opens openSharePGC. Both get the same arguments.
                if (isShareV2) {
                    ShareMaterialManager.getInstance().openSharePGCNew(
                        activity,
                        targetMaterialItems,
                        result.commonShareInfo,
                        adCode,
                        "44",
                        false
                    )
                } else {
                    ShareMaterialManager.getInstance().openSharePGC(
                        activity,
                        targetMaterialItems,
                        result.commonShareInfo,
                        adCode,
                        "44",
                        false
                    )
                }
                return
            }
            ToastUtils.showLongToast("一键分享失败，分享其他素材试试~")
        }

    }

}
