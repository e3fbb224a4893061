/*
 * Shows a sharing panel docked at the bottom of the screen. It combines tabbed share pages, a
 * horizontal list of coupons that snaps to one item, a block that describes the coupon chosen
 * automatically, and a bar of share channels. ShareCouponPresenter loads the data. It calls back
 * into this activity through ShareCouponView (onRefreshFragmentData, the coupon-list and loading
 * callbacks). The activity reports user choices back to the presenter: a settled tab or coupon
 * change records currentFragmentIndex or currentCouponIndex first and then calls switchCoupon. The
 * title of the selected tab is saved to KvStore when the activity finishes and restored on the
 * first refresh. A GoodsShareFinishEvent closes the panel.
 */
package com.jalsalia.vswxk.main.ui.activity

import app.config.PermissionConfig
import app.gson.EventBusUtils
import anim.Anims
import res.Drawables
import res.Ids
import res.Layouts
import res.Styles
import app.share.host.ShareHost
import app.share.host.ShareListener
import events.GoodsShareFinishEvent
import app.share.ui.ShareActions
import app.share.ui.ShareFragmentHost
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.synerel.sdk.base.utils.CollectionUtils
import com.synerel.sdk.base.utils.DeviceUtil
import com.synerel.sdk.base.utils.ToastUtils
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.purchase.shareagent.model.AdpCommonShareModel
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.base.ui.widget.IndexViewPager
import com.jalsalia.vswxk.base.ui.widget.LoadingLayout4Home
import com.jalsalia.vswxk.commons.utils.KvStore
import com.jalsalia.vswxk.main.signtaskzone.SignTaskZoneShareReporter
import com.jalsalia.vswxk.main.ui.adapt.NewShareCouponAdapter
import com.jalsalia.vswxk.main.ui.adapt.NewShareCouponAdapter.ShareItem
import com.jalsalia.vswxk.main.ui.adapt.ShareCreatePagerAdapter
import com.jalsalia.vswxk.main.ui.fragment.NewBaseShareFragment
import com.jalsalia.vswxk.main.ui.fragment.NewShareCreatePosterFragment
import com.jalsalia.vswxk.main.ui.helper.ClientRecommendPrams
import com.jalsalia.vswxk.main.ui.helper.ShareTabUtil
import com.jalsalia.vswxk.main.ui.presenter.ShareCouponPresenter
import com.jalsalia.vswxk.main.ui.util.ViewUtils
import com.jalsalia.vswxk.main.ui.view.CouponShareChannelBottomView
import com.jalsalia.vswxk.main.ui.view.ShareCouponTabView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import share.agent.ShareAgent

/**
 * Acts as the presenter's view, the share host, the share listener and the fragment host at once,
 * so each of those collaborators reads the same index fields and adapters.
 */
