/*
 * A bottom panel that shows a horizontal, scrollable row of share channels above an optional copy
 * area with copy-link and copy-command buttons. A host first calls initData to supply the share
 * host and the fragment host, then calls refreshAppCommonShareAppInfo. That call shows or hides
 * the copy buttons based on the fragment action's URL and command, and fills the row with channels
 * built by ShareAgent. Tapping a channel asks the fragment action to start sharing; when it is
 * ready, onItemClick passes the channel and the current share bean to CouponShareClickUtil, whose
 * callback records share success 500 ms later. Both lateinit hosts must be set before any refresh
 * or click, or reading them throws.
 */
package com.jalsalia.vswxk.main.ui.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.image.FrescoHelper
import app.res2.ResourceIds2
import app.res2.ResourceIds3
import app.share.host.ShareHost
import app.share.host.ShareReadyListener
import app.share.ui.ShareFragmentHost
import com.jalsalia.purchase.shareagent.model.CommonShareAppInfo
import com.jalsalia.purchase.shareagent.model.CommonShareBean
import com.jalsalia.purchase.shareagent.utils.CouponShareClickUtil
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.main.manager.AppStartupManager
import com.jalsalia.vswxk.main.model.entity.CommonShareVo
import com.jalsalia.vswxk.main.ui.util.GoodsShareSuccessShareData
import com.jalsalia.vswxk.main.ui.util.GoodsShareSuccessUtils
import shareres.ComponentFactory
import shareres.LayoutRes
import share.agent.ShareAgent

class CouponShareChannelBottomView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) :ConstraintLayout(context, attrs){

    /**
     * inflate attaches the layout to this view and returns this view, so the lazy lookups below
     * search inside it.
     */
    private val mRootView = inflate(context, ResourceIds3.couponShareChannelBottom, this)
    private lateinit var shareAgentProxy: ShareHost
    private lateinit var shareActivityProxy: ShareFragmentHost
    private val mShareTypeRecyclerView by lazy { mRootView.findViewById<RecyclerView>(ResourceIds2.shareTypeRecyclerView) }
    private val mShareCopyView by lazy { mRootView.findViewById<View>(ResourceIds2.copyView) }
    private val mShareCopyLineView by lazy { mRootView.findViewById<View>(ResourceIds2.copyLineView) }
    private val mShareCopyCommon by lazy { mRootView.findViewById<View>(ResourceIds2.copyCommon) }
    private val mShareCopyLink by lazy { mRootView.findViewById<View>(ResourceIds2.copyLink) }
    private val mTvCopySmallLink by lazy { mRootView.findViewById<View>(ResourceIds2.tvCopySmallLink) }
    private val mShareCopyLineView2 by lazy { mRootView.findViewById<View>(ResourceIds2.copyLineView2) }
    var currentItem = 0

    init {
        // The listeners read shareActivityProxy only when tapped, so registering them before
        // initData works as long as no tap comes first; a null fragment action turns the tap into
        // a no-op.
        mShareCopyLink.setOnClickListener { shareActivityProxy.getFragmentAction()?.toCopyLink() }
        mShareCopyCommon.setOnClickListener { shareActivityProxy.getFragmentAction()?.toCopyCommand() }
        // The small link and the second divider start hidden, and nothing in this class makes them
        // visible again.
        mTvCopySmallLink.visibility = GONE
        mShareCopyLineView2.visibility = GONE
    }

    /**
     * Records success only when the startup switch is on, and skips the four share types listed
     * below. For any other type it stores the channel's share code, which may be null, in a new
     * data object and raises the success flag.
     */
    private fun shareSuccess(shareType: Int, mAppCommonShareAppInfo: CommonShareAppInfo?) {
        if (AppStartupManager.getInstance().isShareSuccessOn) {
            when (shareType) {
                // 这些分享类型不记录分享成功
                32,
                64,
                256,
                512 -> {}
                else -> {
                    val shareCode = mAppCommonShareAppInfo?.shareMaterial?.shareCode
                    GoodsShareSuccessShareData().let { data ->
                        data.shareCode = shareCode
                        GoodsShareSuccessUtils.apply {
                            setShareData(data)
                            setOnShareSuccessFlag(true)
                        }
                    }
                }

            }
        }
    }

    /**
     * Must run before refreshAppCommonShareAppInfo or any tap, because both lateinit fields are
     * read there.
     */
    fun initData(shareAgentProxy: ShareHost, shareActivityProxy: ShareFragmentHost) {
        this.shareAgentProxy = shareAgentProxy
        this.shareActivityProxy = shareActivityProxy
    }

