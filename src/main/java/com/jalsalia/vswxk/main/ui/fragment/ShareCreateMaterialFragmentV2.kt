/*
 * Shows the share-material page for one product and runs everything done from it: choosing
 * materials, copying the recommended text, saving the poster, downloading materials in bulk, and
 * starting link, poster, image or video shares through MainController. The host calls refresh()
 * with a ShareInfoNewEntity. The first call binds the selection view, poster stub, recommended
 * text, command view, AI promotion view and bubble, and later calls only rebuild the poster when
 * the svip flag changes. Most actions read the shared shareInfoNewEntity and posterViewStub and
 * assume refresh has already stored an entity. A poster is snapshotted directly when the stub
 * reports isRendered; otherwise the mini-program QR code is fetched first through
 * downloadQrcodeImage and the snapshot is taken in its callback.
 */
package com.jalsalia.vswxk.main.ui.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import com.synerel.sdk.base.utils.AppLog
import com.synerel.sdk.base.utils.ToastUtils
import com.synerel.sdk.customui.listener.OnMultiClickListener
import com.synerel.sdk.customui.widget.ProgressDialogHelper
import com.synerel.sdk.logger.EventTracker
import com.synerel.sdk.logger.LogParams
import com.jalsalia.purchase.shareagent.model.ShareStartEntity
import com.jalsalia.vswxk.base.ui.widget.dialog.DownloadMaterialDialog
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.base.utils.FragmentUtils
import com.jalsalia.vswxk.base.utils.ImageDownLoader
import com.jalsalia.vswxk.base.utils.ShareImageUtils
import com.jalsalia.vswxk.base.utils.ViewBitmapUtils
import com.jalsalia.vswxk.main.controller.MainController
import com.jalsalia.vswxk.main.manager.MainManager
import com.jalsalia.vswxk.main.model.entity.AdpShareContentModel
import com.jalsalia.vswxk.main.model.entity.ShareInfoNewEntity
import com.jalsalia.vswxk.main.model.requestandresponse.WxQrcodeModel
import com.jalsalia.vswxk.main.ui.activity.ShareGoodsActivity
import com.jalsalia.vswxk.main.ui.activity.ShareGoodsBaseActivity
import com.jalsalia.vswxk.main.ui.activity.ShareGoodsPosterActivity
import com.jalsalia.vswxk.main.ui.manager.ImageLoadUtils
import com.jalsalia.vswxk.main.ui.util.MaterialDownloader
import com.jalsalia.vswxk.main.ui.view.IntelligentPromotionView
import com.jalsalia.vswxk.main.ui.view.MaterialBubbleView
import com.jalsalia.vswxk.main.ui.view.MaterialEditSelectorLayoutV2
import com.jalsalia.vswxk.main.ui.view.PromotionCommandView
import com.jalsalia.vswxk.main.ui.view.ShareCreatePosterViewStub
import com.jalsalia.vswxk.main.ui.view.ShareMaterialSelectView
import com.jalsalia.vswxk.promotion.model.entity.BaseSpreadEntity
import com.jalsalia.vswxk.utils.ShareCopyUtil
import app.gson.EventBusUtils
import app.share.model.QRCodeRefreshEvent
import app.image.FrescoHelper
import app.image.ImageLoadListener.ImageResult
import app.image.ImageSuccessListener
import kotlin.coroutines.resume
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import app.poster.ShareMaterialManager
import app.res2.ResourceIds2
import app.res2.ResourceIds3
import app.share.host.ShareReadyListener

/**
 * <p>描述：创建推广素材界面</p>
 *
 */
class ShareCreateMaterialFragmentV2 : BaseShareFragment(), ShareGoodsBaseActivity.ShareFragmentActions {
    /**
     * Set to true only at the end of bindPosterView's full path. If the entity has no posterInfos,
     * it stays false, so every later refresh reloads all the views again.
     */
    private var isInit = false
    private var mCopyContentText: TextView? = null
    private var posterDownload: View? = null
    /**
     * Written by loadShareInfoNewEntityData and by the svip branch of refresh. Several paths
     * dereference it with !!, so they require a refresh with a non-null entity first.
     */
    private var shareInfoNewEntity: ShareInfoNewEntity? = null
    private var mShareMaterialSelectView: ShareMaterialSelectView? = null
    private var materialSelectorLayout: MaterialEditSelectorLayoutV2? = null
    /**
     * Created in initView and replaced by rebindPosterForSvip. Callers always re-read posterView
     * from the current stub instead of caching it.
     */
    private var posterViewStub: ShareCreatePosterViewStub? = null
    private var mShortLinkTips: TextView? = null
    private var promotionCommandView: PromotionCommandView? = null
    private var mIntelligentPromotionView: IntelligentPromotionView? = null
    private var mScrollView: NestedScrollView? = null
    /**
     * Latches after the first AI-text exposure event. Only the scroll listener sets it and nothing
     * resets it, so each fragment instance logs that event at most once.
     */
    private var isExpose = false
    private var mMaterialBubbleView: MaterialBubbleView? = null

