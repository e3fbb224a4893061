/*
 * Shows the share channels and copy buttons under a goods-sharing screen, and routes each tap to
 * the page the host pager currently shows. The host fills the public fields and
 * `pagerAdapter`/`currentItem`, then calls `refreshShareChannel` to build channels from a
 * `ShareStartEntity` and `updateCopyView` to show the copy row. A channel tap goes through
 * `clickShareItem`. That asks the current `ShareFragmentActions` page to start sharing with a
 * `ShareItemAction`. When the page reports ready, `onReady` either downloads media, fires the
 * material callback, or hands the channel to `ShareAgent` and records the share. Copy buttons put
 * text on the clipboard, show a toast and log an event.
 */
package com.jalsalia.vswxk.main.ui.view

import shareres.ShareComponent
import shareres.ShareLayouts
import shareres.ShareStrings

import share.agent.ShareAgent

import app.share.host.ShareListener
import app.share.host.ShareReadyListener

import appres.AppIds
import appres.AppLayouts

import app.gson.EventBusUtils
import app.gson.GsonHolder

import events.GoodsShareFinishEvent

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.google.gson.JsonObject
import com.synerel.sdk.base.BaseApplication
import com.synerel.sdk.base.utils.TaskUtils
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.purchase.shareagent.model.ShareAppInfo
import com.jalsalia.purchase.shareagent.model.ShareStartEntity
import com.jalsalia.purchase.shareagent.utils.Constants.SHARE_OWNER_ENUM
import com.jalsalia.purchase.shareagent.utils.ShareEventTracker
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.base.utils.StringUtils
import com.jalsalia.vswxk.main.manager.AppStartupManager
import com.jalsalia.vswxk.main.ui.activity.ShareGoodsBaseActivity
import com.jalsalia.vswxk.main.ui.adapt.NewHomeFragViewPagerAdapter
import com.jalsalia.vswxk.main.ui.manager.RealTimeCardManager
import com.jalsalia.vswxk.main.ui.util.GoodsShareSuccessShareData
import com.jalsalia.vswxk.main.ui.util.GoodsShareSuccessUtils
import com.jalsalia.vswxk.utils.ShareCopyUtil

import java.io.Serializable

import kotlin.jvm.JvmOverloads

import org.json.JSONObject

class ShareChannelBottomView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ConstraintLayout(context, attrs) {
    /**
     * Inflates the panel layout into this view, so the child lookups below search this view's own
     * tree.
     */
    private val mRootView: View = inflate(context, AppLayouts.share_channel_bottom_view, this)
    /**
     * Lazy lookups resolve on first use, which is always after the inflation above has run.
     */
    private val mShareTypeRecyclerView: RecyclerView by lazy { mRootView.findViewById(AppIds.share_type_recycler_view) }
    private val mShareCopyView: View by lazy { mRootView.findViewById(AppIds.share_copy_view) }
    private val mShareCopyLineView: View by lazy { mRootView.findViewById(AppIds.share_copy_line) }
    private val mShareCopyCommon: View by lazy { mRootView.findViewById(AppIds.share_copy_common) }
    private val mShareCopyLink: View by lazy { mRootView.findViewById(AppIds.share_copy_link) }
    private val mShareSmallProgramView: View by lazy { mRootView.findViewById(AppIds.share_small_program_view) }

    //获取小程序
    private val mShareCopySmallLink: View = mRootView.findViewById(AppIds.share_copy_small_link)
    /**
     * Passed as the type argument of every share event logged by the copy buttons.
     */
    var type: String? = null
    var commission: String? = null
    var targetId: String? = null
    /**
     * Together with `currentItem`, selects the pager page that copy and share actions act on; a
     * null adapter or a page that is not a `ShareFragmentActions` skips those actions.
     */
    var pagerAdapter: NewHomeFragViewPagerAdapter? = null
    var currentItem = 0
    /**
     * Invoked only when a channel with id 1024 becomes ready in `ShareItemAction.onReady`.
     */
    var mClickMaterialShare: (() -> Unit)? = null
    /**
     * Category ids are copied into the share record before tracking; null becomes "".
     */
    var cat1stId: String? = null
    var cat2ndId: String? = null
    var cat3rdId: String? = null
    var goodsId: String? = null
    var adCode: String? = null
    /**
     * Sent with the download-all event and stored in the share-success data.
     */
    var shareCode: String? = null
    var detailUrl: String? = null
    var vipPrice: String? = null
    var brandStoreSn: String? = null
    var spuId: String? = null

