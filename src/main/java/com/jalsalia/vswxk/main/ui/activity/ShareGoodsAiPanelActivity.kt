/*
 * Shows a bottom-sheet share panel for one goods item: it reads a ShareParamEntity from the
 * launching intent, queries share info through ShareAiRepository in lifecycleScope, drops
 * unsupported posters and hands the resulting entity to the promo copy panel, material selector,
 * poster render helper and bottom share coordinator. The mShareInfoNewEntity it stores is then
 * read back by those views through this activity's getters. Two controls feed back into that flow:
 * the SVIP price checkbox rebinds the views already shown, and the gift-coupon button flips
 * mQueryGiftCoupon and re-requests the data, restoring the flag if the request fails. The panel
 * closes itself on a GoodsShareFinishEvent.
 */
package com.jalsalia.vswxk.main.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.R
import com.google.gson.JsonObject
import com.synerel.sdk.base.utils.DeviceUtil
import com.synerel.sdk.base.utils.FontManager
import com.synerel.sdk.base.utils.ToastUtils
import com.synerel.sdk.logger.CpPage
import com.jalsalia.purchase.shareagent.ui.fragment.ShareAgentFragment
import com.jalsalia.vswxk.base.ui.widget.LoadingLayout4Home
import com.jalsalia.vswxk.main.model.entity.ShareInfoNewBase
import com.jalsalia.vswxk.main.model.entity.ShareInfoNewEntity
import com.jalsalia.vswxk.main.model.entity.ShareParamEntity
import com.jalsalia.vswxk.main.model.reponse.ShareInfoResult
import com.jalsalia.vswxk.main.model.request.ShareCreateParam
import com.jalsalia.vswxk.main.signtaskzone.SignTaskZoneShareReporter
import com.jalsalia.vswxk.main.ui.manager.RealTimeCardManager
import com.jalsalia.vswxk.main.ui.share.aicopy.ShareAiBottomShareCoordinator
import com.jalsalia.vswxk.main.ui.share.aicopy.ShareAiMaterialSelectView
import com.jalsalia.vswxk.main.ui.share.aicopy.ShareAiPosterRenderHelper
import com.jalsalia.vswxk.main.ui.share.aicopy.ShareAiPromoCopyPanel
import com.jalsalia.vswxk.main.ui.share.aicopy.ShareAiPromoTabType
import com.jalsalia.vswxk.main.ui.share.aicopy.ShareAiReporter
import com.jalsalia.vswxk.main.ui.share.aicopy.ShareAiRepository
import com.jalsalia.vswxk.main.ui.share.svip.ShareSvipPriceOptionController
import com.jalsalia.vswxk.main.ui.share.svip.ShareSvipPriceOptionView
import com.jalsalia.vswxk.main.ui.view.ShareCreateSmallProgramView
import share.agent.ShareEventConstants
import common.R as CommonR
import app.gson.EventBusUtils
import events.GoodsShareFinishEvent
import app.netresult.BizResult
import app.config.PermissionConfig
import share.tracking.ShareAiTracker
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 商品分享 AI 面板：推广文案、素材选择与底部分享。
 */
class ShareGoodsAiPanelActivity : ShareGoodsBaseActivity() {

    /**
     * Set by the gift-coupon toggle and read once by refreshPanelUi, which resets it, so only the
     * first poster rebind after a toggle forces a fresh QR code.
     */
    private var mForceRefreshPosterQrcode = false
    /**
     * Each lazy lookup runs against mRootView on first access, so none of these views may be
     * touched before the layout is in place.
     */
    private val mCloseView by lazy { mRootView.findViewById<View>(R.id.btn_close) }
    private val mTipsView by lazy { mRootView.findViewById<TextView>(R.id.txt_share_tips) }
    private val mTipsLayout by lazy { mRootView.findViewById<View>(R.id.layout_top_tips) }
    private val mLoadingView by lazy { mRootView.findViewById<LoadingLayout4Home>(R.id.loading_view) }
    private val mScrollContent by lazy { mRootView.findViewById<View>(R.id.scroll_content) }
    private val mBottomBar by lazy { mRootView.findViewById<View>(R.id.layout_bottom) }
    //审单券展示
    private val mLayoutCheckoutAuditCoupon by lazy { mRootView.findViewById<View>(R.id.layout_checkout_audit_coupon) }
    private val mCheckoutAuditCouponView by lazy { mRootView.findViewById<TextView>(R.id.tv_action_checkout_audit_coupon) }
    private val mCheckoutAuditCouponTipsView by lazy { mRootView.findViewById<TextView>(R.id.tv_tips_checkout_audit_coupon) }