    /**
     * Holds the svip flag that the poster was last bound with. refresh compares it with the
     * activity's current flag to decide whether to rebuild the poster.
     */
    private var lastBoundShowSvip: Boolean? = null

    companion object {
        const val TAG = "ShareCreateMaterialFragmentV2"
    }

    /**
     * Shared by the copy-text and save-poster buttons registered in initListener, and dispatches
     * on the clicked view's id.
     */
    private val onMultiClickListener: OnMultiClickListener =
        object : OnMultiClickListener() {
            override fun onMultiClick(v: View) {
                when (v.id) {
                    ResourceIds2.copy_content_text -> {
                        // 点击复制文案按钮
                        copyRecommendText()
                    }

                    ResourceIds2.poster_download -> {
                        // 点击保存海报按钮
                        val currentActivity = activity
                        // The adCode is null when the host is not a ShareGoodsBaseActivity. It is
                        // logged and passed to savePoster as it is.
                        val adCode = if (currentActivity is ShareGoodsBaseActivity) {
                            currentActivity.adCode
                        } else {
                            null
                        }
                        val params = LogParams()
                        params.putString(
                            "ad_code",
                            adCode
                        )
                        params.putString(
                            "share_code",
                            shareInfoNewEntity?.shareInfo?.shareCode ?: ""
                        )
                        EventTracker.logActivityWithParam(
                            "active_weixiangke_download_poster",
                            params
                        )
                        // When the stub is not rendered, a progress dialog covers the QR fetch,
                        // and the snapshot is taken only on result 1. The rendered branch
                        // dereferences shareInfoNewEntity with !!, so it needs an entity already
                        // stored.
                        if (posterViewStub?.isRendered == true) {
                            val bitmap =
                                ViewBitmapUtils.snapshotView(posterViewStub?.posterView)
                            savePoster(bitmap, adCode, shareInfoNewEntity!!.goodsId)
                        } else {
                            ProgressDialogHelper.showDialog(fragmentActivity)
                            downloadQrcodeImage(object : ImageLoadUtils.ImageLoadCallback {
                                override fun onResult(type: Int, result: Int) {
                                    if (result == 1) {
                                        val bitmap =
                                            ViewBitmapUtils.snapshotView(posterViewStub?.posterView)
                                        savePoster(
                                            bitmap,
                                            adCode,
                                            shareInfoNewEntity!!.goodsId
                                        )
                                    } else {
                                        ToastUtils.showLongToast("下载小程序二维码失败")
                                    }
                                    // Runs for both outcomes, so the progress dialog opened above
                                    // is always closed once the callback fires.
                                    ProgressDialogHelper.dismissDialog()
                                }
                            })
                        }
                    }

                    else -> {}
                }
            }
        }

    protected override fun provideLayoutResId(): Int {
        return ResourceIds3.fragment_share_create_material_v2
    }

    /**
     * 初始化控件
     */
    override fun initView(rootView: View) {
        mShareMaterialSelectView = rootView.findViewById(ResourceIds2.share_material_select_view)
        mCopyContentText = rootView.findViewById(ResourceIds2.copy_content_text)
        posterDownload = rootView.findViewById(ResourceIds2.poster_download)
        promotionCommandView = rootView.findViewById(ResourceIds2.promotion_command_view)
        materialSelectorLayout = rootView.findViewById(ResourceIds2.material_selector_layout)
        mShortLinkTips = rootView.findViewById(ResourceIds2.short_link_tips)
        mIntelligentPromotionView = rootView.findViewById(ResourceIds2.intelligent_promotion_view)
        // The poster stub is built from the activity rather than looked up in rootView. Its
        // default view is inflated before any bind or QR load uses it.
        posterViewStub = ShareCreatePosterViewStub(fragmentActivity)
        posterViewStub!!.inflateDefaultView()
        mScrollView = rootView.findViewById(ResourceIds2.scroll_view)
        // The bubble view lives inside the selection view, so it is looked up there and not in
        // rootView.
        mMaterialBubbleView = mShareMaterialSelectView?.findViewById(ResourceIds2.material_bubble_view)
    }

    /**
     * 初始化数据
     */
    override fun initData(rootView: View?, savedInstanceState: Bundle?) {
        // Logs the exposure once the bottom edge of the viewport passes the AI view's top. For
        // example, with top 1200 and a viewport height of 800, scrollY 400 gives 1200, which does
        // not log, and scrollY 401 gives 1201, which logs. The check runs only on scroll events,
        // so a view that is visible without any scrolling is not logged until the user scrolls.
        mScrollView?.setOnScrollChangeListener { v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->
            mIntelligentPromotionView?.let { it ->
                val top = it.top
                if (!isExpose && scrollY + v.height > top) {
                    val params = LogParams()
                    params.putString(
                        "content_id",
                        mIntelligentPromotionView?.getContentId() ?: ""
                    )
                    EventTracker.logActivityWithParam(
                        "active_weixiangke_share_aitext_expose",
                        params
                    )
                    isExpose = true
                }
            }
        }
    }

