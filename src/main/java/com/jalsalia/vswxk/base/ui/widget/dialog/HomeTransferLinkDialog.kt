/*
 * Builds and drives a popup that cannot be cancelled and that reacts to a copied link. Depending
 * on the show method, it displays the raw link text with share and copy buttons, a list of goods
 * parsed from the link with an optional coupon, gift or recommendation panel, or a plain prompt to
 * open the link-transfer page. Once its input passes the null check, each show method calls
 * saveCopyContent, then reshapes the one inflated root view and hands the dialog to
 * HomeViewManager instead of showing it directly. Because the views are reused, visibility set by
 * one show call stays until another call resets it. Button handlers copy, share, route to detail
 * or share pages, or start a transfer through TransferLinkPresenterV2. Most of them then dismiss
 * and log a tracking event carrying the clipboard text, rulerStr and preLinkContent.
 */
package com.jalsalia.vswxk.base.ui.widget.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams
import com.google.gson.JsonObject
import com.synerel.sdk.base.BaseApplication
import com.synerel.sdk.base.utils.AppLog
import com.synerel.sdk.customui.activity.BaseActivity
import com.synerel.sdk.customui.listener.OnMultiClickListener
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.purchase.shareagent.utils.Constants.SHARE_OWNER_ENUM
import com.jalsalia.vswxk.R
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.base.utils.ScreenSizeUtils
import com.jalsalia.vswxk.base.utils.StringUtils
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.commons.utils.KvStore
import com.jalsalia.vswxk.commons.utils.NumberUtils
import com.jalsalia.vswxk.main.controller.HomeViewManager
import com.jalsalia.vswxk.main.controller.JumpIntentController
import com.jalsalia.vswxk.main.controller.MainController
import com.jalsalia.vswxk.main.manager.MainManager
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity
import com.jalsalia.vswxk.main.model.entity.LinkTransferGoodsInfo
import com.jalsalia.vswxk.main.model.entity.LinkTransferModel
import com.jalsalia.vswxk.main.model.entity.ListWxkCouponRspModel
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity
import com.jalsalia.vswxk.main.presenter.TransferLinkPresenterV2
import com.jalsalia.vswxk.main.ui.activity.TransferLinkActivity
import com.jalsalia.vswxk.main.ui.adapt.BestSellerProductAdapter
import com.jalsalia.vswxk.main.ui.adapt.CommonGoodsListAdapter
import com.jalsalia.vswxk.main.ui.adapt.TransferGoodAdapter
import com.jalsalia.vswxk.main.ui.repository.CheckPriceResult
import com.jalsalia.vswxk.main.ui.util.GoodDetailBubbleLocationUtil
import com.jalsalia.vswxk.main.ui.util.ViewUtils
import com.jalsalia.vswxk.promotion.model.entity.BaseSpreadEntity
import com.jalsalia.vswxk.utils.ShareCopyUtil
import com.jalsalia.vswxk.utils.UrlUtils
import org.json.JSONObject
import app.res3.SessionUtils

/**
 * Holds one Dialog and one inflated view for its whole life; the constructor reads the rule string
 * and builds the dialog, so callers only pick a show method.
 */
class HomeTransferLinkDialog(val context: Context) : View.OnClickListener {

    /**
     * Built once in init and reused by every show method; dismiss and show check it for null
     * before touching it.
     */
    private var dialog: Dialog? = null
    /**
     * Inflated once; the show methods look views up in it and flip their visibility, so state left
     * by one call carries into the next.
     */
    private var rootView: View? = null

    /**
     * Fixed code passed to the goods adapter, the copy toast, the share route and the detail jump;
     * while it is not empty, getMainJumpEntity uses it over the item's own adCode.
     */
    private val adCode: String = "bwvn6ko6"

    /**
     * Rule text from the server's urlTransConfig, attached as "ruler" to the tracking events;
     * stays empty when the config or that entry is absent.
     */
    internal var rulerStr: String = ""

    /**
     * Link text that was stored under KEY_APP_TRANSFER_LINK before the current clipboard replaced
     * it; set by saveCopyContent and reported as previous_content.
     */
    internal var preLinkContent: String? = null

    /**
     * Runs after rulerStr's initializer, so a config value overwrites the empty default before the
     * view is built.
     */
    init {
        if (MainManager.getServerConfig() != null) {
            val urlTransConfig = MainManager.getServerConfig().urlTransConfig
            if (urlTransConfig != null) rulerStr = urlTransConfig.value
        }
        init(context)
    }

    /**
     * Only onClick uses this listener; the right action routes to the link-transfer page through
     * loginHandle, while the left (close) action does nothing here because onClick closes the
     * dialog itself.
     */
    private val iClickListener: DialogClickListener? = object : DialogClickListener {
        override fun onRightClick(v: View?) {
            loginHandle(context)
        }

        override fun onLeftClick(v: View?) {//关闭
        }
    }

