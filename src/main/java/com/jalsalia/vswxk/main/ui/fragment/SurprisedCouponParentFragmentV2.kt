/*
 * Runs a coupon screen that stacks a banner carousel, a tab strip and a pager of child coupon
 * lists inside a consecutive scroller with pull-to-refresh. initView binds the views and hooks up
 * the scroll and refresh listeners. initListener observes the view model's tab and banner data,
 * and initData shows the loading state and requests the first load of both. A non-refresh tab
 * result rebuilds the adapter and tabs, while a refresh result only retitles matching tabs and
 * reloads the current child. Children report their first frame through onChildFirstFrameReady or
 * onChildFirstFrameSkip, which decides at most once whether to auto-scroll the tab strip into
 * view.
 */
package com.jalsalia.vswxk.main.ui.fragment

import app.image.FrescoHelper
import res.ColorIds
import app.res2.ResourceIds
import app.res2.ResourceIds2
import app.res2.ResourceIds3
import common.CommonColors
import app.share.ui.CouponListController
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.util.Size
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.synerel.sdk.base.utils.FontManager
import com.synerel.sdk.customui.consecutivescroller.ConsecutiveScrollerLayout
import com.synerel.sdk.customui.consecutivescroller.ConsecutiveViewPager
import com.synerel.sdk.logger.CpPage
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.dynamicconfig.DynamicConfigManager
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.base.ui.fragment.BaseCommonFragment
import com.jalsalia.vswxk.base.ui.widget.LoadingLayout4Home
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.main.controller.MainJumpController
import com.jalsalia.vswxk.main.model.entity.AdpWxkCouponTabVORspModel
import com.jalsalia.vswxk.main.model.entity.Advert
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity
import com.jalsalia.vswxk.main.ui.activity.SurprisedCouponActivity
import com.jalsalia.vswxk.main.ui.adapt.SurprisedCouponParentAdapter
import com.jalsalia.vswxk.main.ui.view.SurprisedCouponTabViewV2
import com.jalsalia.vswxk.main.ui.viewmodel.SurprisedCouponParentViewModel
import com.jalsalia.vswxk.widget.IconImageView
import com.jalsalia.vswxk.xbanner.XBanner

class SurprisedCouponParentFragmentV2 : BaseCommonFragment(), CouponListController {
    private var mSmartRefreshLayout: SmartRefreshLayout? = null
    private var mTabLayout: TabLayout? = null
    private var mLoadingLayout4Home: LoadingLayout4Home? = null
    private var mViewPager: ConsecutiveViewPager? = null
    private var mScrollLayout: ConsecutiveScrollerLayout? = null
    /**
     * Index of the selected tab; updateTabViewStatus reads it as the previously highlighted tab,
     * so it is changed only after that call in onPageSelected.
     */
    private var mSelectPosition = 0
    private val mSurprisedCouponViewModel by lazy  { ViewModelProvider(this).get(SurprisedCouponParentViewModel::class.java) }
    /**
     * A null or empty argument falls back to DEFAULT_ENTRANCE_INFO, so page tracking and banner
     * clicks always receive a non-empty value.
     */
    private val mEntranceInfo by lazy { (arguments?.getString("entranceInfo") ?: "").let { if (TextUtils.isEmpty(it)) DEFAULT_ENTRANCE_INFO else it } }
    private var mbannerSpace: View? = null
    private var mBannerView: XBanner? = null
    private var mAdapter: SurprisedCouponParentAdapter? = null
    private val mNumberTypeFace: Typeface? = FontManager.getInstance().getTypeface()
    /**
     * Tab names in pager order, read by position in onPageSelected; cleared and rebuilt on each
     * non-refresh tab load.
     */
    private val mTabNameList = mutableListOf<String>()
    /**
     * Set once auto sticky fires or a child reports a skip; after that every tryAutoStickyOnce
     * call only reports a skip.
     */
    private var mHasAutoStickyTriggered = false
    /**
     * Becomes true the first time the scroller reports a drag and is never reset, so any manual
     * scroll cancels auto sticky.
     */
    private var mUserHasScrolled = false

    override fun provideLayoutResId(): Int {
        return ResourceIds3.surprisedCouponParentFragment
    }