    /**
     * 设置监听
     */
    override fun initListener() {
        // Only these two buttons go through the shared click listener. Other views set their own
        // listeners in their own initData.
        mCopyContentText?.setOnClickListener(onMultiClickListener)
        posterDownload?.setOnClickListener(onMultiClickListener)
    }

    override fun getFragmentTag(): String {
        return TAG
    }

    /**
     * 刷新
     */
    override fun refresh(shareInfoNewEntity: ShareInfoNewEntity?) {
        // There are three cases. The first call runs a full load. A later call whose svip flag
        // differs from lastBoundShowSvip stores the new entity, redoes the recommended text and
        // rebuilds the poster, but leaves the command, selection and AI views as they are. Any
        // other call only dismisses the progress dialog. The flag is false when the host is not a
        // ShareGoodsActivity.
        val showSvip = (activity as? ShareGoodsActivity)?.showSvipPrice() ?: false
        if (!isInit) {
            loadShareInfoNewEntityData(shareInfoNewEntity)
        } else if (lastBoundShowSvip != showSvip) {
            this.shareInfoNewEntity = shareInfoNewEntity
            initRecText()
            rebindPosterForSvip(showSvip)
        } else {
            ProgressDialogHelper.dismissDialog()
        }
    }

    /**
     * 判断是否可以分享
     */
    override fun isCanShare(): Boolean {
        // Sharing requires at least one selected material; otherwise a toast is shown and false is
        // returned.
        val data = mShareMaterialSelectView?.getSelectFirstData()
        if (data == null) {
            ToastUtils.showLongToast("请至少选择一个推广素材用于分享")
            return false
        }
        return true
    }

    override fun initShareChannel(listener: ShareGoodsBaseActivity.ShareStartListener) {
        // The share panel gets a fixed configuration: mini-program sharing off and link sharing
        // on. The mask and style numbers are passed through unchanged.
        val shareStartEntity = ShareStartEntity()
        shareStartEntity.shareMask = 255
        shareStartEntity.shareStyle = 1
        shareStartEntity.isEnableWxMiniPro = false
        shareStartEntity.isEnableShareLink = true
        listener.onShareStart(shareStartEntity)
    }

    override fun startNormalShare(
        isLinkClick: Boolean,
        listener: ShareReadyListener?
    ) {
        // 普通商品分享
        if (isLinkClick) {
            //链接分享流程
            startLinkShare(listener)
        } else {
            //海报分享流程
            startPosterShare(listener)
        }
    }

    /**
     * 获取当前命令
     */
    override fun getCommand(): String {
        // Returns an empty string until an entity with a command has been stored.
        return shareInfoNewEntity?.onlyCommand ?: ""
    }

    override fun getLinkUrl(): String {
        // The link comes from the material editor layout, so it is empty until initRecText has fed
        // that layout.
        return materialSelectorLayout?.linkUrl ?: ""
    }

    /**
     * 重新下载小程序二维码
     */
    private fun downloadQrcodeImage(downloadCallBack: ImageLoadUtils.ImageLoadCallback) {
        // If there is no entity or shareInfo, or the query returns no data, downloadCallBack gets
        // the failed result (0, 0). A query without data also shows a toast and closes the dialog.
        val shareEntity = shareInfoNewEntity
        if (shareEntity == null || shareEntity.shareInfo == null) {
            downloadCallBack.onResult(0, 0)
            return
        }
        val qrCodeModel = WxQrcodeModel.Params()
        qrCodeModel.page = shareEntity.shareInfo.wxXiaochengxuUrl
        qrCodeModel.cpsUrl = shareEntity.shareInfo.cpsUrl
        // Non-empty QR content and URL from the reply overwrite the fields of the current
        // shareInfoNewEntity, and a new URL is also broadcast as a QRCodeRefreshEvent. After that,
        // the stub loads the QR code, and its own result goes to downloadCallBack.
        MainManager.queryExtShareInfo(qrCodeModel) { data, _ ->
            if (data != null) {
                if (!TextUtils.isEmpty(data.wxXiaochengxuQRCodeContent)) {
                    shareInfoNewEntity!!.wxXiaochengxuQRCodeContent =
                        data.wxXiaochengxuQRCodeContent
                }
                if (!TextUtils.isEmpty(data.wxXiaochengxuQRCodeUrl)) {
                    shareInfoNewEntity!!.wxXiaochengxuQRCodeUrl =
                        data.wxXiaochengxuQRCodeUrl
                    EventBusUtils.post(QRCodeRefreshEvent(data.wxXiaochengxuQRCodeUrl))
                }
                posterViewStub?.loadQrCode(downloadCallBack)
            } else {
                ToastUtils.showLongToast("获取小程序二维码失败")
                ProgressDialogHelper.dismissDialog()
                downloadCallBack.onResult(0, 0)
            }
        }
    }

