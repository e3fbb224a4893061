/*
 * Shows a landing screen with a collapsing image banner above a tab strip and pager, with one page
 * per goods-list entry fetched from GoodsListPageRepository. initData reads the intent, may attach
 * a browse-task countdown view, and starts a request in lifecycleScope; on success the entries
 * fill mPageInfoList, which drives the pager adapter, the tabs, the banner and the collapsed
 * toolbar title. Each page change resizes the banner to its image and picks the status-bar style
 * from the image's luminance. The app-bar listener reads the same shared state,
 * mIsImageBgDarkColor and currentPageIndex. Exposure and share events use the intent ad code when
 * present, else the current page's ad code.
 */
package com.jalsalia.vswxk.main.ui.activity

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.graphics.ColorUtils
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterKeys
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.tabs.TabLayout
import com.synerel.sdk.base.utils.AppLog
import com.synerel.sdk.logger.CpPage
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.R
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.base.ui.widget.LoadingLayout4Home
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.base.utils.StatusBarHelper
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.commons.utils.NumberUtils
import com.jalsalia.vswxk.main.listener.AppBarStateChangeListener
import com.jalsalia.vswxk.main.model.entity.GoodsListPageInfo
import com.jalsalia.vswxk.main.model.reponse.GoodsListPageResult
import com.jalsalia.vswxk.main.signtaskzone.SignTaskBrowseFloatView
import com.jalsalia.vswxk.main.signtaskzone.SignTaskZoneShareHelper
import com.jalsalia.vswxk.main.signtaskzone.SignTaskZoneUrlParams
import com.jalsalia.vswxk.main.ui.adapt.GoodsListProPagerAdapter
import com.jalsalia.vswxk.main.ui.repository.GoodsListPageRepository
import com.jalsalia.vswxk.main.ui.util.ImageColorPicker
import com.jalsalia.vswxk.utils.doubleclick.DoubleClick
import app.netresult.BizResult
import app.image.FrescoHelper
import app.image.ImageSuccessListener
import app.image.ImageLoadListener.ImageResult
import click.ClickActions
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.net.URLDecoder

class GoodsListLandingProActivity : BaseCommonActivity() {

    /**
     * Built only in setUpViewPager, so it stays null until the first successful load and the
     * toolbar double-click does nothing before then.
     */
    private var mGoodsListPagerAdapter: GoodsListProPagerAdapter? = null
    private var mSignTaskBrowseFloat: SignTaskBrowseFloatView? = null

    var mAdCode: String? = null
    var mBrandId: String? = null
    var mGoodsListId: String? = null

    /**
     * Written by the image colour check in updatePageInfo and read again when the app bar returns
     * to EXPANDED, so the status-bar style matches the banner behind it.
     */
    var mIsImageBgDarkColor = false