    /**
     * Fields must be bound before the init helpers below run, because those helpers work on the
     * bound views.
     */
    override fun initView(rootView: View) {
        mViewPager = rootView.findViewById(ResourceIds2.viewPager)
        mBannerView = rootView.findViewById(ResourceIds2.bannerView)
        mTabLayout = rootView.findViewById(ResourceIds2.tabLayout)
        mbannerSpace = rootView.findViewById(ResourceIds2.bannerSpace)
        mScrollLayout = rootView.findViewById(ResourceIds2.scrollLayout)
        mSmartRefreshLayout = rootView.findViewById(ResourceIds2.smartRefreshLayout)
        mLoadingLayout4Home = rootView.findViewById(ResourceIds2.loadingLayout)
        initInstructions()
        initScrollLayout()
        initSmartRefreshLayout()
    }

    /**
     * Styles the host activity's title bar right button as an instructions link; does nothing when
     * the host is another activity or the button is missing.
     */
    private fun initInstructions() {
        val activity = (activity as? SurprisedCouponActivity) ?: return
        val titleBar = activity.titleBar
        titleBar.setRightBtnVisiable(true)
        val tvRight = titleBar.getRightBtn() ?: return
        tvRight.text = "如何使用"
        tvRight.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
        tvRight.setTextColor(Color.parseColor("#942F17"))
        tvRight.setCompoundDrawablesWithIntrinsicBounds(
            ContextCompat.getDrawable(tvRight.context, ResourceIds.instructionsIcon),
            null,
            null,
            null
        )
        tvRight.compoundDrawablePadding = DensityUtils.dpToPx(2)
        // Each click builds a new jump entity and opens the help page through MainJumpController
        // with sharing turned off.
        tvRight.setOnClickListener {
            val info = MainJumpEntity()
            info.destUrl = "https://help.example/guide"
            info.destUrlType = 1
            info.isSupportShare = "0"
            MainJumpController.pageJump(requireContext(), info)
        }
    }
    private fun initScrollLayout(){
        mScrollLayout?.let {layout->
            layout.setOnVerticalScrollChangeListener { v, scrollY, oldScrollY, scrollState ->
                if (scrollState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    mUserHasScrolled = true
                }
                // Scroll states reach the current child only while the view pager is the
                // scroller's last visible child, that is, while the list area is on screen.
                val lastVisibleView = layout.findLastVisibleView()
                if (lastVisibleView != null && lastVisibleView.id == ResourceIds2.viewPager) {
                    doViewPagerFragmentExpose(scrollState)
                }
            }
        }
    }
    private fun initSmartRefreshLayout() {
        // Pull-to-refresh takes the same refresh path as refreshAllCouponList.
        mSmartRefreshLayout?.setOnRefreshListener { refreshAllCouponList() }
    }
    override fun initListener() {
        // tabData emits a pair of a refresh flag and a list; the loading layout switches to
        // content after every emission, whatever the flag is.
        mSurprisedCouponViewModel.tabData.observe(viewLifecycleOwner) {
            val (refresh, resultList) = it
            initTabViewPagerView(refresh, resultList.toMutableList())
            mLoadingLayout4Home?.showContent()
        }
        mSurprisedCouponViewModel.bannerData.observe(viewLifecycleOwner) {
            initBannerView(it)
        }
    }