    /**
     * 初始化商品推荐文案信息
     */
    @SuppressLint("SetTextI18n")
    private fun initRecText() {
        // Does nothing when the fragment is not active or no entity is stored, so the link field
        // and the tips can stay empty.
        if (FragmentUtils.isActive(this, fragmentActivity)) {
            val shareEntity = shareInfoNewEntity ?: return
            if (materialSelectorLayout != null) {
                materialSelectorLayout?.initData(
                    shareEntity.smartRecommend,
                    shareEntity.goodsId,
                    shareEntity.shareInfo,
                    shareEntity,
                    DensityUtils.toPx(111)
                )
            }
            // The tips line is always made visible. For example, a shortLinkTips of X shows X
            // followed by the fixed warning, and an empty or missing value shows only the warning.
            mShortLinkTips?.visibility = View.VISIBLE
            if (shareEntity.shareInfo != null && !TextUtils.isEmpty(shareEntity.shareInfo.shortLinkTips)) {
                mShortLinkTips?.text =
                    "${shareEntity.shareInfo.shortLinkTips}，请勿修改专属跟单链接"
            } else {
                mShortLinkTips?.text = "请勿修改专属跟单链接"
            }
        }
    }

    /**
     * 填充数据
     */

    private fun loadShareInfoNewEntityData(shareInfoNewEntity: ShareInfoNewEntity?) {
        // A null entity leaves the stored entity and every view unchanged and only closes the
        // progress dialog.
        if (shareInfoNewEntity != null) {
            this.shareInfoNewEntity = shareInfoNewEntity
            bindPosterView()
            initRecText()
            initCommandView()
            val adCode =
                (activity as? ShareGoodsBaseActivity)?.adCode ?: ""
            // Empty when the host is not a ShareGoodsActivity or has no share params. The AI view
            // then gets an empty hot-item id.
            var hotItemId =
                (activity as? ShareGoodsActivity)?.shareParamEntity?.contentId
                    ?: ""
            mIntelligentPromotionView?.initData(
                shareInfoNewEntity.smartPromoDocVo,
                adCode,
                shareInfoNewEntity.goodsId,
                shareInfoNewEntity,
                "素材",
                isQueryGiftCoupon,
                hotItemId
            )
            mMaterialBubbleView?.initData(shareInfoNewEntity.bubbleInfo)
        } else {
            ProgressDialogHelper.dismissDialog()
        }
    }

    /**
     * 初始化海报数据
     */
    private fun bindPosterView() {
        // With no posters, or once initialization is done, this only closes the dialog. In the
        // no-poster case, the selection view, save action and poster are never bound, and isInit
        // stays false.
        if (shareInfoNewEntity?.posterInfos.isNullOrEmpty() || isInit) {
            ProgressDialogHelper.dismissDialog()
            return
        }
        // Clicking a poster item opens the poster editor with the entity, the gift-coupon flag,
        // the current copy text and adCode. Clicking any other item opens a preview of all entries
        // in mediaDisplayInfoList, not just the clicked one.
        mShareMaterialSelectView?.initView(shareInfoNewEntity, getRootView()) { position, data ->
            if (data.wxkMediaType == ShareInfoNewEntity.MediaType.POSTER) {
                val intent = Intent(
                    context,
                    ShareGoodsPosterActivity::class.java
                )
                intent.putExtra(
                    "share_goods_extra",
                    shareInfoNewEntity
                )
                intent.putExtra(
                    "is_query_gift_coupon",
                    (activity as? ShareGoodsActivity)?.isQueryGiftCoupon() ?: false
                )
                intent.putExtra(
                    "share_copy_text",
                    materialSelectorLayout?.getRecommendContent() ?: ""
                )
                val adCode = (activity as? ShareGoodsBaseActivity)?.adCode
                intent.putExtra("adCode", adCode ?: "")
                startActivity(intent)
                EventTracker.logActivity("active_weixiangke_share_material_editposter_click")
            } else {
                val item = AdpShareContentModel.AdpShareContentVO()
                item.targetMaterialItems = ArrayList()
                val data = shareInfoNewEntity?.mediaDisplayInfoList
                data?.forEach {
                    val itemChild = AdpShareContentModel.ShareTargetMaterialVO()
                    itemChild.videoUrl = it.videoUrl
                    itemChild.mvalue = it.image
                    itemChild.vccpMediaType = it.vccpMediaType
                    item.targetMaterialItems.add(itemChild)
                }
                item.contentType = -1
                item._isFromShareMaterialTab = true
                // The preview index is the selection position minus one. For example, position 3
                // opens entry 2 of the list built above.
                ShareMaterialManager.getInstance().previewImage(
                    context,
                    item,
                    position - 1,
                    item.contentType.toInt(),
                    ""
                )
            }
        }
        mShareMaterialSelectView?.initData(shareInfoNewEntity)
        // Each time the stub produces a poster bitmap, the selection view's poster thumbnail is
        // updated.
        posterViewStub?.setBitmapCallback { bitmap ->
            mShareMaterialSelectView?.updatePosterData(bitmap)
        }
        // The click is logged before the list is checked, so an empty selection still logs an
        // empty type string. Poster items report materialType and the others report vccpMediaType.
        // For example, a poster with materialType A and an image with type B log "A,B".
        mShareMaterialSelectView?.mClickSaveMaterialAction = { list ->
            val typeList = list.map {
                if (it.vccpMediaType == ShareInfoNewEntity.MediaType.POSTER) {
                    it.materialType
                } else {
                    it.vccpMediaType
                }
            }
            val params = LogParams()
            params.putString("material_type", typeList.joinToString(","))
            params.putString("share_code", shareCode)
            EventTracker.logActivityWithParam("active_weixiangke_share_material_download_click", params)
            if (list.isEmpty()) {
                ToastUtils.showLongToast("至少选中一个素材")
            } else {
                // Without storage permission this asks for it and starts no download.
                if (isShareStoragePermissionOpen) {
                    awaitDownloadMaterialList(list)
                } else {
                    startValidatePermission()
                }
            }
        }
        val showSvip = (activity as? ShareGoodsActivity)?.showSvipPrice() ?: false
        // Binds the poster once, records the flag that refresh compares against, then makes sure a
        // QR code is loaded. isInit is set last so that later refresh calls skip the full load.
        posterViewStub?.bindWithSvip(shareInfoNewEntity, showSvip)
        lastBoundShowSvip = showSvip
        checkNeedDownloadQrcode()
        isInit = true
        ProgressDialogHelper.dismissDialog()
    }

