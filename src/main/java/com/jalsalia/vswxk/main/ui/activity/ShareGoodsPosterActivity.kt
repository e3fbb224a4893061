/*
 * Shows a goods-sharing sheet that sits at the bottom of the screen and holds one poster-creation
 * page, a channel bar and a link-copy panel. initData reads the goods entity from the intent and
 * registers the page. It then drops unsupported poster styles and calls refreshData. refreshData
 * fills the commission tip and the channel bar, then passes the entity to the current page, and
 * that page feeds its command, link and channel setup back into the bar. The activity closes when
 * a GoodsShareFinishEvent is posted on the EventBus, and it answers permission-callback broadcasts
 * with the storage permissions it declares.
 */
package com.jalsalia.vswxk.main.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.res2.ResourceIds2
import app.res2.ResourceIds3
import resources.ResourceStyles
import anims.ResourceAnims
import app.gson.EventBusUtils
import app.config.PermissionConfig
import events.GoodsShareFinishEvent
import share.agent.ShareEventConstants
import com.google.android.material.tabs.TabLayout
import com.synerel.sdk.base.utils.DeviceUtil
import com.synerel.sdk.customui.widget.ProgressDialogHelper
import com.jalsalia.purchase.shareagent.model.ShareAppInfo
import com.jalsalia.purchase.shareagent.model.ShareStartEntity
import com.jalsalia.purchase.shareagent.ui.fragment.ShareAgentFragment
import com.jalsalia.vswxk.base.ui.widget.IndexViewPager
import com.jalsalia.vswxk.main.model.entity.ShareInfoNewBase
import com.jalsalia.vswxk.main.model.entity.ShareInfoNewEntity
import com.jalsalia.vswxk.main.ui.adapt.NewHomeFragViewPagerAdapter
import com.jalsalia.vswxk.main.ui.fragment.ShareCreatePosterFragmentV2
import com.jalsalia.vswxk.main.ui.view.ShareChannelBottomView
import com.jalsalia.vswxk.main.ui.view.ShareLinkBottomView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 分享海报样式页面
 */
class ShareGoodsPosterActivity : ShareGoodsBaseActivity() {
    /**
     * Created in initView; initData hands pages to it through a safe call, so a null adapter would
     * silently skip setPages.
     */
    private var mPagerAdapter: NewHomeFragViewPagerAdapter? = null
    private var mIsQueryGiftCoupon = false

    /**
     * Each view below is looked up in mRootView on first access, so none may be touched before the
     * layout is inflated.
     */
    private val mViewPager by lazy {
        mRootView.findViewById<IndexViewPager>(ResourceIds2.view_pager)
    }
    private val mCloseView by lazy {
        mRootView.findViewById<View>(ResourceIds2.close_view)
    }
    private val mBackView by lazy {
        mRootView.findViewById<View>(ResourceIds2.back_view)
    }
    private val mTipsView by lazy {
        mRootView.findViewById<TextView>(ResourceIds2.tips_view)
    }
    private val mShareChannelBottom by lazy {
        mRootView.findViewById<ShareChannelBottomView>(ResourceIds2.share_channel_bottom)
    }
    private val mShareLinkBottomView by lazy {
        mRootView.findViewById<ShareLinkBottomView>(ResourceIds2.share_link_bottom_view)
    }
    private val mShareMaterialLayout by lazy {
        mRootView.findViewById<View>(ResourceIds2.share_material_layout)
    }
    private val mTabLayout by lazy {
        mRootView.findViewById<TabLayout>(ResourceIds2.tab_layout)
    }
    private val mTitleTv by lazy {
        mRootView.findViewById<View>(ResourceIds2.title_tv)
    }
    private val mTipsLayout by lazy {
        mRootView.findViewById<View>(ResourceIds2.tips_layout)
    }

    /**
     * Pairs of page fragment and tab title fed to the pager adapter; initData adds one page with
     * an empty title.
     */
    private val pageInfos = mutableListOf<Pair<Fragment, String>>()

    /**
     * 根据商品风格匹配支持的分享海报样式
     */
    private fun filterData(shareInfoNewEntity: ShareInfoNewEntity): ShareInfoNewEntity {
        // Mutates and returns the same entity. With three posters of which two pass
        // isPosterSupportStyle, posterInfos becomes a new two-item list. A null or empty list is
        // left as it was.
        val supportPosters = arrayListOf<ShareInfoNewBase.PosterInfoVo>()
        val posterInfos = shareInfoNewEntity.posterInfos
        if (posterInfos != null && posterInfos!!.isNotEmpty()) {
            val len = posterInfos!!.size
            for (i in 0 until len) {
                if (shareInfoNewEntity.isPosterSupportStyle(posterInfos!![i])) {
                    supportPosters.add(posterInfos!![i])
                }
            }
            shareInfoNewEntity.posterInfos = supportPosters
        }
        return shareInfoNewEntity
    }