    /**
     * Builds the jump entity for the product detail route from one list item; destUrlType is fixed
     * at 1, and the item's detail URL, target id, white image and rid are copied across.
     */
    private fun getMainJumpEntity(goodsListItemVo: GoodsListQueryEntity.GoodsListItemVo): MainJumpEntity {
        val mainJumpEntity = MainJumpEntity()
        // Falls back to the item's own adCode only when the dialog's adCode is empty.
        mainJumpEntity.adCode = if (TextUtils.isEmpty(adCode)) goodsListItemVo.adCode else adCode
        mainJumpEntity.destUrlType = 1
        mainJumpEntity.destUrl = goodsListItemVo.detailUrlApp
        mainJumpEntity.productId = goodsListItemVo.targetId
        mainJumpEntity.whiteImage = goodsListItemVo.whiteImage
        mainJumpEntity.rid = goodsListItemVo.rid
        return mainJumpEntity
    }

    /**
     * Inflates without a parent, so the root element's layout params are not applied; the window
     * width set below decides the dialog width instead.
     */
    @SuppressLint("InflateParams")
    private fun init(context: Context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_home_transfer_link, null)

        dialog = Dialog(context, R.style.dialog_common)
        // Not cancelable, so neither the back key nor an outside tap closes it; only the buttons
        // and dismiss do.
        dialog!!.setCancelable(false)

        val window = dialog!!.window