    /**
     * 判断是否需要下载二维码
     */
    private fun checkNeedDownloadQrcode() {
        // An entity without a QR URL fetches one from the server first; otherwise the stub loads
        // the existing URL. In both cases a successful load (result 1) snapshots the poster into
        // the selection view's thumbnail.
        val shareEntity = shareInfoNewEntity ?: return
        val url = shareEntity.wxXiaochengxuQRCodeUrl
        val qrCodeImageCallback: ImageLoadUtils.ImageLoadCallback =
            ImageLoadUtils.ImageLoadCallback { _, result ->
                val posterView = posterViewStub?.posterView
                if (result == 1 && posterView != null) {
                    val bitmap = ViewBitmapUtils.snapshotView(posterView)
                    mShareMaterialSelectView?.updatePosterData(bitmap)
                }
            }
        if (TextUtils.isEmpty(url)) {
            downloadQrcodeImage(qrCodeImageCallback)
        } else {
            posterViewStub?.loadQrCode(qrCodeImageCallback)
        }
    }

    /**
     * 复制推荐语
     */
    private fun copyRecommendText() {
        // Nothing happens when the layout is missing. The host is cast without a check, so any
        // host other than ShareGoodsBaseActivity throws a ClassCastException.
        materialSelectorLayout?.let {
            (fragmentActivity as ShareGoodsBaseActivity).copyRecommendText(
                it.getRecommendContent() ?: "",
                getPromotion(),
                "复制文案成功，快去分享！",
                isQueryGiftCoupon,
                getPromotion(),
                shareCode,
                createExtendEventMap()
            )
            val params = LogParams()
            params.putString("text_type", it.getSelectedCheckContent())
            params.putString("promotion_channel", "password_whole")
            params.putString(
                "share_code",
                shareCode
            )
            EventTracker.logActivityWithParam("active_weixiangke_share_text_click", params)
        }
    }

    /**
     * 推广类型
     */
    override fun getPromotion(): String {
        // This fragment labels copy and link shares with this value, while poster, image and video
        // shares set their own label of "素材".
        return "链接"
    }

    /******************************************商品分享开始 */

    private fun startLinkShare(listener: ShareReadyListener?) {
        // Returns silently when no entity is stored. Several lines below dereference
        // entity.shareInfo without a check, so a non-null shareInfo is required here.
        val shareInfo = shareInfoNewEntity ?: return
        val entity = BaseSpreadEntity()
        entity.schemeCode = shareInfoNewEntity!!.shareInfo.schemeCode
        entity.shareTitle = shareInfo.name
        entity.shareImgUrl = shareInfo.shareInfo.shareImgUrl
        entity.description = shareInfo.shareInfo.description
        entity.shareStyle = 5
        if (activity != null) {
            entity.originid = (activity as ShareGoodsBaseActivity).originid
        }
        entity.adcode = (activity as ShareGoodsBaseActivity).adCode
        entity.promotion_type = getPromotion()
        entity.productId = shareInfo.goodsId
        entity.vipPrice = shareInfo.vipPrice
        entity.isEnableWxMiniPro = false
        entity.needCheckPermission = false
        entity.entryId =
            (activity as? ShareGoodsBaseActivity)?.entryId

        // A null tid becomes an empty string. The copy text is whatever the editor layout holds at
        // the moment of sharing.
        entity.tid = shareInfo.tid ?: ""
        entity.copyText = materialSelectorLayout?.getRecommendContent() ?: ""
        MainController.getInstance().startNormalShare(
            fragmentActivity,
            entity, shareInfo.shareInfo.cpsUrl,
            listener
        )
    }