    // 口令
    var onlyCommand: String? = null

    // 小程序链接
    var smallLinkUrl: String? = null

    var contentId: String? = null

    /**
     * Wires the three copy buttons; each copies text, shows a toast and logs an event tagged
     * `link_only`, `password_only` or `shortlink_only`.
     */
    init {
        // The link comes from the current page, not from a field, so nothing is copied and no
        // toast appears unless that page is a `ShareFragmentActions`.
        mShareCopyLink.setOnClickListener {
            pagerAdapter?.getItem(currentItem)?.let {
                if (it is ShareGoodsBaseActivity.ShareFragmentActions) {
                    StringUtils.copyText(BaseApplication.getAppContext(),it.linkUrl)
                    ShareCopyUtil.showCopySuccessToast("复制链接成功，快去分享！", adCode, goodsId)
                    // A null `adCode` is logged as "".
                    ShareEventTracker.getInstance().trackShareEvent(
                        "link_only",
                        goodsId,
                        adCode ?: "",
                        it.promotion,
                        type,
                        it.createExtendEventMap()
                    )
                }

            }

        }
        // 复制口令
        mShareCopyCommon.setOnClickListener {
            // Copy and toast happen whatever page is shown; only the event logging needs a
            // `ShareFragmentActions` page.
            StringUtils.copyText(BaseApplication.getAppContext(), onlyCommand)
            ShareCopyUtil.showCopySuccessToast("复制口令成功，快去分享！", adCode, goodsId)
            pagerAdapter?.getItem(currentItem)?.let {
                if (it is ShareGoodsBaseActivity.ShareFragmentActions) {
                    ShareEventTracker.getInstance().trackShareEvent(
                        "password_only",
                        goodsId,
                        adCode ?: "",
                        it.promotion,
                        type,
                        it.createExtendEventMap()
                    )
                }

            }
        }
        // 小程序短链接
        mShareCopySmallLink.setOnClickListener {
             // Same flow as the command button, but copies `smallLinkUrl`.
             StringUtils.copyText(BaseApplication.getAppContext(), smallLinkUrl)
            ShareCopyUtil.showCopySuccessToast("复制小程序短链成功，快去分享！", adCode, goodsId)
            pagerAdapter?.getItem(currentItem)?.let {
                if (it is ShareGoodsBaseActivity.ShareFragmentActions) {
                    ShareEventTracker.getInstance().trackShareEvent(
                        "shortlink_only",
                        goodsId,
                        adCode ?: "",
                        it.promotion,
                        type,
                        it.createExtendEventMap()
                    )
                }
            }
        }
    }

    /**
     * 下载图片与视频
     */
    private fun downloadMedia(downloadList: List<String>?, isVideo: Boolean) {
        // Does nothing for a null or empty list, or when the panel is not hosted in a
        // `ShareGoodsBaseActivity`.
        if (!downloadList.isNullOrEmpty() && context is ShareGoodsBaseActivity) {
            val mBaseActivity = context as ShareGoodsBaseActivity
            // Without storage permission it only starts the permission check; the download is not
            // retried, so the user must tap again.
            if (mBaseActivity.isOpenStoragePermission) {
                val intent = Intent()
                // These extras are read by the router action below; the viewer starts at position
                // 0 and `isVideo` tells it whether the list holds video.
                intent.putExtra("load_image_url_list", downloadList as Serializable)
                intent.putExtra("load_image_start_position", 0)
                intent.putExtra("is_video", isVideo)
                intent.putExtra("adCode", adCode)
                intent.putExtra("product_id", goodsId)
                UrlRouterManager.getInstance().callAction(context, "viprouter://host/action/load_image_list", intent)
            } else {
                TaskUtils.execTaskWithDefaults({ mBaseActivity.startValidatePermission() }, true)
            }
        }
    }

    /**
     * Exposes only the channel list, not the whole panel.
     */
    fun getShareChannelView(): View =
        mShareTypeRecyclerView


    private fun shareFinish() {
        // Tells event-bus subscribers that a goods share has finished.
        EventBusUtils.post(GoodsShareFinishEvent())
    }

