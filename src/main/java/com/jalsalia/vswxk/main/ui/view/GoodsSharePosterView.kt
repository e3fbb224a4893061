/*
 * Builds one goods share poster inside this FrameLayout and blocks saving or sharing until the
 * poster is ready. Each call to bindPosterView or refreshProductImage starts a new generation
 * round. A round increments generationRoundSeq, shows the loading layout, hands the entity and
 * position to ShareCreatePosterViewStub, and then makes sure a mini-program QR code is loaded.
 * Every generation, QR and save/share callback captures the round number when it starts and drops
 * its result if the sequence has moved on. That way a late result from an earlier round, or one
 * arriving after onDestroy, cannot change the UI. A failed image load gets one automatic retry per
 * round before the error state is shown, and initShareInfo must be called before binding because
 * every round reads the stored entity.
 */
package com.jalsalia.vswxk.main.ui.view

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import app.res2.ResourceIds2
import app.res2.ResourceIds3
import app.res2.StringRes
import app.share.host.ShareReadyListener
import app.share.log.ShareFailLogger
import com.synerel.sdk.base.utils.ToastUtils
import com.synerel.sdk.customui.widget.ProgressDialogHelper
import com.synerel.sdk.logger.EventTracker
import com.synerel.sdk.logger.LogParams
import com.jalsalia.vswxk.base.ui.widget.LoadingLayout4Home
import com.jalsalia.vswxk.base.ui.widget.ViewType
import com.jalsalia.vswxk.base.utils.ViewBitmapUtils
import com.jalsalia.vswxk.main.manager.MainManager
import com.jalsalia.vswxk.main.model.entity.ShareInfoNewEntity
import com.jalsalia.vswxk.main.model.requestandresponse.WxQrcodeModel
import com.jalsalia.vswxk.main.ui.activity.ShareGoodsBaseActivity
import com.jalsalia.vswxk.main.ui.manager.ImageLoadUtils

/**
 * 商品分享海报视图
 */
