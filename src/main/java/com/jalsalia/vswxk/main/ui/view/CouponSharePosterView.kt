/*
 * Builds a coupon share poster and shows it inside a loading layout that switches between loading,
 * content and error states. ShareImageBinder draws a friend image from the middle-page material,
 * goods list and coupon. That view is captured to a bitmap and displayed with rounded corners.
 * Each generation round increments generationRoundSeq, and every async callback (draw result, QR
 * load, server QR query, delayed capture) compares the round it captured and drops itself if
 * stale. initPosterView must run before initShareView, or the round fails at once. Download and
 * share first make sure the QR image is loaded, then pass the capture, or its saved file path, to
 * CouponSharePosterListener.
 */
package com.jalsalia.vswxk.main.ui.view

import shareres.ComponentFactory

import app.share.host.ShareReadyListener

import app.share.render.ShareImageBinder

import app.res2.ResourceIds2
import app.res2.ResourceIds3
import app.res2.StringRes

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.arch.core.util.Function
import androidx.fragment.app.FragmentActivity

import app.share.log.ShareFailLogger

import com.synerel.sdk.base.utils.ToastUtils
import com.synerel.sdk.customui.listener.OnMultiClickListener
import com.synerel.sdk.customui.roundview.RCFrameLayout
import com.synerel.sdk.customui.widget.ProgressDialogHelper
import com.synerel.sdk.logger.EventTracker
import com.synerel.sdk.logger.LogParams
import com.jalsalia.purchase.shareagent.model.AdpCommonShareModel
import com.jalsalia.purchase.shareagent.utils.BitmapUtils2
import com.jalsalia.vswxk.base.ui.widget.LoadingLayout4Home
import com.jalsalia.vswxk.base.ui.widget.ViewType
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.base.utils.ShareImageUtils
import com.jalsalia.vswxk.base.utils.ViewBitmapUtils
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.main.manager.MainManager
import com.jalsalia.vswxk.main.model.requestandresponse.WxQrcodeModel

/**
 * Poster panel view. Generation is driven by initShareView, the retry button or a tap on the
 * placeholder, and is torn down by onDestroy.
 */
class CouponSharePosterView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RCFrameLayout(context, attrs) {
    /**
     * Inflated with this view as parent, so the layout's children live inside this frame and the
     * lazy lookups below search it.
     */
    private val mRootView: View = View.inflate(context, ResourceIds3.couponSharePosterView, this)
    private val mShareCreatePosterView: FrameLayout by lazy {
        mRootView.findViewById(ResourceIds2.shareCreatePosterView)
    }
    private val mShareCreatePosterViewDefault: View by lazy {
        mRootView.findViewById(ResourceIds2.shareCreatePosterViewDefault)
    }
    private val mShareCreatePosterViewImg: ImageView by lazy {
        mRootView.findViewById(ResourceIds2.shareCreatePosterViewImg)
    }
    private val posterLoadingLayout: LoadingLayout4Home by lazy {
        mRootView.findViewById(ResourceIds2.posterLoadingLayout)
    }
    /**
     * View drawn by ShareImageBinder for the current round. It is the source of every capture and
     * the host of the QR image view.
     */
    private var shotBitmapView: View? = null
    /**
     * Latest capture, replaced on every refresh and recycled only in onDestroy. This unrounded
     * bitmap is what gets saved and shared.
     */
    var shotResultBitmap: Bitmap? = null
        private set
    internal var shareFriendImgView: ShareImageBinder? = null
    var couponSharePosterListener: CouponSharePosterListener? = null
    /**
     * Passed to ShareImageBinder and used to pick the friend image style in getQrcodeUrl and
     * getPosterTypeCp.
     */
    private var position = 0
    var couponData: AdpCommonShareModel.CouponData? = null
    var goodsList: List<AdpCommonShareModel.GoodsResult>? = null
    var middlePageInfo: AdpCommonShareModel.AdpCommonShareMiddlePageModel? = null
    /** 当前生成流程世代，用于忽略过期的异步回调。 */
    internal var generationRoundSeq = 0L
    /**
     * Reset at the start of each round, so every round gets exactly one automatic redraw after a
     * failed draw.
     */
    private var autoRetryConsumedInRound = false
    /**
     * Time of the last accepted retry click, used by the 800 ms throttle.
     */
    private var lastRetryClickAt = 0L
    var analyticsAdCode: String? = null
    /** 非空时，点击重试交由该回调重新加载；为空时本地重新生成海报。 */
    var onPosterPanelReloadFromServer: (() -> Unit)? = null