class ShareCouponActivity : BaseShareCouponActivity(), ShareCouponPresenter.ShareCouponView,
    ShareHost,
    ShareListener, ShareFragmentHost {

    /**
     * Stays null until initViewpager gets a share model, so every reader either null-checks it or
     * falls back to zero pages.
     */
    private var mPagerAdapter: ShareCreatePagerAdapter? = null
    /**
     * Increases by one on each onRefreshFragmentData call; the posted runnable compares against it
     * to tell whether a newer refresh has started.
     */
    private var fragmentRefreshToken: Long = 0L

    private val mTabLayout: TabLayout by lazy { mRootView.findViewById<TabLayout>(Ids.tab_layout) }
    private val mViewPager: IndexViewPager by lazy { mRootView.findViewById<IndexViewPager>(Ids.view_pager) }

    private val mCloseView: View by lazy { mRootView.findViewById<View>(Ids.close_view) }

    private val mLoadingView: LoadingLayout4Home by lazy { mRootView.findViewById<LoadingLayout4Home>(Ids.loading_view) }
    private val mRvCoupon: RecyclerView by lazy { findViewById<RecyclerView>(Ids.rv_coupon) }
    private val mAutoSelectCouponView: ViewGroup by lazy { findViewById<ViewGroup>(Ids.auto_select_coupon) }
    private val mHeadTv: TextView by lazy { findViewById(Ids.head_tv) }
    private val mShareChannelBottom: CouponShareChannelBottomView by lazy { mRootView.findViewById(Ids.share_channel_bottom) }

    /**
     * The selected tab. It is reset to 0 when the pager is built, moved on page selection,
     * restored from the saved title on the first refresh, and saved in finish.
     */
    private var currentFragmentIndex: Int = 0

    /**
     * Assigned in initCouponRvView; getSnappedCouponIndex reads it, so the scroll listener can
     * only fire after this is set.
     */
    private lateinit var mCouponLayoutManager: LinearLayoutManager
    private val mCouponSnapHelper = LinearSnapHelper()

    private val mShareCreatePresenter = ShareCouponPresenter(this)

    /**
     * Position of the coupon the list has settled on. It changes only when a scroll goes idle on a
     * different position that is within range.
     */
    private var currentCouponIndex = 0

    /**
     * Rebuilt from the share model in initViewpager and searched by title in getLastCurrentItem.
     */
    private val mPageInfoList: ArrayList<ShareCreatePagerAdapter.TabInfo> =
        ArrayList<ShareCreatePagerAdapter.TabInfo>()

    /**
     * Returns the first tab whose title equals the saved one. It returns 0 when nothing is saved,
     * no tabs exist, or the saved title is gone. For example, saved "Poster" with tabs [Text,
     * Poster] gives 1.
     */
    private fun getLastCurrentItem(): Int {
        val lastCurrentTitle: String? =
            KvStore.getDefault().getString("KEY_NEW_SHARE_TITLE_V2")
        if (!TextUtils.isEmpty(lastCurrentTitle)) {
            if (mPageInfoList.size > 0) {
                for (i in mPageInfoList.indices) {
                    if (TextUtils.equals(lastCurrentTitle, mPageInfoList.get(i).title)) {
                        return i
                    }
                }
            }
        }
        return 0
    }


    /**
     * Gives -1 when the snap helper finds no view to snap to, for example while the list is empty.
     */
    private fun getSnappedCouponIndex(): Int {
        val view = mCouponSnapHelper.findSnapView(mCouponLayoutManager) ?: return -1
        return mCouponLayoutManager.getPosition(view)
    }

    /**
     * Builds a router URL whose query carries the buyer, goods and ad code from prams, plus the
     * presenter's activity ids (empty when absent). It also adds fromClientRecommend=1 so the
     * opened page knows where it came from.
     */
    private fun goToClientRecommendActivity(prams: ClientRecommendPrams) {
        val shareInfoV2Param = mShareCreatePresenter.getShareInfoV2Param()
        val activityIds = shareInfoV2Param?.activityIds ?: ""
        val urlRouterParams = UrlRouterParams()
        urlRouterParams.pageUrl = "wxkrouter://user/client_recommend?b2cUserId=" +
                prams.b2cUserId +
                "&topShowGoodsId=" +
                prams.topShowGoodsId +
                "&adCode=" +
                prams.adCode +
                "&activityId=" + activityIds + "&fromClientRecommend=1"
        UrlRouterManager.getInstance().startRoute(this, urlRouterParams)
    }

    /**
     * Leaves the block untouched when the model, middle page info or material is missing.
     * Otherwise it shows the price and then either the coupon tips row or the modify-content link.
     * It hides the whole container unless at least one part became visible.
     */
    private fun initAutoSelectCouponView() {
        val adpCommonShareModel = mShareCreatePresenter.getAdpCommonShareModel() ?: return
        val middlePageInfo = adpCommonShareModel.middlePageInfo ?: return
        val material = middlePageInfo.material ?: return
        val tvPrice = mAutoSelectCouponView.findViewById<TextView>(Ids.auto_select_price)
        val tvTips = mAutoSelectCouponView.findViewById<TextView>(Ids.auto_select_tips)
        val llTips = mAutoSelectCouponView.findViewById<View>(Ids.auto_select_tips_layout)
        val toShopping = mAutoSelectCouponView.findViewById<TextView>(Ids.auto_select_to_shopping)
        val noCoupon = mAutoSelectCouponView.findViewById<TextView>(Ids.modify_share_content)

        var boolVisible = false
        if (!TextUtils.isEmpty(material.priceText)) {
            boolVisible = true
            tvPrice.visibility = View.VISIBLE
            tvPrice.text = material.priceText
        } else {
            tvPrice.visibility = View.GONE
        }

        // The tips row wins over the modify-content link; the link is considered only when this
        // combined text is empty.
        val contentText = ViewUtils.getAutoCouponContentText(
            material.couponConditionText,
            material.selectedCouponText
        )
        if (contentText.isNotEmpty()) {
            // The extra is read once here and captured by the click lambda. Without it, the click
            // does nothing unless the presenter says the panel was opened from client recommend.
            val clientRecommendPrams =
                intent.getSerializableExtra("CLIENT_RECOMMEND_PARMS") as ClientRecommendPrams?
            boolVisible = true
            llTips.visibility = View.VISIBLE
            tvTips.text = contentText
            toShopping.setOnClickListener {
                // When the panel was opened from client recommend, closing it returns there
                // instead of opening a second recommend page.
                if (mShareCreatePresenter.fromClientRecommend) {
                    finish()
                    return@setOnClickListener
                }
                if (clientRecommendPrams != null) {
                    goToClientRecommendActivity(clientRecommendPrams)
                }
            }
        } else {
            llTips.visibility = View.GONE
            if (!TextUtils.isEmpty(material.modifyShareContentText)) {
                boolVisible = true
                noCoupon.text = material.modifyShareContentText
                noCoupon.visibility = View.VISIBLE
                val clientRecommendPrams =
                    intent.getSerializableExtra("CLIENT_RECOMMEND_PARMS") as ClientRecommendPrams?
                noCoupon.setOnClickListener {
                    if (mShareCreatePresenter.fromClientRecommend) {
                        finish()
                        return@setOnClickListener
                    }
                    if (clientRecommendPrams != null) {
                        goToClientRecommendActivity(clientRecommendPrams)
                    }
                }
            } else {
                noCoupon.visibility = View.GONE
            }
        }
        mAutoSelectCouponView.visibility = if (boolVisible) View.VISIBLE else View.GONE
    }

    private var shareCouponAdapter: NewShareCouponAdapter = NewShareCouponAdapter()
    /**
     * Sets up the horizontal coupon list. The snap helper settles on one coupon, and the listener
     * reacts only when scrolling stops, so one fling produces at most one switchCoupon call.
     */
    private fun initCouponRvView() {
        currentCouponIndex = 0
        mRvCoupon.adapter = shareCouponAdapter
        mCouponLayoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        mRvCoupon.layoutManager = mCouponLayoutManager
        mCouponSnapHelper.attachToRecyclerView(mRvCoupon)
        mRvCoupon.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    return
                }
                val snappedCouponIndex = this@ShareCouponActivity.getSnappedCouponIndex()
                // Ignores settles with no snapped view, positions beyond the loaded coupons, and
                // settles back onto the coupon already selected.
                if (snappedCouponIndex < 0 || snappedCouponIndex >= this@ShareCouponActivity.getCouponDataList().size || currentCouponIndex == snappedCouponIndex) {
                    return
                }
                if (snappedCouponIndex == this@ShareCouponActivity.getCouponDataList().size - 1
                    && snappedCouponIndex == currentCouponIndex
                ) {
                    ToastUtils.showLongToast("不能再划了")
                    return
                }
                // Stored before switchCoupon so getCurCouponIndex already returns the new position
                // during that call.
                currentCouponIndex = snappedCouponIndex
                mShareCreatePresenter.switchCoupon()
            }
        })
    }

    /**
     * Bottom-docked, full width, 92% of the screen height; on a 2000 px screen the window is 1840
     * px tall. A touch outside the window finishes the activity.
     */
    private fun initViewWindowManager() {
        setFinishOnTouchOutside(true)
        window.setGravity(Gravity.BOTTOM)
        val layoutParams = window.attributes
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.height = (DeviceUtil.getScreenHeight() * 0.92).toInt()
        window.attributes = layoutParams
        window.setWindowAnimations(Styles.dialog_window_animation)
    }

    /**
     * Rebuilds the tab pages from the presenter's share model. If the model is missing, it shows
     * error -101 and returns before any adapter is created, so mPagerAdapter keeps its previous
     * value.
     */
    private fun initViewpager() {
        val dataList = mShareCreatePresenter.getBestSellGoodsList()
        val isEmpty = !CollectionUtils.notEmpty(dataList)
        if (isEmpty) {
            mRvCoupon.visibility = View.GONE
        } else {
            mRvCoupon.visibility = View.VISIBLE
        }
        currentFragmentIndex = 0
        mPageInfoList.clear()
        // The coupon list visibility above depends only on the best-sell goods list, so the list
        // can show even when this model is null.
        val adpCommonShareModel = mShareCreatePresenter.getAdpCommonShareModel()
        if (adpCommonShareModel == null) {
            mLoadingView.showError(-101)
            return
        }
        val contentAndChannel =
            adpCommonShareModel.middlePageInfo?.contentAndChannel
        ShareTabUtil.addPageInfoList(
            mPageInfoList,
            ArrayList<String>(),
            contentAndChannel
        )
        mPagerAdapter = ShareCreatePagerAdapter(supportFragmentManager, applicationContext, mPageInfoList)
        mViewPager.adapter = mPagerAdapter
        val sizeList = mPageInfoList.size
        if (sizeList > 0) {
            // A limit equal to the page count keeps every page alive once created, so switching
            // tabs does not destroy the share fragments.
            mViewPager.offscreenPageLimit = sizeList
        }
        // Only one tab hides the pager here. onRefreshFragmentData sets the pager's visibility
        // again right after, depending on hasSupportContentChannel.
        if (sizeList > 1) {
            mViewPager.visibility = View.VISIBLE
        } else {
            mViewPager.visibility = View.GONE
        }
        mTabLayout.setupWithViewPager(mViewPager)
        // Custom tab views are attached after setupWithViewPager, because that call recreates the
        // tabs from the adapter titles.
        for (i in 0 until mTabLayout.tabCount) {
            val view = ShareCouponTabView(context)
            mTabLayout.getTabAt(i)?.let {
                it.customView = view
                view.setText(mPageInfoList.get(i).title)
            }
        }
        updateTabViewStatus(currentFragmentIndex)
        mViewPager.setCanScroll(true)
        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                var title = ""
                mPagerAdapter?.let {
                    // An out-of-range position or a null title leaves title empty. The tracking
                    // event then logs an empty dest_tab, and the tab highlight stays as it was.
                    if (it.count > 0 && position >= 0 && position < it.count) {
                        val pageTitle = it.getPageTitle(position)
                        val titleStr = pageTitle.toString()
                        if (pageTitle != null) {
                            title = titleStr
                            updateTabViewStatus(position)
                        }
                    }
                }

                val json = JsonObject()
                json.addProperty("dest_tab", title)
                EventTracker.logActivityWithParam("active_weixiangke_switch_promotion_type", json.toString())

                // Recorded before switchCoupon so getCurFragmentIndex reports the new page to the
                // presenter.
                currentFragmentIndex = position
                mShareCreatePresenter.switchCoupon()
            }
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }
        })
        // Always selects page 0 here; the saved tab is applied later, in the runnable posted by
        // the first onRefreshFragmentData.
        mViewPager.setCurrentItem(currentFragmentIndex)
    }

    /**
     * Flags each poster page so it reloads once the next share API response arrives. Pages of
     * other types are left alone.
     */
    private fun markPosterFragmentsPendingForceReload() {
        val adapter = mPagerAdapter ?: return
        for (index in 0 until adapter.count) {
            val fragment = adapter.getItem(index)
            if (fragment is NewShareCreatePosterFragment) {
                fragment.markPendingForceReloadAfterShareApi()
            }
        }
    }

    /**
     * Saves the current tab title, or the first tab's title when the index is out of range.
     * Nothing is saved when there is no adapter or no page.
     */
    private fun saveLastCurrentItem() {
        val adapter = mPagerAdapter ?: return
        if (adapter.count > 0) {
            var saveTitle: String = adapter.getPageTitle(0).toString()
            if (currentFragmentIndex >= 0 && currentFragmentIndex < adapter.count) {
                saveTitle = adapter.getPageTitle(currentFragmentIndex).toString()
            }
            KvStore.getDefault().setString("KEY_NEW_SHARE_TITLE_V2", saveTitle)
        }
    }

    /**
     * Highlights only the tab at position and clears the others; tabs without a ShareCouponTabView
     * custom view are skipped.
     */
    private fun updateTabViewStatus(position: Int) {
        for (i in 0 until mTabLayout.tabCount) {
            val tab = mTabLayout.getTabAt(i)
            val tabView = if (tab != null && tab.customView is ShareCouponTabView) {
                tab.customView as ShareCouponTabView
            } else {
                null
            }
            if (tabView != null) {
                tabView.init(position == i)
            }
        }
    }

    /**
     * Plays the enter animation, then passes null instead of the saved bundle to the base
     * onCreate. A recreated instance, one with a non-null bundle, finishes at once without
     * registering for events.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        overridePendingTransition(Anims.enter, 0)
        super.onCreate(null)
        if (savedInstanceState != null) {
            finish()
            return
        }
        // 在 Android 8.0 (API 26) 上不锁定屏幕方向
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        // EventBus registration here is paired with the unregister in onDestroy.
        SignTaskZoneShareReporter.ensureRegistered()
        EventBusUtils.register(this)
    }

    protected override fun provideLayoutResId(): Int {
        return Layouts.activity_share_coupon
    }

    /**
     * The coupon list and its layout manager are set up before the presenter reads the intent.
     * Retry on the error view asks the presenter to reload.
     */
    protected override fun initView(savedInstanceState: Bundle?) {
        initViewWindowManager()
        initCouponRvView()
        mShareCreatePresenter.initFromIntent(intent)

        mShareChannelBottom.initData(this, this)
        mLoadingView.setOnRetryClickListener {
            mShareCreatePresenter.reload()
        }
    }

    protected override fun initListener() {
        mCloseView.setOnClickListener { finish() }
    }

    /**
     * The coupon adapter switches to single mode when the presenter's return-specify id is 1 or
     * onlyActivityId is set.
     */
    protected override fun initData(savedInstanceState: Bundle?) {
        (shareCouponAdapter as NewShareCouponAdapter).setSingMode(mShareCreatePresenter.getReturnSpecifyId() == 1 || !TextUtils.isEmpty(
            mShareCreatePresenter.onlyActivityId
        ))
        initAutoSelectCouponView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Exceptions thrown while unregistering are swallowed so destruction continues. The
        // early-finish path in onCreate never registered.
        try {
            EventBusUtils.unregister(this)
        } catch (ignored: Exception) {
        }
    }

    /**
     * Closes the panel when a GoodsShareFinishEvent is posted; it is delivered on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(result: GoodsShareFinishEvent) {
        finish()
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so the presenter is told each time the panel comes back to the
        // foreground.
        mShareCreatePresenter.onPageEnter()
    }

    /**
     * Builds the pager only on the first call and updates the header and the error or content
     * state. It then hands the page refresh to a posted runnable. It returns before posting when
     * the middle page info or share parameters are missing, which leaves the header hidden.
     */
    override fun onRefreshFragmentData(isFirst: Boolean) {
        if (isFirst) {
            initViewpager()
        }
        mHeadTv.visibility = View.GONE
        if (!mShareCreatePresenter.hasSupportContentChannel()) {
            mViewPager.visibility = View.GONE
            mLoadingView.showError(-101)
        } else {
            mViewPager.visibility = View.VISIBLE
            mLoadingView.showContent()
        }

        val adpCommonShareModel: AdpCommonShareModel? =
            mShareCreatePresenter.getAdpCommonShareModel()
        val middlePageInfo = adpCommonShareModel?.middlePageInfo ?: return
        val shareInfoV2Param = mShareCreatePresenter.getShareInfoV2Param() ?: return
        val headerText = middlePageInfo.material?.headerText ?: ""
        if (!TextUtils.isEmpty(headerText)) {
            mHeadTv.text = headerText
            mHeadTv.visibility = View.VISIBLE
        }
        // Example: two quick refreshes take tokens 1 and 2. When the first runnable runs, the
        // field already holds 2, so it drops out and only the second applies.
        val inflightToken = ++fragmentRefreshToken
        val targetCouponIndex = currentCouponIndex
        // 期间有新的刷新或已切换优惠券时丢弃本次结果，只应用最新的数据
        mViewPager.post(Runnable {
            if (inflightToken != fragmentRefreshToken || targetCouponIndex != currentCouponIndex)
                return@Runnable
            if (isFirst) {
                // The saved tab title is restored only on the first refresh; later refreshes keep
                // the tab the user chose.
                currentFragmentIndex = getLastCurrentItem()
                mViewPager.setCurrentItem(currentFragmentIndex)
            }
            val shareActions =
                if (mPagerAdapter != null) mPagerAdapter!!.getItem(currentFragmentIndex) as? ShareActions else null
            shareActions?.apply {
                // This returns from the whole runnable, so the showContent call below is skipped
                // as well.
                if (isFinishOrDestroy) return@Runnable
                refresh(middlePageInfo, shareInfoV2Param)
                // The channel bar is told the current page and given that page's current share
                // data, so its channels match the visible page.
                mShareChannelBottom.currentItem = currentFragmentIndex
                mShareChannelBottom.refreshAppCommonShareAppInfo(getCurCommonShareVo())
            }
            // Runs even when the current page is not a ShareActions, so the loading view never
            // stays up; the error view stays when no content channel is supported.
            if (mShareCreatePresenter.hasSupportContentChannel()) {
                mLoadingView.showContent()
            }
        })
    }

    /**
     * Appends coupons page by page. A null or empty result shows a toast and leaves the list
     * unchanged.
     */
    override fun onRequestCouponDataSuccess(couponDataList: MutableList<*>?) {
        if (couponDataList.isNullOrEmpty()) {
            ToastUtils.showLongToast("没有更多红包了")
        } else {
            shareCouponAdapter.appendData(couponDataList)
        }
    }

    override fun onRequestCouponDataFailed() {
    }

    /**
     * Clears whatever super stored, which matches the onCreate path that finishes any recreated
     * instance.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.clear()
    }

    override fun onShareCB(reponse: Int, shareChan: Int, msg: String?) {
        // Forwards the result to ShareAgent with the channel placed before the response code, as
        // that call expects.
        ShareAgent.getInstance().shareFinishedWithMessage(this, shareChan, reponse, msg)
    }

    override fun getCurAdpCommonShareModel(): AdpCommonShareModel? {
        // Any throwable from the presenter becomes null, so callers see a missing model instead of
        // an exception.
        return try {
            mShareCreatePresenter.getAdpCommonShareModel()
        } catch (ignored: Throwable) {
            null
        }
    }

    override fun getCurFragmentIndex(): Int {
        return currentFragmentIndex
    }

    override fun getCurCouponIndex(): Int {
        return currentCouponIndex
    }

    override fun getFragmentAction(): ShareActions? {
        // Returns the current page when it implements ShareActions. It returns null when there is
        // no adapter yet or the page is of another type.
        return (if (mPagerAdapter != null) mPagerAdapter!!.getItem(currentFragmentIndex) else null) as? ShareActions
    }

    override fun getIShareListener(): ShareListener {
        return this@ShareCouponActivity
    }

    override fun getView(): View {
        return mRootView
    }

    override fun getContext(): Context {
        return this
    }

    /**
     * Clears isInit on every NewBaseShareFragment page so each one runs its first-time setup
     * again.
     */
    override fun resetInitStatus() {
        val pagerAdapterCount = mPagerAdapter?.let { it.count } ?: 0
        for (index in 0 until pagerAdapterCount) {
            val fragment = mPagerAdapter?.getItem(index)
            if (fragment is NewBaseShareFragment) {
                fragment.isInit = false
            }
        }
    }

    override fun scheduleReloadShareInfoFromApiForPosterRetry() {
        // Flags the poster pages before the request, so the flag is already set when the new share
        // data arrives.
        markPosterFragmentsPendingForceReload()
        mShareCreatePresenter.requestShareData()
    }

    override fun hideLoading() {
        mLoadingView.showContent()
    }

    override fun showErrorView(errorCode: Int) {
        mLoadingView.showError(errorCode)
    }

    /**
     * The loading background is set only for the first load; later loads reuse the current
     * background.
     */
    override fun showLoading(isFirst: Boolean) {
        mLoadingView.showLoading()
        if (isFirst) {
            mLoadingView.background =
                ResourcesCompat.getDrawable(resources, Drawables.loading_background, null)
        }
    }

    override fun getCurActivity(): Activity {
        return this
    }

    /**
     * True once the adapter holds at least one coupon.
     */
    override fun hasCouponList(): Boolean {
        return shareCouponAdapter.getItemCount() > 0
    }

    override fun getCouponDataList(): List<*> {
        // Gives a new empty list when the adapter has no data; the scroll listener uses its size
        // for its range checks.
        return shareCouponAdapter.getDataList() ?: ArrayList<ShareItem>()
    }

    override fun hideCouponList() {
        mRvCoupon.visibility = View.GONE
    }

    override fun copyRecommendText(recommendContent: String?, cpTitle: String?) {
        mShareCreatePresenter.copyShareText(recommendContent, cpTitle)
    }

    override fun provideRequestPermission(): Array<String?> {
        return PermissionConfig.storagePermissions
    }

    override fun isOpenStoragePermisson(): Boolean {
        // Checks only the first storage permission in the configured array.
        return !needCheckPermission(provideRequestPermission().get(0))
    }

    override fun startValidatePermission() {
        super.startValidatePermission()
    }

    /**
     * Every finish path, including the close view, a touch outside, the share-finished event and
     * the tips links, plays the exit animation and saves the selected tab title.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, Anims.exit)
        saveLastCurrentItem()
    }

    companion object {
        const val SHARE_TYPE_USER_CUSTOMER: String = "user_customer"
    }
}
