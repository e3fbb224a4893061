/*
 * Binds one goods card in a mixed stream list (image, name, quoted recommendation, prices, coupon,
 * tags, commission and a share button) and routes card taps to the product detail page.
 * onCreateView inflates the layout and runs initView, which builds the view cache that onBindView
 * reads on each bind. onBindView stores the bound row in item, and the click, share and tracking
 * paths read that field when they run, not at bind time. Sharing needs privacy consent and a
 * remembered session or a login callback. Shop targets then request share info and share from the
 * callback, while goods targets route to a product share page.
 */
package com.jalsalia.vswxk.main.ui.holder

import android.app.Activity
import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.synerel.sdk.api.BaseApiCallback
import com.synerel.sdk.api.VipAPIStatus
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.shopping.GoodDetailRouterAction
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.main.controller.MainController
import com.jalsalia.vswxk.main.model.entity.MixStreamGoodsItem
import com.jalsalia.vswxk.main.model.entity.ShareInfoEntity
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity
import com.jalsalia.vswxk.main.model.request.ShareInfoParam
import com.jalsalia.vswxk.main.ui.util.AppGlobalConfig
import com.jalsalia.vswxk.main.ui.util.ViewUtils
import com.jalsalia.vswxk.promotion.model.entity.BaseSpreadEntity
import com.jalsalia.vswxk.widget.PrivacyPolicyDialog
import app.gson.GsonHolder
import app.image.FrescoHelper
import app.config.PermissionConfig
import res.Layouts
import res.ViewIds
import app.res3.SessionUtils
import share.ShareApiService

/**
 * MixStreamGoodsViewHolder — 商品卡片
 *
 * 功能：
 *   - 商品图片 / 名称 / 推荐语 / 唯品价 / 原价 / 佣金
 *   - 优惠券信息
 *   - 分享按钮 → 跳转商品分享页，品牌类目标直接拉起分享
 *   - 点击商品卡片 → 跳转商品详情（传递 MainJumpEntity）
 */