    /**
     * In refresh mode the existing tabs are kept and only retitled; otherwise all child pages and
     * tabs are rebuilt from dataList.
     */
    private fun initTabViewPagerView(isRefresh: Boolean, dataList: MutableList<AdpWxkCouponTabVORspModel>) {
        if (isRefresh) {
            var tabCount = mTabLayout?.tabCount ?: 0
            // If the tab count changed, no titles are touched and only the current child
            // refreshes; for example, with 3 tabs shown and 4 returned, the old titles stay.
            if (dataList.size != tabCount) {
                (currentFrag() as? SurprisedCouponChildFragment)?.onRefresh()
                return
            }
            for (index in 0 until dataList.size) {
                val tab = mTabLayout?.getTabAt(index)
                tab?.let {
                    // Titles append "·" and the count only when it is positive: a name "A" with
                    // count 5 shows "A·5", and with count 0 it shows "A".
                    val pageTitle = dataList[index].name
                    val customView = it.customView
                    val tabCode = customView?.tag as? String ?: ""
                    // The tag holds the tab code set when the tab was built, so a title is updated
                    // only when the same code sits at the same index.
                    if (!TextUtils.isEmpty(tabCode) && TextUtils.equals(tabCode, dataList[index].code)) {
                        (customView as? TextView)?.let { tabTitle ->
                            tabTitle.text = if(dataList[index].couponActivityCount > 0) pageTitle + "·" + dataList[index].couponActivityCount else pageTitle
                        }
                    }
                }
            }
            (currentFrag() as? SurprisedCouponChildFragment)?.onRefresh()
            return
        }
        // Keeps the selection from before this rebuild, since the loop below can overwrite
        // mSelectPosition.
        val temp = mSelectPosition
        // An empty result still gets one locally built default tab, so the pager never has zero
        // pages.
        if (dataList.isEmpty()) {
            dataList.add(createDefaultTabData())
        }
        // 释放资源
        val beginTransaction: FragmentTransaction = childFragmentManager.beginTransaction()
        // Old child pages are removed and the removal is executed right away, so
        // childFragmentManager no longer holds them when the new adapter is created on it.
        mAdapter?.fragmentArray?.let { array ->
            val size = array.size()
            for (i in 0 until size) {
                val toiletImage: Fragment = array.valueAt(i)
                beginTransaction.remove(toiletImage)
            }
        }
        beginTransaction.commitAllowingStateLoss()
        childFragmentManager.executePendingTransactions()
        mTabNameList.clear()
        mAdapter =
            SurprisedCouponParentAdapter(childFragmentManager, dataList, mEntranceInfo) // 绑定Adapter
        mViewPager?.adapter = mAdapter
        // The offscreen limit equals the tab count, so every page is kept alive once created.
        mViewPager?.offscreenPageLimit = dataList.size
        // setupWithViewPager creates one tab per adapter page, which is why getTabAt below finds a
        // tab for each index.
        mTabLayout?.setupWithViewPager(mViewPager)
        for (index in dataList.indices) {
            val tabView = SurprisedCouponTabViewV2(requireContext())
            val model = dataList[index]
            val tab = mTabLayout?.getTabAt(index)
            tab?.let {
                tab.customView = tabView
                val pageTitle = model.name
                tabView.setTypeface(mNumberTypeFace)
                tabView.tag = model.code
                tabView.text = if(model.couponActivityCount > 0) pageTitle + "·" + model.couponActivityCount else pageTitle
                // The !! throws if a tab model has a null name.
                mTabNameList.add(pageTitle!!)
            }
            // When several tabs are marked "1", the last one wins.
            if ("1" == model.isSelected) {
                mSelectPosition = index
            }
        }
        // The "selected_tab" argument overrides the server choice only when it maps to an existing
        // index; "new_forecast" maps to 2 and applies only when there are at least 3 tabs.
        val selectPos = getArgumentsSelectedPosition()
        if (selectPos in dataList.indices) {
            mSelectPosition = selectPos
        }
        if (isRefresh) {
            mSelectPosition = temp
        }
        updateTabViewStatus(mSelectPosition)
        mViewPager?.currentItem = mSelectPosition
        // onPageSelected restyles the old and new tabs first, then stores the new index, then
        // reports the tab name to the view model.
        mViewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                updateTabViewStatus(position)
                mSelectPosition = position
                // A position with no recorded name skips the view model report, but the restyle
                // and index update above still take effect.
                val pageName = mTabNameList.getOrNull(position) ?: return // 没有数据 直接Return
                mSurprisedCouponViewModel.onTabClick(pageName)
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
    }

