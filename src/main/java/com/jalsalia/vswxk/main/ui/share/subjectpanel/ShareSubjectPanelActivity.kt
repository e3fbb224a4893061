/*
 * Shows a bottom-sheet sharing panel with a coupon strip, a coupon tip bar, promo copy, a material
 * selector with rendered posters, and a bottom bar with a channel overlay. onCreate finishes at
 * once if the activity is being recreated. initView sizes the window and wires the close,
 * material, bottom-bar and retry listeners. initData parses the intent, then takes one of three
 * paths: load the coupon list and share info for a coupon share type, render middle-page data
 * already in the intent, or request share info from outside params. Each share-info callback is
 * checked against a generation counter and the selected coupon id; accepted data goes into
 * mDataHelper, and refreshAllSections rebinds every section from it.
 */
package com.jalsalia.vswxk.main.ui.share.subjectpanel

import android.annotation.SuppressLint
import android.app.Activity
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import app.res3.AttrRes
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams
import com.synerel.sdk.api.BaseApiCallback
import com.synerel.sdk.api.VipAPIStatus
import com.synerel.sdk.base.utils.DeviceUtil
import com.synerel.sdk.base.utils.ToastUtils
import com.synerel.sdk.customui.widget.ProgressDialogHelper
import com.synerel.sdk.logger.CpPage
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.base.ui.widget.LoadingLayout4Home
import com.jalsalia.vswxk.main.model.entity.CommonShareVo
import com.jalsalia.vswxk.main.model.entity.ListWxkCouponRspModel
import com.jalsalia.vswxk.main.model.request.ShareInfoV2Param
import com.jalsalia.vswxk.main.model.request.SurprisedCouponListParam
import com.jalsalia.vswxk.main.ui.helper.ClientRecommendPrams
import app.config.PermissionConfig
import res.IdRes
import res.LayoutRes
import app.res2.StringRes
import app.res2.StyleRes
import share.agent.ShareAgent
import app.share.host.ShareHost
import app.share.host.ShareListener

/**
 * 专题页分享弹层 Activity。
 */
class ShareSubjectPanelActivity : BaseCommonActivity(), ShareHost, ShareListener {

    /**
     * Each view is looked up in mRootView on first access, so none of these may be read before
     * mRootView holds the inflated layout.
     */
    private val mCloseView: View by lazy { mRootView.findViewById<View>(IdRes.closeView) }
    private val mLoadingView: LoadingLayout4Home by lazy { mRootView.findViewById<LoadingLayout4Home>(IdRes.loadingView) }
    private val mContentView: View by lazy { mRootView.findViewById<View>(IdRes.contentView) }
    /**
     * Built in code from this activity rather than found in mRootView; initData only updates its
     * label.
     */
    private val mHeaderBar: ShareSubjectCouponLabel by lazy { ShareSubjectCouponLabel(this) }
    private val mCouponStripView: ShareSubjectCouponStripView by lazy { mRootView.findViewById<ShareSubjectCouponStripView>(IdRes.couponStripView) }
    private val mCouponTipBar: ShareSubjectCouponTipBar by lazy { mRootView.findViewById<ShareSubjectCouponTipBar>(IdRes.couponTipBar) }
    private val mPromoCopyView: ShareSubjectPromoCopyView by lazy { mRootView.findViewById<ShareSubjectPromoCopyView>(IdRes.promoCopyView) }
    private val mMaterialView: ShareSubjectMaterialSelectView by lazy { mRootView.findViewById<ShareSubjectMaterialSelectView>(IdRes.materialView) }
    /**
     * Posters are rendered into this host. adjustPanelHeight switches it between INVISIBLE and
     * GONE.
     */
    private val mPosterRenderHost: android.view.ViewGroup by lazy { mRootView.findViewById<ViewGroup>(IdRes.posterRenderHost) }
    private val mBottomBar: View by lazy { mRootView.findViewById<View>(IdRes.bottomBar) }
    private val mChannelOverlayRoot: View by lazy { mRootView.findViewById<View>(IdRes.channelOverlayRoot) }
    private val mChannelSheetView: ShareSubjectChannelSheetView by lazy { mRootView.findViewById<ShareSubjectChannelSheetView>(IdRes.channelSheetView) }

