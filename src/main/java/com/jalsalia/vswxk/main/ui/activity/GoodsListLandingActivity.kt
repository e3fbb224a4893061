/*
 * Shows a goods-list landing page whose content comes from a list of page infos fetched for the
 * page id or brand id passed in the intent. initData reads the extras and starts requestPageInfo
 * in lifecycleScope; on success the list builds a ViewPager with tabs, and the tabs are hidden
 * when there is only one page. Each selected page loads its own banner image, whose aspect ratio
 * sizes the banner and the collapsing toolbar and whose picked color chooses the status bar style
 * and title color. The app bar state switches the toolbar title and the batch-share icon, while
 * the share entries act on the pager's current fragment and log tracking events. When the intent
 * marks a browse task, a sign-task float is attached, and a stay-time event is sent on destroy for
 * the merchant gift page.
 */
package com.jalsalia.vswxk.main.ui.activity

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import app.image.ImageLoadListener.ImageResult
import app.image.FrescoHelper
import app.image.ImageSuccessListener
import app.netresult.BizResult
import res.ColorIds
import res.DrawableIds
import res.LayoutIds
import app.res2.ResourceIds
import app.res3.SessionUtils
import click.ClickActions
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterKeys
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.synerel.sdk.base.utils.AppLog
import com.synerel.sdk.logger.CpPage
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.base.ui.widget.LoadingLayout4Home
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.base.utils.StatusBarHelper
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.main.listener.AppBarStateChangeListener
import com.jalsalia.vswxk.main.manager.AppStartupManager
import com.jalsalia.vswxk.main.model.entity.GoodsListPageInfo
import com.jalsalia.vswxk.main.model.reponse.GoodsListPageResult
import com.jalsalia.vswxk.main.signtaskzone.SignTaskBrowseFloatView
import com.jalsalia.vswxk.main.signtaskzone.SignTaskZoneShareHelper
import com.jalsalia.vswxk.main.signtaskzone.SignTaskZoneUrlParams
import com.jalsalia.vswxk.main.ui.adapt.GoodsListPagerAdapter
import com.jalsalia.vswxk.main.ui.repository.GoodsListPageRepository
import com.jalsalia.vswxk.main.ui.util.ImageColorPicker
import com.jalsalia.vswxk.utils.doubleclick.DoubleClick
import org.json.JSONObject
import share.ProductListIntents
import java.net.URLDecoder
import kotlinx.coroutines.launch

class GoodsListLandingActivity : BaseCommonActivity() {

    companion object {
        /**
         * Compared with mGoodsListPageId in isMerchantGiftGoodsPage, which decides whether
         * onDestroy reports the stay-time event.
         */
        const val MERCHANT_GIFT_GOODS_PAGE_ID = "merchantGiftGoods"
    }

    /**
     * Retry calls initData(null), which reads the extras again and sends a new request through
     * requestPageInfo.
     */
    private val mLoadingView by lazy {
        findViewById<LoadingLayout4Home>(ResourceIds.loading_layout).apply {
            showBackBtn(false)
            setEmptyTip("正在努力备货，请稍后再试")
            setOnRetryClickListener {
                initData(null)
            }
        }
    }


    private val mTabLayout by lazy {
        findViewById<TabLayout>(ResourceIds.tab_layout)
    }