    private fun getExtendsEventMap(): Map<String, String>? {
        // Only the first page is asked for extra event data; a missing adapter or a page that does
        // not implement ShareFragmentActions gives null.
        val fragment = mPagerAdapter?.getItem(0)
        if (fragment is ShareGoodsBaseActivity.ShareFragmentActions) {
            return (fragment as ShareGoodsBaseActivity.ShareFragmentActions).createExtendEventMap() as Map<String, String>?
        }
        return null
    }

    @SuppressLint("SetTextI18n")
    private fun refreshData() {
        // With no entity there is nothing to show, so the progress dialog that may be open is
        // closed before returning.
        if (shareInfoNewEntity == null) {
            ProgressDialogHelper.dismissDialog()
            return
        }
        if (shareInfoNewEntity.shareInfo != null && shareInfoNewEntity.shareInfo.rebate != null) {
            val sign = shareInfoNewEntity.shareInfo.rebate.sign
            val commissionValue = shareInfoNewEntity.shareInfo.rebate.commissionValue
            // The tip stays in its layout state unless a commission value exists. Sign "%" with
            // value "20" shows the rate as "20%", and sign "¥" with "3.5" shows the amount as
            // "¥3.5".
            if (!TextUtils.isEmpty(commissionValue)) {
                mTipsView.visibility = View.VISIBLE
                if (TextUtils.equals(sign, "%")) {
                    mTipsView.text = "本商品佣金比例为$commissionValue$sign"
                } else {
                    mTipsView.text = "本商品预估佣金$sign$commissionValue"
                }
                mTipsLayout.visibility = View.VISIBLE
            }
        }
        // One start entity is shared by the material link panel and by clicks routed from it into
        // the channel bar, so both use the same style and mask.
        val mShareStartEntity = ShareStartEntity()
        mShareStartEntity.shareStyle = 5
        mShareStartEntity.isEnableWxMiniPro = false
        mShareStartEntity.shareMask = 0xFF

        if (mShareInfoNewEntity != null) {
            mShareChannelBottom.pagerAdapter = mPagerAdapter
            mShareChannelBottom.goodsId = mShareInfoNewEntity!!.goodsId
            mShareChannelBottom.adCode = adCode
            mShareChannelBottom.targetId = mShareInfoNewEntity!!.goodsId
            mShareChannelBottom.onlyCommand = mShareInfoNewEntity!!.onlyCommand
            mShareChannelBottom.smallLinkUrl = mShareInfoNewEntity!!.shareInfo?.shortLink
            mShareChannelBottom.shareCode = mShareInfoNewEntity!!.shareInfo?.shareCode
            mShareChannelBottom.detailUrl = mShareInfoNewEntity!!.detailUrl
            mShareChannelBottom.vipPrice = mShareInfoNewEntity!!.vipPrice
            mShareChannelBottom.commission = shareParamEntity?.commission
            mShareChannelBottom.contentId = shareParamEntity?.contentId
            mShareChannelBottom.visibility = View.VISIBLE
            // The lambda captures this non-null snapshot, so later clicks use the entity as it was
            // when refreshData ran.
            val entity = mShareInfoNewEntity!!
            mShareChannelBottom.mClickMaterialShare = {
                val onlyCommand = entity.onlyCommand
                val shareGoodsCopyUrl = entity.shareInfo?.cpsUrl
                val smallLink = entity.shareInfo?.shortLink
                mShareLinkBottomView.setAdCode(adCode)
                mShareLinkBottomView.setGoodsId(shareInfoNewEntity.goodsId)
                mShareLinkBottomView.setType(shareInfoNewEntity.govCp)
                mShareLinkBottomView.updateCopyView(onlyCommand, shareGoodsCopyUrl, smallLink)
                mShareLinkBottomView.setExtendsMap(getExtendsEventMap())
                mShareLinkBottomView.refreshShareChannel(mShareStartEntity)
                mShareMaterialLayout.visibility = View.VISIBLE
            }
        }
        // Channel taps in the link panel go through the channel bar's clickShareItem with the flag
        // set to true, so both views share one share path.
        mShareLinkBottomView.setOnItemClickListener(object : ShareChannelBottomView.ShareItemClickListener {
            override fun onShareItemClick(mShareAppInfo: ShareAppInfo?) {
                mShareChannelBottom.clickShareItem(mShareAppInfo, mShareStartEntity, true)
            }
        })
        // Tapping the material overlay hides it again; the overlay is only made visible by the
        // material-share callback.
        mShareMaterialLayout.setOnClickListener {
            mShareMaterialLayout.visibility = View.GONE
        }
        // The page is refreshed last, after the bar has its adapter and goods data.
        refreshFragmentData(mViewPager!!.getCurrentItem())
    }