    /**
     * Stores share-success data only when the startup manager's switch is on and the share type is
     * not 32, 64, 256 or 512. For example, type 32 makes `isCanRecordShare` false, so nothing is
     * stored.
     */
    private fun shareSuccess(shareType: Int) {
        val isCanRecordShare = shareType != 32 && shareType != 64
                && shareType != 256 && shareType != 512
        AppStartupManager.getInstance().apply {
            if (this.isShareSuccessOn && isCanRecordShare) {
                val shareSuccessShareData = GoodsShareSuccessShareData().apply {
                    this.goodsId = this@ShareChannelBottomView.goodsId
                    this.shareCode = this@ShareChannelBottomView.shareCode
                    this.adCode = this@ShareChannelBottomView.adCode
                    this.detailUrl = this@ShareChannelBottomView.detailUrl
                    this.commission = this@ShareChannelBottomView.commission
                    this.vipPrice = this@ShareChannelBottomView.vipPrice
                }
                GoodsShareSuccessUtils.apply {
                    this.setShareData(shareSuccessShareData)
                    // Sets the success data first, then raises the flag, so the data is in place
                    // when the flag is set.
                    this.setOnShareSuccessFlag(true)
                }

            }
        }
    }

    /**
     * Rebuilds the channels from `shareMask` on each call and picks one of two layouts by
     * `fragmentTag`.
     */
    fun refreshShareChannel(startEntity: ShareStartEntity, fragmentTag: String) {
        //初始化分享框的数据
        val mshareApps = ShareAgent.getInstance().buildShareApps(context, startEntity.shareMask, startEntity)
        // For the small-program fragment the list is hidden and a single button shares the first
        // channel; with no channels the tap does nothing.
        if (fragmentTag == "ShareCreateSmallProgramFragmentV2") {
            mShareTypeRecyclerView.visibility = View.GONE
            mShareSmallProgramView.visibility = View.VISIBLE
            // Each refresh replaces the listener, so it always uses the latest channels and
            // entity.
            mShareSmallProgramView.setOnClickListener {
                val share = mshareApps.getOrNull(0) ?: return@setOnClickListener
                this@ShareChannelBottomView.clickShareItem(share, startEntity)
            }
        } else {
            mShareTypeRecyclerView.visibility = View.VISIBLE
            mShareSmallProgramView.visibility = View.GONE
            mShareTypeRecyclerView.apply {
                // Each refresh makes a new adapter whose clicks lead to `clickShareItem` with this
                // call's entity.
                val shareApps = ShareChannelAdapter(context).apply {
                    setItemClickListener(object : ShareItemClickListener {
                        override fun onShareItemClick(shareInfo: ShareAppInfo?) {
                            this@ShareChannelBottomView.clickShareItem(shareInfo, startEntity)
                        }
                    })
                }
                adapter = shareApps
                layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                // Data is filled after the adapter is attached; `setData` itself sends no change
                // notice.
                shareApps.setData(mshareApps)
            }

        }
    }

    /**
     * If both values are null or empty, the whole copy row is hidden. Otherwise a missing value
     * hides its button and the divider. Example: `onlyCommand` "" with `linkUrl` "x" hides the
     * line and the command button and shows the row with the link button.
     */
    fun updateCopyView(onlyCommand: String?, linkUrl: String?) {
        if ((onlyCommand == null || onlyCommand.isEmpty()) && (linkUrl == null || linkUrl.isEmpty())) {
            mShareCopyView.visibility = View.GONE
        } else {
            if (onlyCommand == null || onlyCommand.isEmpty()) {
                mShareCopyLineView.visibility = View.GONE
                mShareCopyCommon.visibility = View.GONE
            }
            if (linkUrl == null || linkUrl.isEmpty()) {
                mShareCopyLineView.visibility = View.GONE
                mShareCopyLink.visibility = View.GONE
            }
            mShareCopyView.visibility = View.VISIBLE
        }
    }