    /**
     * 海报分享
     */
    private fun startPosterShare(b: ShareReadyListener?) {
        // Returns silently when nothing is selected. Posters are snapshotted from the stub, videos
        // share their cover image, and every other type is loaded as a bitmap before sharing.
        val data = mShareMaterialSelectView?.getSelectFirstData() ?: return
        if (data.wxkMediaType == ShareInfoNewEntity.MediaType.POSTER) {
            if (posterViewStub?.isRendered == true) {
                val view = posterViewStub?.posterView
                if (view != null) {
                    val bitmap = ViewBitmapUtils.snapshotView(view)
                    // This snapshot is shared as POSTER, but the fallback path below passes the
                    // item's vccpMediaType instead.
                    shareBitmap(bitmap, b, ShareInfoNewEntity.MediaType.POSTER)
                }
            } else {
                ProgressDialogHelper.showDialog(fragmentActivity)
                // 重新下载二维码
                downloadQrcodeImage { _, result ->
                    if (result == 1) {
                        // 重新生成海报图片分享
                        val view = posterViewStub?.posterView
                        if (view != null) {
                            val bitmap = ViewBitmapUtils.snapshotView(view)
                            shareBitmap(bitmap, b, data.vccpMediaType)
                        }
                    } else {
                        ToastUtils.showLongToast("下载小程序二维码失败")
                    }
                    ProgressDialogHelper.dismissDialog()
                }
            }
        } else if (data.wxkMediaType == ShareInfoNewEntity.MediaType.VIDEO) {
            val url: String = data.image
            startVideoShare(url, data,  b)
        } else {
            ProgressDialogHelper.showDialog(fragmentActivity)
            FrescoHelper.urlRequest(data.image).asBitmap()
                .setListener(object : ImageSuccessListener() {
                    override fun onSuccess(result: ImageResult?) {
                        ProgressDialogHelper.dismissDialog()
                        val bitmap = result?.bitmap?:return
                        // The material is shared from a mutable ARGB_8888 copy, not from the
                        // bitmap held by the load result. A null bitmap or a failed copy ends the
                        // flow after the dialog is closed, with no toast.
                        val copy = bitmap.copy(Bitmap.Config.ARGB_8888, true) ?: return
                        shareBitmap(copy, b, data.vccpMediaType)
                    }

                    override fun onFailure() {
                        ProgressDialogHelper.dismissDialog()
                    }
                }).build().load()
        }
    }


    /**
     * The bitmap is written to a file asynchronously, and only a non-empty file path continues
     * into startShare. The callback itself returns null; the result is passed on only through
     * startShare.
     */
    private fun shareBitmap(bitmap: Bitmap?,listener: ShareReadyListener?, mediaType:String ){
        if (bitmap == null) {
            ToastUtils.showLongToast( "图片加载失败")
            return
        }
        ProgressDialogHelper.showDialog(activity)
        ShareImageUtils.saveBitmapAsync(bitmap) { url ->
            ProgressDialogHelper.dismissDialog()
            if (TextUtils.isEmpty(url)) {
                ToastUtils.showLongToast("图片保存失败")
            } else {
                startShare(url, listener, mediaType)
            }
            null
        }
    }

    /**
     * Builds an image-share entity whose download list is the product images followed by the
     * shared file. Without an entity or shareInfo, the share URL stays empty and no product fields
     * are set.
     */
    private fun startShare(filePath: String?, listener: ShareReadyListener?, type:String) {
        val entity = BaseSpreadEntity()
        entity.shareImgUrl = filePath
        entity.shareStyle = 1
        entity.isEnableWxMiniPro = false
        entity.isEnableDownload = true
        entity.materialType = type
        entity.needCheckPermission = false
        entity.downloadImgPathList = getDownloadPathList(filePath)

        var url: String? = ""
        shareInfoNewEntity?.let {
            it.shareInfo?.let { shareInfo ->
                url = shareInfo.cpsUrl
                entity.tid = shareInfoNewEntity?.tid ?: ""
                entity.wxXiaochengxuUrl = shareInfo.wxXiaochengxuUrl
                entity.schemeCode = shareInfoNewEntity?.shareInfo?.schemeCode
                if (activity != null) {
                    entity.originid = (activity as ShareGoodsBaseActivity).originid
                    entity.adcode = (activity as ShareGoodsBaseActivity).adCode
                    entity.entryId = (activity as ShareGoodsBaseActivity).entryId
                }
                entity.promotion_type = "素材"
                entity.productId = it.goodsId
                entity.vipPrice = it.vipPrice
                // The poster style always comes from the first poster info, even when the material
                // being shared is an image.
                it.posterInfos?.getOrNull(0)?.let { res ->
                    entity.poster_style = res.type
                }
                entity.shareTitle = it.name
                entity.type = it.govCp
                entity.extendEventObject = this.getExtendEventObject()
            }
        }
        // The editor layout is dereferenced with !!, so this path requires initView to have found
        // it.
        entity.copyText = materialSelectorLayout!!.getRecommendContent()
        MainController.getInstance().startNormalShare(
            fragmentActivity,
            entity,
            url,
            listener
        )
    }