    /**
     * Created on first use. onDestroy also reads it, so if nothing has used it yet, it is created
     * just before being destroyed.
     */
    private val mPosterRenderHelper: ShareSubjectPosterRenderHelper by lazy {
        ShareSubjectPosterRenderHelper(this, mPosterRenderHost)
    }
    /**
     * The coordinator owns the bottom bar and the channel overlay; onBackPressed asks it whether
     * the overlay is open before closing the panel.
     */
    private val mBottomBarCoordinator: ShareSubjectBottomBarCoordinator by lazy {
        ShareSubjectBottomBarCoordinator(
                this,
                mBottomBar,
                mChannelOverlayRoot,
                mChannelSheetView
        )
    }
    /**
     * Built from the launching intent. initData calls parseIntentExtras before it reads anything
     * else from this helper.
     */
    private val mDataHelper: ShareSubjectPanelDataHelper by lazy {
        ShareSubjectPanelDataHelper(intent)
    }
    /**
     * Used for both the coupon list request and the per-coupon share-info request.
     */
    private val mRepository: ShareSubjectRequester by lazy { ShareSubjectRequester() }

    /** 页面埋点对象。 */
    private var cpPage: CpPage? = null

    /**
     * 根据素材选择器的可见性调整面板高度。
     * 素材选择器收起时：包裹内容；素材选择器展开时：固定为屏幕高度的高占比。
     */
    private fun adjustPanelHeight() {
        // Without a window or window attributes the height is left unchanged.
        val window = this.window ?: return
        val attrs = window.attributes ?: return

        // Hidden material view means WRAP_CONTENT. Visible material view on a wrapped window means
        // 0.92 of the screen height, e.g. 2000 px gives 1840. If the material view is visible
        // while the window still has the fixed height from initViewWindowManager, the final else
        // returns and the poster host keeps its current visibility.
        val materialVisible = mMaterialView.visibility == View.VISIBLE
        if (!materialVisible && attrs.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
            attrs.height = ViewGroup.LayoutParams.WRAP_CONTENT
            window.attributes = attrs
            mRootView.layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
            mRootView.requestLayout()
        } else if (materialVisible && attrs.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            attrs.height = (DeviceUtil.getScreenHeight() * 0.92).toInt()
            window.attributes = attrs
            mRootView.layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
            mRootView.requestLayout()
        } else {
            // 高度已与当前状态一致
            return
        }

        // INVISIBLE keeps the host measured and laid out while unseen. GONE removes it from
        // layout.
        mPosterRenderHost.visibility =
                if (materialVisible) View.INVISIBLE else View.GONE
    }

    /** 重新绑定当前券的承接区文案。 */
    private fun bindCouponTipBar() {
        // The material may be null; the tip bar's bindData receives null in that case.
        val material = mDataHelper.material()
        Log.d(
            "SubjectTipBar",
            "bindCouponTipBar material=${material != null} priceText=${material?.priceText} couponConditionText=${material?.couponConditionText} selectedCouponText=${material?.selectedCouponText} modifyShareContentText=${material?.modifyShareContentText}"
        )
        mCouponTipBar.bindData(material)
    }

    /** 绑定分享文案、短链与口令到文案展示区。 */
    private fun bindPromoCopyView() {
        val material = mDataHelper.material()
        // With no material, nothing is bound and the loading view is not hidden here.
        if (material == null) {
            return
        }
        mPromoCopyView.bindData(
            this,
            mDataHelper.shareText(),
            mDataHelper.shortLink(),
            mDataHelper.shareUrl(),
            mDataHelper.onlyCommand()
        )
        mLoadingView.visibility = View.GONE
    }

    /**
     * Turns outside launch params into a coupon model: shareId becomes activeId and landUrl
     * becomes vivaUrl. With no params, every field is null.
     */
    private fun buildOutsideFirstCouponModel(): ListWxkCouponRspModel.ListItemWxkCouponModel {
        val params = mDataHelper.shareInfoV2Param
        return ListWxkCouponRspModel.ListItemWxkCouponModel().apply {
            adCode = params?.adCode
            activeId = params?.shareId
            vivaUrl = params?.landUrl
            entranceInfo = params?.entranceInfo
        }
    }

    private fun goToClientRecommendActivity(prams: ClientRecommendPrams) {
        // With no params the activityId query value is empty.
        val activityId = mDataHelper.shareInfoV2Param?.activityIds ?: ""
        val routerParams = UrlRouterParams()
        routerParams.pageUrl =
            "wxkrouter://user/client_recommend?b2cUserId=${prams.b2cUserId}&topShowGoodsId=${prams.topShowGoodsId}&adCode=${prams.adCode}&activityId=${activityId}&fromClientRecommend=1"
        UrlRouterManager.getInstance().startRoute(this, routerParams)
    }

