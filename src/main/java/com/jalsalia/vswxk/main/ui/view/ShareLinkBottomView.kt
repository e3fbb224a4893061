package com.jalsalia.vswxk.main.ui.view

import shareres.ShareComponent
import shareres.ShareLayouts

import share.agent.ShareAgent

import appres.AppIds
import appres.AppLayouts

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.synerel.sdk.base.BaseApplication
import com.jalsalia.purchase.shareagent.model.ShareAppInfo
import com.jalsalia.purchase.shareagent.model.ShareStartEntity
import com.jalsalia.purchase.shareagent.utils.ShareEventTracker
import com.jalsalia.vswxk.base.utils.StringUtils
import com.jalsalia.vswxk.utils.ShareCopyUtil

/**
 * Share channels and copy buttons of the material layer of the goods share screens. A channel
 * click goes to the listener set by the screen; the copy buttons copy the command, link or
 * short link given to updateCopyView.
 */
class ShareLinkBottomView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ConstraintLayout(context, attrs) {
    private val mRootView: View = inflate(context, AppLayouts.share_channel_bottom_view, this)
    private val mShareTypeRecyclerView: RecyclerView = mRootView.findViewById(AppIds.share_type_recycler_view)
    private val mShareCopyView: View = mRootView.findViewById(AppIds.share_copy_view)
    private val mShareCopyCommon: View = mRootView.findViewById(AppIds.share_copy_common)
    private val mShareCopyLink: View = mRootView.findViewById(AppIds.share_copy_link)
    private val mShareCopySmallLink: View = mRootView.findViewById(AppIds.share_copy_small_link)

    private var itemClickListener: ShareChannelBottomView.ShareItemClickListener? = null
    private var onlyCommand: String? = null
    private var linkUrl: String? = null
    private var smallLinkUrl: String? = null
    private var extendsMap: Map<String, String>? = null
    private var type: String? = null
    private var goodsId: String? = null
    private var adCode: String? = null

    init {
        mShareCopyCommon.setOnClickListener { copy(onlyCommand, "复制口令成功，快去分享！", "password_only") }
        mShareCopyLink.setOnClickListener { copy(linkUrl, "复制链接成功，快去分享！", "link_only") }
        mShareCopySmallLink.setOnClickListener { copy(smallLinkUrl, "复制小程序短链成功，快去分享！", "shortlink_only") }
    }

    private fun copy(text: String?, toast: String, shareSdk: String) {
        StringUtils.copyText(BaseApplication.getAppContext(), text)
        ShareCopyUtil.showCopySuccessToast(toast, adCode, goodsId)
        ShareEventTracker.getInstance().trackShareEvent(shareSdk, goodsId, adCode ?: "", null, type, extendsMap)
    }

    fun setAdCode(adCode: String?) {
        this.adCode = adCode
    }

    fun setGoodsId(goodsId: String?) {
        this.goodsId = goodsId
    }

    fun setType(type: String?) {
        this.type = type
    }

    fun setExtendsMap(extendsMap: Map<String, String>?) {
        this.extendsMap = extendsMap
    }

    fun setOnItemClickListener(listener: ShareChannelBottomView.ShareItemClickListener?) {
        itemClickListener = listener
    }

    /**
     * Shows each copy button only when its text is there; hides the row when none is.
     */
    fun updateCopyView(onlyCommand: String?, linkUrl: String?, smallLinkUrl: String?) {
        this.onlyCommand = onlyCommand
        this.linkUrl = linkUrl
        this.smallLinkUrl = smallLinkUrl
        mShareCopyCommon.visibility = if (onlyCommand.isNullOrEmpty()) View.GONE else View.VISIBLE
        mShareCopyLink.visibility = if (linkUrl.isNullOrEmpty()) View.GONE else View.VISIBLE
        mShareCopySmallLink.visibility = if (smallLinkUrl.isNullOrEmpty()) View.GONE else View.VISIBLE
        mShareCopyView.visibility = if (onlyCommand.isNullOrEmpty() && linkUrl.isNullOrEmpty() && smallLinkUrl.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    fun refreshShareChannel(startEntity: ShareStartEntity) {
        val apps = ShareAgent.getInstance().buildShareApps(context, startEntity.shareMask, startEntity)
        mShareTypeRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        mShareTypeRecyclerView.adapter = ChannelAdapter(apps) { itemClickListener?.onShareItemClick(it) }
    }

    private class ChannelAdapter(
        private val apps: List<ShareAppInfo>,
        private val onClick: (ShareAppInfo?) -> Unit
    ) : RecyclerView.Adapter<ChannelViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ChannelViewHolder(LayoutInflater.from(parent.context).inflate(ShareLayouts.share_channel_item, parent, false))

        override fun onBindViewHolder(holder: ChannelViewHolder, position: Int) {
            val app = apps[position]
            holder.title.text = app.mAppTitle
            holder.icon.setImageResource(app.mAppIcon)
            holder.icon.isEnabled = app.mEnable
            holder.itemView.setOnClickListener { onClick(app) }
        }

        override fun getItemCount(): Int = apps.size
    }

    private class ChannelViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById(ShareComponent.share_item_icon)
        val title: TextView = itemView.findViewById(ShareComponent.share_item_title)
    }
}