class GoodsSharePosterView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    /**
     * View.inflate with this as the root attaches the layout to this view and returns the root, so
     * every lookup below searches this view's own children.
     */
    private val mRootView = View.inflate(context, ResourceIds3.goodsSharePosterLayout, this)
    private val mPosterImageView: ImageView by lazy {
        (mRootView.findViewById<ImageView>(ResourceIds2.posterImage))
    }
    private val posterDownload by lazy {
        (mRootView.findViewById<View>(ResourceIds2.posterDownload))
    }

    /**
     * Created eagerly, so the lazy mPosterImageView lookup runs at construction; mRootView must be
     * declared above it so it is already initialized at that point.
     */
    private val posterViewStub = ShareCreatePosterViewStub(context, mPosterImageView, mRootView)

    private val posterLoadingLayout: LoadingLayout4Home by lazy {
        mRootView.findViewById<LoadingLayout4Home>(ResourceIds2.posterLoadingLayout)
    }

    var goodsSharePosterListener: GoodsSharePosterListener? = null
    private var shareInfoNewEntity: ShareInfoNewEntity? = null
    /**
     * Index into the entity's posterInfos; each round checks that it lies in 0 until size before
     * using it.
     */
    private var bindPosition = 0
    /**
     * Cleared at the start of every round, so each round gets exactly one automatic retry after a
     * failed image load.
     */
    private var autoRetryConsumedInRound = false
    /**
     * Incremented by every round start and by onDestroy; async callbacks compare their captured
     * copy against it to detect stale results.
     */
    private var generationRoundSeq = 0L
    /**
     * Makes ensurePosterLoadingUi run its setup once, so the ad code and retry listener are not
     * reinstalled on every bind or refresh.
     */
    private var posterLoadingUiConfigured = false
    /**
     * Starts at 0, so the first retry click always passes the 800 ms throttle.
     */
    private var lastRetryClickAt = 0L

    /** 由绑定方注入的广告位，页面未提供广告位时使用，用于异常日志上报。 */
    var analyticsAdCode: String? = null

    /**
     * Checks only the QR URL: if a URL is present it is loaded directly, otherwise the QR info is
     * requested from the server; with no entity nothing happens.
     */
    private fun checkNeedDownloadQrcode() {
        shareInfoNewEntity?.let {
            if (!TextUtils.isEmpty(it.wxXiaochengxuQRCodeUrl)) {
                posterViewStub.loadQrCode(null)
            } else {
                downloadQrcodeImage(null)
            }
        }

    }

    private fun downloadPoster() {
        // The download event is logged before the state checks, so it is recorded even when the
        // click is then rejected.
        val logParams = LogParams()
        logParams.putString("ad_code", (context as? ShareGoodsBaseActivity)?.adCode)
        shareInfoNewEntity?.let {
            logParams.putString("share_code", it.shareInfo?.shareCode)
        }
        EventTracker.logActivityWithParam("active_weixiangke_download_poster", logParams)

        val state = posterLoadingLayout.viewType
        // 合成中时轻提示，避免空操作、静默点击
        if (state == ViewType.LOADING) {
            ToastUtils.showLongToastResId(StringRes.posterGeneratingToast)
            return
        }
        if (state == ViewType.ERROR) {
            ToastUtils.showLongToastResId(StringRes.posterFailedToast)
            return
        }
        // If the poster is not fully rendered yet, the QR code is fetched first and the poster is
        // saved inside the callback. The progress dialog is dismissed on every exit path, whether
        // by the callback or inside downloadQrcodeImage.
        if (!posterViewStub.isRendered) {
            ProgressDialogHelper.showDialog(context)
            val round = generationRoundSeq
            downloadQrcodeImage(ImageLoadUtils.ImageLoadCallback { _, resultState ->
                if (round != generationRoundSeq) {
                    ProgressDialogHelper.dismissDialog()
                    return@ImageLoadCallback
                }
                // A result state of 1 is the only value treated as a successful QR load.
                if (resultState == 1) {
                    goodsSharePosterListener?.savePoster(ViewBitmapUtils.getViewBitmap(mPosterImageView))
                } else {
                    ToastUtils.showLongToast("下载小程序二维码失败")
                }
                ProgressDialogHelper.dismissDialog()
            })
        } else {
            goodsSharePosterListener?.savePoster(ViewBitmapUtils.getViewBitmap(mPosterImageView))
        }
    }

    /**
     * When the entity or shareInfo is missing, this dismisses the dialog and returns without
     * invoking downloadCallBack.
     */
    private fun downloadQrcodeImage(downloadCallBack: ImageLoadUtils.ImageLoadCallback?) {
        // The round and entity are captured before the request; the returned QR data is written
        // into that captured entity, and the result is ignored if a newer round has started.
        val round = generationRoundSeq
        val tempShareInfoNewEntity = shareInfoNewEntity
        val shareInfo = tempShareInfoNewEntity?.shareInfo
        if (tempShareInfoNewEntity == null || shareInfo == null) {
            // The dialog is dismissed only when a caller-supplied callback exists, because that
            // caller is the one that opened it.
            if (downloadCallBack != null) ProgressDialogHelper.dismissDialog()
            return
        }
        var params = WxQrcodeModel.Params()
        params.page = shareInfo.wxXiaochengxuUrl
        params.cpsUrl = shareInfo.cpsUrl
        MainManager.queryExtShareInfo(params) { shareInfoNewEntity, _ ->
            if (round != generationRoundSeq) {
                if (downloadCallBack != null) ProgressDialogHelper.dismissDialog()
                return@queryExtShareInfo
            }
            if (shareInfoNewEntity != null) {
                // Inline QR content takes precedence; the URL is copied only when the returned
                // content is empty, so at most one of the two fields is updated.
                if (!TextUtils.isEmpty(shareInfoNewEntity.wxXiaochengxuQRCodeContent)) {
                    tempShareInfoNewEntity.wxXiaochengxuQRCodeContent = shareInfoNewEntity.wxXiaochengxuQRCodeContent
                } else if (!TextUtils.isEmpty(shareInfoNewEntity.wxXiaochengxuQRCodeUrl)) {
                    tempShareInfoNewEntity.wxXiaochengxuQRCodeUrl = shareInfoNewEntity.wxXiaochengxuQRCodeUrl
                }
                // The caller's callback is passed on, so downloadPoster and sharePoster continue,
                // and dismiss their dialog, once the QR image has loaded.
                posterViewStub.loadQrCode(downloadCallBack)
            } else {
                // When the server returns no entity, the callback is never invoked, so the dialog
                // has to be dismissed here.
                ToastUtils.showLongToast("获取小程序二维码失败")
                ProgressDialogHelper.dismissDialog()
            }
        }
    }

    private fun ensurePosterLoadingUi() {
        if (posterLoadingUiConfigured) {
            return
        }
        posterLoadingUiConfigured = true
        // The ad code is taken from the host activity first, then from analyticsAdCode, and
        // finally from a fixed literal; empty strings are skipped at each step.
        val ad = (context as? ShareGoodsBaseActivity)?.adCode
            ?.takeIf { it.isNotEmpty() }
            ?: analyticsAdCode?.takeIf { it.isNotEmpty() }
            ?: "7p453tmh"
        posterLoadingLayout.setAdCode(ad)
        // A retry goes to the outer reload hook when one is set, otherwise it starts a new local
        // round; clicks less than 800 ms apart are dropped.
        posterLoadingLayout.setOnRetryClickListener {
            if (retryClickThrottled()) {
                return@setOnRetryClickListener
            }
            // 外层可重新拉取分享信息时优先交给外层，否则本地重新生成海报
            if (null != onPosterPanelReloadFromServer) {
                onPosterPanelReloadFromServer!!()
            } else {
                startPosterGenerationRound()
            }
        }
    }

    /**
     * Unlike ensurePosterLoadingUi, there is no literal fallback here, and analyticsAdCode is
     * returned as it is, even when it is null or empty.
     */
    private fun resolveAdCodeForAnalytics(): String? {
        (context as? ShareGoodsBaseActivity)?.adCode?.takeIf { it.isNotEmpty() }?.let {
            return it
        }
        return analyticsAdCode
    }

    private fun retryClickThrottled(): Boolean {
        val now = System.currentTimeMillis()
        // Example: with clicks at 1000 and 1500 ms, the second is throttled and lastRetryClickAt
        // stays at 1000, so a click at 1850 ms passes because 850 is not less than 800.
        if (now - lastRetryClickAt < 800L) {
            return true
        }
        lastRetryClickAt = now
        return false
    }

    private fun showFinalFailure(round: Long) {
        // A failure reported by a superseded round must not overwrite the state of the current
        // round.
        if (round != generationRoundSeq) {
            return
        }
        posterLoadingLayout.setErrorTip(context.getString(StringRes.posterErrorTip))
        posterLoadingLayout.showError(0)
    }

    private fun startPosterGenerationRound() {
        val round = generationRoundSeq + 1
        generationRoundSeq = round
        autoRetryConsumedInRound = false
        posterLoadingLayout.showLoading()
        val entity = shareInfoNewEntity
        val position = bindPosition

        val posters = entity?.posterInfos
        // Example: with 3 posterInfos, position 3 fails the bounds check, which reports
        // data_invalid and shows the error state without touching the stub.
        if (entity == null || posters.isNullOrEmpty() || position < 0 || position >= posters.size) {
            ShareFailLogger.reportShareFail(
                "goods",
                0,
                true,
                "data_invalid",
                "poster_info_missing",
                entity?.goodsId,
                entity?.shareInfo?.shareCode,
                resolveAdCodeForAnalytics()
            )
            showFinalFailure(round)
            return
        }

        // The callback is installed before bindAtPosition so that the result of this bind reaches
        // this round's handler.
        posterViewStub.setBitmapCallback { success ->
            if (round != generationRoundSeq) {
                return@setBitmapCallback
            }
            if (success == null) {
                // The first null result is logged as non-final and the same position is bound
                // again; a second null in the same round is logged as final and shows the error.
                if (!autoRetryConsumedInRound) {
                    autoRetryConsumedInRound = true
                    ShareFailLogger.reportShareFail(
                        "goods",
                        0,
                        false,
                        "resource_load",
                        "poster_image_download_fail",
                        entity.goodsId,
                        entity.shareInfo?.shareCode,
                        resolveAdCodeForAnalytics()
                    )
                    posterViewStub.bindAtPosition(entity, position)
                } else {
                    ShareFailLogger.reportShareFail(
                        "goods",
                        1,
                        true,
                        "resource_load",
                        "poster_image_download_fail_after_retry",
                        entity.goodsId,
                        entity.shareInfo?.shareCode,
                        resolveAdCodeForAnalytics()
                    )
                    showFinalFailure(round)
                }
            } else {
                // Any non-null result counts as success and switches the loading layout to the
                // content view.
                posterLoadingLayout.showContent()
            }
        }

        posterViewStub.bindAtPosition(entity, position)
        // QR loading is started right after the poster bind rather than waiting for it to finish.
        checkNeedDownloadQrcode()
    }

    /**
     * Installs the download click handler and the loading UI before the first round starts, so a
     * stored entity is required by this point.
     */
    fun bindPosterView(position: Int) {
        bindPosition = position
        posterDownload.setOnClickListener { downloadPoster() }
        ensurePosterLoadingUi()
        startPosterGenerationRound()
    }

    /**
     * Only stores the entity; no round starts until bindPosterView or refreshProductImage is
     * called.
     */
    fun initShareInfo(shareInfoNewEntity: ShareInfoNewEntity?) {
        this.shareInfoNewEntity = shareInfoNewEntity
    }

    /** 重新生成当前海报。 */
    fun refreshProductImage() {
        // Follows the same round logic as startPosterGenerationRound, but it redraws through
        // refreshPoster and reports refresh-specific failure reasons.
        ensurePosterLoadingUi()
        val round = generationRoundSeq + 1
        generationRoundSeq = round
        autoRetryConsumedInRound = false
        posterLoadingLayout.showLoading()
        val entity = shareInfoNewEntity
        val position = bindPosition

        val posters = entity?.posterInfos
        if (entity == null || posters.isNullOrEmpty() || position < 0 || position >= posters.size) {
            ShareFailLogger.reportShareFail(
                "goods",
                0,
                true,
                "data_invalid",
                "poster_info_missing",
                entity?.goodsId,
                entity?.shareInfo?.shareCode,
                resolveAdCodeForAnalytics()
            )
            showFinalFailure(round)
            return
        }

        posterViewStub.setBitmapCallback { success ->
            if (round != generationRoundSeq) {
                return@setBitmapCallback
            }
            if (success == null) {
                if (!autoRetryConsumedInRound) {
                    autoRetryConsumedInRound = true
                    ShareFailLogger.reportShareFail(
                        "goods",
                        0,
                        false,
                        "resource_load",
                        "poster_main_image_refresh_fail",
                        entity.goodsId,
                        entity.shareInfo?.shareCode,
                        resolveAdCodeForAnalytics()
                    )
                    // The automatic retry calls refreshPoster again instead of rebinding the
                    // position.
                    posterViewStub.refreshPoster()
                } else {
                    ShareFailLogger.reportShareFail(
                        "goods",
                        1,
                        true,
                        "resource_load",
                        "poster_main_image_refresh_fail_after_retry",
                        entity.goodsId,
                        entity.shareInfo?.shareCode,
                        resolveAdCodeForAnalytics()
                    )
                    showFinalFailure(round)
                }
            } else {
                posterLoadingLayout.showContent()
            }
        }

        posterViewStub.refreshPoster()
        checkNeedDownloadQrcode()
    }

    fun onDestroy() {
        // Bumping the sequence makes every pending callback see a stale round and return without
        // touching the UI.
        generationRoundSeq++
    }

    fun sharePoster(listener: ShareReadyListener?) {
        // Applies the same loading and error gating as downloadPoster, but logs no event and
        // passes the share listener through to shareBitmap.
        val state = posterLoadingLayout.viewType
        if (state == ViewType.LOADING) {
            ToastUtils.showLongToastResId(StringRes.posterGeneratingToast)
            return
        }
        if (state == ViewType.ERROR) {
            ToastUtils.showLongToastResId(StringRes.posterFailedToast)
            return
        }
        if (!posterViewStub.isRendered) {
            ProgressDialogHelper.showDialog(context)
            val round = generationRoundSeq
            downloadQrcodeImage(ImageLoadUtils.ImageLoadCallback { _, resultState ->
                if (round != generationRoundSeq) {
                    ProgressDialogHelper.dismissDialog()
                    return@ImageLoadCallback
                }
                if (resultState == 1) {
                    goodsSharePosterListener?.shareBitmap(ViewBitmapUtils.getViewBitmap(mPosterImageView), listener)
                } else {
                    ToastUtils.showLongToast("下载小程序二维码失败")
                }
                ProgressDialogHelper.dismissDialog()
            })
        } else {
            goodsSharePosterListener?.shareBitmap(ViewBitmapUtils.getViewBitmap(mPosterImageView), listener)
        }
    }

    /** 错误态点击重试时调用，由外层重新拉取分享信息；为空时本地重新生成海报。 */
    var onPosterPanelReloadFromServer: (() -> Unit)? = null
        set(value) {
            // Only stores the hook; the retry listener reads it on each click, so it can be
            // changed after setup.
            field = value
        }

    /**
     * Implemented by the host, which receives a bitmap snapshot of the poster image view taken at
     * the moment of saving or sharing.
     */
    interface GoodsSharePosterListener {
        fun shareBitmap(bitmap: Bitmap, listener: ShareReadyListener?)
        fun savePoster(bitmap: Bitmap)
    }
}