    /**
     * The page listener is added once, the first time this lazy view is read, which happens in
     * setUpViewPager. On each selection it stores the index, refreshes the banner and title,
     * closes the current fragment's filter popup and logs a show event.
     */
    private val mViewPager: ViewPager by lazy {
        findViewById<ViewPager>(ResourceIds.view_pager).apply {
            addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageSelected(position: Int) {
                    currentPageIndex = position
                    updatePageInfo(position)

                    (mViewPager.adapter as GoodsListPagerAdapter).currentFragment?.run {
                        closeFilterPopWindow()
                    }
                    val json = JSONObject()

                    // The intent's adCode wins; otherwise the selected page's adCode is used, and
                    // getOrNull gives null when the index is outside the list.
                    json.put("ad_code", if (!TextUtils.isEmpty(mAdCode)) mAdCode else mPageInfoList.getOrNull(position)?.adCode)

                    if (mBrandId.isNullOrEmpty().not()) {
                        json.put("brand_id", mBrandId)
                    }

                    EventTracker.logActivityWithParam("active_weixiangke_new_package_show", json)
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageScrollStateChanged(state: Int) {}
            })
        }
    }

    private val mToolbar by lazy {
        findViewById<MaterialToolbar>(ResourceIds.toolbar)
    }

    private val mBannerImage by lazy {
        findViewById<VipImageView>(ResourceIds.banner_image)
    }

    private val mAppBarLayout by lazy {
        findViewById<AppBarLayout>(ResourceIds.app_bar_layout)
    }

    private val mShareView by lazy {
        findViewById<View>(ResourceIds.share_view)
    }

    private val collapsingToolbarLayout by lazy {
        findViewById<CollapsingToolbarLayout>(ResourceIds.collapsing_toolbar_layout)
    }

    private val mBannerTitle by lazy {
        findViewById<TextView>(ResourceIds.banner_title)
    }

    private val mBatchShareTV by lazy {
        findViewById<TextView>(ResourceIds.batch_share_text)
    }
    private val mBatchShareIV by lazy {
        findViewById<ImageView>(ResourceIds.batch_share_icon)
    }

    /**
     * Filled from the response; the adapter is built from this same list, so list indexes match
     * pager positions.
     */
    private val mPageInfoList = mutableListOf<GoodsListPageInfo>()
    private var mGoodsListPagerAdapter: GoodsListPagerAdapter? = null

    private var mGoodsListPageId: String? = null
    private var mGoodsListId: String? = null
    private var mTitle: String? = null
    private var mAdCode: String? = null
    private var mBrandId: String?  = null
    /**
     * Updated in onPageSelected; it is also the default argument of getToolbarTitle.
     */
    private var currentPageIndex = 0
    /**
     * True when the banner's picked color has luminance below 0.5. The EXPANDED branch of the app
     * bar listener reads it again, so the status bar follows the banner after the bar collapses
     * and reopens.
     */
    private var mIsImageBgDarkColor = false

    /** 从 Intent 解析的签到任务参数 */
    private var mSignTaskParams: SignTaskZoneUrlParams = SignTaskZoneUrlParams()
    private var mSignTaskBrowseFloat: SignTaskBrowseFloatView? = null

    /**
     * Runs only for browse tasks and only while no float exists, so repeated initData calls do not
     * stack floats. The float goes on the content view's first child when that child is a
     * ViewGroup, otherwise on the content view itself, and its callback closes the activity.
     */
    private fun ensureSignTaskBrowseFloat() {
        if (!mSignTaskParams.isBrowseTask || mSignTaskBrowseFloat != null) return
        val content = findViewById<ViewGroup>(android.R.id.content) ?: return
        val attachGroup = (content.getChildAt(0) as? ViewGroup) ?: content
        val taskUid = SignTaskZoneUrlParams.PARSER.resolveTaskUid(mSignTaskParams.adCode, mAdCode)
        mSignTaskBrowseFloat = SignTaskBrowseFloatView.attachTo(
            root = attachGroup,
            lifecycleScope = lifecycleScope,
            browseSeconds = mSignTaskParams.browseSeconds,
            adCode = taskUid,
            bottomMarginDp = 140,
        ) { finish() }
    }

    /**
     * Does nothing until the browse float is attached; otherwise it forwards the scroll distance.
     */
    fun onSignTaskBrowseScrolled(dy: Int) {
        mSignTaskBrowseFloat?.onScrolled(dy)
    }

    /**
     * Does nothing until the browse float is attached.
     */
    fun onSignTaskBrowseScrollIdle() {
        mSignTaskBrowseFloat?.onScrollIdle()
    }

    /**
     * Empty when the extra is absent, so the "1" check in initListener fails and the normal share
     * button is shown.
     */
    private val mIsGiftCouponBrowsing: String by lazy {
        intent?.getStringExtra("isGiftCouponBrowsing") ?: ""
    }
    /**
     * 是否隐藏“一键分享”按钮。
     *
     * - 1：隐藏
     * - 0：显示（默认）
     */
    private val mIsHiddenShareButton:String by lazy{
        intent?.getStringExtra("isHiddenShareButton") ?: "0"
    }

    /**
     * Zero means "not started". onStart sets it only while it is zero, and reporting resets it, so
     * the measured span runs from the first start until destroy, across stop/start cycles.
     */
    private var mPageEnterTimeMs = 0L

    /**
     * A title from the intent wins over the page's goodsListTitle; the result is null when the
     * list has no entry at pageIndex.
     */
    private fun getToolbarTitle(pageIndex: Int = currentPageIndex) =
        if (mTitle.isNullOrEmpty()) {
            mPageInfoList.getOrNull(pageIndex)?.goodsListTitle
        } else {
            mTitle
        }

    private fun isMerchantGiftGoodsPage(): Boolean =
        TextUtils.equals(mGoodsListPageId, MERCHANT_GIFT_GOODS_PAGE_ID)

    /**
     * Example: entered at 1000 ms and destroyed at 6000 ms gives browse_time 5000. A result of
     * zero or less, for example after a clock change, is skipped. The start time is cleared before
     * the check, so the event is sent at most once.
     */
    private fun reportLijinListStayIfNeeded() {
        if (!isMerchantGiftGoodsPage()) return
        if (mPageEnterTimeMs <= 0L) return
        val browseMs = System.currentTimeMillis() - mPageEnterTimeMs
        mPageEnterTimeMs = 0L
        if (browseMs <= 0L) return
        val extra = JsonObject()
        extra.addProperty("browse_time", browseMs)
        extra.addProperty("goodsListPageId", mGoodsListPageId)
        EventTracker.logActivityWithParam("active_weixiangke_lijin_list_stay", extra)
    }

    /**
     * EXPANDED blanks the toolbar title, uses the banner-based status bar argument and hides the
     * batch icon. Every other state shows the page title, passes true and lets showBatchShareMenu
     * show the icon.
     */
    private val myAppbarLayoutChangeListener = object : AppBarStateChangeListener() {
        override fun onStateChanged(appBarLayout: AppBarLayout, state: State) {
            if (state == State.EXPANDED) {
                mToolbar.title = ""
                StatusBarHelper.setStatusBarColorCompat(
                    this@GoodsListLandingActivity,
                    Color.TRANSPARENT,
                    !mIsImageBgDarkColor
                )
                showBatchShareMenu(false)
            } else {
                mToolbar.title = getToolbarTitle()
                StatusBarHelper.setStatusBarColorCompat(
                    this@GoodsListLandingActivity,
                    Color.TRANSPARENT,
                    true
                )
                showBatchShareMenu(true)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        CpPage.enter(CpPage("page_weixiangke_new_package"))

        // Only the first start is recorded, so returning from another screen does not restart the
        // stay timer.
        if (mPageEnterTimeMs <= 0L) {
            mPageEnterTimeMs = System.currentTimeMillis()
        }
    }

    override fun onDestroy() {
        // The float is released before the stay event is reported and before super.onDestroy.
        mSignTaskBrowseFloat?.release()
        mSignTaskBrowseFloat = null
        reportLijinListStayIfNeeded()
        super.onDestroy()
    }

    override fun provideLayoutResId(): Int {
        return LayoutIds.activity_goods_list_landing
    }

    /**
     * If both the page id and the brand id are empty, the method returns before the loading view
     * is shown and no request is sent.
     */
    override fun initData(savedInstanceState: Bundle?) {
        mGoodsListPageId = intent?.getStringExtra("goodsListPageId")
        val launchId = intent?.getStringExtra("launch_id")
        mTitle = intent?.getStringExtra(UrlRouterKeys.TITLE_KEY)
        mAdCode = intent?.getStringExtra("adCode")
        mBrandId = intent?.getStringExtra("brandId")
        mGoodsListId = intent?.getStringExtra("goodsListId")
        mSignTaskParams = SignTaskZoneUrlParams.fromIntent(intent)
        ensureSignTaskBrowseFloat()

        if (!mTitle.isNullOrEmpty()) {
            try {
                // Example: "a%20b" becomes "a b"; URLDecoder also turns '+' into a space. If
                // decoding throws, the raw title is kept and the error is only logged.
                mTitle = URLDecoder.decode(mTitle, "UTF-8")
            } catch (e: Exception) {
                AppLog.info(GoodsListLandingActivity::class.java, e.message)
            }
            updateBannerTitle()
        }

        if (mGoodsListPageId.isNullOrEmpty() && mBrandId.isNullOrEmpty()) {
            return
        }

        mLoadingView.showLoading()

        requestPageInfo(mGoodsListPageId, mBrandId, launchId)
    }

    /**
     * The coroutine belongs to lifecycleScope, so it is cancelled when the activity is destroyed.
     * A success with a null or empty list shows the empty state, and an exception inside the
     * success branch is only logged.
     */
    private fun requestPageInfo(goodsListPageId: String?, brandId: String?, launchId: String?) {
        lifecycleScope.launch {
            val result =
                GoodsListPageRepository.fetchGoodsListPageInfo(
                    goodsListPageId,
                    brandId,
                    launchId
                )
            when (result) {
                is BizResult.SuccessResult -> {
                    try {
                        val pageResult = result.data as GoodsListPageResult?
                        val pageList = pageResult?.data

                        if (pageList.isNullOrEmpty()) {
                            mLoadingView.showEmpty()
                            return@launch
                        }

                        // Appends to the list, which is empty on the first request.
                        mPageInfoList.addAll(pageList)
                        if (mPageInfoList.size == 1) {
                            mTabLayout.visibility = View.GONE
                        } else {
                            mTabLayout.visibility = View.VISIBLE
                        }

                        // Must run before the ad code below is read, because
                        // mViewPager.currentItem is 0 right after the adapter is set.
                        setUpViewPager()

                        mLoadingView.showContent()

                        val json = JSONObject()
                        if (mBrandId.isNullOrEmpty().not()) {
                            json.put("brand_id", mBrandId)
                        }
                        json.put(
                            "ad_code",
                            if (TextUtils.isEmpty(mAdCode)) {
                                mPageInfoList.getOrNull(mViewPager.currentItem)?.adCode
                            } else {
                                mAdCode
                            }
                        )
                        EventTracker.logActivityWithParam("active_weixiangke_new_package_show", json)

                        // 先控制按钮显示
                        if (AppStartupManager.getInstance().isMultiGoodsSwitchOn) {
                            mBatchShareTV.visibility = View.VISIBLE
                        }

                    } catch (e: Exception) {
                        AppLog.info(GoodsListLandingActivity::class.java, e.message)
                    }
                }

                is BizResult.ThrowableResult -> mLoadingView.showError()
                is BizResult.ErrorResult -> mLoadingView.showError(result.errorCode)
                null -> {}
            }
        }
    }

    override fun initListener() {
        mToolbar.setNavigationOnClickListener { finish() }

        mRootView.findViewById<Button>(ResourceIds.share_button)?.apply {
            // A "1" here returns only from apply, so the batch share click listeners below are
            // still attached.
            if ("1" == mIsHiddenShareButton) {
                // 隐藏分享入口：不显示也不绑定点击事件
                visibility = View.GONE
                return@apply
            } else {
                visibility = View.VISIBLE
            }
            // In gift-coupon browsing mode the button is relabeled and simply closes the activity.
            if ("1" == mIsGiftCouponBrowsing) {
                text = "创建礼金"
                setOnClickListener { finish() }
            } else {
                text = "一键分享"
                setOnClickListener {
                    // Same fallback as the page listener: the intent's adCode wins, otherwise the
                    // current page's adCode is used.
                    val adCode = if (mAdCode.isNullOrEmpty()) mPageInfoList.getOrNull(mViewPager.currentItem)?.adCode else mAdCode
                    SignTaskZoneShareHelper.reportActivityShare(
                        this@GoodsListLandingActivity,
                        adCode
                    )
                    ((mViewPager.adapter as? GoodsListPagerAdapter)?.currentFragment)
                        ?.gotoShare()

                    val json = JSONObject()

                    if (mBrandId.isNullOrEmpty().not()) {
                        json.put("brand_id", mBrandId)
                    }

                    json.put("ad_code", adCode)

                    EventTracker.logActivityWithParam("active_weixiangke_new_package_share_all_click", json)
                }
            }
        }

        // Both batch-share entries behave the same way. With a remembered session they share at
        // once; otherwise they ask for login, and the callback starts the share afterwards.
        mBatchShareTV.setOnClickListener {
            if (SessionUtils.isRemembered()) {
                startBatchShare()
            } else {
                requestLoginForCallback(true) {
                    startBatchShare()
                }
            }
        }
        mBatchShareIV.setOnClickListener {
            if (SessionUtils.isRemembered()) {
                startBatchShare()
            } else {
                requestLoginForCallback(true) {
                    startBatchShare()
                }
            }
        }
    }

    /**
     * The adapter receives the full page list and the intent extras, and setupWithViewPager builds
     * the tabs from that adapter. updatePageInfo(0) is called directly because setting an adapter
     * does not fire onPageSelected for the first page.
     */
    private fun setUpViewPager() {
        mGoodsListPagerAdapter =
            GoodsListPagerAdapter(supportFragmentManager, mPageInfoList,intent?.extras)

        mViewPager.adapter = mGoodsListPagerAdapter
        mTabLayout.setupWithViewPager(mViewPager)

        updatePageInfo(0)
    }

    /**
     * runCatching absorbs the exception from the hard cast while no adapter is set.
     */
    fun checkShareViewStatus() {
        runCatching {
            (mViewPager.adapter as GoodsListPagerAdapter).currentFragment?.run {
                checkShareViewStatus(mShareView)
            }
        }
    }

    /**
     * While the switch is off, the icon stays hidden whatever the app bar state is.
     */
    private fun showBatchShareMenu(isShow: Boolean) {
        val isOpen = AppStartupManager.getInstance().isMultiGoodsSwitchOn
        if (!isOpen) {
            mBatchShareIV.visibility = View.GONE
            return
        }

        // 开关开启，根据滚动状态控制显示
        mBatchShareIV.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    private fun updateBannerTitle() {
        mBannerTitle.text = mTitle
    }

    /**
     * Does nothing for an index outside the list. On a failed load, the default banner is shown
     * and both the image and the collapsing toolbar are set to 166dp.
     */
    private fun updatePageInfo(pageIndex: Int) {
        val info = mPageInfoList.getOrNull(pageIndex) ?: return

        FrescoHelper.urlRequest(info.goodsListImage).builder()
            .setListener(object : ImageSuccessListener() {
                override fun onFailure() {
                    mBannerImage.setImageResource(DrawableIds.default_banner)

                    val expectHeight = ScreenUtils.dpToPx(166f)
                    val mLayoutParams = mBannerImage.layoutParams.apply {
                        width = ViewGroup.LayoutParams.MATCH_PARENT
                        height = expectHeight
                    }
                    mBannerImage.layoutParams = mLayoutParams

                    val mLayoutParams2 = collapsingToolbarLayout.layoutParams
                    mLayoutParams2.width = ViewGroup.LayoutParams.MATCH_PARENT
                    mLayoutParams2.height = expectHeight
                    collapsingToolbarLayout.layoutParams = mLayoutParams2
                }

                override fun onSuccess(result: ImageResult?) {
                    ImageColorPicker.checkDarkColor(
                        this@GoodsListLandingActivity,
                        info.goodsListImage,
                        Color.BLACK
                    ) { bgColor ->
                        mIsImageBgDarkColor = ColorUtils.calculateLuminance(bgColor) < 0.5f
                        StatusBarHelper.setStatusBarColorCompat(
                            this@GoodsListLandingActivity,
                            Color.TRANSPARENT,
                            !mIsImageBgDarkColor
                        )

                        if (mIsImageBgDarkColor) {
                            mBannerTitle.setTextColor(
                                ContextCompat.getColor(
                                    this@GoodsListLandingActivity,
                                    ColorIds.banner_title_on_dark
                                )
                            )
                        } else {
                            mBannerTitle.setTextColor(
                                ContextCompat.getColor(
                                    this@GoodsListLandingActivity,
                                    ColorIds.banner_title_on_light
                                )
                            )
                        }
                    }

                    result?.also {
                        // A zero dimension would break the division below, so the method returns
                        // without resizing; the color check above has already been started.
                        if (it.width == 0 || it.height == 0) {
                            return
                        }

                        val finalWidth = ScreenUtils.getScreenWidth()
                        // Keeps the aspect ratio at full screen width using integer math. Example:
                        // a 750x300 image on a 1080-px-wide screen gives a height of 300*1080/750
                        // = 432.
                        val finalHeight = it.height * finalWidth / it.width
                        val mLayoutParams = mBannerImage.layoutParams.apply {
                            width = finalWidth
                            height = finalHeight
                        }
                        mBannerImage.layoutParams = mLayoutParams

                        val mLayoutParams2 = collapsingToolbarLayout.layoutParams
                        mLayoutParams2.width = finalWidth
                        mLayoutParams2.height = finalHeight
                        collapsingToolbarLayout.layoutParams = mLayoutParams2
                    }
                }
            }).build().into(mBannerImage)

        // When the bar is collapsed, the title is refreshed here for the newly selected page; in
        // the expanded state the listener keeps it blank.
        if (myAppbarLayoutChangeListener.state == AppBarStateChangeListener.State.COLLAPSED) {
            mToolbar.title = getToolbarTitle(pageIndex)
        }
    }

    /**
     * Sets up the transparent status bar and registers the app bar listener. A double tap on the
     * toolbar scrolls the current fragment to the top, and a single tap does nothing.
     */
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.setStatusBarTransparent(window)
        mAppBarLayout.addOnOffsetChangedListener(myAppbarLayoutChangeListener)

        mToolbar.setOnClickListener(DoubleClick(object : ClickActions {
            override fun onSingleClick(v: View?) {
            }

            override fun onDoubleClick(v: View?) {
                mGoodsListPagerAdapter?.run {
                    currentFragment?.scrollTop()
                }
            }
        }))
    }

    /**
     * Expands the app bar so the banner shows again.
     */
    fun goToTop() {
        mAppBarLayout.setExpanded(true)
    }

    /**
     * The intent is built first, but nothing starts if there is no current fragment. The
     * fragment's arguments are copied into the intent, and adCode is put afterwards, so it
     * replaces any adCode those arguments carried. The click event is logged after the activity
     * starts.
     */
    private fun startBatchShare() {

        val intent = ProductListIntents.newBatchShareV2Intent(this@GoodsListLandingActivity)

        intent.putExtra("batch_share_type", "landing_goods_list")

        val fragment = (mViewPager.adapter as GoodsListPagerAdapter).currentFragment ?: return

        // 将当前页面 Fragment 的参数添加到intent中
        fragment.takeIf { it.arguments != null }
            ?.apply { intent.putExtras(requireArguments()) }

        val adCode = if (mAdCode.isNullOrEmpty()) mPageInfoList.getOrNull(mViewPager.currentItem)?.adCode else mAdCode
        intent.putExtra("adCode", adCode)
        // 添加adCode参数
        startActivity(intent)

        val json = JsonObject()
        json.addProperty("ad_code", adCode)
        EventTracker.logActivityWithParam("active_weixiangke_batch_share_click", json)
    }
}