    /**
     * The video counterpart of startShare. It also sends the entity's description. Its host fields
     * use safe casts with empty defaults, and extendEventObject is set even when shareInfo is
     * missing.
     */
    private fun startVideoShare(
        url: String?,
        data: ShareInfoNewEntity.MediaDisplayInfo?,
        listener: ShareReadyListener?
    ) {
        val entity = BaseSpreadEntity()
        entity.videoUrl = data?.videoUrl
        entity.shareImgUrl = url
        // The only caller passes VIDEO items, so here this style is always 8.
        entity.shareStyle = if (data?.wxkMediaType == ShareInfoNewEntity.MediaType.VIDEO) 8  else 1
        entity.isEnableWxMiniPro = false
        entity.isEnableDownload = true
        entity.materialType = data?.vccpMediaType
        entity.needCheckPermission = false
        var shareUrl: String? = ""
        shareInfoNewEntity?.let {
            it.shareInfo?.let { shareInfo ->
                shareUrl = shareInfo.cpsUrl
                entity.tid = shareInfoNewEntity?.tid ?: ""
                entity.wxXiaochengxuUrl = shareInfo.wxXiaochengxuUrl
                entity.schemeCode = shareInfoNewEntity?.shareInfo?.schemeCode
                if (activity != null) {
                    entity.originid = (activity as? ShareGoodsBaseActivity)?.originid ?: ""
                    entity.adcode = (activity as? ShareGoodsBaseActivity)?.adCode ?: ""
                    entity.entryId =
                        (activity as? ShareGoodsBaseActivity)?.entryId ?: ""
                }
                entity.promotion_type = "素材"
                entity.productId = it.goodsId
                entity.vipPrice = it.vipPrice
                it.posterInfos?.getOrNull(0)?.let { it2 ->
                    entity.poster_style = it2.type
                }
                entity.shareTitle = it.name
                entity.description = it.shareInfo.description ?: ""
                entity.type = it.govCp
            }
        }
        entity.copyText = materialSelectorLayout!!.getRecommendContent()
        entity.extendEventObject = this.getExtendEventObject()
        MainController.getInstance().startNormalShare(
            fragmentActivity,
            entity,
            shareUrl,
            listener
        )
    }

    /**
     * 点击保存海报
     */
    private fun savePoster(bitmap: Bitmap, adCode: String?, productId: String) {
        // Saves into the default directory with the application context. Without permission it
        // asks for it instead, and the snapshot is not kept.
        if (isShareStoragePermissionOpen) {
            ProgressDialogHelper.showDialog(activity)
            ImageDownLoader(com.synerel.sdk.base.BaseApplication.getAppContext()).saveBitmapToDefaultDir(
                bitmap
            ) { path ->
                ProgressDialogHelper.dismissDialog()
                if (TextUtils.isEmpty(path)) {
                    ToastUtils.showLongToast("保存失败")
                } else {
                    ShareCopyUtil.showCopySuccessToast(
                        "保存海报成功，快去分享！",
                        adCode,
                        productId
                    )
                }
            }
        } else {
            startValidatePermission()
        }
    }

    /**
     * 商品图倒序排列，最后追加传入的图片路径
     */
    private fun getDownloadPathList(imagePath: String?): ArrayList<String> {
        // Returns the product images in reverse order with the given path appended. For example,
        // images [a, b, c] and path p give [c, b, a, p]. Null entries are skipped and an empty
        // path is not added.
        val imageList = ArrayList<String>()
        if (shareInfoNewEntity != null && !shareInfoNewEntity?.imageList.isNullOrEmpty()) {
            for (i in ((shareInfoNewEntity?.imageList?.size ?: 0) - 1) downTo 0) {
                shareInfoNewEntity?.imageList?.get(i)?.let {
                    imageList.add(it)
                }
            }
        }
        if (!TextUtils.isEmpty(imagePath)) {
            imagePath?.let {
                imageList.add(it)
            }
        }
        return imageList
    }

    /******************************************商品分享结束 */
    /**
     * 初始化命令口令数据
     */
    private fun initCommandView() {
        // Skipped when the fragment is inactive or no entity is stored. When an activity is
        // present, the host is cast without a check.
        if (FragmentUtils.isActive(this, fragmentActivity) && shareInfoNewEntity != null) {
            val adCode = if (activity != null) {
                (activity as ShareGoodsBaseActivity).adCode
            } else {
                ""
            }
            promotionCommandView?.initData(
                shareInfoNewEntity,
                adCode,
                "素材",
                isQueryGiftCoupon,
                createExtendEventMap()
            )
        }
    }