    /**
     * Returns true only for the download pic/video channel. A null or disabled channel, a page
     * that refuses sharing, or a share that was started all return false.
     */
    fun clickShareItem(shareInfo: ShareAppInfo?, startEntity: ShareStartEntity, isLinkClick: Boolean = false): Boolean {
        shareInfo?.apply {
            if (mEnable) {
                when {
                    // Channels are told apart by comparing their title with localized strings.
                    TextUtils.equals(mAppTitle, context.getString(ShareStrings.share_tips_download_pic_video)) -> {
                        downloadMedia(startEntity.downloadImgPathList, true)
                        return true
                    }
                    else -> {
                        pagerAdapter?.getItem(currentItem)?.let {
                            if (it is ShareGoodsBaseActivity.ShareFragmentActions) {
                                // A link click bypasses the page's `isCanShare` check.
                                if (!isLinkClick && !it.isCanShare) {
                                    return false
                                }
                                // The page calls back `ShareItemAction.onReady` when it is ready;
                                // the actual share happens there.
                                it.startNormalShare(isLinkClick, ShareItemAction(this, this@ShareChannelBottomView, startEntity))
                            }
                        }
                    }

                }
            }
        }
        return false
    }

    /**
     * Ready callback that keeps the tapped channel, the panel and the entity until the page is
     * ready.
     */
    private class ShareItemAction(
        private val info: ShareAppInfo,
        private val view: ShareChannelBottomView,
        private val entity: ShareStartEntity
    ) : ShareReadyListener {
        override fun onReady() {
            when {
                // The download-all-images channel logs `ad_code` and `share_code`, then downloads
                // the images with `isVideo` false.
                TextUtils.equals(info.mAppTitle, view.context.getString(ShareStrings.share_tips_download_all_pic)) -> {
                    val jsonObject = JsonObject()
                    jsonObject.addProperty("ad_code", view.adCode)
                    jsonObject.addProperty("share_code", view.shareCode)
                    EventTracker.logActivityWithParam("active_weixiangke_download_all_image", jsonObject)
                    view.downloadMedia(entity.downloadImgPathList, false)
                }
                // Channel id 1024 runs the host callback, then tags and tracks the stored origin
                // record; with no record it returns before tracking.
                info.mId == 1024 -> {
                    view.mClickMaterialShare?.invoke()
                    val shareRecordDO = ShareAgent.loadOriginEntity() ?: return
                    shareRecordDO.apply {
                        commission = view.commission ?: ""
                        cat1stId = view.cat1stId ?: ""
                        cat2ndId = view.cat2ndId ?: ""
                        cat3rdId = view.cat3rdId ?: ""
                        brandStoreSn = view.brandStoreSn ?: ""
                    }
                    ShareEventTracker.getInstance().trackShareTo(info.mId, shareRecordDO)
                }
                else -> {
                    // The listener reports the result message and then posts the finish event; the
                    // cast requires the panel to be hosted in a `BaseCommonActivity`.
                    ShareAgent.getInstance().shareApp(
                        info,
                        ShareListener { which, shareType, message ->
                            ShareAgent.getInstance().shareFinishedWithMessage(view.context, shareType, which, message)
                            view.shareFinish()
                        },
                        view.context as BaseCommonActivity
                    )
                    // Runs right after `shareApp` returns, so the finish event is posted here and
                    // again from the listener.
                    RealTimeCardManager.checkShareSuccessFlag()
                    view.shareFinish()

                    // When there is no origin record, tracking, the success check, card data and
                    // the clipboard copy are all skipped.
                    ShareAgent.loadOriginEntity()?.apply {
                        commission = view.commission ?: ""
                        cat1stId = view.cat1stId ?: ""
                        cat2ndId = view.cat2ndId ?: ""
                        cat3rdId = view.cat3rdId ?: ""
                        brandStoreSn = view.brandStoreSn ?: ""
                        spuId = view.spuId ?: ""
                        // Tracks the share first; the success record is written 500 ms later on
                        // the view's handler.
                        ShareEventTracker.getInstance().trackShareTo(info.mId, this)
                        // 分享成功
                        view.postDelayed({ view.shareSuccess(info.mId) }, 500)
                    }?.also {
                        // Card data is attached only when the clicked card has a style and its
                        // target matches this panel's `targetId`. Example: an empty `_cardId`
                        // makes `cardid` fall back to the `targetId`. The map is nested under the
                        // `NORMAL_SHARE` key.
                        RealTimeCardManager.getClickProductRealCard()?.also { cardDataResponse ->
                            if (cardDataResponse._cardStyle != null &&
                                cardDataResponse.targetId == view.targetId
                            ) {
                                val map = HashMap<String, String>()
                                map["cardid"] = if (TextUtils.isEmpty(cardDataResponse._cardId))
                                    cardDataResponse.targetId else cardDataResponse._cardId
                                map["cardstyle"] = cardDataResponse._cardStyle.name
                                map["scene"] = cardDataResponse._cardScene
                                map["event"] = cardDataResponse._cardEvent
                                if (cardDataResponse._exData != null) {
                                    map["ext_data"] = GsonHolder.getGson().toJson((cardDataResponse._exData))
                                }
                                val extendObject = JSONObject()
                                extendObject.put(SHARE_OWNER_ENUM.NORMAL_SHARE.toString(), JSONObject(map))
                                it.extendEventObject = extendObject.toString()
                                RealTimeCardManager.setRealCardClickProduct(null)

                            }
                        }
                        // For the copy-link channel the record's copy text is replaced with the
                        // entity's link.
                        if (TextUtils.equals(
                                info.mAppTitle,
                                view.context.getString(ShareStrings.share_tips_copy_link)
                            )
                        ) {
                            it.copyText = entity.linkUrl
                        }
                        // Every channel in this branch puts the record's copy text on the
                        // clipboard; the clicked card is then cleared.
                        StringUtils.copyText(view.context, it.copyText)
                        RealTimeCardManager.setRealCardClickProduct(null)
                    }

                }
            }

        }
    }