    private val mPromoCopyPanel by lazy { mRootView.findViewById<ShareAiPromoCopyPanel>(R.id.panel_promo_copy) }
    private val mMaterialSelectView by lazy { mRootView.findViewById<ShareAiMaterialSelectView>(R.id.view_material_select) }
    private val mMiniProgramStub by lazy { mRootView.findViewById<ShareCreateSmallProgramView>(R.id.view_small_program_stub) }
    private val mShareOverlay by lazy { mRootView.findViewById<View>(R.id.view_share_overlay) }
    private val mSvipPriceOptionView by lazy { mRootView.findViewById<ShareSvipPriceOptionView>(R.id.view_svip_price_option) }
    /**
     * Created eagerly; its entity is supplied in refreshPanelUi and its selection callback is
     * wired in initListener.
     */
    private val mSvipPriceOptionController = ShareSvipPriceOptionController()

    /**
     * Created in initView; the posterHelperProvider lambda reads mPosterRenderHelper at call time,
     * so it sees the helper that refreshPanelUi creates later.
     */
    private var mBottomShareCoordinator: ShareAiBottomShareCoordinator? = null

    /** 海报渲染，首次刷新面板时创建 */
    private var mPosterRenderHelper: ShareAiPosterRenderHelper? = null

    /**
     * 1 asks the server for the gift-coupon version of the share, 0 for the default; seeded from
     * the intent and flipped by the coupon button.
     */
    var mQueryGiftCoupon: Int = 0

    /**
     * Keeps the SVIP checkbox exposure report to at most once per activity instance.
     */
    private var mSvipCheckboxExposeReported = false
    /**
     * Copies the request fields from the intent entity, but queryGiftCoupon comes from
     * mQueryGiftCoupon so a toggle takes effect, and queryWxQRCode is always sent as "0".
     */
    private fun buildShareCreateParam(paramEntity: ShareParamEntity): ShareCreateParam {
        return ShareCreateParam().apply {
            this.goodsId = paramEntity.goodsId
            this.landUrl = paramEntity.landUrl
            this.schemeCode = paramEntity.schemeCode
            this.adCode = paramEntity.adCode
            this.entranceInfo = paramEntity.entranceInfo
            this.mediaId = paramEntity.mediaId
            this.queryWxQRCode = "0"
            this.rid = paramEntity.rid
            this.queryGiftCoupon = mQueryGiftCoupon
            this.giftCouponId = paramEntity.giftCouponId
            this.contentId = paramEntity.contentId
        }
    }

    /**
     * Mutates the entity in place and returns the same instance; a null or empty posterInfos list
     * is left as it is. Example: three posters where only the middle fails isPosterSupportStyle
     * leave a list of two.
     */
    private fun filterData(shareInfoNewEntity: ShareInfoNewEntity): ShareInfoNewEntity {
        val posterInfos = mutableListOf<ShareInfoNewBase.PosterInfoVo>()
        shareInfoNewEntity.posterInfos?.takeIf { it.isNotEmpty() }?.let {
            val size = shareInfoNewEntity.posterInfos.size
            for (index in 0 until size) {
                if (shareInfoNewEntity.isPosterSupportStyle(shareInfoNewEntity.posterInfos[index])) {
                    val vo = shareInfoNewEntity.posterInfos[index]
                    posterInfos.add(vo)
                }
            }
            shareInfoNewEntity.posterInfos = posterInfos
        }
        return shareInfoNewEntity
    }

    override fun initListener() {
        mCloseView.setOnClickListener { finish() }
        // Retry re-requests without a callback, so no gift-coupon rollback applies here.
        mLoadingView.setOnRetryClickListener { requestData() }
        mSvipPriceOptionController.onSelectionChanged = { onSvipPriceSelectionChanged(it) }
        mSvipPriceOptionView.onUserCheckedChange = {
            mSvipPriceOptionController.setSelected(it, true)
        }
    }

    private fun initBottomShareCoordinator() {
        mBottomShareCoordinator = ShareAiBottomShareCoordinator(
            host = this,
            materialSelectView = mMaterialSelectView,
            promoCopyPanel = mPromoCopyPanel,
            posterHelperProvider = { mPosterRenderHelper },
            miniProgramView = mMiniProgramStub,
            overlayRoot = mShareOverlay,
            bottomBar = mBottomBar
        ).also { it.init() }
    }

