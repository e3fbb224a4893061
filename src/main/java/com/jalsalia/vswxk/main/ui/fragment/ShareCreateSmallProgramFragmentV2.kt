/*
 * Shows the mini-program share page and shares a snapshot of it. refresh binds a
 * ShareInfoNewEntity into ShareCreateSmallProgramView once, and binds it again only when the host
 * activity's SVIP-price flag changes. The bound entity then supplies getLinkUrl, getCommand and
 * startShare. Sharing runs in order: startNormalShare renders the view to a bitmap, shareBitmap
 * saves it asynchronously behind a progress dialog, and startShare builds a BaseSpreadEntity for
 * MainController. startShare does nothing until a bind has succeeded.
 */
package com.jalsalia.vswxk.main.ui.fragment

import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import res.R
import app.share.host.ShareReadyListener
import com.synerel.sdk.base.BaseApplication
import com.synerel.sdk.base.utils.ToastUtils
import com.synerel.sdk.customui.widget.ProgressDialogHelper
import com.jalsalia.purchase.shareagent.model.ShareStartEntity
import com.jalsalia.vswxk.base.utils.ShareImageUtils
import com.jalsalia.vswxk.base.utils.ViewBitmapUtils
import com.jalsalia.vswxk.main.controller.MainController
import com.jalsalia.vswxk.main.model.entity.ShareInfoNewEntity
import com.jalsalia.vswxk.main.ui.activity.ShareGoodsActivity
import com.jalsalia.vswxk.main.ui.activity.ShareGoodsBaseActivity
import com.jalsalia.vswxk.main.ui.activity.ShareGoodsHelper
import com.jalsalia.vswxk.main.ui.util.ViewUtils
import com.jalsalia.vswxk.main.ui.view.ShareCreateSmallProgramView
import com.jalsalia.vswxk.promotion.model.entity.BaseSpreadEntity
import toast.ToastHelper

/**
 * @description 分享页-创建小程序
 */
class ShareCreateSmallProgramFragmentV2: BaseShareFragment(), ShareGoodsBaseActivity.ShareFragmentActions{
    companion object {
        const val TAG = "ShareCreateSmallProgramFragmentV2"
    }
    private var mShareCreateSmallProgramView: ShareCreateSmallProgramView? = null
    // 标记初始化状态
    private var isInit = false
    /**
     * Set only by loadShareInfoNewEntityData, and only with a non-null value, so a later null
     * refresh keeps the previous entity.
     */
    private var shareInfoNewEntity: ShareInfoNewEntity? = null
    // 存储上一次绑定的SVIP状态
    private var lastBoundShowSvip: Boolean? = null
    override fun provideLayoutResId(): Int {
        return R.layout.layout_fragment_share_create_small_program
    }

    override fun initView(rootView: View) {
        rootView.apply {
            mShareCreateSmallProgramView = this.findViewById(R.id.share_create_small_program_view)
        }
    }

    override fun initListener() {
    }

    override fun getFragmentTag(): String {
        return TAG
    }

    override fun getPromotion(): String {
        return "小程序"
    }

    override fun getLinkUrl(): String {
        // Empty until an entity with share info has been bound.
        return shareInfoNewEntity?.shareInfo?.shortLink ?: ""
    }

    override fun getCommand(): String {
        return if (shareInfoNewEntity == null) "" else shareInfoNewEntity!!.onlyCommand

    }

    override fun initData(rootView: View?, savedInstanceState: Bundle?) {
    }

    override fun initShareChannel(listener: ShareGoodsBaseActivity.ShareStartListener) {
        val shareStartEntity = ShareStartEntity()
        shareStartEntity.shareStyle = 4
        shareStartEntity.shareMask = 0xFF
        listener.onShareStart(shareStartEntity)
    }

    override fun isCanShare(): Boolean {
        return ShareGoodsHelper.isShareEnabled(this)
    }

    override fun refresh(shareInfoNewEntity: ShareInfoNewEntity?) {
        // The SVIP flag is false whenever the host is not a ShareGoodsActivity.
        val showSvip: Boolean = if (activity is ShareGoodsActivity) {
            (activity as ShareGoodsActivity).showSvipPrice()
        } else {
            false
        }
        // Example: the first call binds with flag false; a later call with false skips binding,
        // while one with true rebinds. If the first entity is null, isInit stays false and the
        // next call tries again.
        if (!isInit) {
            loadShareInfoNewEntityData(shareInfoNewEntity)
        } else if (lastBoundShowSvip != showSvip) {
            loadShareInfoNewEntityData(shareInfoNewEntity)
        }
        ProgressDialogHelper.dismissDialog()
        val toast = BaseApplication.getAppContext().getString(R.string.re_create_param_error)
        ToastHelper.showToast(mRootView, toast)
    }