    private fun refreshFragmentData(position: Int) {
        // Only pages implementing ShareFragmentActions take part; other pages leave the channel
        // bar unchanged.
        val item = mPagerAdapter?.getItem(position)
        if (item is ShareGoodsBaseActivity.ShareFragmentActions) {
            (item as ShareGoodsBaseActivity.ShareFragmentActions).refresh(mShareInfoNewEntity)
            mShareChannelBottom.currentItem = position
            mShareChannelBottom.updateCopyView(item.command, item.linkUrl)
            // The page supplies its own start entity asynchronously. A null value would throw at
            // the non-null assertion.
            item.initShareChannel { mShareStartEntity ->
                mShareChannelBottom.refreshShareChannel(
                    mShareStartEntity!!,
                    (item as ShareGoodsBaseActivity.ShareFragmentActions).getFragmentTag()
                )
            }

        }
    }

    /**
     * The exit animation must be set right after finish to replace the default transition.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, ResourceAnims.dialog_exit)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Missing or wrongly typed extras become null, or an empty copy text, rather than failing.
        mShareInfoNewEntity =
            intent?.getSerializableExtra("share_goods_extra") as? ShareInfoNewEntity
        copyText =
            (intent?.getSerializableExtra("share_copy_text") as? String) ?: ""
        mAdCode = intent?.getStringExtra("adCode")
        mIsQueryGiftCoupon = intent?.getBooleanExtra("is_query_gift_coupon", false) ?: false
        if (mShareInfoNewEntity != null) {
            // The copy text is passed on to the poster page through its arguments bundle.
            val createPosterFragment = ShareCreatePosterFragmentV2()
            val bundle = Bundle()
            bundle.putString("share_copy_text", copyText)
            createPosterFragment.arguments = bundle
            pageInfos.add(Pair(createPosterFragment, ""))
            mPagerAdapter?.setPages(pageInfos)
            // Filtering runs after the page is registered but before refreshData, so the page
            // receives only supported poster styles.
            mShareInfoNewEntity = filterData(mShareInfoNewEntity!!)
            refreshData()
        }
    }

    override fun initListener() {
        mBackView.setOnClickListener {
            finish()
        }

    }

    override fun initView(savedInstanceState: Bundle?) {
        // The window is sized and placed like a bottom sheet; on a 2000-pixel-high screen its
        // height is 1840.
        setFinishOnTouchOutside(true)
        val dialogWindow = window
        dialogWindow.setGravity(Gravity.BOTTOM)
        val attributes = dialogWindow.attributes
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT
        attributes.height = (0.92 * DeviceUtil.getScreenHeight()).toInt()
        dialogWindow.attributes = attributes
        dialogWindow.setWindowAnimations(ResourceStyles.window_animation)

        mPagerAdapter =
            NewHomeFragViewPagerAdapter(supportFragmentManager)
        mViewPager.adapter = mPagerAdapter
        // The tab strip is bound to the pager but kept invisible, since only one page is added.
        mTabLayout.setupWithViewPager(mViewPager)
        mViewPager.setCanScroll(true)
        mTabLayout.visibility = View.INVISIBLE
        mTitleTv.visibility = View.VISIBLE
        mCloseView.visibility = View.GONE
        mBackView.visibility = View.VISIBLE
    }

    override fun provideLayoutResId(): Int {
        return ResourceIds3.activity_share_goods_poster
    }

    /**
     * Returns the flag from the is_query_gift_coupon extra, which is false when the extra is
     * absent.
     */
    fun isQueryGiftCoupon(): Boolean {
        return mIsQueryGiftCoupon
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        // The enter animation is set before super.onCreate so it applies to this activity's
        // opening transition.
        overridePendingTransition(ResourceAnims.dialog_enter, 0)
        super.onCreate(savedInstanceState)

        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            //除 Android 8.0 外锁定竖屏
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        // Paired with the unregister call in onDestroy so a finished activity receives no further
        // events.
        EventBusUtils.register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtils.unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGoodsShareFinishEvent(event: GoodsShareFinishEvent) {
        finish()
    }

    override fun onReceiveBroadcast(action: String, intent: Intent) {
        super.onReceiveBroadcast(action, intent)
        // When storage access is already open, the callback from the broadcast is invoked at once.
        // Otherwise a validation is started, and the callback is not invoked here.
        if ("ACTION_PERMISSION_CALLBACK" == action) {
            val permissionCallback: ShareAgentFragment.PermissionCallback? =
                intent.getSerializableExtra("ACTION_PERMISSION_CALLBACK") as ShareAgentFragment.PermissionCallback?
            if (isOpenStoragePermission) {
                permissionCallback?.onPermissionGranted()
            } else {
                startValidatePermission()
            }
        }
    }

    override fun provideBroadcastActions(): Array<String> {
        // Keeps the superclass's actions and appends two more. SHARE_SUCCESS gets nothing from
        // this class's own override beyond the super call.
        val actions = mutableListOf<String>(*super.provideBroadcastActions())
        actions.add("ACTION_PERMISSION_CALLBACK")
        actions.add(ShareEventConstants.SHARE_SUCCESS)
        return actions.toTypedArray()
    }

    //定义请求权限
    override fun provideRequestPermission(): Array<String> {
        return PermissionConfig.storagePermissions
    }
}