    private fun onSvipPriceSelectionChanged(selected: Boolean) {
        // Nothing happens until share info has loaded.
        val entity = mShareInfoNewEntity ?: return
        ShareAiTracker.reportSvipCheckboxToggle(
            goodsId = entity.goodsId,
            tabType = ShareAiTracker.getTabTypeName(currentPromoTab),
            checkedStatus = selected,
            svipPrice = entity.svipPrice
        )
        val showSvip = showSvipPrice()
        mPromoCopyPanel.onSvipPriceOptionChanged(entity, this, showSvip)
        // The entity's lightartData is cleared before the mini program is invalidated for the new
        // price choice.
        entity.lightartData = null
        mBottomShareCoordinator?.invalidateMiniProgramForSvipChange()
        // The poster is rebound with the new price choice but without forcing a new QR code.
        mPosterRenderHelper?.rebindPoster(entity, forceRefreshQrcode = false, showSvipPrice = showSvip)
        mMaterialSelectView.onSvipPriceOptionChanged()
    }

    fun showSvipPrice(): Boolean = mSvipPriceOptionController.showSvipPrice

    val svipPriceOptionController: ShareSvipPriceOptionController
        get() = mSvipPriceOptionController

    @SuppressLint("SetTextI18n")
    private fun refreshPanelUi(shareInfoNewEntity: ShareInfoNewEntity?) {
        // A null entity leaves the panel untouched.
        shareInfoNewEntity ?: return
        // The tips row stays hidden unless a non-empty commission value arrives below.
        mTipsLayout.visibility = View.INVISIBLE
        mTipsView.visibility = View.GONE
        val typeface = FontManager.getInstance().typeface
        mTipsView.typeface = typeface
        val shareInfo = shareInfoNewEntity.shareInfo
        if (shareInfo != null && shareInfo.rebate != null) {
            val buy = shareInfo.rebate
            val sign = buy.sign
            val commissionValue = buy.commissionValue
            if (!TextUtils.isEmpty(commissionValue)) {
                mTipsView.visibility = View.VISIBLE
                mTipsLayout.visibility = View.VISIBLE
                // A "%" sign puts the sign after the value as a ratio (value "20" reads 20%); any
                // other sign is placed before the value as an amount, e.g. sign "¥" with "3.5"
                // reads ¥3.5.
                val uiText = if (TextUtils.equals(sign, "%")) {
                    "分享本商品佣金比例为$commissionValue$sign"
                } else {
                    "分享本商品预估可得佣金$sign$commissionValue"
                }
                mTipsView.text = uiText
            }
        }
        mScrollContent.visibility = View.VISIBLE
        mBottomBar.visibility = View.VISIBLE

        // The controller is bound first so the view and the exposure check below read its state
        // for this entity.
        mSvipPriceOptionController.bindEntity(shareInfoNewEntity)
        mSvipPriceOptionView.bind(mSvipPriceOptionController)
        reportSvipCheckboxShowIfNeeded()

        mPromoCopyPanel.onShareInfoRefreshed(shareInfoNewEntity, this)
        mPromoCopyPanel.onSvipPriceOptionChanged(shareInfoNewEntity, this, showSvipPrice())

        // The helper is created on the first refresh and reused on later ones, such as after a
        // gift-coupon toggle.
        if (mPosterRenderHelper == null) {
            mPosterRenderHelper = ShareAiPosterRenderHelper(this)
        }
        mMaterialSelectView.bindData(shareInfoNewEntity, this, mPosterRenderHelper)
        mPosterRenderHelper?.rebindPoster(
            entity = shareInfoNewEntity,
            forceRefreshQrcode = mForceRefreshPosterQrcode,
            showSvipPrice = showSvipPrice(),
        )
        // Cleared after use so later rebinds keep the existing QR code.
        mForceRefreshPosterQrcode = false

        // The coordinator is told the data is ready only after all views have been bound.
        mBottomShareCoordinator?.onShareDataReady()
        mBottomShareCoordinator?.updateXhsShareButtonVisibility()
    }

    private fun reportSvipCheckboxShowIfNeeded() {
        // The flag is set before reporting, so the report is not repeated if it is triggered
        // again.
        if (mSvipCheckboxExposeReported || !mSvipPriceOptionController.optionVisible) return
        mSvipCheckboxExposeReported = true
        ShareAiTracker.reportSvipCheckboxShow(
            infoNewEntity = mShareInfoNewEntity,
            adCode = mAdCode,
            svipChecked = mSvipPriceOptionController.showSvipPrice
        )
    }

