/*
 * Shows a mini-program share card filled from the share entity held by the host activity, lets the
 * user copy recommendation text, and shares an image of the card. Loading goes from refresh or the
 * reload click to loadShareInfoNewEntityData, which takes the activity's entity and then binds the
 * card, the recommendation text and the command view in that order. Sharing goes from
 * startNormalShare, which snapshots the card, to shareBitmap, which saves the image in the
 * background, to startShare, which builds a BaseSpreadEntity and passes it to MainController. The
 * isInit and lastBoundShowSvip fields decide whether a later refresh binds the views again.
 */
package com.jalsalia.vswxk.main.ui.fragment

import app.share.host.ShareReadyListener
import app.res2.ResourceIds2
import app.res2.ResourceIds3
import app.res2.StringRes
import drawables.Drawables
import toast.ToastHelper
import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import com.synerel.sdk.base.BaseApplication
import com.synerel.sdk.base.utils.ToastUtils
import com.synerel.sdk.customui.listener.OnMultiClickListener
import com.synerel.sdk.customui.widget.ProgressDialogHelper
import com.jalsalia.purchase.shareagent.model.ShareStartEntity
import com.jalsalia.vswxk.base.utils.ViewBitmapUtils
import com.jalsalia.vswxk.base.utils.ShareImageUtils
import com.jalsalia.vswxk.base.utils.FragmentUtils
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.main.controller.MainController
import com.jalsalia.vswxk.main.model.entity.ShareInfoNewBase
import com.jalsalia.vswxk.main.model.entity.ShareInfoNewEntity
import com.jalsalia.vswxk.main.model.entity.SmartRecommend
import com.jalsalia.vswxk.main.ui.activity.ShareGoodsActivity
import com.jalsalia.vswxk.main.ui.activity.ShareGoodsBaseActivity
import com.jalsalia.vswxk.main.ui.activity.ShareGoodsHelper
import com.jalsalia.vswxk.main.ui.util.ViewUtils
import com.jalsalia.vswxk.main.ui.view.MaterialEditSelectorLayout
import com.jalsalia.vswxk.main.ui.view.PromotionCommandView
import com.jalsalia.vswxk.main.ui.view.ShareCreateMiniProgrammerViewStub
import com.jalsalia.vswxk.main.ui.view.ShareCreateSmallProgramView
import com.jalsalia.vswxk.promotion.model.entity.BaseSpreadEntity

/**
 * Acts as one share tab inside a ShareGoodsBaseActivity and answers that activity's
 * ShareFragmentActions calls.
 */
class ShareCreateSmallProgramFragment : BaseShareFragment(), ShareGoodsBaseActivity.ShareFragmentActions {

    private var materialSelectorLayout: MaterialEditSelectorLayout? = null
    private var mShortLinkTips: TextView? = null
    private var mCopyContentText: TextView? = null
    private var promotionCommandView: PromotionCommandView? = null
    private var mShareSmallProgramLayout: ConstraintLayout? = null
    /**
     * Copied from the host activity when loading or refreshing, and null until then; the getters
     * return empty strings while it is null.
     */
    private var shareInfoNewEntity: ShareInfoNewEntity? = null
    private var mShareCreateSmallProgramView: ShareCreateSmallProgramView? = null
    /**
     * Set only after an entity has been found and bound, so a refresh before that tries a full
     * load instead.
     */
    private var isInit = false
    /**
     * Null until the first bind, so the first comparison in refresh after loading always finds a
     * difference.
     */
    private var lastBoundShowSvip: Boolean? = null

    override fun provideLayoutResId(): Int {
        return ResourceIds3.fragmentShareCreateSmallProgram
    }

    override fun initData(rootView: View, savedInstanceState: Bundle?) {
    }