    private fun initViewWindowManager() {
        // Tapping outside finishes the panel. Bottom gravity, full width and 0.92 screen height
        // make it a sheet; adjustPanelHeight later switches between this height and WRAP_CONTENT.
        setFinishOnTouchOutside(true)
        window.let {
            it.setGravity(Gravity.BOTTOM)
            it.attributes = it.attributes.apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = (DeviceUtil.getScreenHeight() * 0.92).toInt()
            }
            it.setWindowAnimations(StyleRes.windowAnimations)
        }
    }

    /** 切换券后旧请求仍可能回调，以 token 与当前选中券 id 双校验避免串数据。 */
    private fun isShareInfoStale(
        token: Long,
        requestShareId: String,
        isFirst: Boolean
    ): Boolean {
        // requestFirstPageData and every requestShareInfoForCoupon raise the counter. Example: a
        // request for coupon A captures token 3, then switching to coupon B raises the counter to
        // 4, so A's callback sees 3 ≠ 4 and is dropped.
        if (token != shareInfoRequestGeneration) {
            return true
        }
        // A first load may come from an outside model that is not in the list, so only the token
        // is checked for it.
        if (isFirst || mDataHelper.couponModelList.isEmpty()) {
            return false
        }
        val curId = mDataHelper.couponModelList
            .getOrNull(mDataHelper.curCouponIndex)
            ?.activeId
        // The id check drops a response whose coupon is no longer selected. TextUtils.equals
        // treats two nulls as equal.
        return !TextUtils.equals(curId, requestShareId)
    }

    /** 券列表失败且没有可展示的数据时提示并隐藏加载态。 */
    private fun onCouponListFailed() {
        // With outside params, share info is requested from those params, so a list failure shows
        // nothing.
        if (mDataHelper.hasOutSideParams()) {
            return
        }
        // Existing coupons or middle-page content stay on screen instead of a failure toast.
        if (mDataHelper.couponModelList.isNotEmpty() || mDataHelper.hasMiddlePageData) {
            return
        }
        ToastUtils.showLongToastResId(StringRes.couponLoadFailed)
        mLoadingView.visibility = View.GONE
    }

    /** 切换券时优先使用缓存，缺失再请求最新 shareInfo。 */
    private fun onCouponSelected(index: Int) {
        // An out-of-range index is ignored.
        val model = mDataHelper.couponModelList.getOrNull(index) ?: return
        // Re-selecting the coupon already shown does nothing once data exists; without data it
        // loads again.
        if (mDataHelper.curCouponIndex == index && mDataHelper.hasMiddlePageData) {
            return
        }
        // Set before any request so that isShareInfoStale compares responses against this coupon.
        mDataHelper.curCouponIndex = index
        // A null activeId is used as an empty-string cache key.
        val cached = mDataHelper.getCachedCouponModel(model.activeId.orEmpty())
        if (cached != null) {
            mDataHelper.applyCouponShareData(model.activeId.orEmpty(), model, cached)
            refreshAllSections()
            return
        }
        // isFirst is false here, so a progress dialog is shown over the current content instead of
        // the full loading view.
        requestShareInfoForCoupon(model, false)
    }

    /**
     * On a first load with nothing to show, the error view is used; its retry runs
     * requestFirstPageData. Otherwise the previous content stays visible.
     */
    private fun onShareInfoFailed(isFirst: Boolean, errorCode: Int) {
        ProgressDialogHelper.dismissDialog()
        if (isFirst && !mDataHelper.hasMiddlePageData) {
            mLoadingView.showError(errorCode)
            return
        }
        mLoadingView.visibility = View.GONE
    }

    /** 统一刷新面板各区域。 */
    private fun refreshAllSections() {
        // adjustPanelHeight and startPosterRender both read the material view's visibility; this
        // method does not change it.
        mLoadingView.visibility = View.GONE
        ProgressDialogHelper.dismissDialog()
        mContentView.visibility = View.VISIBLE
        mBottomBarCoordinator.updateShareModeVisibility()
        adjustPanelHeight()
        bindPromoCopyView()
        bindCouponTipBar()
        startPosterRender()
    }

    private fun requestCouponList() {
        val params = mDataHelper.shareInfoV2Param
        val couponParam = SurprisedCouponListParam().apply {
            // A single page of up to 50 coupons starting at page 1 is requested; no later pages
            // are fetched here.
            pageSize = 50
            isQuickShare = 1
            pageStart = 1
            scene = params?.scene
            shareActiveId = params?.shareId
            returnSpecifyId = mDataHelper.returnSpecifyId
            filterType = params?.localFilterType
            // activityId is sent only when onlyActivityId is non-empty.
            if (!TextUtils.isEmpty(params?.onlyActivityId)) {
                activityId = params?.onlyActivityId
            }
        }
        mRepository.requestSurprisedCouponList(
                couponParam,
                object : BaseApiCallback() {
                    override fun onFailed(status: VipAPIStatus?) {
                        // super.onFailed is only called with a non-null status.
                        status?.let { super.onFailed(it) }
                        onCouponListFailed()
                    }

                    override fun onNetWorkError(status: VipAPIStatus?) {
                        status?.let { super.onNetWorkError(it) }
                        onCouponListFailed()
                    }

                    override fun onSuccess(data: Any?) {
                        super.onSuccess(data)
                        // Only the success path checks for a finishing activity; the failure paths
                        // call onCouponListFailed directly.
                        if (isFinishing || isDestroyed) {
                            return
                        }
                        if (data !is ListWxkCouponRspModel) {
                            onCouponListFailed()
                            return
                        }
                        // Items without entranceInfo inherit the helper's value, so their later
                        // share-info params carry it.
                        val items = data.items.orEmpty()
                        items.forEach {
                            if (it.entranceInfo == null) {
                                it.entranceInfo = mDataHelper.entranceInfo
                            }
                        }
                        // Items are appended; requestFirstPageData clears the list first, so a
                        // retry does not duplicate coupons.
                        mDataHelper.couponModelList.addAll(items)
                        mCouponStripView.appendData(items)

                        // With outside params the list only fills the strip, and
                        // onCouponListFailed returns at its first check. Otherwise the first
                        // coupon is loaded as a first load. An empty list falls through to the
                        // failure path.
                        if (!mDataHelper.hasOutSideParams() && mDataHelper.couponModelList.isNotEmpty()) {
                            requestShareInfoForCoupon(mDataHelper.couponModelList[0], true)
                        } else {
                            onCouponListFailed()
                        }
                    }
                }
        )
    }

    /**
     * Counter compared by isShareInfoStale against the token each share-info callback captured.
     */
    private var shareInfoRequestGeneration: Long = 0

    private fun requestFirstPageData() {
        // Raising the counter before clearing the data makes any share-info response still in
        // flight stale.
        shareInfoRequestGeneration += 1
        mDataHelper.resetCouponData()
        mCouponStripView.resetData()
        // With outside params, share info is requested from them first; the coupon list is
        // requested on both paths.
        if (mDataHelper.hasOutSideParams()) {
            requestShareInfoForCoupon(buildOutsideFirstCouponModel(), true)
        }
        requestCouponList()
    }

    private fun requestShareInfoForCoupon(
        couponModel: ListWxkCouponRspModel.ListItemWxkCouponModel,
        isFirst: Boolean
    ) {
        // Mutates the passed model so that a missing entranceInfo is filled from the helper.
        couponModel.entranceInfo = couponModel.entranceInfo ?: mDataHelper.entranceInfo
        val param = ShareInfoV2Param().apply {
            this.adCode = couponModel.adCode
            this.landUrl = couponModel.vivaUrl
            this.shareId = couponModel.activeId
            this.shareType = mDataHelper.requestShareType()
            this.entranceInfo = couponModel.entranceInfo
        }
        // The token and shareId captured here let the callbacks detect newer requests and coupon
        // switches.
        shareInfoRequestGeneration += 1
        val requestToken = shareInfoRequestGeneration
        val requestShareId = couponModel.activeId.orEmpty()
        // A first load covers the content with the loading view; a coupon switch shows a progress
        // dialog instead.
        showLoadingView(isFirst)
        mRepository.requestShareInfo(
                param,
                object : BaseApiCallback() {
                    override fun onFailed(data: Any?, code: Int, msg: String?) {
                        // The stale check comes before super and the toast, so stale failures stay
                        // silent.
                        if (isShareInfoStale(requestToken, requestShareId, isFirst)) {
                            return
                        }
                        super.onFailed(data, code, msg)
                        ToastUtils.showLongToast(msg)
                        onShareInfoFailed(isFirst, code)
                    }

                    override fun onNetWorkError(status: VipAPIStatus?) {
                        if (isShareInfoStale(requestToken, requestShareId, isFirst)) {
                            return
                        }
                        super.onNetWorkError(status)
                        ToastUtils.showLongToast(status?.message)
                        onShareInfoFailed(isFirst, status?.code ?: 0)
                    }

                    override fun onSuccess(data: Any?, code: Int, msg: String?) {
                        super.onSuccess(data, code, msg)
                        // Unlike the failure paths, super.onSuccess runs before the stale check.
                        if (isShareInfoStale(requestToken, requestShareId, isFirst)) {
                            return
                        }
                        if (isFinishing || isDestroyed) {
                            return
                        }
                        // Only code 1 with a CommonShareVo that carries commonShareInfo is
                        // accepted; anything else shows msg and takes the failure path.
                        if (code != 1 || data !is CommonShareVo || data.commonShareInfo == null) {
                            ToastUtils.showLongToast(msg)
                            onShareInfoFailed(isFirst, code)
                            return
                        }
                        // Stored under requestShareId, the same id that onCouponSelected later
                        // passes to getCachedCouponModel.
                        mDataHelper.applyCouponShareData(
                                requestShareId,
                                couponModel,
                                data.commonShareInfo
                        )
                        if (isFirst) {
                            // The share-type property is only added to the page on the first load.
                            cpPage?.let { ShareSubjectShareAnalyticsHelper.appendShareTypeProperty(it, mDataHelper) }
                        }
                        refreshAllSections()
                    }
                }
        )
    }

    private fun setupCouponStrip() {
        // The strip is shown only for the coupon share type, and only then is coupon selection
        // wired.
        mCouponStripView.setStripVisible(mDataHelper.isCouponShareType())
        if (!mDataHelper.isCouponShareType()) {
            return
        }
        mCouponStripView.setSingMode(mDataHelper.isCouponSingMode)
        mCouponStripView.onCouponSelected = { index -> onCouponSelected(index) }
    }

    /** 承接区「更换」：来自客户推荐页时直接关闭，否则跳转客户推荐页。 */
    private fun setupCouponTipBar() {
        // The change action closes the panel when it was opened from the client recommend page;
        // otherwise it opens that page, but only if clientRecommendPrams is present.
        mCouponTipBar.onChangeClick = {
            if (mDataHelper.isFromClientRecommend) {
                finish()
            } else {
                mDataHelper.clientRecommendPrams?.let { goToClientRecommendActivity(it) }
            }
        }
    }

    /** 接线素材保存与海报预览。 */
    private fun setupMaterialView() {
        mMaterialView.onSaveMaterialClick = { selected ->
            if (selected.isNotEmpty()) {
                // Codes are joined in selection order, e.g. two items give "a,b". A missing code
                // adds an empty entry. Analytics fire only for a non-empty selection, but save is
                // always called.
                val materialTypeCodes = selected.joinToString(",") { item ->
                    mPosterRenderHelper.getPosterTypeCp(item.position) ?: ""
                }
                ShareSubjectShareAnalyticsHelper.trigSaveMaterial(mDataHelper, selected.size, materialTypeCodes)
                ShareSubjectShareAnalyticsHelper.reportSaveMaterial(mDataHelper, "素材")
            }
            ShareSubjectMaterialSaveHelper.saveSelectedMaterial(this, selected)
        }
        // Preview opens with the poster items the render helper currently holds, starting at the
        // tapped position.
        mMaterialView.onPosterPreviewClick = { startPosition ->
            ShareSubjectPosterPreviewLauncher.openPreview(
                    this,
                    mPosterRenderHelper.getPosterItems(),
                    startPosition
            )
        }
    }

    /**
     * The default is true, which covers the content with the loading view.
     */
    private fun showLoadingView(needCoverContent: Boolean = true) {
        if (needCoverContent){
            mLoadingView.visibility = View.VISIBLE
            mLoadingView.showLoading()
            mContentView.visibility = View.GONE
        } else {
            ProgressDialogHelper.showDialog(this)
        }
    }

    private fun startPosterRender() {
        val pageInfo = mDataHelper.middlePageInfo()
        // Nothing renders without middle-page material or while the material view is hidden.
        if (pageInfo?.material == null) {
            return
        }
        // 素材选择器不可见时不渲染海报
        if (mMaterialView.visibility != View.VISIBLE) {
            return
        }
        // These callbacks are reassigned on every refresh and replace the earlier ones.
        mPosterRenderHelper.onPosterReady = { item ->
            mMaterialView.onPosterReady(item)
        }
        mPosterRenderHelper.onPosterFailed = { item ->
            mMaterialView.onPosterFailed(item)
        }
        // The material view is bound to the items the helper holds after renderAll, and the ready
        // and failed callbacks above update them.
        mPosterRenderHelper.renderAll(pageInfo, mDataHelper.goodsList, mDataHelper.couponData)
        mMaterialView.bindData(mPosterRenderHelper.getPosterItems())
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Runs first because every following step reads values parsed from the intent.
        mDataHelper.parseIntentExtras()
        // 创建 CP 页面并附带进入事件的属性
        cpPage = ShareSubjectShareAnalyticsHelper.createCpPage().also {
            ShareSubjectShareAnalyticsHelper.attachEnterProperties(it, mDataHelper)
        }
        mHeaderBar.updateLabel(mDataHelper.displayShareType())
        setupCouponStrip()
        setupCouponTipBar()
        // For a non-coupon share type with neither middle-page data nor outside params, no request
        // is made.
        if (mDataHelper.isCouponShareType()) {
            showLoadingView()
            requestFirstPageData()
        } else {
            if (mDataHelper.hasMiddlePageData) {
                refreshAllSections()
            } else if (mDataHelper.hasOutSideParams()) {
                showLoadingView()
                requestShareInfoForCoupon(buildOutsideFirstCouponModel(), true)
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        initViewWindowManager()
        mCloseView.setOnClickListener {
            finish()
        }

        mBottomBarCoordinator.bind()
        setupMaterialView()
        // Retry reruns the full first-page load, which resets the coupon data and the strip.
        mLoadingView.setOnRetryClickListener {
            requestFirstPageData()
        }
    }

    override fun initListener() {}

    /** 是否已授予存储权限。 */
    fun isOpenStoragePermission(): Boolean =
            !needCheckPermission(provideRequestPermission()[0])

    /** 返回键优先收起渠道层，再考虑关闭整个面板。 */
    @Suppress("OVERRIDE_DEPRECATION")
    override fun onBackPressed() {
        // While the channel overlay is open, back only closes the overlay.
        if (mBottomBarCoordinator.isOverlayShowing) {
            mBottomBarCoordinator.hideOverlay()
            return
        }
        super.onBackPressed()
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        // reCreate is read before super.onCreate, which gets null so no saved state is restored; a
        // recreated instance then finishes at once.
        overridePendingTransition(AttrRes.enterAnim, 0)
        // 页面被重建时直接关闭
        val reCreate = savedInstanceState != null
        super.onCreate(null)
        if (reCreate) {
            finish()
            return
        }
        // Android 8.0 上不锁定方向
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            // Portrait is locked on every SDK level except O.
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    override fun onDestroy() {
        // Releases the coordinator and the poster helper before the base teardown.
        mBottomBarCoordinator.onDestroy()
        mPosterRenderHelper.onDestroy()
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The bundle is emptied after super saves it. A non-null bundle still reaches onCreate, so
        // the recreate check still fires.
        outState.clear()
    }

    override fun onShareCB(reponse: Int, shareChan: Int, msg: String?) {
        // Forwards the share result, with its channel and message, to ShareAgent.
        ShareAgent.getInstance().shareFinishedWithMessage(this, shareChan, reponse, msg)
    }

    /** 页面进入统计。 */
    override fun onStart() {
        super.onStart()
        ShareSubjectShareAnalyticsHelper.enterPage(cpPage)
    }

    override fun provideLayoutResId(): Int = LayoutRes.activity_share_subject_panel

    /**
     * isOpenStoragePermission reads the first entry of this array.
     */
    override fun provideRequestPermission(): Array<String> =
            PermissionConfig.storagePermissions

    override fun getIShareListener(): ShareListener = this

    override fun getCurActivity(): Activity = this

    /**
     * These internal accessors expose the data helper, material view, poster helper and promo view
     * to other code in the module.
     */
    internal val dataHelper: ShareSubjectPanelDataHelper get() = mDataHelper

    internal val materialView: ShareSubjectMaterialSelectView get() = mMaterialView

    internal val posterRenderHelper: ShareSubjectPosterRenderHelper get() = mPosterRenderHelper

    internal val promoCopyView: ShareSubjectPromoCopyView get() = mPromoCopyView
}