    /**
     * An empty list hides both the banner and its spacer; otherwise both are shown and the
     * carousel is configured.
     */
    private fun initBannerView(resultList: List<Advert>) {
        if (resultList.isEmpty()) {
            mBannerView?.visibility = View.GONE
            mbannerSpace?.visibility = View.GONE
            return
        } else {
            mBannerView?.visibility = View.VISIBLE
            mbannerSpace?.visibility = View.VISIBLE
            mBannerView?.run {
                setClipChildrenLeftRightMargin(0)
                setOnItemClickListener { _, item, _, _ ->
                    onBannerClick(item as Advert)
                }
                val layoutParam = layoutParams
                // The width is the screen width minus 12dp on each side, and the height is the
                // width divided by 3.58; for example, a 1080px screen at 3x density gives 1080 -
                // 72 = 1008 by 281.
                layoutParam.width =
                    (ScreenUtils.getScreenWidth() - DensityUtils.dpToPx(12) * 2)
                layoutParam.height = (layoutParam.width * 1f / 3.58f).toInt()
                val bannerSize = Size(layoutParam.width, layoutParam.height)
                // Each item loads verticalImgUrl when it is non-empty and xBannerUrl otherwise,
                // then lays its icon list out horizontally at the banner size.
                loadImage { banner, model, view, position ->
                    val bannerIv = view.findViewById<VipImageView>(ResourceIds2.bannerImage)
                    (model as? Advert)?.let { advert ->
                        FrescoHelper.urlRequest(
                            if (!TextUtils.isEmpty(advert.verticalImgUrl)) advert.verticalImgUrl else advert.xBannerUrl
                        ).withDefaults().build().into(bannerIv)
                        view.findViewById<IconImageView>(ResourceIds2.iconImageList).run {
                            setOrientation(LinearLayout.HORIZONTAL)
                            setIconImageList(advert.iconImageList, bannerSize)
                        }
                    }
                }
                // Autoplay is turned on only when there is more than one ad.
                setAutoPlayAble((resultList.size) > 1)
                setBannerData(
                    ResourceIds3.surprisedCouponBannerItem,
                    resultList
                )
            }
        }
    }

    /**
     * Page entry is tracked on every resume, with the entrance info attached as a JSON property.
     */
    override fun onResume() {
        super.onResume()
        val page = CpPage("page_weixiangke_coupon")
        val jsonObj = JsonObject()
        jsonObj.addProperty("entrance_info", mEntranceInfo)
        CpPage.property(
            page, jsonObj.toString()
        )
        CpPage.enter(page)
    }

    /**
     * The banner click goes through the activity's login request, and the view model receives the
     * callback's argument along with the ad and entrance info.
     */
    private fun onBannerClick(advert: Advert) {
        (activity as? BaseCommonActivity)?.requestLoginForCallback({
            mSurprisedCouponViewModel.onBannerClick(it, advert, mEntranceInfo)
        }, true)
    }

    /**
     * The tab at the old mSelectPosition is reset to the normal color with no background, then
     * newPosition is highlighted; both use 13dip text, and when the positions are equal the tab
     * ends up highlighted.
     */
    private fun updateTabViewStatus(newPosition: Int) {
        (mTabLayout?.getTabAt(mSelectPosition)?.customView as? TextView)?.run {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
            setTextColor(ContextCompat.getColor(context, ColorIds.tabTextNormal))
            setBackgroundResource(0)
        }

        (mTabLayout?.getTabAt(newPosition)?.customView as? TextView)?.run {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
            setTextColor(ContextCompat.getColor(context, CommonColors.tabTextSelected))
            setBackgroundResource(ResourceIds.selectedTabBackground)
        }
    }

    /**
     * Returns the adapter's fragment at the pager's current item, using 0 when there is no pager
     * and null when there is no adapter.
     */
    private fun currentFrag(): Fragment? {
        val current = mViewPager?.currentItem ?: 0
        return mAdapter?.getFragment(current)
    }

    private fun doViewPagerFragmentExpose(scrollState: Int){
        val fragment = currentFrag() as? SurprisedCouponChildFragment
        fragment?.onScrollStateChanged(scrollState)
    }


    /**
     * The loading state shows until the first tabData emission; banner data is requested in
     * parallel.
     */
    override fun initData(rootView: View?, savedInstanceState: Bundle?) {
        mLoadingLayout4Home?.showLoading()
        mSurprisedCouponViewModel.requestTabData(false)
        mSurprisedCouponViewModel.requestBannerData()
    }
    /**
     * Refresh mode keeps the tab structure and only reloads titles and the current child.
     */
    override fun refreshAllCouponList() = mSurprisedCouponViewModel.requestTabData(true)
    override fun scrollCurFragmentTop() {
        (currentFrag() as? SurprisedCouponChildFragment)?.scrollTop()
    }