    init {
        // Tapping the placeholder starts a fresh generation round.
        mShareCreatePosterViewDefault.setOnClickListener(object : OnMultiClickListener() {
            override fun onMultiClick(v: View?) {
                initShareView()
            }
        })
    }

    /**
     * Creates the binder that every round needs. Until this runs, startPosterGenerationRound
     * reports data_invalid and shows the error page.
     */
    fun initPosterView(fragmentActivity: FragmentActivity, position: Int) {
        this.position = position
        shareFriendImgView = ShareImageBinder(fragmentActivity, position)
        posterLoadingLayout.setAdCode("ww5tyi0v")
        posterLoadingLayout.setOnRetryClickListener {
            if (retryClickThrottled()) {
                return@setOnRetryClickListener
            }
            // A server reload callback, when set, takes priority over regenerating from the
            // current local data.
            val reload = onPosterPanelReloadFromServer
            if (reload != null) {
                reload.invoke()
            } else {
                initShareView()
            }
        }
    }

    /**
     * Every call starts a new round, which invalidates callbacks still pending from earlier
     * rounds.
     */
    fun initShareView() {
        startPosterGenerationRound()
    }

    /** 海报已展示内容且 [shotResultBitmap] 可用。 */
    fun isPosterRendered(): Boolean =
        posterLoadingLayout.viewType == ViewType.CONTENT && shotResultBitmap != null

    fun isPosterError(): Boolean = posterLoadingLayout.viewType == ViewType.ERROR

    private fun startPosterGenerationRound() {
        // Incrementing first makes every callback captured with an older value compare unequal and
        // return early.
        val round = ++generationRoundSeq
        autoRetryConsumedInRound = false
        posterLoadingLayout.showLoading()
        mShareCreatePosterView.visibility = VISIBLE
        // INVISIBLE keeps the image's layout space while the loading state is shown.
        mShareCreatePosterViewImg.visibility = INVISIBLE
        mShareCreatePosterViewDefault.visibility = GONE
        val materialModel = getShareData()
        // Missing material or binder is reported as final (retry count 0) with no automatic retry.
        if (materialModel == null || shareFriendImgView == null) {
            ShareFailLogger.reportShareFail(
                "coupon",
                0,
                true,
                "data_invalid",
                "material_or_share_view_null",
                shareCode = materialModel?.shareCode,
                adCode = analyticsAdCode
            )
            showFinalFailure(round)
            return
        }
        runFriendImgGeneration(round, materialModel)
    }

    /**
     * Draws the friend image for one round. The first failure in a round is logged as non-final
     * and the same round is redrawn; a second failure is logged as final and shows the error page.
     * Example: round 3 fails, the flag becomes true and round 3 redraws; if that fails too, the
     * error page appears.
     */
    private fun runFriendImgGeneration(round: Long, materialModel: AdpCommonShareModel.AdpCommonShareMaterialModel) {
        shareFriendImgView?.showWithCoupon(
            materialModel,
            goodsList,
            couponData
        ) { view, success ->
            if (round != generationRoundSeq) {
                return@showWithCoupon
            }
            // Assigned before the success check, so even a failed draw's view replaces the
            // previous one.
            shotBitmapView = view
            if (!success) {
                // 每轮只自动重试一次，再失败则展示错误页
                if (!autoRetryConsumedInRound) {
                    autoRetryConsumedInRound = true
                    ShareFailLogger.reportShareFail(
                        "coupon",
                        0,
                        false,
                        "view_render",
                        "friend_img_draw_fail",
                        shareCode = materialModel.shareCode,
                        adCode = analyticsAdCode
                    )
                    runFriendImgGeneration(round, materialModel)
                } else {
                    ShareFailLogger.reportShareFail(
                        "coupon",
                        1,
                        true,
                        "view_render",
                        "friend_img_draw_fail_after_retry",
                        shareCode = materialModel.shareCode,
                        adCode = analyticsAdCode
                    )
                    showFinalFailure(round)
                }
                return@showWithCoupon
            }
            // Capture now, start the QR load (which captures again on its result), then capture
            // again at 500 and 1000 ms so content that draws late still reaches the bitmap. Each
            // delayed capture is skipped if a newer round has started.
            refreshPosterView(round)
            refreshQrcodeImageView()
            postDelayed({ refreshPosterView(round) }, 500)
            postDelayed({ refreshPosterView(round) }, 1000)
        }
    }