    /**
     * Replaces the stub instead of rebinding it, so the bitmap callback must be registered again
     * and the QR code reloaded for the new poster. isInit is left unchanged. With no posters,
     * lastBoundShowSvip also stays unchanged, so a later refresh with the same flag tries again.
     */
    private fun rebindPosterForSvip(showSvip: Boolean) {
        if (shareInfoNewEntity?.posterInfos.isNullOrEmpty()) {
            ProgressDialogHelper.dismissDialog()
            return
        }
        posterViewStub = ShareCreatePosterViewStub(fragmentActivity)
        posterViewStub!!.inflateDefaultView()
        posterViewStub!!.setBitmapCallback { bitmap ->
            mShareMaterialSelectView?.updatePosterData(bitmap)
        }
        posterViewStub!!.bindWithSvip(shareInfoNewEntity, showSvip)
        lastBoundShowSvip = showSvip
        checkNeedDownloadQrcode()
    }

    /**
     * 获取素材类型
     */
    fun getSelectMaterialType(): String {
        // Returns the media type of the first selected item, or an empty string when nothing is
        // selected.
        return mShareMaterialSelectView?.getSelectFirstData()?.vccpMediaType ?: ""
    }

    /**
     * 获取推广文案
     */
    fun getPromotionContent(): String {
        // Returns the editor layout's current text, or an empty string before the layout exists.
        return materialSelectorLayout?.getRecommendContent() ?: ""
    }

    private fun awaitDownloadMaterialList(dataList: List<ShareInfoNewEntity.MediaDisplayInfo>) {
        // Throws if the fragment is detached. The dialog opens before any work starts. The job
        // runs in lifecycleScope, so it also ends when the lifecycle is destroyed.
        val ctx = requireContext()
        val downloadDialog = DownloadMaterialDialog(ctx)
        downloadDialog.show()
        val scope = lifecycleScope
        // Order matters here. The QR code must be loaded before the poster is snapshotted, and the
        // poster must be saved before the other materials download. Either failure closes the
        // dialog and ends the job before MaterialDownloader is created.
        val job = scope.launch {
            // The QR and poster steps run only when a selected poster is in the list. Otherwise
            // the material download starts at once.
            if (dataList.any { it.isSelect && it.wxkMediaType == ShareInfoNewEntity.MediaType.POSTER }) {
                if (!awaitDownloadQrcodeImageIfNeed()) {
                    ToastUtils.showLongToast("保存海报失败，请重试")
                    downloadDialog.dismiss()
                    return@launch
                }
                if (!awaitDownloadPosterImage()) {
                    ToastUtils.showLongToast("保存海报失败，请重试")
                    downloadDialog.dismiss()
                    return@launch
                }
            }
            val adCode = (activity as? ShareGoodsBaseActivity)?.adCode ?: ""
            val goodsId = shareInfoNewEntity?.goodsId ?: ""
            val downloader = MaterialDownloader(dataList, adCode, goodsId)
            // The dismiss listener is attached only after the poster steps. Closing the dialog
            // then cancels this coroutine and the downloader. A failed download also goes through
            // this listener, because it dismisses the dialog.
            downloadDialog.setOnDismissListener {
                AppLog.debug(Companion::class.java, "loading取消")
                if (this.isActive) {
                    cancel()
                    downloader.cancel()
                }
            }
            // On failure the dialog is closed, which also triggers the cancel above, and then a
            // retry toast is shown.
            downloader.startDownload { success: Boolean ->
                if (!success) {
                    downloadDialog.dismiss()
                    ToastUtils.showLongToast("保存失败，请重试")
                }
            }
        }
        // This runs whenever the job completes, including the early returns above and
        // cancellation. The early returns and a failed download dismiss the dialog first, so only
        // a dialog still open switches to success.
        job.invokeOnCompletion {
            // The completion handler only checks whether the dialog is still open when the job
            // finishes.
            AppLog.debug(Companion::class.java, "取消协程")
            if (downloadDialog.isShowing) {
                downloadDialog.showSuccessView()
            }
        }
    }

    /**
     * Resumes with false when no poster view exists. Otherwise it snapshots the poster and resumes
     * with true only when the save returns a non-empty path while the coroutine is still active.
     */
    private suspend fun awaitDownloadPosterImage() = suspendCancellableCoroutine { cont ->
        val downLoader = ImageDownLoader(com.synerel.sdk.base.BaseApplication.getAppContext())
        val view = posterViewStub?.posterView
        if (view == null) {
            cont.resume(false)
            return@suspendCancellableCoroutine
        }
        val bitmap = ViewBitmapUtils.snapshotView(view)
        downLoader.saveBitmapToDefaultDir(bitmap) { path: String ->
            cont.resume(cont.isActive && !TextUtils.isEmpty(path))
        }
    }

    /**
     * Returns true at once, without suspending, when the poster is already rendered. Otherwise it
     * fetches the QR code and succeeds only on result 1. The no-data path of that fetch closes the
     * progress dialog but not the download dialog.
     */
    private suspend fun awaitDownloadQrcodeImageIfNeed() =
        posterViewStub?.isRendered == true || suspendCancellableCoroutine { cont ->
            downloadQrcodeImage { _, result ->
                cont.resume(cont.isActive && result == 1)
            }
        }


}
