/*
 * Drives a share overlay inside ShareSubjectPanelActivity. dispatch asks ShareController to
 * prepare a share, and when its ShareReadyListener fires it records the share context. It then
 * either shares straight to one channel or fills the channel sheet and shows the overlay. The
 * overlay has a dim layer, a center slot whose content depends on ShareSubjectOverlayMode, and a
 * bottom sheet of channels, all animated with ViewPropertyAnimator; isHiding and a delayed
 * hideEndRunnable let a new show cancel a pending hide. Channel clicks either save poster images,
 * rebuild parameters for MainController.startNormalShare, or share the prepared commonShareBean
 * through CouponShareClickUtil, and afterwards markShareSuccessFlag may store success data for
 * GoodsShareSuccessUtils.
 */
package com.jalsalia.vswxk.main.ui.share.subjectpanel

import android.content.Intent
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import app.res2.res.R
import app.share.host.ShareReadyListener
import app.share.res.R as ShareR
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.synerel.sdk.base.utils.TaskUtils
import com.synerel.sdk.base.utils.ToastUtils
import com.synerel.sdk.customui.widget.ProgressDialogHelper
import com.jalsalia.purchase.shareagent.model.CommonShareAppInfo
import com.jalsalia.purchase.shareagent.model.ShareStartEntity
import com.jalsalia.purchase.shareagent.utils.CouponShareClickUtil
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.base.utils.ShareImageUtils
import com.jalsalia.vswxk.main.controller.MainController
import com.jalsalia.vswxk.main.controller.ShareController
import com.jalsalia.vswxk.main.manager.AppStartupManager
import com.jalsalia.vswxk.main.model.entity.CommonShareVo
import com.jalsalia.vswxk.main.ui.util.GoodsShareSuccessShareData
import com.jalsalia.vswxk.main.ui.util.GoodsShareSuccessUtils
import com.jalsalia.vswxk.promotion.model.entity.BaseSpreadEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import share.agent.ShareAgent

/**
 * overlayRootView must contain the dim, center slot, sheet and cancel views looked up below;
 * bottomBar may be null, in which case its visibility is never touched.
 */