    override fun initView(rootView: View) {
        mCopyContentText = rootView.findViewById(ResourceIds2.copyContentText)
        materialSelectorLayout = rootView.findViewById(ResourceIds2.materialSelectorLayout)
        promotionCommandView = rootView.findViewById(ResourceIds2.promotionCommandView)
        mShareSmallProgramLayout = rootView.findViewById(ResourceIds2.shareSmallProgramLayout)
        miniProgrammerViewStub = ShareCreateMiniProgrammerViewStub(fragmentActivity)
        mShareCreateSmallProgramView = rootView.findViewById(ResourceIds2.shareCreateSmallProgramView)

        val mScroll = rootView.findViewById<ViewGroup>(ResourceIds2.scrollContainer)
        // Lets the scroll container itself take focus ahead of its children, and also in touch
        // mode.
        mScroll.descendantFocusability = ViewGroup.FOCUS_BEFORE_DESCENDANTS
        mScroll.isFocusableInTouchMode = true

        mShortLinkTips = rootView.findViewById(ResourceIds2.shortLinkTips)
        val txt = rootView.findViewById<TextView>(ResourceIds2.iconText)
        // Decodes the round icon resource and wraps it as a circular drawable for the left side of
        // the icon text.
        val font = RoundedBitmapDrawableFactory.create(
            resources,
            BitmapFactory.decodeResource(resources, Drawables.roundIcon)
        )
        // setCompoundDrawables uses the drawable's bounds as they are, so a 20dp square must be
        // set here or the icon would not get that size.
        font.setBounds(0, 0, ScreenUtils.dpToPx(20f), ScreenUtils.dpToPx(20f))
        font.isCircular = true
        txt.compoundDrawablePadding = ScreenUtils.dpToPx(5f)
        txt.setCompoundDrawables(font, null, null, null)
    }

    override fun initListener() {
        // Only the copy text view is registered here; the shared listener also dispatches on the
        // reload button id.
        mCopyContentText?.setOnClickListener(onMultiClickListener)
    }

    override fun getPromotion(): String {
        // The same label string is passed to copyRecommendText and used as the promotion type in
        // startShare.
        return "小程序"
    }