        // Without a window the view is never attached, yet the click listeners below are still
        // bound to it.
        if (window != null) {
            window.setContentView(rootView)
            val params = window.attributes
            // Only the width is overridden; the other window attributes stay as the dialog style
            // sets them.
            params.width = ScreenSizeUtils.getWidthOrDefault()
            window.attributes = params
        }
        // Both clicks go to onClick, which tells them apart by view id.
        rootView?.findViewById<View>(R.id.ivClose)?.setOnClickListener(this)
        rootView?.findViewById<View>(R.id.tvToTransfer)?.setOnClickListener(this)
    }

    /**
     * Shows the copied link text with share and copy buttons; a null model shows nothing and
     * leaves the stored link untouched.
     */
    fun showDialog(transferModel: LinkTransferModel?) {

        if (transferModel == null) return

        // Runs before the root view check, so the stored link is updated even if the view is
        // missing.
        saveCopyContent()

        if (rootView == null) {
            return
        }
        rootView!!.findViewById<ConstraintLayout>(R.id.clRootLayout)
            .setBackgroundResource(R.mipmap.bg_link_single)


        rootView!!.findViewById<View>(R.id.viewTopBg).visibility =
            View.VISIBLE
        rootView!!.findViewById<View>(R.id.tvViewBusiness).visibility =
            View.VISIBLE
        rootView!!.findViewById<View>(R.id.tvTitle).visibility =
            View.VISIBLE
        val tvActionNow =
            rootView!!.findViewById<Button>(R.id.tvActionNow)

        val tvActionNow1 = rootView!!.findViewById<TextView>(R.id.tvActionNow1)

        val tvLinkContent = rootView!!.findViewById<TextView>(R.id.tvLinkContent)

        tvLinkContent.visibility = View.VISIBLE
        // Lets link text taller than the view scroll inside it.
        tvLinkContent.movementMethod = ScrollingMovementMethod.getInstance()

        // Hides the prompt button that showDialogByNormal shows, since the same root view is
        // reused.
        rootView!!.findViewById<View>(R.id.tvToTransfer).visibility = View.GONE

        tvLinkContent.text = transferModel.content

        tvActionNow.text = "立即分享"
        tvActionNow.visibility = View.VISIBLE
        // The share gets num 0 because this text-only dialog has no goods count.
        tvActionNow.setOnClickListener(object : OnMultiClickListener() {
            override fun onMultiClick(v: View?) {
                toShareLink(transferModel.content, 0, transferModel.shareCode)
            }
        })

        tvActionNow1.visibility = View.VISIBLE
        tvActionNow1.text = "一键复制"
        tvActionNow1.setOnClickListener(object : OnMultiClickListener() {
            override fun onMultiClick(v: View?) {
                // Uses the named shareCode so idList and num keep their defaults and are left out
                // of the copy event.
                toCopy(transferModel.content, shareCode = transferModel.shareCode)
            }
        })

        // Opens the link-transfer page with login required and origin dialog_new, then logs and
        // closes.
        rootView!!.findViewById<View>(R.id.tvViewBusiness)
            .setOnClickListener(object : OnMultiClickListener() {
                override fun onMultiClick(v: View?) {
                    val urlRouterParams = UrlRouterParams()
                    urlRouterParams.pageUrl = "wxkrouter://main/link_transfer"
                    urlRouterParams.isNeedLogin = true
                    urlRouterParams.paramMap["origin"] =
                        "dialog_new"
                    UrlRouterManager.getInstance()
                        .startRoute(context, urlRouterParams)
                    EventTracker.logActivity("active_weixiangke_transform_new_view")
                    dismiss()
                }
            })

        // Registers the dialog with the user code and level 50 rather than calling show; its
        // listener logs the show event with the clipboard, rule and previous link.
        val viewModule: HomeViewManager.ViewModule<Dialog> =
            HomeViewManager.ViewModule<Dialog>()
        viewModule.view = dialog
        viewModule.uCode = SessionUtils.getUcode()
        viewModule.level = 50
        viewModule.viewUpdateListener = object : HomeViewManager.OnViewUpdateListener<Dialog?> {
            override fun onViewShow() {
                val param = JsonObject()
                param.addProperty(
                    "content",
                    StringUtils.getClipboardText(context)
                )
                param.addProperty("ruler", rulerStr)
                param.addProperty("previous_content", preLinkContent)
                EventTracker.logActivityWithParam(
                    "active_weixiangke_transform_new_success_show",
                    param
                )
            }

            override fun onViewDismiss(dialog: Dialog?) {

            }
        }

        HomeViewManager.getInstance().addViewAndShow(viewModule)
    }

    /**
     * Shows the goods parsed from the link; a null list returns before anything else, while an
     * empty list goes on into the multi-item branch with an empty id string.
     */
    @SuppressLint("SetTextI18n")
    fun showDialogByGoods(
        transferGoodsInfo: LinkTransferGoodsInfo,
        linkTransferModel: LinkTransferModel
    ) {
        val data = transferGoodsInfo.list ?: return

        saveCopyContent()

        if (rootView == null) {
            return
        }

        val recyclerView = rootView!!.findViewById<RecyclerView>(R.id.rvTransferGoods)
        val tvTitle = rootView!!.findViewById<TextView>(R.id.tvGoodsTitle)

        rootView!!.findViewById<View>(R.id.tvToTransfer).visibility = View.GONE
        rootView!!.findViewById<View>(R.id.tvTitle).visibility =
            View.VISIBLE
        // Only the string "1" selects the several-goods title; any other value, null included,
        // selects the single-link title.
        if (linkTransferModel.isMultiType == "1") {
            tvTitle.text = "检测到复制的链接包含以下商品"
        } else {
            tvTitle.text = "检测到复制的唯品会/唯享客链接"
        }
        // The bottom mask fades the list while it can scroll; setupListShadow shows it only for
        // four or more items.
        val mask = rootView!!.findViewById<View>(R.id.viewListBottomMask)
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        setupListShadow(recyclerView, mask, data.size)
        val goodsAdapter = TransferGoodAdapter(context, adCode)

        // The share button on a row opens the product share page and logs the goods count and
        // share code.
        goodsAdapter.buttonClickListener = { goodsInfo: GoodsListQueryEntity.GoodsListItemVo ->
            toGoodShare(
                goodsInfo,
                linkTransferModel.goodsSum,
                linkTransferModel.shareCode
            )
        }

        // Row taps open product detail and log the click event (isItemClick true).
        goodsAdapter.itemClickListener = { goodsInfo: GoodsListQueryEntity.GoodsListItemVo ->
            toGoodDetail(
                goodsInfo,
                true
            )
        }

        recyclerView.adapter = goodsAdapter
        goodsAdapter.setData(data)

        val tvViewBusiness = rootView!!.findViewById<TextView>(R.id.tvActionNow1)
        val tvActionNow = rootView!!.findViewById<TextView>(R.id.tvActionNow)

        tvViewBusiness.visibility = View.VISIBLE
        tvActionNow.visibility = View.VISIBLE

        // Comma-joined ids, e.g. targets a, b and c give "a,b,c"; reused by the copy event and the
        // close button's tag.
        val ids = data.map { it.targetId }
        val targetIds = TextUtils.join(",", ids)
        // Only the first item's tip is read, and it is used only in the single-item branch below.
        val giftCouponTip = data.getOrNull(0)?.giftCouponTip

        // A single item picks one extra panel in this order: coupon tool, gift tip with both
        // amount and improve text, recommended goods, any usable gift tip, a view-goods button for
        // non-multi links, or nothing.
        if (data.size == 1) {
            val transToolPanel = transferGoodsInfo.transToolPanel
            val goodsInfo = transToolPanel?.goodsInfo
            val coupon = transToolPanel?.coupon
            val content = transToolPanel?.content

            // The coupon panel takes the second button's place, so that button is hidden.
            if (coupon != null) {
                initCouponLayout(
                    coupon,
                    content,
                    data.getOrNull(0)?.targetId,
                    transferGoodsInfo.transToolPanel?.adCode
                )
                tvViewBusiness.visibility = View.GONE
            } else if (giftCouponTip != null && giftCouponTip.canUse && !TextUtils.isEmpty(
                    giftCouponTip.recommendGiftAmount
                )
                && !TextUtils.isEmpty(giftCouponTip.giftImproveDesc)
            ) {
                initGiftLayout(
                    giftCouponTip,
                    data,
                    linkTransferModel.adCode
                )
                tvViewBusiness.visibility = View.GONE
            } else if (goodsInfo != null) {
                // Attaches the panel's recommend reason to the recommended goods and refreshes row
                // 0 of the goods list.
                goodsInfo._transferLinkGoodsRecommend = transferGoodsInfo.transToolPanel?.recommendReason
                tvViewBusiness.visibility = View.GONE
                goodsAdapter.notifyItemChanged(0)
                initRecommendGoodsLayout(
                    content,
                    goodsInfo,
                    data,
                    transferGoodsInfo.transToolPanel?.adCode
                )
            } else if (giftCouponTip != null && giftCouponTip.canUse) {
                initGiftLayout(
                    giftCouponTip,
                    data,
                    linkTransferModel.adCode
                )
                tvViewBusiness.visibility = View.GONE
            } else if (linkTransferModel.isMultiType != "1") {
                tvViewBusiness.text = "查看商品"
                tvViewBusiness.setOnClickListener { view: View? ->
                    toGoodDetail(
                        data[0],
                        false
                    )
                }
            } else {
                tvViewBusiness.visibility = View.GONE
            }
            // In the single-item case the primary button copies the link text with the ids, goods
            // count and share code, whatever panel was chosen.
            tvActionNow.text = "一键复制"
            tvActionNow.setOnClickListener { view: View? ->
                toCopy(
                    linkTransferModel.content,
                    targetIds,
                    linkTransferModel.goodsSum,
                    linkTransferModel.shareCode
                )
            }
        } else {
            // Several or zero items: one button copies the whole text, the other shares it.
            tvActionNow.text = "复制全部链接"
            tvViewBusiness.text = "立即分享"
            tvViewBusiness.setOnClickListener { view: View? ->
                toShareLink(
                    linkTransferModel.content,
                    linkTransferModel.goodsSum,
                    linkTransferModel.shareCode
                )
            }
            tvActionNow.setOnClickListener { view: View? ->
                toCopy(
                    linkTransferModel.content,
                    targetIds,
                    linkTransferModel.goodsSum,
                    linkTransferModel.shareCode
                )
            }
        }

        // onClick reads this tag so the close event carries the goods ids; the text-only dialogs
        // do not set it, so it keeps any earlier value or stays null.
        rootView?.findViewById<View>(R.id.ivClose)?.let {
            it.tag = targetIds
        }
        showDialogByGoodsDialog(linkTransferModel.goodsSum, data)
    }

    /**
     * Shows the coupon tool bubble for a single goods link; a tap closes the dialog and starts a
     * transfer with source red_envelope_all when content exists, and logs the envelope event
     * either way.
     */
    @SuppressLint("SetTextI18n")
    private fun initCouponLayout(
        couponInfo: ListWxkCouponRspModel.ListItemWxkCouponModel,
        content: String?,
        goodsId: String?,
        adCode: String?
    ) {
        if (rootView == null) {
            return
        }
        val couponContainer: View = rootView!!.findViewById(R.id.layout_coupon_tool)
        val couponRecommendView: View = rootView!!.findViewById(R.id.layout_goods_recommend)
        val toolCircleLiveView: TextView = rootView!!.findViewById(R.id.tv_tool_circle_live)
        // Clears any compound drawables on the label.
        toolCircleLiveView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
        couponContainer.visibility = View.VISIBLE
        couponContainer.setOnClickListener { view: View? ->
            if (content != null) {
                dismiss()
                TransferLinkPresenterV2().doTransferV3(
                    context,
                    content,
                    "red_envelope_all",
                    adCode
                )
            }
            val params = com.google.gson.JsonObject()
            params.addProperty("goods_id", goodsId)
            params.addProperty("envelop_code", couponInfo.envelopeCode)
            params.addProperty("envelope_type", couponInfo.couponField)
            EventTracker.logActivityWithParam(
                "active_weixiangke_transform_send_envelope",
                params
            )
        }
        // An empty use condition leaves whatever label the layout or an earlier call set.
        if (!TextUtils.isEmpty(couponInfo.useCondition)) {
            toolCircleLiveView.text = "派发" + couponInfo.useCondition + "券"
        }
        val tvDesc: TextView = couponRecommendView.findViewById(R.id.tv_recommend_reason)
        val maxPriceView: View = couponRecommendView.findViewById(R.id.tv_max_price)
        // Sum of share limit and reissue amount, e.g. "10" and "2" give 12, shown as "可派发：12 | "
        // followed by the received text or its zero default.
        val numCanUse = NumberUtils.parseInt(couponInfo.shareLimit) +
                NumberUtils.parseInt(couponInfo.reissueAmount)
        val canDeliver = couponInfo.receivedNumDesc ?: "可领取：0"
        tvDesc.text = "可派发：$numCanUse | $canDeliver"

        // Bubble placement needs a lifecycle, taken only from a BaseCommonActivity context; with
        // any other context the recommend view's visibility is left untouched.
        val activity = if (context is BaseCommonActivity) context else null

        activity?.lifecycle?.let {
            // Margins arrive in a callback; they are applied only while the dialog is still
            // showing, and a null margin hides the recommend view.
            GoodDetailBubbleLocationUtil.getMarginOffset(
                couponContainer,
                couponRecommendView,
                it,
                DensityUtils.dpToPx(9),
                true
            ) { toolMargin, maxPriceMargin ->
                if (dialog?.isShowing == true) {
                    if (toolMargin != null && maxPriceMargin != null) {
                        couponRecommendView.visibility = View.VISIBLE
                        couponRecommendView.setPadding(toolMargin, 0, 0, 0)
                        maxPriceView.setPadding(maxPriceMargin, 0, 0, 0)
                    } else {
                        couponRecommendView.visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
     * Shows the gift creation entry for a single goods link and logs an expose event at once; a
     * tap opens the gift H5 page with sharing off, logs a click event and closes.
     */
    @SuppressLint("SetTextI18n")
    private fun initGiftLayout(
        giftCouponTip: CheckPriceResult,
        data: List<GoodsListQueryEntity.GoodsListItemVo>,
        adCode: String?
    ) {
        if (rootView == null) {
            return
        }
        // Declared before the click listener so the lambda captures the variable itself; by click
        // time it holds the description text assigned further down.
        var eventTitle = ""
        val couponContainer: View = rootView!!.findViewById(R.id.layout_coupon_tool)
        val couponRecommendView: View = rootView!!.findViewById(R.id.layout_goods_recommend)
        val toolCircleLiveView: TextView = rootView!!.findViewById(R.id.tv_tool_circle_live)
        couponContainer.visibility = View.VISIBLE
        couponContainer.setOnClickListener { view: View? ->
            var url = giftCouponTip.url
            giftCouponTip.recommendGiftAmount?.let {
                url = UrlUtils.appendParam(url, "giftAmount", it)
            }

            JumpIntentController.pageJumpActor(
                MainController.CordovaH5ActivityBuilder(couponContainer.context, url)
                    .setSupportShare("0").build().intent, couponContainer.context
            )
            val params = com.google.gson.JsonObject()
            params.addProperty("ucode", SessionUtils.getUcode())
            params.addProperty("goodsid", data.getOrNull(0)?.targetId)
            params.addProperty("referrer", "transfer")
            // tag is 1 when the tip has a desc and 0 otherwise, regardless of which text was
            // shown.
            params.addProperty("tag", if (TextUtils.isEmpty(giftCouponTip.desc)) 0 else 1)
            params.addProperty("tag_content", eventTitle)
            params.addProperty("result", url)
            params.addProperty("adCode", adCode)
            params.addProperty("recommend_value", giftCouponTip.recommendGiftAmount)
            params.addProperty("rasie_value", giftCouponTip.giftImproveDescPlaceholders?.getOrNull(0))
            EventTracker.logActivityWithParam("active_weixiangke_lijin_entry_click", params)
            dismiss()
        }

        // An empty recommended amount leaves the label as the layout or an earlier call set it.
        if (!TextUtils.isEmpty(giftCouponTip.recommendGiftAmount)) {
            toolCircleLiveView.text = "创建" + giftCouponTip.recommendGiftAmount + "元礼金"
        }
        val tvDesc: TextView = couponRecommendView.findViewById(R.id.tv_recommend_reason)
        val maxPriceView: View = couponRecommendView.findViewById(R.id.tv_max_price)

        // With neither the improve text nor desc there is nothing to show, so the recommend bubble
        // is hidden.
        if (TextUtils.isEmpty(giftCouponTip.giftImproveDesc) && TextUtils.isEmpty(
                giftCouponTip.desc
            )
        ) {
            couponRecommendView.visibility = View.GONE
        } else {
            // The improve description wins over desc; either is passed with its own placeholder
            // list and the highlight colour to ViewUtils.getFormatColorText.
            if (!TextUtils.isEmpty(giftCouponTip.giftImproveDesc)) {
                tvDesc.text = ViewUtils.getFormatColorText(
                    giftCouponTip.giftImproveDesc,
                    giftCouponTip.giftImproveDescPlaceholders,
                    ContextCompat.getColor(BaseApplication.getAppContext(), R.color.app_text_highlight)
                )
            } else if (!TextUtils.isEmpty(giftCouponTip.desc)) {
                tvDesc.text =
                    ViewUtils.getFormatColorText(
                        giftCouponTip.desc,
                        giftCouponTip.placeholders,
                        ContextCompat.getColor(BaseApplication.getAppContext(), R.color.app_text_highlight)
                    )
            }

            val activity = if (context is BaseCommonActivity) context else null

            // Same placement as the coupon layout: margins apply only while showing, and a null
            // margin hides the bubble.
            activity?.lifecycle?.let {
                GoodDetailBubbleLocationUtil.getMarginOffset(
                    couponContainer,
                    couponRecommendView,
                    it,
                    DensityUtils.dpToPx(9),
                    true
                ) { toolMargin, maxPriceMargin ->
                    if (dialog?.isShowing == true) {
                        if (toolMargin != null && maxPriceMargin != null) {
                            couponRecommendView.visibility = View.VISIBLE
                            couponRecommendView.setPadding(toolMargin, 0, 0, 0)
                            maxPriceView.setPadding(maxPriceMargin, 0, 0, 0)
                        } else {
                            couponRecommendView.visibility = View.GONE
                        }
                    }
                }
            }
        }
        // Read after the text is set, so the expose event and any later click report the shown
        // description.
        eventTitle = tvDesc.text.toString()
        val params = com.google.gson.JsonObject()
        params.addProperty("ucode", SessionUtils.getUcode())
        params.addProperty("goodsid", data.getOrNull(0)?.targetId)
        params.addProperty("referrer", "transfer")
        params.addProperty("tag", if (TextUtils.isEmpty(giftCouponTip.desc)) 0 else 1)
        params.addProperty("tag_content", eventTitle)
        EventTracker.logActivityWithParam("active_weixiangke_lijin_entry_expose", params)
    }

    /**
     * 展示推荐商品
     */
    private fun initRecommendGoodsLayout(
        content: String?,
        goodsInfo: GoodsListQueryEntity.GoodsListItemVo,
        data: List<GoodsListQueryEntity.GoodsListItemVo>,
        adCode: String?
    ) {
        if (rootView == null) {
            return
        }
        val couponContainer: View = rootView!!.findViewById(R.id.layout_coupon_tool)
        val couponRecommendView: View = rootView!!.findViewById(R.id.layout_recommend_goods)
        // Replaces the coupon bubble with a one-item recommended goods list.
        couponContainer.visibility = View.GONE
        couponRecommendView.visibility = View.VISIBLE

        // Starts a transfer with source good_recommend when content exists, then logs the original
        // and recommended ids and closes.
        rootView!!.findViewById<View>(R.id.btn_recommend).setOnClickListener {
            if (content != null) {
                TransferLinkPresenterV2().doTransferV3(
                    context,
                    content,
                    "good_recommend",
                    adCode
                )
            }
            val params = com.google.gson.JsonObject()
            params.addProperty("goods_id", data.getOrNull(0)?.targetId)
            params.addProperty("recommend_goods_id", goodsInfo?.targetId)
            EventTracker.logActivityWithParam(
                "active_weixiangke_transform_extend_good",
                params
            )
            dismiss()
        }

        val recyclerView: RecyclerView =
            rootView!!.findViewById(R.id.rv_recommend)
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        val adapter = CommonGoodsListAdapter(context)
        adapter.listItemStyle = 12
        adapter.listType = 10
        // Every callback from the adapter closes the dialog; nothing else is done here.
        adapter.setCallback(object : BestSellerProductAdapter.OnItemActionListener {
            override fun onItemAction(item: GoodsListQueryEntity.GoodsListItemVo?, position: Int) {
                dismiss()
            }

            override fun onItemClick(
                item: GoodsListQueryEntity.GoodsListItemVo?,
                position: Int,
                view: VipImageView?
            ) {
                dismiss()
            }

            override fun onShareClick(
                item: GoodsListQueryEntity.GoodsListItemVo?,
                position: Int
            ) {
                dismiss()
            }

            override fun onProductClick(item: GoodsListQueryEntity.GoodsListItemVo?) {
                dismiss()
            }
        })
        // The adapter takes a list, so the single goods item is wrapped in one.
        val goodsItemList = mutableListOf<GoodsListQueryEntity.GoodsListItemVo>()
        goodsItemList.add(goodsInfo)
        recyclerView.adapter = adapter
        adapter.setData(goodsItemList.toList())
    }

    /**
     * With fewer than four items the mask stays hidden, e.g. 3 items; with 4 or more it starts
     * visible, and each scroll state change hides it only when the last row is in view and
     * scrolling has stopped.
     */
    private fun setupListShadow(recyclerView: RecyclerView, shadow: View, size: Int) {
        if (size < 4) {
            shadow.visibility = View.GONE
            return
        }
        shadow.visibility = View.VISIBLE
        // Listeners are added, not replaced, so each call on the same list adds another one.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (isVisBottom(recyclerView)) {
                    shadow.visibility = View.GONE
                } else {
                    shadow.visibility = View.VISIBLE
                }
            }
        })
    }

    /**
     * Logs the goods show event when HomeViewManager reports the dialog shown, reading rulerStr
     * and preLinkContent from the dialog at that moment.
     */
    class TransferGoodsViewListener(
        private val goodsIds: List<String?>,
        private val num: Int,
        private val homeDialog: HomeTransferLinkDialog
    ) :
        HomeViewManager.OnViewUpdateListener<Dialog?> {
        override fun onViewShow() {
            val param = JsonObject()
            // TextUtils.join appends each element as it is, so a null id appears as the text
            // "null".
            param.addProperty("goodsid", TextUtils.join(",", goodsIds))
            param.addProperty("num", num)
            param.addProperty(
                "content",
                StringUtils.getClipboardText(homeDialog.context)
            )
            param.addProperty("ruler", homeDialog.rulerStr)
            param.addProperty("previous_content", homeDialog.preLinkContent)
            EventTracker.logActivityWithParam("active_weixiangke_transform_goods_show", param)
        }

        override fun onViewDismiss(dialog: Dialog?) {
        }
    }

    /**
     * Registers the goods dialog the same way showDialog does, but with a listener that reports
     * the ids and goods count.
     */
    private fun showDialogByGoodsDialog(
        goodsSum: Int,
        data: List<GoodsListQueryEntity.GoodsListItemVo>
    ) {
        val viewModule = HomeViewManager.ViewModule<Dialog>()
        viewModule.view = dialog
        viewModule.uCode = SessionUtils.getUcode()
        viewModule.level = 50
        viewModule.viewUpdateListener =
            TransferGoodsViewListener(
                data.map { it.targetId },
                goodsSum,
                this@HomeTransferLinkDialog
            )
        HomeViewManager.getInstance().addViewAndShow(viewModule)
    }

    /**
     * 跳转商品详情
     */
    private fun toGoodDetail(
        goodsInfo: GoodsListQueryEntity.GoodsListItemVo,
        isItemClick: Boolean
    ) {
        // Routes to the product detail page with the jump entity, closes the dialog, then logs a
        // click or view event depending on isItemClick.
        val mainJumpEntity = getMainJumpEntity(
            goodsInfo
        )

        val params = UrlRouterParams()
        params.pageUrl = "wxkrouter://shopping/product_detail"
        params.paramMap["jump_params"] = mainJumpEntity

        UrlRouterManager.getInstance().startRoute(context, params)

        dismiss()

        val eventParam = JsonObject()
        eventParam.addProperty("goodsid", goodsInfo.targetId)
        eventParam.addProperty("content", StringUtils.getClipboardText(context))
        eventParam.addProperty("ruler", rulerStr)
        eventParam.addProperty("previous_content", preLinkContent)

        if (isItemClick) {
            EventTracker.logActivityWithParam(
                "active_weixiangke_transform_goods_click",
                eventParam
            )
        } else {
            EventTracker.logActivityWithParam(
                "active_weixiangke_transform_goods_view",
                eventParam
            )
        }
    }

    /**
     * 跳转商品分享
     */
    private fun toGoodShare(
        goodsInfo: GoodsListQueryEntity.GoodsListItemVo,
        goodsSum: Int,
        shareCode: String?,
    ) {
        // Sends the item's id, detail URL, price, commission and rid, plus the dialog's fixed
        // adCode and entryId "0", to the share route.
        val params = UrlRouterParams()
        params.pageUrl = "wxkrouter://shopping/product_share"
        params.paramMap["productId"] = goodsInfo.targetId
        params.paramMap["landUrl"] = goodsInfo.detailUrlApp
        params.paramMap["goodsPrice"] = goodsInfo.vipPrice
        params.paramMap["commission"] = goodsInfo.commission
        params.paramMap["entryId"] = "0"
        params.paramMap["adCode"] = adCode
        params.paramMap["rid"] = goodsInfo.rid
        UrlRouterManager.getInstance().startRoute(context, params)
        dismiss()

        val eventParam = JsonObject()
        eventParam.addProperty("goodsid", goodsInfo.targetId)
        eventParam.addProperty("num", goodsSum)
        eventParam.addProperty("content", StringUtils.getClipboardText(context))
        eventParam.addProperty("ruler", rulerStr)
        eventParam.addProperty("previous_content", preLinkContent)
        // A null share code is logged as an empty string.
        eventParam.addProperty("share_code", shareCode ?: "")
        EventTracker.logActivityWithParam(
            "active_weixiangke_transform_goods_share",
            eventParam
        )
    }

    /**
     * 分享链接
     */
    private fun toShareLink(content: String, num: Int = 0, shareCode: String?) {
        // Starts the share through MainController first; the current clipboard text is then copied
        // again, stored as the latest link, logged, and the dialog closes.
        shareLink(content, shareCode)
        val finalContent = StringUtils.getClipboardText(context)
        StringUtils.copyText(context, finalContent)
        // Storing it here makes it the previous link for the next saveCopyContent.
        KvStore.getCrossProcess().setString("KEY_APP_TRANSFER_LINK", finalContent)
        val eventParam = JsonObject()
        eventParam.addProperty("content", StringUtils.getClipboardText(context))
        eventParam.addProperty("ruler", rulerStr)
        eventParam.addProperty("num", num)
        eventParam.addProperty("previous_content", preLinkContent)
        eventParam.addProperty("share_code", shareCode ?: "")
        EventTracker.logActivityWithParam("active_weixiangke_transform_new_share", eventParam)
        dismiss()
    }

    /**
     * 复制链接操作
     */
    private fun toCopy(content: String, idList: String = "", num: Int = 0, shareCode: String? = null) {
        // Copies the given text, shows the success toast and stores it as the latest link before
        // logging.
        StringUtils.copyText(context, content)
        ShareCopyUtil.showCopySuccessToast("复制链接成功，快去分享！", adCode, null)
        KvStore.getCrossProcess().setString("KEY_APP_TRANSFER_LINK", content)
        val eventParam = JsonObject()
        // Goods ids and count are left out when empty or zero; e.g. a copy from the text-only
        // dialog logs neither.
        if (!TextUtils.isEmpty(idList)) {
            eventParam.addProperty("goodsid", idList)
        }
        eventParam.addProperty("content", StringUtils.getClipboardText(context))
        eventParam.addProperty("ruler", rulerStr)
        if (num != 0) {
            eventParam.addProperty("num", num)
        }
        eventParam.addProperty("previous_content", preLinkContent)
        eventParam.addProperty("share_code", shareCode?: "")
        EventTracker.logActivityWithParam("active_weixiangke_transform_new_copy", eventParam)
        dismiss()
    }

    /**
     * An empty clipboard leaves both the stored link and preLinkContent unchanged.
     */
    private fun saveCopyContent() {
        val lastActionContent = StringUtils.getClipboardText(context)
        if (!TextUtils.isEmpty(lastActionContent)) {
            StringUtils.copyText(context, lastActionContent)
            // The old stored value must be read before setString below overwrites it; otherwise
            // preLinkContent would equal the current clipboard.
            preLinkContent = KvStore.getCrossProcess().getString(
                "KEY_APP_TRANSFER_LINK"
            )
            KvStore.getCrossProcess().setString("KEY_APP_TRANSFER_LINK", lastActionContent)
        }
    }

    /**
     * Show listener for the plain prompt dialog; logs only the event name.
     */
    class NewLinkShowViewListener :
        HomeViewManager.OnViewUpdateListener<Dialog?> {
        override fun onViewShow() {
            EventTracker.logActivity("active_weixiangke_transform_new_show")
        }

        override fun onViewDismiss(dialog: Dialog?) {
        }
    }

    /**
     * True only when the list has children, the last visible position is the last item and
     * scrolling is idle; e.g. 6 items with position 5 visible and idle give true. Needs a
     * LinearLayoutManager, which showDialogByGoods sets before setupListShadow.
     */
    fun isVisBottom(recyclerView: RecyclerView): Boolean {
        val layoutManager =
            recyclerView.layoutManager as LinearLayoutManager?
        //获取可见的最后一个view
        val lastVisibleItemPosition = layoutManager!!.findLastVisibleItemPosition()
        //获取当前可见的子view数量
        val totalItemCount = layoutManager.childCount
        //获取Item总数
        val totalCount = layoutManager.getItemCount()
        val scrollState = recyclerView.scrollState
        return (totalItemCount > 0 && lastVisibleItemPosition == totalCount - 1 && scrollState == RecyclerView.SCROLL_STATE_IDLE)
    }

    /**
     * Empty text does nothing; otherwise it builds a share entity with style 6 and origin "33" and
     * puts content and share code as JSON under the TRANSFER owner key.
     */
    private fun shareLink(shareContext: String, shareCode: String?) {
        try {
            if (!TextUtils.isEmpty(shareContext)) {
                val baseSpreadEntity = BaseSpreadEntity()
                baseSpreadEntity.shareTitle = shareContext
                baseSpreadEntity.shareStyle = 6
                baseSpreadEntity.originid = "33"
                val map = HashMap<String, String?>()
                map["content"] = shareContext
                map["share_code"] = shareCode
                val json = JSONObject()
                json.put(
                    SHARE_OWNER_ENUM.TRANSFER.toString(),
                    JSONObject(map as Map<*, *>)
                )
                baseSpreadEntity.extendEventObject = json.toString()
                baseSpreadEntity.needCheckPermission = false
                // A context that is not a BaseActivity throws ClassCastException here; the catch
                // logs it, and no share starts.
                MainController.getInstance()
                    .startNormalShare(context as BaseActivity, baseSpreadEntity, "")
            }
        } catch (e: Exception) {
            AppLog.error(TransferLinkActivity::class.java, e.message)
        }
    }

    /**
     * Same route as the link-content dialog's business button: link-transfer page, login required,
     * origin dialog_new.
     */
    private fun loginHandle(context: Context) {
        val params = UrlRouterParams()
        params.pageUrl = "wxkrouter://main/link_transfer"
        params.isNeedLogin = true
        params.paramMap["origin"] = "dialog_new"
        UrlRouterManager.getInstance().startRoute(context, params)
    }

    /**
     * Does nothing when the dialog is missing or already hidden, so handlers can call it freely
     * after starting a route.
     */
    fun dismiss() {
        if (dialog != null) {
            if (dialog!!.isShowing) {
                dialog!!.dismiss()
            }
        }
    }

    /**
     * Shows the plain prompt with the given text and the to-transfer button, hiding both action
     * buttons that the other show methods reveal.
     */
    fun showDialogByNormal(preLinkContent: String?) {
        saveCopyContent()

        if (rootView == null) {
            return
        }
        val tvLinkContent = rootView!!.findViewById<TextView>(R.id.tvLinkContent)
        rootView!!.findViewById<View>(R.id.tvToTransfer).visibility = View.VISIBLE

        val tvActionNow = rootView!!.findViewById<TextView>(R.id.tvActionNow)
        val tvViewBusiness = rootView!!.findViewById<TextView>(R.id.tvActionNow1)
        tvActionNow.visibility = View.GONE
        tvViewBusiness.visibility = View.GONE

        tvLinkContent.visibility = View.VISIBLE
        tvLinkContent.movementMethod = ScrollingMovementMethod.getInstance()

        // The parameter shadows the field of the same name, so this shows the caller's text, not
        // the value saveCopyContent just stored in the field.
        tvLinkContent.text = preLinkContent

        val viewModule = HomeViewManager.ViewModule<Dialog>()
        viewModule.view = dialog
        viewModule.uCode = SessionUtils.getUcode()
        viewModule.level = 50
        viewModule.viewUpdateListener = NewLinkShowViewListener()
        HomeViewManager.getInstance().addViewAndShow(viewModule)
    }

    /**
     * Handles the two buttons bound in init.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.ivClose -> {
                if (iClickListener != null) {
                    iClickListener.onLeftClick(v)
                }
                // dialog is assigned in init before any listener is bound, so it is set by the
                // time a click arrives.
                if (dialog!!.isShowing) {
                    dialog!!.dismiss()
                }
                val eventParam = JsonObject()
                // The tag is set by showDialogByGoods; a missing or non-string tag logs an empty
                // goodsid.
                val ids = v.tag as? String
                eventParam.addProperty("goodsid", ids ?: "")
                eventParam.addProperty("content", StringUtils.getClipboardText(context))
                eventParam.addProperty("ruler", rulerStr)
                eventParam.addProperty("previous_content", preLinkContent)
                EventTracker.logActivityWithParam("active_weixiangke_transform_new_close",
                    eventParam)
            }
            R.id.tvToTransfer -> {
                if (iClickListener != null) {
                    iClickListener.onRightClick(v)
                }
                if (dialog!!.isShowing) {
                    dialog!!.dismiss()
                }
                EventTracker.logActivity("active_weixiangke_transform_new_to")
            }
            else -> {
            }
        }
    }

    /**
     * Shows the dialog directly, bypassing HomeViewManager, and only when it is not already
     * showing.
     */
    fun show() {
        if (dialog != null) {
            if (!dialog!!.isShowing) {
                dialog!!.show()
            }
        }
    }

    /**
     * In onClick, left maps to the close button and right to the to-transfer button.
     */
    interface DialogClickListener {

        fun onLeftClick(v: View?)

        fun onRightClick(v: View?)
    }
}