    /**
     * Horizontal channel list; its item width depends on how many channels there are.
     */
    private class ShareChannelAdapter(private val context: Context) : RecyclerView.Adapter<ShareChannelViewHolder>() {
        private var itemClickListener: ShareItemClickListener? = null
        private val apps: MutableList<ShareAppInfo> = mutableListOf()
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ShareChannelViewHolder(LayoutInflater.from(context).inflate(ShareLayouts.share_channel_item, parent, false))

        override fun onBindViewHolder(holder: ShareChannelViewHolder, position: Int) {
            val app = apps.getOrNull(position)
            holder.apply {
                title.text = app?.mAppTitle
                // A missing channel gets icon resource 0. A disabled one shows a disabled icon but
                // still forwards clicks, which `clickShareItem` then ignores.
                icon.setImageResource(app?.mAppIcon ?: 0)
                icon.isEnabled = (app?.mEnable ?: false)
                itemView.setOnClickListener { itemClickListener?.onShareItemClick(app) }

                // Five or fewer channels share the screen width minus 16dp evenly. Example: 1032px
                // left over across 4 channels gives 258px each. Since this only runs for bound
                // items, the size is never 0 here.
                if (apps.size <= 5) {
                    val params = itemView.layoutParams
                    params.width = (ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(16f)) / apps.size
                    itemView.layoutParams = params
                } else {
                    // More than five channels each take width/4.7, e.g. 1080/4.7 → 229px, so about
                    // 4.7 show at once. The first item gets a 10dp left margin and the last a 10dp
                    // right margin.
                    val params = RecyclerView.LayoutParams((context.resources.displayMetrics.widthPixels / 4.7f).toInt(), ViewGroup.LayoutParams.MATCH_PARENT)
                    when (position) {
                        0 -> params.leftMargin = ScreenUtils.dpToPx(10f)
                        (apps.size - 1) -> params.rightMargin = ScreenUtils.dpToPx(10f)
                    }
                    itemView.layoutParams = params
                }


            }
        }

        override fun getItemCount(): Int = apps.size

        /**
         * Replaces the contents in place rather than keeping the caller's list.
         */
        fun setData(apps: List<ShareAppInfo>) {
            this.apps.clear()
            this.apps.addAll(apps)
        }

        fun setItemClickListener(d: ShareItemClickListener) {
            itemClickListener = d
        }
    }

    /**
     * Holds the icon and title views so binding skips repeated lookups.
     */
    private class ShareChannelViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById(ShareComponent.share_item_icon)
        val title: TextView = itemView.findViewById(ShareComponent.share_item_title)
    }

    /**
     * Single-method interface, so callers may pass a lambda; the argument is null when the bound
     * position had no channel.
     */
    fun interface ShareItemClickListener {
        fun onShareItemClick(shareInfo: ShareAppInfo?)
    }
}