    fun loadShareInfoNewEntityData(shareInfoNewEntity: ShareInfoNewEntity?) {
        // A null entity leaves the stored entity, the flag and isInit unchanged.
        if (shareInfoNewEntity == null) return
        this.shareInfoNewEntity = shareInfoNewEntity
        val showSvip: Boolean = if (activity is ShareGoodsActivity) {
            (activity as ShareGoodsActivity).showSvipPrice()
        } else {
            false
        }
        mShareCreateSmallProgramView?.apply {
            // The lambda gates the view's action on storage permission: it returns true when
            // permission is open, and otherwise starts validation and returns false.
            this.initView(shareInfoNewEntity, (activity as ShareGoodsBaseActivity).adCode ?: "", showSvip){
                val shareStoragePermissionOpen = isShareStoragePermissionOpen
                if (shareStoragePermissionOpen) {
                    true
                } else {
                    startValidatePermission()
                    false
                }
            }
        }
        // These are recorded only after the view is bound, so refresh sees this flag on its next
        // call.
        lastBoundShowSvip = showSvip
        isInit = true
    }


    override fun startNormalShare(isLinkClick: Boolean, listener: ShareReadyListener?) {
        val snapshotView = mShareCreateSmallProgramView?.getSnapshotView()
        // The shared image is whatever the snapshot view currently displays.
        var bitmap = ViewBitmapUtils.getViewBitmap(snapshotView)
        shareBitmap(bitmap,listener)
    }

    private fun shareBitmap(bitmap: Bitmap, listener: ShareReadyListener?) {
        // The callback dismisses the dialog shown below; an empty saved path shows a failure toast
        // and stops before sharing.
        ShareImageUtils.saveBitmapAsync(bitmap) { localFilePath: String? ->
            ProgressDialogHelper.dismissDialog()
            if (TextUtils.isEmpty(localFilePath)) {
                ToastUtils.showLongToast("图片保存失败")
                return@saveBitmapAsync null
            }
            startShare(localFilePath, listener)
            null
        }
        ProgressDialogHelper.showDialog(this.activity)
    }


    private fun startShare(localFilePath: String?, listener: ShareReadyListener?) {
        // Missing entity or share info ends the share silently, so the listener is not called.
        if (shareInfoNewEntity == null) return
        if (shareInfoNewEntity!!.shareInfo == null) return
        val shareEntity = BaseSpreadEntity()
        shareEntity.schemeCode = shareInfoNewEntity!!.shareInfo.schemeCode
        shareEntity.shareStyle = 4
        shareEntity.shareTitle = this.shareInfoNewEntity!!.name
        shareEntity.description =
            this.shareInfoNewEntity!!.shareInfo.description
        // The origin, ad code and entry ids are set only when the host is a
        // ShareGoodsBaseActivity; otherwise they are left unset.
        if (this.activity is ShareGoodsBaseActivity) {
            val baseActivity = this.activity as ShareGoodsBaseActivity?
            shareEntity.originid = baseActivity!!.originid
            shareEntity.adcode = baseActivity.adCode
            shareEntity.entryId = baseActivity.entryId
        }
        // A null tid is sent as an empty string.
        shareEntity.tid = if (shareInfoNewEntity!!.tid != null) shareInfoNewEntity!!.tid else ""
        shareEntity.promotion_type = "小程序"
        shareEntity.productId = shareInfoNewEntity!!.goodsId
        shareEntity.vipPrice = shareInfoNewEntity!!.vipPrice
        shareEntity.needCheckPermission = false
        val wxMiniUrl =
            ViewUtils.getWxMiniUrl("", shareInfoNewEntity!!.shareInfo.wxXiaochengxuUrl)
        // Mini-program fields are filled only when a mini URL is derived, and the saved snapshot
        // then serves as the mini-program image.
        if (!TextUtils.isEmpty(wxMiniUrl)) {
            shareEntity.isEnableWxMiniPro = true
            shareEntity.wxXiaochengxuUrl = wxMiniUrl
            shareEntity.miniProgramImgUrl = localFilePath
        }

        // Falls back to empty text when the host is not a ShareGoodsActivity or returns null.
        val promotionContent =
            (if ((this.activity is ShareGoodsActivity)) (this.activity as ShareGoodsActivity).getPromotionContent() else "")
                ?: ""
        shareEntity.copyText = promotionContent
        shareEntity.extendEventObject = getExtendEventObject()

        // The cps URL from share info is passed alongside the entity.
        MainController.getInstance().startNormalShare(
            this.activity,
            shareEntity,
            shareInfoNewEntity!!.shareInfo.cpsUrl,
            listener
        )
    }
}