    /**
     * The callback receives true only after the entity is stored and the UI refreshed, and false
     * on a missing param, null data, error or exception; it is not called when the activity is
     * already finishing or the intent is null.
     */
    private fun requestData(block: ((Boolean) -> Unit)? = null) {
        val intent = intent
        if (intent == null) {
            finish()
            return
        }
        // Content and bottom bar are hidden and loading shown before the asynchronous query
        // starts.
        mScrollContent.visibility = View.GONE
        mBottomBar.visibility = View.GONE
        mLoadingView.showLoading()
        lifecycleScope.launch {
            val paramEntity = shareParamEntity
            // A missing param entity shows error code -101.
            if (paramEntity == null) {
                if (!isFinishing) {
                    ToastUtils.showToast("开小差了,请重试")
                    mLoadingView.showError(-101)
                    block?.invoke(false)
                }
                return@launch
            }
            val createParam = buildShareCreateParam(paramEntity)
            // These ids are copied again on every request, not only in initData.
            mOriginid = paramEntity.origin_id
            entryId = paramEntity.entry_id
            mAdCode = paramEntity.adCode
            when (val result = ShareAiRepository.queryShareInfo(createParam)) {
                is BizResult.SuccessResult -> {
                    // The success path also returns once the activity is destroyed; the error
                    // paths check only isFinishing.
                    if (isFinishing || isDestroyed) {
                        return@launch
                    }
                    // A success with no entity is treated as a failure and shows the server's
                    // success message.
                    val shareInfoResult = result.data as ShareInfoResult?
                    val shareInfoNewEntity = shareInfoResult?.data as ShareInfoNewEntity?
                    if (shareInfoNewEntity == null) {
                        ToastUtils.showToast(result.successMsg)
                        mLoadingView.showError()
                        block?.invoke(false)
                    } else {
                        mShareInfoNewEntity = filterData(shareInfoNewEntity)
                        // The entity's sr field is filled from the intent's tid.
                        mShareInfoNewEntity.sr = paramEntity.tid
                        // The current gift-coupon flag is written back as a string so later
                        // readers of shareParamEntity see the version actually loaded.
                        shareParamEntity?.queryGiftCoupon = mQueryGiftCoupon.toString()
                        ShareAiReporter.reportPanelInfo(
                            entity = mShareInfoNewEntity,
                            param = paramEntity
                        )
                        mLoadingView.showContent()
                        refreshPanelUi(shareInfoNewEntity = mShareInfoNewEntity)
                        // The coupon switch section appears only when supportGiftCoupon equals 1.
                        updateCheckoutAuditCoupon(
                            checkoutAuditCoupon = mShareInfoNewEntity.supportGiftCoupon == 1,
                            auditCouponTips = mShareInfoNewEntity.supportGiftCouponDesc
                        )
                        block?.invoke(true)
                    }
                }
                is BizResult.ErrorResult -> {
                    if (isFinishing) {
                        return@launch
                    }
                    ToastUtils.showToast(result.errorMsg)
                    mLoadingView.showError(result.errorCode)
                    block?.invoke(false)
                }
                is BizResult.ThrowableResult -> {
                    if (isFinishing) {
                        return@launch
                    }
                    ToastUtils.showNetworkError()
                    mLoadingView.showError()
                    block?.invoke(false)
                }
            }
        }
    }

    /**
     * The button label names the version it switches to: with mQueryGiftCoupon at 1 it offers the
     * default version, otherwise the gift-coupon one.
     */
    private fun updateCheckoutAuditCoupon(checkoutAuditCoupon: Boolean, auditCouponTips: String?) {
        if (checkoutAuditCoupon) {
            mLayoutCheckoutAuditCoupon.visibility = View.VISIBLE
            mCheckoutAuditCouponTipsView.text = auditCouponTips ?: "当前分享可领取礼金"
            mCheckoutAuditCouponTipsView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
            mCheckoutAuditCouponView.text = if (mQueryGiftCoupon == 1) "切换默认版" else "切换带礼金版"
            mCheckoutAuditCouponView.setOnClickListener {
                // The flag is flipped before requesting because buildShareCreateParam reads it;
                // e.g. 0 becomes 1, and if the request fails the callback flips it back to 0. On
                // success refreshPanelUi and this method run again, relabelling the button.
                mQueryGiftCoupon = if (mQueryGiftCoupon == 1) 0 else 1
                // A different version needs a new QR code on the poster.
                mForceRefreshPosterQrcode = true
                // 请求失败时恢复切换前的礼金状态
                requestData { success ->
                    if (!success) {
                        mQueryGiftCoupon = if (mQueryGiftCoupon == 1) 0 else 1
                    }
                }
            }
        } else {
            mLayoutCheckoutAuditCoupon.visibility = View.GONE
        }
    }