open class MixStreamGoodsViewHolder(
    context: Context,
    view: View
) : AbsMixStreamViewHolder<MixStreamGoodsItem>(context, view) {

    /**
     * The row currently bound. initView sets it to null, and onBindView or setGoodsItem set it
     * again. While it is null, openShare and tracking return early and the id and url getters fall
     * back to "".
     */
    private var item: MixStreamGoodsItem? = null
    private var enable = true
    /**
     * Snapshot of item taken just before requestShareInfo is sent, read back in
     * shareInfoCallback.onSuccess.
     */
    private var shareRequestItem: MixStreamGoodsItem? = null

    // ===== 分享点击 =====
    private val shareClickListener = View.OnClickListener { v: View ->
        if (!MainController.isAgreedPrivacy()) {
            // Without privacy consent the click only shows the dialog; no login or share is
            // attempted.
            PrivacyPolicyDialog.showPrivacyDialog(v.context as Activity, null)
        } else if (SessionUtils.isRemembered()) {
            openShare()
        } else {
            (context as BaseCommonActivity).requestLoginForCallback(true) {
                // openShare runs only from the login callback here, so it reads item as it stands
                // when login completes.
                openShare()
            }
        }
    }

    /**
     * Picks the path by targetType. BRAND, STORE and CUSTOM go through the storage permission
     * check and a share-info request. "GOODS" in any case routes straight to the product share
     * page. Any other value, or a null item, does nothing.
     */
    private fun openShare() {
        val goodsItem = item?.goodsItem ?: return
        val targetType = goodsItem.targetType
        if (ShopTypeHelper.isShopTarget(targetType)) {
            shareWithPermissionCheck()
        } else if ("GOODS".equals(targetType, ignoreCase = true)) {
            val entity = UrlRouterParams()
            entity.pageUrl = "wxkrouter://shopping/product_share"
            // For a GOODS target getTargetId returns the goods targetId, so productId is never
            // blank on this path unless the id itself is.
            entity.paramMap.put("productId",  getTargetId())
            entity.paramMap.put("landUrl",    getDetailUrlApp())
            entity.paramMap.put("entryId",    "0")
            entity.paramMap.put("adCode",     adCode)
            entity.paramMap.put("goodsPrice", goodsItem.vipPrice)
            entity.paramMap.put("commission", goodsItem.commission)
            entity.paramMap.put("tid",        item?.goodsItem?.__tid)
            UrlRouterManager.getInstance().startRoute(context, entity)
        }
    }

    /**
     * Receives the share-info response for shop targets. Failures and network errors only defer to
     * the base class. Success turns the response into a BaseSpreadEntity and starts the share.
     */
    private val shareInfoCallback = object : BaseApiCallback() {
        override fun onFailed(status: VipAPIStatus) { super.onFailed(status) }
        override fun onNetWorkError(status: VipAPIStatus) { super.onNetWorkError(status) }
        override fun onSuccess(result: Any?) {
            super.onSuccess(result)
            val ctx = context ?: return
            // The response can arrive after the screen has gone, so nothing is shown for a null
            // context or a finishing Activity.
            if (ctx is Activity && ctx.isFinishing) return
            // The item is the one captured when the request was sent, so a rebind meanwhile does
            // not change the fallback title and image.
            val goodsItem = shareRequestItem?.goodsItem ?: return
            if (result is ShareInfoEntity) {
                val shareInfo = result.shareInfo
                val entity = BaseSpreadEntity().also {
                    it.schemeCode    = shareInfo.schemeCode
                    // The server title is used only when shareInfoType is 1 and the title is
                    // non-empty. For example, type 2 with title "X" still shares the goods name.
                    // The image below follows the same rule with smallImage.
                    it.shareTitle    = if (shareInfo.shareInfoType == 1 && !android.text.TextUtils.isEmpty(shareInfo.shareTitle))
                        shareInfo.shareTitle else goodsItem.name
                    it.shareImgUrl   = if (shareInfo.shareInfoType == 1 && !android.text.TextUtils.isEmpty(shareInfo.shareImgUrl))
                        shareInfo.shareImgUrl else goodsItem.smallImage
                    it.description   = shareInfo.description
                    it.adcode        = adCode
                    it.originid      = "31"
                    // The mini program fields are set only for a non-empty url; otherwise
                    // isEnableWxMiniPro keeps its default.
                    val wxMiniProUrl = shareInfo.wxXiaochengxuUrl
                    if (!android.text.TextUtils.isEmpty(wxMiniProUrl)) {
                        it.isEnableWxMiniPro = true
                        it.wxXiaochengxuUrl  = wxMiniProUrl
                        it.miniProgramImgUrl = shareInfo.wxSmallShareImgUrl
                    }
                }
                // A result that is not a ShareInfoEntity falls through and nothing is shared.
                MainController.getInstance().startNormalShare(ctx as Activity, entity, shareInfo.cpsUrl)
            }
        }
    }

    /**
     * When storage permission is still needed, this only starts the permission request and sends
     * no share-info request on this call.
     */
    private fun shareWithPermissionCheck() {
        val activity = context as BaseCommonActivity
        if (activity.needCheckPermission(PermissionConfig.storagePermissions)) {
            activity.requestPermissionArray = PermissionConfig.storagePermissions
            activity.startValidatePermission()
        } else {
            // Captured before sending, so the fallback title and image come from the row that was
            // tapped.
            shareRequestItem = item
            requestShareInfo(getDetailUrlApp(), getTargetId(), adCode, shareInfoCallback)
        }
    }

    /**
     * Wraps the three values in a ShareInfoParam; the response reaches the given callback.
     */
    private fun requestShareInfo(landUrl: String, productId: String, adCode: String?, callback: BaseApiCallback) {
        val param = ShareInfoParam()
        param.landUrl  = landUrl
        param.productId = productId
        param.adCode   = adCode
        ShareApiService.getInstance().requestShareInfo(param, callback)
    }

    // ===== 卡片点击 =====
    private fun onImageClick(productImg: VipImageView, v: View) {
        // Without privacy consent the tap only shows the dialog; no route is started and no click
        // is tracked.
        if (!MainController.isAgreedPrivacy()) {
            PrivacyPolicyDialog.showPrivacyDialog(v.context as Activity, null)
            return
        }
        val entity = UrlRouterParams()
        entity.pageUrl = "wxkrouter://shopping/product_detail"
        // The detail page gets a MainJumpEntity built from the current item under the key
        // jump_params.
        entity.paramMap["jump_params"] = buildMainJumpEntity()
        GoodDetailRouterAction.jumpWithAnimation(entity, productImg)
        UrlRouterManager.getInstance().startRoute(context, entity)
        // Tracking runs after the route starts and reads the same item.
        trackGoodsListClick()
    }

    /**
     * Maps targetType to "brand", "goods" or "" with the same rules as openShare, then logs a
     * goods-list click event with the ad code, ids, tid and channel type.
     */
    private fun trackGoodsListClick() {
        val goodsItem = item?.goodsItem ?: return
        val targetType = if (ShopTypeHelper.isShopTarget(goodsItem.targetType)) {
            "brand"
        } else if ("GOODS".equals(goodsItem.targetType, ignoreCase = true)) {
            "goods"
        } else ""

        val json = JsonObject().apply {
            addProperty("ad_code",    adCode)
            addProperty("targetType", targetType)
            // product_id and goodsid both take the raw targetId for every target type, unlike
            // getTargetId, which blanks non-GOODS targets.
            addProperty("product_id", goodsItem.targetId)
            addProperty("goodsid",    goodsItem.targetId)
            addProperty("mr",         item?.goodsItem?.__tid)
            addProperty("sr",         "0")
            addProperty("ui_style",   AppGlobalConfig.getChannelType())
            if (item?.extData != null) {
                val extDataJson = GsonHolder.getGson().toJson(item?.extData)
                // extData is serialized with Gson and parsed back so it is nested as a JSON object
                // rather than as an escaped string.
                add("ext_data", JsonParser.parseString(extDataJson))
            }
        }
        EventTracker.logActivityWithParam("active_weixiangke_goods_list_click", json.toString())
    }

    /**
     * Returns "" for a null item and for any target other than GOODS. For example, a BRAND target
     * with targetId "123" gives "".
     */
    private fun getTargetId(): String {
        val goodsItem = item?.goodsItem ?: return ""
        return if ("GOODS".equals(goodsItem.targetType, ignoreCase = true)) goodsItem.targetId else ""
    }

    private fun getDetailUrlApp(): String = item?.goodsItem?.detailUrlApp ?: ""

    /**
     * Fixed values: destUrlType 1, isSupportShare "1", originid "2", pageOrigin "home". destUrl
     * and productId become "" when there is no item.
     */
    protected fun buildMainJumpEntity(): MainJumpEntity = MainJumpEntity().apply {
        adCode      = this@MixStreamGoodsViewHolder.adCode
        destUrlType = 1
        destUrl     = getDetailUrlApp()
        productId   = getTargetId()
        isSupportShare = "1"
        originid    = "2"
        pageOrigin  = "home"
        _tid        = item?.goodsItem?.__tid
        entranceInfo = this@MixStreamGoodsViewHolder.entranceInfo
    }

    /**
     * Clears item, builds the view cache from cacheViewIds and strikes through the old price.
     * Assigning the flags replaces every earlier paint flag with just these two.
     */
    override fun initView(convertView: View) {
        item = null
        val viewCache = cacheViews(convertView, cacheViewIds)
        val oldPrice = findViewById(viewCache, ViewIds.old_price) as TextView?
        oldPrice?.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
    }

    /**
     * item is stored first because the listeners attached below read it when clicked. brand_layout
     * and activity_info may be absent, but every other view is cast non-null, and goodsItem must
     * be non-null.
     */
    override fun onBindView(data: MixStreamGoodsItem, position: Int, convertView: View) {
        this.item = data
        val viewCache = getCacheViews(convertView)
        val productImg  = findViewById(viewCache, ViewIds.product_img) as VipImageView
        val recomendTv  = findViewById(viewCache, ViewIds.recommend_text) as TextView
        val productName = findViewById(viewCache, ViewIds.product_name) as TextView
        val vipPrice    = findViewById(viewCache, ViewIds.vip_price) as TextView
        val oldPrice    = findViewById(viewCache, ViewIds.old_price) as TextView
        val pmsTipTv    = findViewById(viewCache, ViewIds.commission_ratio) as TextView
        val couponIcon  = findViewById(viewCache, ViewIds.coupon_icon) as ImageView
        val couponTv    = findViewById(viewCache, ViewIds.coupon_text) as TextView
        val shareTv     = findViewById(viewCache, ViewIds.share_text) as TextView
        val tagLayout   = findViewById(viewCache, ViewIds.tag_layout) as ViewGroup
        val shareLayout = findViewById(viewCache, ViewIds.share_layout) as ViewGroup
        val brandLayout = findViewById(viewCache, ViewIds.brand_layout) as ViewGroup?
        val activityTv  = findViewById(viewCache, ViewIds.activity_info) as TextView?
        val goodsItem   = data.goodsItem!!
        val brandLogo   = brandLayout?.findViewById<VipImageView>(ViewIds.brand_logo)
        ViewUtils.showBrandLogo(goodsItem, brandLogo, brandLayout)
        // The product image is requested resized to 136 by 136.
        FrescoHelper.urlRequest(goodsItem.smallImage)
            .options().resize(136, 136).build()
            .into(productImg)
        productName.text = goodsItem.name
        if (!android.text.TextUtils.isEmpty(goodsItem.recomend)) {
            // The recommendation is wrapped in literal double quotes; for example, good is shown
            // as "good".
            recomendTv.text = "\"${goodsItem.recomend}\""
            recomendTv.visibility = View.VISIBLE
        } else {
            recomendTv.visibility = View.GONE
        }
        vipPrice.text = ViewUtils.getVipPriceTextStyle1(goodsItem)
        ViewUtils.setOldPrice(goodsItem, oldPrice)
        // The share button is shown and its listener attached only when commission is non-empty.
        if (!android.text.TextUtils.isEmpty(goodsItem.commission)) {
            shareTv.text = ViewUtils.getShareBtnText(goodsItem, 2)
            ViewUtils.setAllowanceStyleAndShareBtnBg(true, shareLayout, goodsItem, null, pmsTipTv)
            shareLayout.visibility = View.VISIBLE
            shareLayout.setOnClickListener(shareClickListener)
        } else {
            shareLayout.visibility = View.GONE
        }
        // One-element array used as an out value. setCoupon can write to it, setLabel reads it,
        // and coupon_bg is visible only when it ends up above 0.
        val haveCoupon = intArrayOf(0)
        ViewUtils.setCoupon(goodsItem, haveCoupon, couponIcon, couponTv)
        ViewUtils.setLabel(goodsItem.tagList, tagLayout, haveCoupon)
        // Looked up on itemView rather than through the cache; if the layout has no coupon_bg,
        // this step is skipped.
        itemView.findViewById<View>(ViewIds.coupon_bg)?.let { couponBgView ->
            couponBgView.visibility = if (haveCoupon[0] > 0) View.VISIBLE else View.GONE
        }
        ViewUtils.setCommissionRatio(goodsItem, pmsTipTv)
        ViewUtils.setActivityInfo(goodsItem.goodsActInfoResult, activityTv)
        // A new listener is set on every bind and captures this bind's productImg for the
        // detail-page transition.
        convertView.setOnClickListener { v -> onImageClick(productImg, v) }
    }

    /**
     * Inflates without attaching to parent; initView must run before the first onBindView so the
     * cache exists.
     */
    override fun onCreateView(parent: ViewGroup, inflater: LayoutInflater): View {
        val rootView = inflater.inflate(Layouts.cpl_mix_stream_goods_list_item_v2, parent, false)
        initView(rootView)
        return rootView
    }

    /**
     * Exposes the bound row to subclasses; it is null before binding and after initView.
     */
    protected fun getCurrentItem(): MixStreamGoodsItem? = item

    /** Sets the item that share and click handling act on (null until a row is bound). */
    protected fun setGoodsItem(goodsItem: MixStreamGoodsItem?) {
        item = goodsItem
    }

    /** The share click handling of this holder, for subclasses that lay out their own share view. */
    protected fun getShareClickListener(): View.OnClickListener = shareClickListener

    /** Whether the first row shows its top divider; it does not unless a subclass says so. */
    protected open fun needShowTopLine(): Boolean = false

    /**
     * Shared by all instances. isShopTarget matches BRAND, STORE or CUSTOM ignoring case, and
     * gives false for null or any other value.
     */
    companion object ShopTypeHelper {
        fun isShopTarget(targetType: String?) =
            "BRAND".equals(targetType, ignoreCase = true)
                    || "STORE".equals(targetType, ignoreCase = true)
                    || "CUSTOM".equals(targetType, ignoreCase = true)

        /**
         * The ids that initView caches and onBindView reads back through getCacheViews.
         */
        private val cacheViewIds = intArrayOf(
            ViewIds.product_img, ViewIds.recommend_text, ViewIds.product_name, ViewIds.vip_price, ViewIds.old_price,
            ViewIds.commission_ratio, ViewIds.coupon_icon, ViewIds.coupon_text, ViewIds.share_text, ViewIds.tag_layout,
            ViewIds.goods_content, ViewIds.share_layout, ViewIds.goods_price_area, ViewIds.brand_layout, ViewIds.brand_logo,
            ViewIds.activity_info, ViewIds.goods_footer
        )
    }
}