    private var mTitle: String? = null
    /**
     * The retry button calls initData again, so a retry re-reads every intent extra and sends the
     * whole request again.
     */
    private val mLoadingView by lazy {
        val loadingView = findViewById<LoadingLayout4Home>(R.id.loadingContainer)
        loadingView.showBackBtn(false)
        loadingView.setEmptyTip("正在努力备货，请稍后再试")
        loadingView.setOnRetryClickListener { initData(null) }
        return@lazy loadingView
    }
    private val mTabLayout by lazy {
        findViewById<TabLayout>(R.id.tabLayout)
    }
    /**
     * The page-change listener is attached on first access of this property, which happens no
     * later than setUpViewPager.
     */
    private val mViewPager: ViewPager by lazy {
        val vp = findViewById<ViewPager>(R.id.viewPager)
        vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                // Stored before updatePageInfo because the app-bar listener reads
                // currentPageIndex, not the pager, to pick the collapsed title.
                currentPageIndex = position
                updatePageInfo(position)
                val adapter = mViewPager.adapter as GoodsListProPagerAdapter
                val fragment = adapter.currentFragment
                fragment?.closeFilterPopWindow()

                val jsonObject = JSONObject()
                // An ad code passed in the intent overrides the per-page code, so every tab
                // reports the same ad_code when one was given.
                val adCode = when {
                    !TextUtils.isEmpty(mAdCode) -> mAdCode
                    else -> {
                        mPageInfoList.getOrNull(position)?.adCode
                    }
                }
                jsonObject.put("ad_code", adCode)
                if (!(mBrandId.isNullOrEmpty())) {
                    jsonObject.put("brand_id", mBrandId)
                }
                EventTracker.logActivityWithParam(
                    "active_weixiangke_schedule_package_expose",
                    jsonObject
                )
            }
        })
        return@lazy vp
    }
    private val mToolbar by lazy {
        findViewById<MaterialToolbar>(R.id.toolbar)
    }
    private val mBannerImage by lazy {
        findViewById<VipImageView>(R.id.bannerImage)
    }
    private val mAppBarLayout by lazy {
        findViewById<AppBarLayout>(R.id.appBarLayout)
    }

    private val mShareView by lazy {
        findViewById<View>(R.id.share_view)
    }

    private val collapsingToolbarLayout by lazy {
        findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbarLayout)
    }

    val mPageInfoList = mutableListOf<GoodsListPageInfo>()
    private var mSignTaskParams: SignTaskZoneUrlParams = SignTaskZoneUrlParams()
    var currentPageIndex = 0

    /**
     * The expanded banner shows no toolbar title, and the third argument follows the banner's
     * brightness. Any other state shows the current page's title and always passes true.
     */
    private val myAppbarLayoutChangeListener = object : AppBarStateChangeListener() {
        override fun onStateChanged(appBarLayout: AppBarLayout, state: State) {
            when (state) {
                State.EXPANDED -> {
                    mToolbar.title = ""
                    StatusBarHelper.setStatusBarColorCompat(
                        this@GoodsListLandingProActivity,
                        Color.TRANSPARENT,
                        !mIsImageBgDarkColor
                    )
                }
                else -> {
                    val info = mPageInfoList.getOrNull(currentPageIndex)
                    mToolbar.title = goodsListTitle(info)
                    StatusBarHelper.setStatusBarColorCompat(
                        this@GoodsListLandingProActivity,
                        Color.TRANSPARENT,
                        true
                    )
                }
            }
        }
    }

    override fun provideLayoutResId(): Int = R.layout.activity_goods_list_pro

    override fun initView(savedInstanceState: Bundle?) {
        initStatusBar()
        mAppBarLayout.addOnOffsetChangedListener(myAppbarLayoutChangeListener)
        // A single tap does nothing. A double tap scrolls the current fragment to its top once the
        // adapter exists.
        mToolbar.setOnClickListener(DoubleClick(object : ClickActions {
            override fun onSingleClick(v: View?) {}
            override fun onDoubleClick(v: View?) {
                mGoodsListPagerAdapter?.let {
                    val fragment = it.currentFragment
                    fragment?.scrollTop()
                }
            }
        }))
    }

    override fun initData(savedInstanceState: Bundle?) {
        val goodsListPageId = intent?.getStringExtra("goodsListPageId")
        val launchId = intent?.getStringExtra("launch_id")
        mTitle = intent?.getStringExtra(UrlRouterKeys.TITLE_KEY)

        mAdCode = intent?.getStringExtra("adCode")
        mBrandId = intent?.getStringExtra("brandId")
        mGoodsListId = intent?.getStringExtra("goodsListId")
        // Parsed before ensureSignTaskBrowseFloat, which decides from these params whether to
        // attach the countdown view.
        mSignTaskParams = SignTaskZoneUrlParams.PARSER.fromIntent(intent)
        ensureSignTaskBrowseFloat()

        // If decoding throws, the raw extra is kept and only the message is logged. For example,
        // "Spring%20Sale" becomes "Spring Sale".
        if (!TextUtils.isEmpty(mTitle)) {
            try {
                mTitle = URLDecoder.decode(mTitle, "UTF-8")
            } catch (e: Exception) {
                AppLog.info(GoodsListLandingProActivity::class.java, e.message)
            }
        }

        // With no page id, brand id or list id there is nothing to query, so the loading view is
        // never shown and no request is made.
        if (((goodsListPageId.isNullOrEmpty() &&
                    mBrandId.isNullOrEmpty() &&
                    mGoodsListId.isNullOrEmpty()))) {
            return
        }

        mLoadingView.showLoading()

        requestPageInfo(goodsListPageId, mBrandId, launchId)
    }

    override fun initListener() {
        mToolbar.setNavigationOnClickListener { finish() }
        mRootView.findViewById<Button>(R.id.goodsListFloatShareBtn).setOnClickListener {
            // Same ad-code rule as the page listener, but it reads the pager's currentItem
            // directly.
            val adCode = when {
                !TextUtils.isEmpty(mAdCode) -> mAdCode
                else -> {
                    val info = mPageInfoList.getOrNull(mViewPager.currentItem)
                    info?.adCode
                }
            }

            SignTaskZoneShareHelper.reportActivityShare(this@GoodsListLandingProActivity, adCode)

            // Safe cast here, so a tap before the adapter exists only logs the share and the
            // event.
            val adapter = mViewPager.adapter as? GoodsListProPagerAdapter
            val fragment = adapter?.currentFragment
            fragment?.gotoShare()

            val jsonObject = JSONObject()
            if (!(mBrandId.isNullOrEmpty())) {
                jsonObject.put("brand_id", mBrandId)
            }
            jsonObject.put("ad_code", adCode)
            EventTracker.logActivityWithParam(
                "active_weixiangke_new_package_share_all_click",
                jsonObject
            )
        }
    }

    private fun initStatusBar() {
        StatusBarHelper.setStatusBarTransparent(window)
    }

    private fun requestPageInfo(goodsListPageId: String?, brandId: String?, launchId: String?) {
        // lifecycleScope ties the request to the activity, so the result is not delivered after
        // the activity is destroyed.
        lifecycleScope.launch {
            val result = GoodsListPageRepository.fetchGoodsListPageInfo(
                goodsListPageId, brandId, launchId, mGoodsListId
            )
            if (result is BizResult.SuccessResult) {
                try {
                    // Success with a null or empty list shows the empty tip rather than an error.
                    val data = (result.data as GoodsListPageResult?)?.data
                    if (data.isNullOrEmpty()) {
                        mLoadingView.showEmpty()
                        return@launch
                    }
                    mPageInfoList.addAll(data)
                    // A single entry hides the tabs because there is nothing to switch between.
                    if (mPageInfoList.size == 1) {
                        mTabLayout.visibility = View.GONE
                    } else {
                        mTabLayout.visibility = View.VISIBLE
                    }
                    // The adapter must exist before showContent, so the pager has pages when it
                    // becomes visible.
                    setUpViewPager()
                    mLoadingView.showContent()

                    val jsonObject = JSONObject()
                    if (!(mBrandId.isNullOrEmpty())) {
                        jsonObject.put("brand_id", mBrandId)
                    }

                    val adCode = when {
                        !TextUtils.isEmpty(mAdCode) -> mAdCode
                        else -> {
                            // Right after setup currentItem is 0, so without an intent ad code the
                            // first page's ad code is reported.
                            val info = mPageInfoList.getOrNull(mViewPager.currentItem)
                            info?.adCode
                        }
                    }

                    jsonObject.put("ad_code", adCode)
                    EventTracker.logActivityWithParam(
                        "active_weixiangke_schedule_package_expose",
                        jsonObject
                    )
                } catch (e: Exception) {
                    AppLog.info(GoodsListLandingProActivity::class.java, e.message)
                }
            } else if (result is BizResult.ThrowableResult) {
                mLoadingView.showError()
            } else if (result is BizResult.ErrorResult) {
                mLoadingView.showError(result.errorCode)
            }
        }
    }

    private fun ensureSignTaskBrowseFloat() {
        // Attaches at most once, and only for browse tasks. Later calls return early once
        // mSignTaskBrowseFloat is set.
        if (!mSignTaskParams.isBrowseTask || mSignTaskBrowseFloat != null) {
            return
        }
        val root = findViewById<ViewGroup>(android.R.id.content) ?: return
        // Prefers the content view's first child so the view sits inside the inflated layout, and
        // falls back to the content frame itself.
        val rootGroup = (root.getChildAt(0) as? ViewGroup) ?: root
        // The task's own ad code and the intent's mAdCode are both handed to resolveAdCode, which
        // picks the code the countdown reports.
        val code = SignTaskZoneUrlParams.PARSER.resolveAdCode(mSignTaskParams.adCode, mAdCode)
        mSignTaskBrowseFloat = SignTaskBrowseFloatView.attachTo(
            rootGroup,
            lifecycleScope,
            mSignTaskParams.browseSeconds,
            code,
            140
        ) {
            // When the browse task calls back, the screen closes.
            finish()
        }
    }

    /**
     * Passes the intent extras so each page can read the same launch arguments. The manual
     * updatePageInfo(0) call is needed because setting an adapter does not fire onPageSelected for
     * the first page.
     */
    fun setUpViewPager() {
        mGoodsListPagerAdapter =
            GoodsListProPagerAdapter(supportFragmentManager, mPageInfoList, intent.extras)
        mViewPager.adapter = mGoodsListPagerAdapter
        mTabLayout.setupWithViewPager(mViewPager)
        updatePageInfo(0)
    }

    fun updatePageInfo(index: Int) {
        // An out-of-range index returns without loading anything.
        val info = mPageInfoList.getOrNull(index) ?: return
        FrescoHelper.urlRequest(info.goodsListImage).asBitmap()
            .setListener(object : ImageSuccessListener() {
                override fun onSuccess(imageResult: ImageResult?) {
                    // Luminance below 0.5 counts as dark. For a pure red banner, luminance is
                    // about 0.21, so it is dark and the status-bar call gets false.
                    ImageColorPicker.checkDarkColor(
                        this@GoodsListLandingProActivity,
                        info.goodsListImage
                    ) { color ->
                        mIsImageBgDarkColor = ColorUtils.calculateLuminance(color) < 0.5
                        StatusBarHelper.setStatusBarColorCompat(
                            this@GoodsListLandingProActivity,
                            Color.TRANSPARENT,
                            !mIsImageBgDarkColor
                        )
                    }

                    val bitmap = imageResult?.bitmap
                    bitmap?.let { bmp ->
                        val width = ScreenUtils.getScreenWidth()
                        // The banner keeps the image's aspect ratio at full screen width. For
                        // example, a 750x400 bitmap on a 1080 px wide screen gives 400*1080/750 =
                        // 576 px, using integer division.
                        val height = bmp.getHeight() * width / bmp.getWidth()
                        val layoutParams = mBannerImage.layoutParams
                        layoutParams.width = width
                        layoutParams.height = height
                        mBannerImage.layoutParams = layoutParams

                        // The collapsing layout gets the same size so the collapse range matches
                        // the banner.
                        val layoutParams1 = collapsingToolbarLayout.layoutParams
                        layoutParams1.width = width
                        layoutParams1.height = height
                        collapsingToolbarLayout.layoutParams = layoutParams1
                    }
                }

                override fun onFailure() {
                    // If the image fails to load, a bundled default is shown at a fixed 166 dp
                    // height across the full width.
                    mBannerImage.setImageResource(R.drawable.goods_list_banner_default)
                    val defaultHeight = ScreenUtils.dpToPx(166f)
                    val layoutParams = mBannerImage.layoutParams
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                    layoutParams.height = defaultHeight
                    mBannerImage.layoutParams = layoutParams

                    val layoutParams1 = collapsingToolbarLayout.layoutParams
                    layoutParams1.width = ViewGroup.LayoutParams.MATCH_PARENT
                    layoutParams1.height = defaultHeight
                    collapsingToolbarLayout.layoutParams = layoutParams1
                }
            })
            .build()
            .into(mBannerImage)
        // The app-bar listener only updates the title when the state changes, so while already
        // collapsed the title is refreshed here for the new page.
        if (myAppbarLayoutChangeListener.state == AppBarStateChangeListener.State.COLLAPSED) {
            mToolbar.title = goodsListTitle(info)
        }
    }

    private fun goodsListTitle(goodsListPageInfo: GoodsListPageInfo?): String? {
        // The scene extra may arrive as an int or a string. -1 marks a missing int, and the string
        // form is then parsed instead.
        var scene = intent?.getIntExtra("scene", -1)
        if (scene == -1) {
            scene = NumberUtils.stringToInteger(intent?.getStringExtra("scene"))
        }
        var adapterTitle: String? = null
        // Only scene 9 asks the current fragment for a title, and that title takes priority over
        // the page's own title.
        if (scene == 9) {
            val adapter = mViewPager.adapter as GoodsListProPagerAdapter
            val fragment = adapter.currentFragment
            adapterTitle = fragment?.getGoodsListTitle()
        }
        val currentTitle = if (adapterTitle.isNullOrEmpty()) {
            goodsListPageInfo?.goodsListTitle
        } else {
            adapterTitle
        }
        return when {
            // The decoded intent title is the last fallback when both the fragment and page titles
            // are empty.
            currentTitle.isNullOrEmpty() -> mTitle
            else -> currentTitle
        }
    }

    fun checkShareViewStatus() {
        // Forwards the share view to whichever fragment is current, so its visibility follows that
        // page.
        val adapter = mViewPager.adapter as GoodsListProPagerAdapter
        val fragment = adapter.currentFragment
        fragment?.checkShareViewStatus(mShareView)
    }

    fun goToTop() {
        mAppBarLayout.setExpanded(true)
    }

    override fun onStart() {
        super.onStart()
        CpPage.enter(CpPage("page_weixiangke_schedule_package"))
    }

    override fun onDestroy() {
        // Released before super.onDestroy, and the field is cleared so later scroll callbacks
        // become no-ops.
        mSignTaskBrowseFloat?.release()
        mSignTaskBrowseFloat = null
        super.onDestroy()
    }

    fun onSignTaskBrowseScrollIdle() {
        // Scroll events are forwarded only when a browse-task float exists, and otherwise do
        // nothing.
        mSignTaskBrowseFloat?.onScrollIdle()
    }

    fun onSignTaskBrowseScrolled(dy: Int) {
        mSignTaskBrowseFloat?.onScrolled(dy)
    }
}