    fun onChildFirstFrameReady() {
        tryAutoStickyOnce()
    }

    /**
     * A child that skips its first frame permanently disables auto sticky for this fragment.
     */
    fun onChildFirstFrameSkip() {
        mHasAutoStickyTriggered = true
        reportSkip()
    }

    /**
     * The checks run in order, and any failure only logs a skip event. Only when all pass is the
     * flag set and a smooth scroll to the tab strip posted to the scroller's message queue.
     */
    private fun tryAutoStickyOnce() {
        val scrollLayout = mScrollLayout ?: run {
            reportSkip()
            return
        }
        val tabLayout = mTabLayout ?: run {
            reportSkip()
            return
        }
        if (!isAutoStickyEnabled()) {
            reportSkip()
            return
        }
        if (mHasAutoStickyTriggered) {
            reportSkip()
            return
        }
        if (mUserHasScrolled) {
            reportSkip()
            return
        }
        val scrollY = scrollLayout.getScrollY()
        // Auto sticky applies only while the scroller is still at the very top.
        if (scrollY != 0) {
            reportSkip()
            return
        }
        mHasAutoStickyTriggered = true

        // Any exception from tracking or posting is swallowed; the flag is already set, so no
        // retry happens.
        runCatching {
            EventTracker.logActivity("active_weixiangke_surprisecouponautopin_trigger")
            scrollLayout.post {
                scrollLayout.smoothScrollToChild(tabLayout)
            }
        }
    }

    private fun reportSkip() {
        runCatching {
            EventTracker.logActivity("active_weixiangke_surprisecouponautopin_skip")
        }
    }

    /**
     * The feature is enabled only when the config is a map whose "enable" value parses as a number
     * that truncates to 1: "1", 1.0 and "1.9" count, while "true" does not. Any exception yields
     * false.
     */
    private fun isAutoStickyEnabled(): Boolean {
        return runCatching {
            val config = DynamicConfigManager.getConfigByCode("wxk_surprise_coupon_auto_top")
            (config as? Map<*, *>)?.get("enable")?.toString()?.trim()?.toDoubleOrNull()?.toInt() == 1
        }.getOrDefault(false)
    }
    /**
     * A local fallback tab, marked selected, with two extension pairs; it is used only when the
     * server returns no tabs.
     */
    private fun createDefaultTabData(): AdpWxkCouponTabVORspModel {
        return AdpWxkCouponTabVORspModel().apply {
            this.code = "todayOnline"
            this.isSelected = "1"
            this.name = "今日派发"
            this.extParam = arrayListOf(
                AdpWxkCouponTabVORspModel.KVPair().apply {
                    this.key = "isOnline"
                    this.value = "1"
                },
                AdpWxkCouponTabVORspModel.KVPair().apply {
                    this.key = "version"
                    this.value = "V2"
                }

            )
        }
    }

    companion object {
        /**
         * Default used when no entrance info argument is passed.
         */
        private const val DEFAULT_ENTRANCE_INFO = "-99"
    }

    /**
     * Jumps the scroller to the top without animation.
     */
    fun scrollTop() {
        mScrollLayout?.scrollTo(0,0);
    }

    /**
     * Ends the pull-to-refresh indicator started by the listener set in initSmartRefreshLayout.
     */
    fun finishRefresh() {
        mSmartRefreshLayout?.finishRefresh()
    }

    val selectPosition get() = mSelectPosition


    /**
     * The title bar button configured in initInstructions, or null when the host is not a
     * SurprisedCouponActivity.
     */
    val tvInstructions: View? get() = (activity as? SurprisedCouponActivity)?.titleBar?.getRightBtn()


    /*
    * 获取需要选中的指定的tab
    * */
    private fun getArgumentsSelectedPosition(): Int {
        // Fixed codes map to indices 0, 1 and 2, and an empty or unknown code gives -1, which the
        // caller's range check ignores.
        val selectedTabCode = arguments?.getString("selected_tab") ?: ""
        if (TextUtils.isEmpty(selectedTabCode)) {
            return -1
        }
        return when (selectedTabCode) {
            "today_distributed" -> {
                0
            }
            "mission_rewards" -> {
                1
            }
            "new_forecast" -> {
                2
            }
            else -> {
                -1
            }
        }
    }
}