    override fun isCanShare(): Boolean {
        return ShareGoodsHelper.isShareEnabled(this)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun getFragmentTag(): String? {
        return ShareGoodsHelper.getShareContent(this)
    }

    override fun getLinkUrl(): String {
        // Empty string when the selector layout has not been found.
        return materialSelectorLayout?.let {
            it.linkUrl
        } ?: ""
    }

    override fun getCommand(): String {
        // Empty string until an entity has been loaded.
        return if (shareInfoNewEntity == null) "" else shareInfoNewEntity!!.onlyCommand
    }

    override fun refresh(shareInfoNewEntity: ShareInfoNewEntity?) {
        // False when the host is not a ShareGoodsActivity.
        val newShowSvip = (activity as? ShareGoodsActivity)?.showSvipPrice() ?: false

        // The entity comes from the host activity, not from the argument. Before the first
        // successful load it tries a full load. After that it binds again only when the flag has
        // changed, for example last bound false and now true.
        if (!isInit) {
            loadShareInfoNewEntityData()
        } else if (lastBoundShowSvip != newShowSvip) {
            this.shareInfoNewEntity = (fragmentActivity as? ShareGoodsBaseActivity)?.mShareInfoNewEntity
            this.shareInfoNewEntity?.let {
                bindSmallProgramView(newShowSvip)
                initRecText()
                initCommandView()
            }
        }
        // The dialog is dismissed and the refresh toast is shown on every call, even when nothing
        // was bound again.
        ProgressDialogHelper.dismissDialog()
        ToastHelper.showToastOnView(mRootView, BaseApplication.getAppContext().getString(StringRes.refreshTips))
    }

    override fun initShareChannel(listener: ShareGoodsBaseActivity.ShareStartListener) {
        val shareStartEntity = ShareStartEntity()
        // Fixed style and mask values are handed to the listener at once, with no network or view
        // work.
        shareStartEntity.shareStyle = 4
        shareStartEntity.shareMask = 255
        listener.onShareStart(shareStartEntity)
    }

    /**
     * 分享图片
     * @param bitmap Bitmap
     */
    private fun shareBitmap(bitmap: Bitmap, listener: ShareReadyListener?) {
        // The callback runs once saving has finished. The progress dialog is shown after the save
        // starts and is closed in the callback, whether the save worked or not.
        ShareImageUtils.saveBitmapAsync(bitmap) { localFilePath ->
            ProgressDialogHelper.dismissDialog()
            // An empty path means the save failed, so a toast is shown and no share starts.
            if (TextUtils.isEmpty(localFilePath)) {
                ToastUtils.showLongToast("图片保存失败")
            } else {
                startShare(localFilePath, listener)
            }
            // The callback's result is not used, so it gives back null.
            null
        }
        ProgressDialogHelper.showDialog(activity)
    }

    /**
     * 分享
     * @param localFilePath String 图片的地址
     */
    private fun startShare(localFilePath: String, listener: ShareReadyListener?) {
        // Returns without calling the listener when there is no entity or no share info.
        if (shareInfoNewEntity == null || shareInfoNewEntity!!.shareInfo == null) {
            return
        }
        val shareStream = BaseSpreadEntity()
        shareStream.schemeCode = shareInfoNewEntity!!.shareInfo.schemeCode
        shareStream.shareStyle = 4
        shareStream.shareTitle = shareInfoNewEntity!!.name
        shareStream.description = shareInfoNewEntity!!.shareInfo.description

        // The origin, ad and entry ids are copied only from a ShareGoodsBaseActivity host;
        // otherwise the entity keeps its defaults.
        if (activity is ShareGoodsBaseActivity) {
            shareStream.originid = (activity as ShareGoodsBaseActivity).originid
            shareStream.adcode = (activity as ShareGoodsBaseActivity).adCode
            shareStream.entryId = (activity as ShareGoodsBaseActivity).entryId
        }
        // A null tid becomes an empty string.
        shareStream.tid = shareInfoNewEntity!!.tid ?: ""
        shareStream.promotion_type = promotion
        shareStream.productId = shareInfoNewEntity!!.goodsId
        shareStream.vipPrice = shareInfoNewEntity!!.vipPrice
        shareStream.needCheckPermission = false
        // The mini-program fields, including the saved image path as the mini-program image, are
        // set only when ViewUtils gives back a non-empty URL.
        val wxMiniUrl = ViewUtils.getWxMiniUrl("", shareInfoNewEntity!!.shareInfo.wxXiaochengxuUrl)
        if (!TextUtils.isEmpty(wxMiniUrl)) {
            shareStream.isEnableWxMiniPro = true
            shareStream.wxXiaochengxuUrl = wxMiniUrl
            shareStream.miniProgramImgUrl = localFilePath
        }
        shareStream.extendEventObject = getExtendEventObject()
        // Needs the selector layout found in initView; the recommendation text goes with the share
        // as copy text.
        shareStream.copyText = materialSelectorLayout!!.getRecommendContent()
        shareStream.type = shareInfoNewEntity!!.govCp
        MainController.getInstance()
            .startNormalShare(activity, shareStream, shareInfoNewEntity!!.shareInfo.cpsUrl, listener)
    }

    private fun initCommandView() {
        val infoNewEntity = shareInfoNewEntity
        // Does nothing when the fragment is not active or no entity has been loaded.
        if (!FragmentUtils.isActive(this, fragmentActivity) || infoNewEntity == null) {
            return
        }

        // The ad code stays empty when the fragment has no activity.
        var adCode: String? = ""
        if (activity != null) {
            adCode = (activity as ShareGoodsBaseActivity).adCode
        }
        promotionCommandView?.initData(
            infoNewEntity,
            adCode,
            promotion,
            isQueryGiftCoupon,
            createExtendEventMap()
        )
    }

    @SuppressLint("SetTextI18n")
    private fun initRecText() {
        // Same guard as initCommandView, so the text views are not touched after the fragment is
        // detached.
        if (!FragmentUtils.isActive(this, fragmentActivity) || shareInfoNewEntity == null) return

        if (materialSelectorLayout != null) {
            val recommend: SmartRecommend? = shareInfoNewEntity?.smartRecommend
            val goodsId: String? = shareInfoNewEntity?.goodsId
            val share: ShareInfoNewBase.ShareInfo? = shareInfoNewEntity?.shareInfo
            materialSelectorLayout!!.initData(recommend, goodsId, share, shareInfoNewEntity!!, false)
        }

        // The tip is shown whenever this runs, with either text below.
        mShortLinkTips?.visibility = View.VISIBLE

        // A non-empty server tip gets the fixed notice appended to it; otherwise only the fixed
        // notice is shown.
        if (shareInfoNewEntity?.shareInfo != null && !TextUtils.isEmpty(shareInfoNewEntity?.shareInfo?.shortLinkTips)) {
            mShortLinkTips?.text = shareInfoNewEntity?.shareInfo?.shortLinkTips + "，请勿修改专属跟单链接"
        } else {
            mShortLinkTips?.text = "请勿修改专属跟单链接"
        }
    }

    private val onMultiClickListener = object : OnMultiClickListener() {
        // Dispatches on view id; any other id does nothing.
        override fun onMultiClick(v: View) {
            when(v.id) {
                ResourceIds2.copyContentText -> {
                    copyRecommendText()
                }
                ResourceIds2.reloadButton -> {
                    loadShareInfoNewEntityData()
                }
            }
        }
    }

    /**
     * Does nothing when the host has no entity yet. isInit stays false, so the next refresh or
     * reload tries again.
     */
    private fun loadShareInfoNewEntityData() {
        (fragmentActivity as? ShareGoodsBaseActivity)?.mShareInfoNewEntity?.let {
            shareInfoNewEntity = it
            val newShowSvip = (activity as? ShareGoodsActivity)?.showSvipPrice() ?: false
            // The card is bound before isInit is set, and the text and command views are filled
            // after it.
            bindSmallProgramView(newShowSvip)
            isInit = true
            initRecText()
            initCommandView()
        }
    }

    override fun startNormalShare(isLinkClick: Boolean, listener: ShareReadyListener?) {
        // Snapshots the card's snapshot view and shares that bitmap; isLinkClick does not change
        // the path.
        val bitmap: Bitmap = ViewBitmapUtils.snapshotBitmap(mShareCreateSmallProgramView?.getSnapshotView())
        shareBitmap(bitmap, listener)
    }

    private var miniProgrammerViewStub : ShareCreateMiniProgrammerViewStub?=null

    private fun bindSmallProgramView(showSvip: Boolean) {
        // The callback given to the card reports whether storage permission is granted and starts
        // the permission check when it is not. The card decides when to call it.
        mShareCreateSmallProgramView?.initView(shareInfoNewEntity!!, (activity as ShareGoodsBaseActivity)?.adCode ?: "", showSvip) {
            val granted = isShareStoragePermissionOpen
            if (!granted) {
                startValidatePermission()
            }
            return@initView granted
        }
        // Stored so that refresh can tell whether the svip price display has changed since this
        // bind.
        lastBoundShowSvip = showSvip
    }

    private fun copyRecommendText() {
        // Runs only when the selector exists, and hands its recommendation text and share code to
        // the host activity, which does the copy and shows the success text.
        materialSelectorLayout?.apply {
            val shareActivity = this@ShareCreateSmallProgramFragment.fragmentActivity as ShareGoodsBaseActivity
            shareActivity.copyRecommendText(
                getRecommendContent(),
                "小程序",
                "复制文案成功，快去分享！",
                isQueryGiftCoupon,
                "小程序",
                shareCode,
                createExtendEventMap()
            )
        }
    }

}