    /**
     * The stale-round check stops an old failure from overwriting the state of a newer round.
     */
    private fun showFinalFailure(round: Long) {
        if (round != generationRoundSeq) {
            return
        }
        val tip = context.getString(StringRes.posterLoadFailedTip)
        posterLoadingLayout.setErrorTip(tip)
        posterLoadingLayout.showError(0)
    }

    /**
     * Returns true for clicks within 800 ms of the last accepted one; only accepted clicks move
     * the timestamp. Example: clicks at 0, 500 and 900 ms are accepted, dropped and accepted.
     */
    private fun retryClickThrottled(): Boolean {
        val now = System.currentTimeMillis()
        if (now - lastRetryClickAt < 800) {
            return true
        }
        lastRetryClickAt = now
        return false
    }

    fun onDestroy() {
        // Bumping the round turns every pending callback and delayed capture into a no-op before
        // the bitmap is recycled.
        generationRoundSeq++
        ViewBitmapUtils.releaseImageView(mShareCreatePosterViewImg)
        shotResultBitmap?.let {
            if (!it.isRecycled) {
                it.recycle()
            }
        }
        shotResultBitmap = null
    }

    /**
     * Defaults to the current round for callers that don't track one.
     */
    private fun refreshPosterView(round: Long = generationRoundSeq) {
        if (round != generationRoundSeq) {
            return
        }
        val view: View? = shotBitmapView
        if (view == null) {
            return
        }
        // Each call allocates a new capture; the previous bitmap is not recycled here.
        shotResultBitmap = ViewBitmapUtils.createBitmapFromView(view)
        val bitmap: Bitmap? = shotResultBitmap
        if (bitmap != null) {
            val bitmapWidth: Int = bitmap.width
            val bitmapHeight: Int = shotResultBitmap?.height?:1
            val layoutParams: ViewGroup.LayoutParams = mShareCreatePosterView.getLayoutParams()
            val width: Int = ScreenUtils.getScreenWidth()
            // Width that keeps the bitmap's aspect ratio at the container's current height.
            // Example: height 1000 and a 750x1334 bitmap give 1000*750/1334 = 562. An unlaid-out
            // container has height 0, which gives 0.
            val re: Int = (mShareCreatePosterView.getHeight() * bitmapWidth / (bitmapHeight * 1.0f)).toInt()
            // The screen width caps the result. Example: re 2000 on a 1080 screen gives 1080,
            // while re 562 is kept as is.
            layoutParams.width = if (1 <= width && width < re) width else re
            val cornerRadii = BitmapUtils2.CornerRadii(ScreenUtils.dpToPx(6f).toFloat())
            // Only the displayed copy gets the 6 dp corners.
            mShareCreatePosterViewImg.setImageBitmap(BitmapUtils2.applyCornerRadii(shotResultBitmap, cornerRadii))
            showContentView()
            if (round == generationRoundSeq) {
                posterLoadingLayout.showContent()
            }
        }
    }


    private fun showDefaultView() {
        ProgressDialogHelper.dismissDialog()
        mShareCreatePosterView.visibility = VISIBLE
        mShareCreatePosterViewDefault.visibility = VISIBLE
    }

    private fun showContentView() {
        mShareCreatePosterView.visibility = VISIBLE
        mShareCreatePosterViewImg.visibility = VISIBLE
        mShareCreatePosterViewDefault.visibility = GONE
    }

    /**
     * Null when either middlePageInfo or its material is unset.
     */
    private fun getShareData(): AdpCommonShareModel.AdpCommonShareMaterialModel? {
        return middlePageInfo?.material
    }

    private fun isDefaultImgShow(): Boolean {
        return mShareCreatePosterViewDefault.visibility == VISIBLE
    }