    private class CommonShareAppInfoAdapter(private val context: Context) :
        RecyclerView.Adapter<AppViewHolder>() {

        private val apps: MutableList<CommonShareAppInfo> = ArrayList()
        private var onAppClickListener: OnAppClickListener? = null

        /**
         * Replaces the list contents without notifying observers, so it is called before the
         * adapter is attached to the RecyclerView.
         */
        fun setData(apps: List<CommonShareAppInfo>) {
            this.apps.clear()
            this.apps.addAll(apps)
        }

        fun setOnAppClickListener(listener: OnAppClickListener?) {
            onAppClickListener = listener
        }

        /**
         * With no listener set, the tap is ignored.
         */
        private fun handleAppClick(app: CommonShareAppInfo, view: View) {
            if (onAppClickListener != null) {
                onAppClickListener!!.onAppClick(app)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
            val v = LayoutInflater.from(context).inflate(LayoutRes.shareAppItem,parent,false)
            return AppViewHolder(v)
        }

        override fun onBindViewHolder(holder: AppViewHolder, position: Int) {
            // A position outside the list binds nothing and leaves the holder as it was.
            val app: CommonShareAppInfo = apps.getOrNull(position) ?: return
            holder.disabledMask.visibility = if (app.mEnable)  GONE else VISIBLE
            // A non-empty icon URL takes priority; otherwise a non-zero local resource is used;
            // failing both, it falls back to the URL request.
            if (!TextUtils.isEmpty(app.mAppIcon)) {
                FrescoHelper.urlRequest(app.mAppIcon).into(holder.icon)
            } else {
                if (app.mLocalAppIcon != 0) {
                    holder.icon.setImageResource(app.mLocalAppIcon)
                } else {
                    FrescoHelper.urlRequest(app.mAppIcon).into(holder.icon)
                }
            }
            app.mAppTitle.also { holder.title.text = it }
            holder.itemView.setOnClickListener { view: View ->
                handleAppClick(
                    app,
                    view
                )
            }
            // With five or fewer channels, each item takes an equal share of the screen width
            // minus 16 dp. For example, on a 1080 px screen at density 3, with four apps: (1080 -
            // 48) / 4 = 258 px each.
            if (apps.size <= 5) {
                val lp = holder.itemView.layoutParams
                lp.width = (ScreenUtils.getScreenWidth() -
                        ScreenUtils.dpToPx(16f)) / apps.size
                holder.itemView.layoutParams = lp
            } else {
                // With more than five channels, each item is the screen width divided by 4.7, so
                // about 4.7 items are visible and the row scrolls; only the first and last items
                // get a 10 dp outer margin.
                val width =   (context.resources.displayMetrics.widthPixels / 4.7f).toInt()
                val layoutParams =  RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT)
                when (position) {
                    0 ->  layoutParams.leftMargin = ScreenUtils.dpToPx(10f)
                    apps.size - 1 ->  layoutParams.rightMargin = ScreenUtils.dpToPx( 10f)
                }
                holder.itemView.layoutParams = layoutParams
            }
        }

        override fun getItemCount(): Int {
            return apps.size
        }
    }

    private class AppViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: VipImageView = itemView.findViewById(ComponentFactory.shareAppIcon)
        val title: TextView = itemView.findViewById(ComponentFactory.shareAppTitle)
        val disabledMask: TextView = itemView.findViewById(ComponentFactory.shareAppDisabledMask)
    }

    interface OnAppClickListener {
        fun onAppClick(shareInfo: CommonShareAppInfo)
    }

    /**
     * The success callback waits 500 ms, then records success using the channel's mId as the share
     * type.
     */
    fun onItemClick(shareInfo: CommonShareAppInfo ,commonShareBean : CommonShareBean) {
         CouponShareClickUtil.share(shareInfo,commonShareBean,shareAgentProxy){
             postDelayed(
                 { shareSuccess(shareInfo.mId,shareInfo) },
                 500L
             )
         }
    }

    /**
     * Null data returns early and leaves the current views unchanged.
     */
    fun refreshAppCommonShareAppInfo( mAppCommonShareBaseData: CommonShareVo?){
        if(mAppCommonShareBaseData == null){
            return
        }
        val shareUrl = shareActivityProxy.getFragmentAction()?.getShareUrl() ?: ""
        val shareCommand = shareActivityProxy.getFragmentAction()?.getOnlyCommand() ?: ""
        // The divider starts visible and stays that way only when both a URL and a command exist.
        // For example, a URL with an empty command shows only the link button, with no divider.
        // The whole copy area is hidden only when both are empty.
        mShareCopyLineView.visibility = VISIBLE
        if(shareUrl.isEmpty()){
            mShareCopyLink.visibility = GONE
            mShareCopyLineView.visibility = GONE
        }else{
            mShareCopyLink.visibility = VISIBLE
        }
        if(shareCommand.isEmpty()){
            mShareCopyCommon.visibility = GONE
            mShareCopyLineView.visibility = GONE
        }else{
            mShareCopyCommon.visibility = VISIBLE
        }
        if(shareUrl.isEmpty() && shareCommand.isEmpty()){
            mShareCopyView.visibility = GONE
        }else{
            mShareCopyView.visibility = VISIBLE
        }
        // Each refresh creates a new adapter and layout manager, replacing the ones set by the
        // previous refresh.
        val list =
            ShareAgent.getInstance().buildCommonShareChannels(context, mAppCommonShareBaseData.commonShareInfo)
        val adapter = CommonShareAppInfoAdapter(context)
        adapter.setData(list as List<CommonShareAppInfo>)

        adapter.setOnAppClickListener(object : OnAppClickListener {
            override fun onAppClick(shareInfo: CommonShareAppInfo) {
                // Sharing goes through the fragment action; onReady reads the current bean from
                // ShareAgent and stops silently if it is null.
                shareActivityProxy.getFragmentAction()?.startShare(object :ShareReadyListener{
                    override fun onReady() {
                        val bean = ShareAgent.getInstance().getCommonShareBean()
                        if(bean == null){
                            return
                        }
                        onItemClick(shareInfo,bean)
                    }

                })
            }

        })
        mShareTypeRecyclerView.setAdapter(adapter)
        mShareTypeRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL,false)
    }

}