    /**
     * The exit animation is applied after super.finish so it replaces the default transition.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, CommonR.anim.panel_exit)
    }

    val currentPromoTab: ShareAiPromoTabType
        get() = mPromoCopyPanel.currentTab

    val promotionContent: String
        get() = mPromoCopyPanel.getRecommendContent()

    fun isQueryGiftCoupon(): Boolean {
        return mQueryGiftCoupon == 1
    }

    val selectFirstData: ShareInfoNewEntity.MediaDisplayInfo?
        get() = mMaterialSelectView.getSelectFirstData()


    /**
     * Returns an empty string when no entity or share code has loaded.
     */
    fun getShareCode(): String = mShareInfoNewEntity?.shareInfo?.shareCode ?: ""

    /**
     * A missing or non-numeric queryGiftCoupon in the intent extra falls back to 0.
     */
    override fun initData(savedInstanceState: Bundle?) {
        shareParamEntity = intent.getSerializableExtra("share_goods_extra") as ShareParamEntity?
        mQueryGiftCoupon = shareParamEntity?.queryGiftCoupon?.toIntOrNull() ?: 0
        shareParamEntity?.let {
            mOriginid = it.origin_id
            mAdCode = it.adCode
            entryId = it.entry_id
            RealTimeCardManager.updatePreCouponPosition(it.realCardConfigId, it.goodsId)
        }
        requestData()
    }

    /**
     * The window becomes a full-width bottom sheet at 92% of screen height, e.g. 2000 px gives
     * 1840 px, and a touch outside finishes it.
     */
    override fun initView(savedInstanceState: Bundle?) {
        setFinishOnTouchOutside(true)
        window.setGravity(Gravity.BOTTOM)
        val layoutParams = window.attributes
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.height = (DeviceUtil.getScreenHeight() * 0.92).toInt()
        window.attributes = layoutParams
        window.setWindowAnimations(R.style.share_panel_window_anim)
        // The coordinator is created here; refreshPanelUi reaches it only through safe calls, so
        // those calls are skipped if it is absent.
        initBottomShareCoordinator()
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        // The enter animation is set before super.onCreate.
        overridePendingTransition(CommonR.anim.panel_enter, 0)
        super.onCreate(savedInstanceState)
        // Portrait is locked on every SDK level except Android O.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        SignTaskZoneShareReporter.ensureRegistered()
        // Registered here and unregistered in onDestroy.
        EventBusUtils.register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        mBottomShareCoordinator?.onDestroy()
        mPromoCopyPanel.onDestroy()
        EventBusUtils.unregister(this)
        // RealTimeCardManager is notified after the panel's own teardown.
        RealTimeCardManager.checkClickShareCancelFlag()
    }

    /**
     * Any finished goods share closes the panel on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGoodsShareFinishEvent(event: GoodsShareFinishEvent) {
        finish()
    }

    override fun onReceiveBroadcast(action: String, intent: Intent) {
        super.onReceiveBroadcast(action, intent)
        when (action) {
            "ACTION_PERMISSION_CALLBACK" -> {
                // With storage permission already granted the sender's callback runs; otherwise
                // validation starts and the callback is not invoked here.
                val permissionCallback = intent.getSerializableExtra("ACTION_PERMISSION_CALLBACK") as ShareAgentFragment.PermissionCallback?
                if (isOpenStoragePermission()) {
                    permissionCallback?.onPermissionGranted()
                } else {
                    startValidatePermission()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The page is reported on every resume, carrying entrance_info when share params exist.
        val cpPage = CpPage("page_weixiangke_share_panel")
        shareParamEntity?.let {
            val jsonObject = JsonObject()
            jsonObject.addProperty("entrance_info", it.entranceInfo)
            CpPage.property(cpPage, jsonObject)
        }
        CpPage.enter(cpPage)
    }

    /**
     * Both actions are appended to the base list so the broadcasts reach onReceiveBroadcast.
     */
    override fun provideBroadcastActions(): Array<String> {
        val array = super.provideBroadcastActions()
        val list = mutableListOf(*array)
        list.add("ACTION_PERMISSION_CALLBACK")
        list.add(ShareEventConstants.ACTION_GOODS_SHARE_FINISH)
        return list.toTypedArray()
    }

    override fun provideLayoutResId(): Int {
        return R.layout.activity_share_goods_ai_panel
    }

    /**
     * Storage permissions are requested for this panel.
     */
    override fun provideRequestPermission(): Array<String> {
        return PermissionConfig.storagePermissions
    }
}