    private fun getQrcodeUrl(): String? {
        val shareData = getShareData()
        // Prefers the cached mini-program QR URL and falls back to routineCode.
        var url: String? = shareData?._wxXiaochengxuQRCodeUrl?: shareData?.routineCode
        val style = shareData?.getFriendImgStyle(position)
        // Style "style7" always uses qrCode instead, even when it is null.
        if (style != null && TextUtils.equals(style.style, "style7")) {
            url = shareData?.qrCode
        }
        return url
    }

    /**
     * Loads the QR image into the drawn view. That view's lookup may yield null when no view has
     * been drawn.
     */
    fun refreshQrcodeImageView() {
        val view = shotBitmapView?.findViewById<VipImageView>(ComponentFactory.qrCodeImageView)
        val shareData = getShareData()
        val qrcodeContent = shareData?._wxXiaochengxuQRCodeContent
        // Every QR load result, success or not, triggers a re-capture in the round that started
        // the load.
        val round = generationRoundSeq
        shareFriendImgView?.loadShareImage(view, qrcodeContent, getQrcodeUrl()) { _, _ ->
            refreshPosterView(round)
        }
    }

    fun downloadPoster(adCode: String?, activityId: String?) {
        // Logged before any state check, so refused downloads are counted as well.
        sendDownloadPosterCp(adCode, activityId)
        val viewType = posterLoadingLayout.viewType
        if (viewType == ViewType.LOADING) {
            ToastUtils.showLongToastResId(StringRes.posterLoadingToast)
            return
        }
        if (viewType == ViewType.ERROR) {
            ToastUtils.showLongToastResId(StringRes.posterFailedToast)
            return
        }
        if (isDefaultImgShow() || shareFriendImgView == null) {
            ToastUtils.showLongToastResId(StringRes.posterFailedToast)
            return
        }
        // The QR code is not loaded yet: load it first, then capture again so the saved bitmap
        // includes it.
        if (shareFriendImgView?.isImageLoaded() != true) {
            ProgressDialogHelper.showDialog(context)
            val round = generationRoundSeq
            downloadQrcodeImage { _, success ->
                if (round != generationRoundSeq) {
                    ProgressDialogHelper.dismissDialog()
                    return@downloadQrcodeImage
                }
                if (success) {
                    refreshPosterView(round)
                    download()
                } else {
                    ToastUtils.showLongToast("下载小程序二维码失败")
                }
                ProgressDialogHelper.dismissDialog()
            }
            return
        }
        download()
    }

    /**
     * Requires a drawn view. The latest capture is handed over even if it is null.
     */
    private fun download() {
        shotBitmapView ?: return
        couponSharePosterListener?.savePoster(shotResultBitmap)
    }

    /**
     * Uses the same gates as downloadPoster and additionally needs a drawn view. It shares
     * immediately when the QR code is already loaded.
     */
    fun startShare(shareReadyListener: ShareReadyListener?) {
        val viewType = posterLoadingLayout.viewType
        if (viewType == ViewType.LOADING) {
            ToastUtils.showLongToastResId(StringRes.posterLoadingToast)
            return
        }
        if (viewType == ViewType.ERROR) {
            ToastUtils.showLongToastResId(StringRes.posterFailedToast)
            return
        }
        if (isDefaultImgShow() || shotBitmapView == null || shareFriendImgView == null) {
            ToastUtils.showLongToastResId(StringRes.posterFailedToast)
            return
        }
        if (shareFriendImgView?.isImageLoaded() == true) {
            shareBitmap(shotResultBitmap, shareReadyListener)
            return
        }
        ProgressDialogHelper.showDialog(context)
        val round = generationRoundSeq
        downloadQrcodeImage { _, success ->
            if (round != generationRoundSeq) {
                ProgressDialogHelper.dismissDialog()
                return@downloadQrcodeImage
            }
            if (success) {
                refreshPosterView(round)
                shareBitmap(shotResultBitmap, shareReadyListener)
            } else {
                ToastUtils.showLongToast("下载小程序二维码失败")
            }
            ProgressDialogHelper.dismissDialog()
        }
    }