class ShareSubjectChannelShareDispatcher(
    private val host: ShareSubjectPanelActivity,
    overlayRootView: View,
    private val sheetContent: ShareSubjectChannelSheetView,
    private val bottomBar: View?
) {
    private val overlayRoot = overlayRootView
    private val dimView: View = overlayRootView.findViewById(R.id.share_subject_overlay_dim)
    private val centerSlot: FrameLayout = overlayRootView.findViewById(R.id.share_subject_overlay_center_slot)
    private val sheetView: LinearLayout = overlayRootView.findViewById(R.id.share_subject_overlay_sheet)
    private val cancelView: View = overlayRootView.findViewById(R.id.share_subject_overlay_cancel)
    /**
     * Downward shift of the center slot at the start of the enter animation and at the end of the
     * hide animation; the refresh animation uses half of it. Lazy, so resources are read on first
     * use.
     */
    private val centerEnterOffsetPx by lazy { host.resources.getDimensionPixelSize(R.dimen.share_subject_overlay_center_enter_offset) }
    private val dimInDuration by lazy { host.resources.getInteger(R.integer.ws_vss_share_subject_overlay_dim_in_duration_ms).toLong() }
    private val dimOutDuration by lazy { host.resources.getInteger(R.integer.ws_vss_share_subject_overlay_dim_out_duration_ms).toLong() }
    private val sheetInDuration by lazy { host.resources.getInteger(R.integer.ws_vss_share_subject_overlay_sheet_in_duration_ms).toLong() }
    private val sheetOutDuration by lazy { host.resources.getInteger(R.integer.ws_vss_share_subject_overlay_sheet_out_duration_ms).toLong() }
    private val centerInDuration by lazy { host.resources.getInteger(R.integer.ws_vss_share_subject_overlay_center_in_duration_ms).toLong() }
    private val centerOutDuration by lazy { host.resources.getInteger(R.integer.ws_vss_share_subject_overlay_center_out_duration_ms).toLong() }
    /**
     * Passed as the shareMask to ShareAgent.buildShareApps when building the sheet's channel list.
     */
    private val overlayChannelMask = 30
    /**
     * Item id given to the locally added save-image entry; click handling and markShareSuccessFlag
     * recognize that entry by this id.
     */
    private val saveImageChannelId = 100

    /**
     * Captured only when the overlay goes from not visible to visible, and restored by finishHide.
     */
    private var bottomBarVisibilityBeforeOverlay = View.GONE
    /**
     * Preview bitmap from the last showWithMode; shareByStartNormalShare saves it to a file when
     * the share style is 1.
     */
    private var currentPosterBitmap: Bitmap? = null
    /**
     * Set by showWithMode and read by savePosterImage, which copies it before handing it to the
     * image loader.
     */
    private var downloadImgPathList: ArrayList<String>? = null
    /**
     * True from hide() until finishHide runs or showWithMode starts a new show; while true,
     * isShowing reports false even though the root is still VISIBLE.
     */
    private var isHiding = false
    /**
     * The pending finishHide posted by hide(); kept so a new show or a new animation can remove it
     * before it fires.
     */
    private var hideEndRunnable: Runnable? = null
    /**
     * Channels built from the current shareVo; buildChannelItems matches items against them by id,
     * and shareByStartNormalShare takes its shareMaterial from the first one.
     */
    private var configChannels: List<CommonShareAppInfo> = emptyList()

    // 当前分享的来源 ID / 分享文本等上下文，供埋点上报与分享参数使用。
    private var currentOriginId: String = ""
    private var currentExtendEventObject: String = ""
    private var currentCopyText: String = ""
    private var currentShareStyle: Int = 0

    /**
     * The empty listeners make the sheet and center slot clickable, so taps on them are consumed
     * there rather than passed to the views beneath; only the dim layer and cancel view close the
     * overlay.
     */
    init {
        dimView.setOnClickListener { hide() }
        cancelView.setOnClickListener { hide() }
        sheetView.setOnClickListener { }
        centerSlot.setOnClickListener { }
    }

    fun isShowing(): Boolean = overlayRoot.visibility == View.VISIBLE && !isHiding

    /**
     * Nothing is shown until ShareController calls onReady; mode, posterPreviewBitmap and
     * onReadyExtra are only used at that point. Returns silently when the activity is finishing or
     * destroyed.
     */
    fun dispatch(
        shareVo: CommonShareVo,
        originId: String,
        shareStyle: Int,
        extendEventObject: String,
        isEnableDownload: Boolean,
        needCheckPermission: Boolean,
        downloadImgPathList: ArrayList<String>?,
        mode: ShareSubjectOverlayMode = ShareSubjectOverlayMode.NONE,
        posterPreviewBitmap: Bitmap? = null,
        onReadyExtra: (() -> Unit)? = null,
        directShare: Boolean = false
    ) {
        if (host.isFinishing || host.isDestroyed) {
            return
        }
        ShareController.getInstance().startCommonNormalShare(
            host,
            shareVo,
            originId,
            shareStyle,
            extendEventObject,
            isEnableDownload,
            needCheckPermission,
            downloadImgPathList,
            object : ShareReadyListener {
                override fun onReady() {
                    // Runs before the context is recorded and before any channel check, so it is
                    // invoked even if no channel turns out to be available.
                    onReadyExtra?.invoke()
                    // 记录本次分享的上下文，供后续渠道点击埋点上报使用。
                    currentShareStyle = shareStyle
                    currentExtendEventObject = extendEventObject
                    currentOriginId = originId
                    currentCopyText = shareVo._copyText.orEmpty()
                    // A direct share skips the overlay entirely; mode, posterPreviewBitmap and the
                    // download settings are not used on this path.
                    if (directShare) {
                        performDirectWechatShare(shareVo)
                        return
                    }
                    showWithMode(mode, shareVo, posterPreviewBitmap, isEnableDownload, downloadImgPathList)
                }
            }
        )
    }

    /**
     * Picks the first enabled channel whose mId is 2, otherwise the first enabled channel of any
     * id, and shows a toast when none exists. The hide() call returns immediately if the overlay
     * is not visible.
     */
    private fun performDirectWechatShare(shareVo: CommonShareVo) {
        if (host.isFinishing || host.isDestroyed) {
            return
        }
        val channels = ShareAgent.getInstance().buildCommonShareChannels(host, shareVo.commonShareInfo)
        if (channels.isNullOrEmpty()) {
            ToastUtils.showLongToast("暂无可用分享渠道")
            return
        }
        val targetChannel = channels.firstOrNull { it.mEnable && it.mId == 2 }
            ?: channels.firstOrNull { it.mEnable }
        if (targetChannel == null) {
            ToastUtils.showLongToast("暂无可用分享渠道")
            return
        }
        // Returns without feedback if no common share bean has been prepared.
        val shareBean = ShareAgent.getInstance().commonShareBean ?: return
        hide()
        CouponShareClickUtil.share(targetChannel, shareBean, host) {
            // runOnUiThread makes the success marking run on the main thread whichever thread the
            // share callback uses.
            host.runOnUiThread {
                markShareSuccessFlag(targetChannel.mId, targetChannel)
            }
        }
    }

    /**
     * Order matters: channels are stored first, then the sheet items are built from them, the
     * center slot is rebuilt for the mode, the bottom bar is hidden, and only then is the overlay
     * shown or refreshed.
     */
    private fun showWithMode(
        mode: ShareSubjectOverlayMode,
        shareVo: CommonShareVo,
        posterPreviewBitmap: Bitmap?,
        isEnableDownload: Boolean,
        downloadImgPathList: ArrayList<String>?
    ) {
        if (host.isFinishing || host.isDestroyed) return
        val channels = ShareAgent.getInstance().buildCommonShareChannels(host, shareVo.commonShareInfo)
        if (channels.isNullOrEmpty()) {
            ToastUtils.showLongToast("暂无可用分享渠道")
            return
        }
        // Must be assigned before buildChannelItems, which looks up each item's commonInfo here.
        configChannels = channels
        this.downloadImgPathList = downloadImgPathList
        currentPosterBitmap = posterPreviewBitmap
        sheetContent.refreshChannels(buildChannelItems(isEnableDownload)) { item ->
            onChannelItemClick(item)
        }

        // Cleared on every show so repeated dispatches replace the center content instead of
        // stacking it.
        centerSlot.removeAllViews()
        when (mode) {
            ShareSubjectOverlayMode.COPY_SUCCESS -> {
                // Wrap-content slot biased above center, anchored to the sheet's top.
                applyCenterSlotLayout(true)
                val centerView = LayoutInflater.from(host).inflate(R.layout.ws_vss_share_subject_copy_success_layout, centerSlot, false)
                applyCenterContentWidth(centerView)
                centerSlot.addView(centerView)
            }

            ShareSubjectOverlayMode.POSTER_PREVIEW -> {
                // Width and height 0 mean match-constraints, so the slot fills the space above the
                // sheet and the poster content scrolls inside it.
                applyCenterSlotLayout(false)
                val contentView = LayoutInflater.from(host).inflate(R.layout.ws_vss_share_subject_copy_success_and_copy_layout, centerSlot, false)
                applyCenterContentWidth(contentView)
                val scrollView = NestedScrollView(host).apply {
                    layoutParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                    )
                    isFillViewport = true
                    overScrollMode = View.OVER_SCROLL_NEVER
                    isVerticalScrollBarEnabled = false
                }
                setupPosterScrollContent(scrollView, contentView)
                centerSlot.addView(scrollView)
                // The bitmap is bound after the view is attached; its final height is set later,
                // once layout gives the room left above the sheet.
                posterPreviewBitmap?.let { bindPosterPreview(contentView, it) }
            }

            ShareSubjectOverlayMode.NONE -> {
                applyCenterSlotLayout(true)
            }
        }

        bottomBar?.let {
            // 浮层已显示时底栏已被隐藏，不再覆盖记录的原始可见性
            if (overlayRoot.visibility != View.VISIBLE) {
                bottomBarVisibilityBeforeOverlay = it.visibility
            }
            it.visibility = View.INVISIBLE
        }

        // Computed before isHiding is reset: a visible overlay only gets its center refreshed,
        // while one that is mid-hide counts as not showing and replays the full enter animation.
        val wasShowing = overlayRoot.visibility == View.VISIBLE && !isHiding
        // Without this the pending finishHide would later set the root GONE and remove the content
        // just added.
        cancelHideRunnable()
        isHiding = false
        overlayRoot.visibility = View.VISIBLE
        if (wasShowing) {
            resetOverlayVisualState()
            playCenterRefreshAnimation()
        } else {
            prepareEnterVisualState()
            // Posted so the sheet has been measured when playEnterAnimation reads its height.
            overlayRoot.post { playEnterAnimation() }
        }
    }

    /**
     * Wraps the center view in a bottom-aligned vertical LinearLayout. When the content is shorter
     * than the scroll viewport, the wrapper is stretched to the viewport height so gravity BOTTOM
     * places the content just above the sheet; taller content simply scrolls.
     */
    private fun setupPosterScrollContent(scrollView: NestedScrollView, centerView: View) {
        val sheetWidth = host.resources.getDimensionPixelSize(R.dimen.share_subject_overlay_sheet_width)
        val contentWrap = LinearLayout(host).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
        }
        scrollView.addView(contentWrap, ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ))
        contentWrap.addView(centerView, LinearLayout.LayoutParams(sheetWidth, ViewGroup.LayoutParams.WRAP_CONTENT))

        scrollView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val viewportHeight = scrollView.height
                // The listener stays registered until the scroll view has a positive height, then
                // removes itself after one adjustment.
                if (viewportHeight <= 0) return
                scrollView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                if (contentWrap.height < viewportHeight) {
                    contentWrap.layoutParams = contentWrap.layoutParams.also { lp ->
                        lp.height = viewportHeight
                    }
                    contentWrap.requestLayout()
                }
            }
        })
    }

    /**
     * No-op when already hidden or hiding. Dim fades out, the center fades and slides down, the
     * sheet slides down by its own height, and finishHide runs after the longest of the three
     * durations.
     */
    fun hide() {
        if (overlayRoot.visibility != View.VISIBLE || isHiding) {
            return
        }
        isHiding = true
        cancelPendingAnimations()
        // coerceAtLeast(1) gives a non-zero slide distance even if the sheet has not been
        // measured.
        val sheetHideDistance = sheetView.height.coerceAtLeast(1).toFloat()
        dimView.animate()
            .alpha(0f)
            .setDuration(dimOutDuration)
            .setInterpolator(AccelerateInterpolator())
            .start()
        centerSlot.animate()
            .alpha(0f)
            .translationY(centerEnterOffsetPx.toFloat())
            .setDuration(centerOutDuration)
            .setInterpolator(AccelerateInterpolator())
            .start()
        sheetView.animate()
            .translationY(sheetHideDistance)
            .setDuration(sheetOutDuration)
            .setInterpolator(AccelerateInterpolator())
            .start()

        // Example: out durations of 150, 200 and 250 ms give a 250 ms delay, so finishHide runs
        // after every animation has ended.
        val totalDuration = maxOf(dimOutDuration, centerOutDuration, sheetOutDuration)
        val endRunnable = Runnable {
            finishHide()
        }
        hideEndRunnable = endRunnable
        overlayRoot.postDelayed(endRunnable, totalDuration)
    }

    /**
     * Builds the sheet items from ShareAgent's apps filtered by id and title, then optionally
     * inserts the local save-image item.
     */
    private fun buildChannelItems(isEnableDownload: Boolean): MutableList<ShareSubjectChannelItem> {
        val shareStartEntity = ShareStartEntity().apply {
            shareStyle = 6
            isEnableWxMiniPro = false
            shareMask = overlayChannelMask
            isEnableShareLink = false
        }
        // 过滤掉不在浮层中展示的渠道
        val apps = ShareAgent.getInstance().buildShareApps(host, shareStartEntity.shareMask, shareStartEntity).orEmpty().filter {
            it.mId != 64
                && it.mId != 32
                && it.mId != 1
                && it.mId != 1024
                && !TextUtils.equals(it.mAppTitle, host.getString(ShareR.string.ws_vss_share_dialog_entry))
                && !TextUtils.equals(it.mAppTitle, "分享链接")
                && !TextUtils.equals(it.mAppTitle, "保存图片")
        }

        // commonInfo is null for any app whose id has no match in configChannels; a click on such
        // an item goes through shareByStartNormalShare instead.
        val items = apps.map { app ->
            ShareSubjectChannelItem(
                itemId = app.mId,
                title = app.mAppTitle,
                localIconRes = app.mAppIcon,
                enabled = app.mEnable,
                commonInfo = configChannels.firstOrNull { it.mId == app.mId },
                sdkInfo = app
            )
        }.toMutableList()

        // Example: filtered ids [2, 4, 8] become [2, 4, 100, 8] once the save item
        // (saveImageChannelId) is inserted after id 4.
        if (isEnableDownload) {
            val saveItem = ShareSubjectChannelItem(
                itemId = saveImageChannelId,
                title = "保存图片",
                localIconRes = ShareR.drawable.share_save_image_icon,
                enabled = true,
                commonInfo = null
            )
            // 保存图片插在 ID 为 4 的渠道之后，找不到则追加到末尾
            val timelineIndex = items.indexOfFirst { it.itemId == 4 }
            if (timelineIndex >= 0) {
                items.add(timelineIndex + 1, saveItem)
            } else {
                items.add(saveItem)
            }
        }
        return items
    }

    /**
     * Disabled items are ignored. The save item saves images; items with only SDK info rebuild
     * share parameters; everything else shares the prepared commonShareBean, with the overlay
     * hidden first.
     */
    private fun onChannelItemClick(item: ShareSubjectChannelItem) {
        if (!item.enabled) return
        if (item.itemId == saveImageChannelId) {
            savePosterImage()
            return
        }
        if (item.commonInfo == null && item.sdkInfo != null) {
            shareByStartNormalShare(item)
            return
        }
        val shareBean = ShareAgent.getInstance().commonShareBean ?: return
        hide()
        // Fallback channel info is built from the item itself when no configured channel matched;
        // the save item never reaches this point.
        val channelApp = item.commonInfo ?: CommonShareAppInfo().apply {
            mId = item.itemId
            mAppTitle = item.title
            mLocalAppIcon = item.localIconRes
            mEnable = true
        }
        CouponShareClickUtil.share(channelApp, shareBean, host) {
            host.runOnUiThread {
                markShareSuccessFlag(item.itemId, channelApp)
            }
        }
    }

    /**
     * Runs in the activity's lifecycleScope because the poster case writes the bitmap to storage
     * on Dispatchers.IO before sharing.
     */
    private fun shareByStartNormalShare(item: ShareSubjectChannelItem) {
        val sdkApp = item.sdkInfo ?: return
        host.lifecycleScope.launch {
            val shareParameter = BaseSpreadEntity()
            // shareMaterial always comes from the first configured channel, not from the clicked
            // item.
            val config = configChannels.firstOrNull()
            val shareMaterial = config?.shareMaterial
            // Any style other than 1 sends the configured image and title as style 5; style 1
            // sends the saved poster file as style 1 with download enabled.
            if (currentShareStyle != 1) {
                shareParameter.shareImgUrl = shareMaterial?.shareImage
                shareParameter.shareTitle = shareMaterial?.shareTitle
                shareParameter.shareStyle = 5
            } else {
                val bitmap = currentPosterBitmap
                if (bitmap == null || bitmap.isRecycled) {
                    ToastUtils.showLongToast("图片加载失败")
                    return@launch
                }
                ProgressDialogHelper.showDialog(host)
                // The progress dialog covers only the IO save; it is dismissed before the result
                // is checked.
                val pair = withContext(Dispatchers.IO) {
                    ShareImageUtils.saveBitmapWithPath(bitmap)
                }
                ProgressDialogHelper.dismissDialog()
                val url = pair?.first
                val path = pair?.second
                // The pair's first value is used as the image URL and its second as the local
                // path; if either is null or empty the share is abandoned with a toast.
                if (url.isNullOrEmpty() || path.isNullOrEmpty()) {
                    ToastUtils.showLongToast("图片保存失败")
                    return@launch
                }
                shareParameter.shareImgUrl = url
                shareParameter.shareStyle = 1
                shareParameter.multiImgPathList = arrayListOf(path)
                shareParameter.downloadImgPathList = arrayListOf(url)
                shareParameter.isEnableDownload = true
            }
            shareParameter.isEnableWxMiniPro = false
            shareParameter.needCheckPermission = false
            shareParameter.originid = currentOriginId
            shareParameter.copyText = currentCopyText
            shareParameter.extendEventObject = currentExtendEventObject
            // The overlay is hidden once the parameters are complete, before MainController
            // prepares the share.
            hide()
            MainController.getInstance().startNormalShare(
                host,
                shareParameter,
                shareMaterial?.shareUrl,
                object : ShareReadyListener {
                    override fun onReady() {
                        // When ready, the SDK app is shared directly, the channel event is
                        // reported and success is marked with no channel info, so shareCode ends
                        // up null.
                        ShareAgent.getInstance().shareApp(sdkApp, { platId, shareId, msg ->
                            ShareAgent.getInstance().shareFinishedWithMessage(host, shareId, platId, msg)
                        }, host)
                        reportShareChannelEvent(sdkApp.mId)
                        markShareSuccessFlag(item.itemId, null)
                    }
                }
            )
        }
    }

    /**
     * 上报分享渠道埋点，用于直接通过 ShareAgent 分享的渠道。
     */
    private fun reportShareChannelEvent(channelId: Int) {
        val params = ShareStartEntity().apply {
            copyText = currentCopyText
            // Derived from currentShareStyle, so it reflects the style recorded by the last
            // onReady.
            promotion_type = currentPromotionType()
            originid = currentOriginId
            extendEventObject = currentExtendEventObject
        }
        ShareSubjectShareAnalyticsHelper.reportShareChannelEvent(channelId, params)
    }

    /**
     * Example: a recorded style of 4 yields "小程序"; styles other than 1, 4 and 5 yield an empty
     * string.
     */
    private fun currentPromotionType(): String = when (currentShareStyle) {
        1 -> "图文海报"
        4 -> "小程序"
        5 -> "H5卡片"
        else -> ""
    }

    /**
     * 记录分享成功标记。
     */
    private fun markShareSuccessFlag(channelId: Int, channelApp: CommonShareAppInfo?) {
        // Does nothing unless AppStartupManager reports the feature on; channel ids 32, 64, 256,
        // 512 and the save item are also skipped.
        if (!AppStartupManager.getInstance().isShareSuccessOn()) return
        if (channelId == 32
            || channelId == 64
            || channelId == 256
            || channelId == 512
            || channelId == saveImageChannelId
        ) {
            return
        }
        val shareData = GoodsShareSuccessShareData().apply {
            // shareCode is null when no channel info was passed, as on the shareByStartNormalShare
            // path.
            shareCode = channelApp?.shareMaterial?.shareCode
        }
        GoodsShareSuccessUtils.setShareData(shareData)
        GoodsShareSuccessUtils.setOnShareSuccessFlag(true)
    }

    /**
     * Hands the URL list to the router action with start position 0 and is_video false.
     */
    private fun downloadMedia(downloadList: ArrayList<String>) {
        val intent = Intent()
        intent.putExtra("load_image_url_list", downloadList)
        intent.putExtra("load_image_start_position", 0)
        intent.putExtra("is_video", false)
        UrlRouterManager.getInstance().callAction(host, "viprouter://host/action/load_image_list", intent)
    }

    private fun savePosterImage() {
        val paths = downloadImgPathList
        // A toast is shown and nothing else happens when there is no image list.
        if (paths.isNullOrEmpty()) {
            ToastUtils.showLongToast("保存失败，请重试")
            return
        }
        // With permission, the images are downloaded, a save event reported and the overlay
        // hidden; without it, only the permission request runs and the overlay stays open, so the
        // user must tap again.
        if (host.isOpenStoragePermission()) {
            downloadMedia(ArrayList(paths))
            ShareSubjectShareAnalyticsHelper.reportSaveImage(
                host.dataHelper,
                "图文海报"
            )
            hide()
        } else {
            TaskUtils.execTaskWithDefaults({ host.startValidatePermission() }, true)
        }
    }

    /**
     * Fixes the center content to the sheet width so both columns line up.
     */
    private fun applyCenterContentWidth(centerView: View) {
        val contentWidth = host.resources.getDimensionPixelSize(R.dimen.share_subject_overlay_sheet_width)
        centerView.layoutParams = ViewGroup.LayoutParams(contentWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Returns without change if the slot's parent is not a ConstraintLayout. In both modes the
     * slot's bottom is tied to the sheet's top and its top margin cleared.
     */
    private fun applyCenterSlotLayout(copySuccess: Boolean) {
        val params = centerSlot.layoutParams as? ConstraintLayout.LayoutParams ?: return
        if (copySuccess) {
            params.width = ConstraintLayout.LayoutParams.WRAP_CONTENT
            params.height = ConstraintLayout.LayoutParams.WRAP_CONTENT
            params.verticalBias = 0.42f
        } else {
            params.width = 0
            params.height = 0
            params.verticalBias = 0f
        }
        params.topMargin = 0
        params.bottomToTop = R.id.share_subject_overlay_sheet
        params.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
        centerSlot.layoutParams = params
    }

    /**
     * Defers sizing until layout gives a positive gap between the center slot's top and the
     * sheet's top. The listener removes itself once it applies a height, or when the overlay is no
     * longer visible.
     */
    private fun bindPosterPreview(centerView: View, posterBitmap: Bitmap) {
        val previewView = centerView.findViewById<ImageView>(R.id.share_subject_poster_preview) ?: return
        previewView.scaleType = ImageView.ScaleType.FIT_CENTER
        previewView.setImageBitmap(posterBitmap)
        overlayRoot.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (overlayRoot.visibility != View.VISIBLE) {
                    overlayRoot.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    return
                }
                val previewMaxHeight = (sheetView.top - centerSlot.top).coerceAtLeast(0)
                if (previewMaxHeight <= 0) {
                    return
                }
                overlayRoot.viewTreeObserver.removeOnGlobalLayoutListener(this)
                applyPosterPreviewHeight(centerView, previewView, previewMaxHeight)
            }
        })
    }

    /**
     * Example: sheet width 300 and ratio 3:4 give an ideal height of 400; with 500 available, 20
     * spacing, a 120 copy card and 10 padding, only 350 remains, so the preview gets 350.
     */
    private fun applyPosterPreviewHeight(centerView: View, previewView: ImageView, previewMaxHeight: Int) {
        val sheetWidth = host.resources.getDimensionPixelSize(R.dimen.share_subject_overlay_sheet_width)
        val ratioW = host.resources.getInteger(R.integer.share_subject_overlay_poster_ratio_w)
        val idealPosterHeight = (
            sheetWidth.toFloat() * host.resources.getInteger(R.integer.share_subject_overlay_poster_ratio_h) /
                ratioW
            ).toInt()
        val layoutAvailableHeight = previewMaxHeight -
            host.resources.getDimensionPixelSize(R.dimen.share_subject_overlay_center_spacing) -
            measureCopyCardHeight(centerView.findViewById(R.id.share_subject_copy_card), sheetWidth) -
            (centerView.paddingTop + centerView.paddingBottom)
        // Negative remaining space is clamped to 0, so the preview never gets a negative height.
        val targetHeight = idealPosterHeight.coerceAtMost(layoutAvailableHeight.coerceAtLeast(0))
        previewView.layoutParams = previewView.layoutParams.also {
            it.width = sheetWidth
            it.height = targetHeight
        }
    }

    /**
     * Uses a fixed dimension when the card is missing; otherwise it measures the card at the exact
     * preview width with unbounded height.
     */
    private fun measureCopyCardHeight(copyCard: View?, previewWidth: Int): Int {
        if (copyCard == null) {
            return host.resources.getDimensionPixelSize(R.dimen.share_subject_overlay_copy_card_height)
        }
        val widthSpec = View.MeasureSpec.makeMeasureSpec(previewWidth, View.MeasureSpec.EXACTLY)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        copyCard.measure(widthSpec, heightSpec)
        return copyCard.measuredHeight
    }

    private fun cancelHideRunnable() {
        hideEndRunnable?.let { overlayRoot.removeCallbacks(it) }
        hideEndRunnable = null
    }

    /**
     * Also removes any pending finishHide, so a later animation is not cut short by an earlier
     * hide.
     */
    private fun cancelPendingAnimations() {
        dimView.animate().cancel()
        centerSlot.animate().cancel()
        sheetView.animate().cancel()
        cancelHideRunnable()
    }

    /**
     * The sheet starts at least 200 dp off-screen because its height can still be 0 before the
     * first layout.
     */
    private fun prepareEnterVisualState() {
        dimView.alpha = 0f
        centerSlot.alpha = 0f
        centerSlot.translationY = centerEnterOffsetPx.toFloat()
        sheetView.translationY = sheetView.height.coerceAtLeast(
            DensityUtils.dp2px(200)
        ).toFloat()
    }

    private fun playEnterAnimation() {
        cancelPendingAnimations()
        dimView.animate()
            .alpha(1f)
            .setDuration(dimInDuration)
            .setInterpolator(DecelerateInterpolator())
            .start()
        // By now the posted call runs after layout, so the sheet starts exactly one sheet height
        // down.
        sheetView.translationY = sheetView.height.coerceAtLeast(1).toFloat()
        sheetView.animate()
            .translationY(0f)
            .setDuration(sheetInDuration)
            .setInterpolator(DecelerateInterpolator())
            .start()
        // The center starts 50 ms after the dim and sheet animations.
        centerSlot.animate()
            .alpha(1f)
            .translationY(0f)
            .setStartDelay(50)
            .setDuration(centerInDuration)
            .setInterpolator(DecelerateInterpolator())
            .start()
    }

    /**
     * Example: with a 40 px offset the center jumps to 20 px down at alpha 0.72, then settles at 0
     * and fully opaque over 160 ms.
     */
    private fun playCenterRefreshAnimation() {
        cancelPendingAnimations()
        centerSlot.alpha = 0.72f
        centerSlot.translationY = (centerEnterOffsetPx / 2).toFloat()
        centerSlot.animate()
            .alpha(1f)
            .translationY(0f)
            .setDuration(160)
            .setInterpolator(DecelerateInterpolator())
            .start()
    }

    private fun resetOverlayVisualState() {
        dimView.alpha = 1f
        sheetView.translationY = 0f
        centerSlot.alpha = 1f
        centerSlot.translationY = 0f
    }

    /**
     * The guard skips the reset if a new show has already cleared isHiding. Making the root GONE
     * and clearing the content before resetting alpha and translation prevents a visible jump, and
     * the bottom bar gets back the visibility saved when the overlay first appeared.
     */
    private fun finishHide() {
        if (!isHiding) {
            return
        }
        overlayRoot.visibility = View.GONE
        centerSlot.removeAllViews()
        resetOverlayVisualState()
        bottomBar?.let { it.visibility = bottomBarVisibilityBeforeOverlay }
        isHiding = false
        hideEndRunnable = null
    }
}