    /**
     * Writes the bitmap to a file off the caller's path. An empty path means the save failed;
     * otherwise the path goes to the listener. The Function's return value is unused, so it
     * returns null.
     */
    private fun shareBitmap(bitmap: Bitmap?, shareReadyListener: ShareReadyListener?) {
        ProgressDialogHelper.showDialog(context)
        ShareImageUtils.saveBitmapAsync(bitmap, Function { path ->
            ProgressDialogHelper.dismissDialog()
            if (TextUtils.isEmpty(path)) {
                ToastUtils.showLongToast("图片保存失败")
            } else {
                couponSharePosterListener?.shareTo(path, shareReadyListener)
            }
            null
        })
    }

    /**
     * Returns without invoking the callback when the drawn view, material, binder or QR image view
     * is missing.
     */
    private fun downloadQrcodeImage(downloadCallBack: ShareImageBinder.LoadCallback) {
        val view = shotBitmapView ?: return
        val shareData = getShareData()
        if (shareData == null || shareFriendImgView == null) {
            return
        }
        val round = generationRoundSeq
        val imageView = view.findViewById<VipImageView>(ComponentFactory.qrCodeImageView)
        if (imageView != null) {
            val qrcodeUrl = getQrcodeUrl()
            val qrcodeContent = middlePageInfo?.material?._wxXiaochengxuQRCodeContent
            // 本地没有二维码信息时先向服务端请求
            if (TextUtils.isEmpty(qrcodeUrl) && TextUtils.isEmpty(qrcodeContent)) {
                val params = WxQrcodeModel.Params()
                params.page = shareData.routineUrl
                params.cpsUrl = shareData.shareUrl
                MainManager.queryExtShareInfo(params) { model, _ ->
                    if (round != generationRoundSeq) {
                        ProgressDialogHelper.dismissDialog()
                        return@queryExtShareInfo
                    }
                    if (model != null) {
                        // Writing the result into the material makes later getQrcodeUrl and
                        // refreshQrcodeImageView calls use it without another query.
                        val material = middlePageInfo?.material
                        material?.let {
                            it._wxXiaochengxuQRCodeUrl = model.wxXiaochengxuQRCodeUrl
                        }
                        val material2 = middlePageInfo?.material
                        material2?.let {
                            it._wxXiaochengxuQRCodeContent = model.wxXiaochengxuQRCodeContent
                        }
                        shareFriendImgView?.loadShareImage(
                            imageView,
                            model.wxXiaochengxuQRCodeContent,
                            model.wxXiaochengxuQRCodeUrl,
                            downloadCallBack
                        )
                    } else {
                        // In this branch the callback is not invoked, so callers see neither
                        // success nor failure.
                        ToastUtils.showLongToast("获取小程序二维码失败")
                        ProgressDialogHelper.dismissDialog()
                    }
                }
            } else {
                shareFriendImgView?.loadShareImage(imageView, qrcodeContent, qrcodeUrl, downloadCallBack)
            }
        }
    }

    /**
     * Style name for the current position, or "0" when no style is found. It is used as the style
     * field in analytics.
     */
    fun getPosterTypeCp(): String {
        val shareData = getShareData()
        val style = shareData?.getFriendImgStyle(position)
        if (style == null) {
            return "0"
        }
        return style.style
    }

    private fun sendDownloadPosterCp(adCode: String?, activityId: String?) {
        // Exceptions are swallowed so logging never stops a download. activityId is omitted when
        // null, while share_code and ad_code are always put.
        try {
            val params = LogParams()
            params.putString("style", getPosterTypeCp())
            if (activityId != null) {
                params.putString("activityId", activityId)
            }
            val shareCode = middlePageInfo?.material?.shareCode
            params.putString("share_code", shareCode)
            params.putString("ad_code", adCode)
            EventTracker.logActivityWithParam("active_weixiangke_download_poster", params)
        } catch (e: Exception) {
        }
    }

    /**
     * False when no binder exists yet.
     */
    fun isQrcodeDownloadSuccess(): Boolean {
        return shareFriendImgView?.isImageLoaded() == true
    }

    /**
     * Implemented by the host to store or share the finished poster.
     */
    interface CouponSharePosterListener {
        fun shareTo(localFilePath: String?, shareReadyListener: ShareReadyListener?)

        fun savePoster(bitmap: Bitmap?)
    }
}
