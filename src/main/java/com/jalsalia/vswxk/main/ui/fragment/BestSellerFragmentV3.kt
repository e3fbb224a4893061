/*
 * Shows a ranked-list screen: a tab strip and ViewPager with one page per ranking, over a strip of
 * barrage items that creep sideways by one pixel per display frame. requestData fetches the
 * ranking once, builds the pager adapter, replaces each tab with a custom view and selects the tab
 * whose first item matches the intent's dsType. Share buttons, page changes and vertical scrolls
 * all find the current page's fragment in the adapter's cache under the key "key" plus the page
 * index. Only BestSellerGoodsFragmentV3 pages receive these calls. Barrage event types are
 * reported once each, checked every three seconds.
 */
package com.jalsalia.vswxk.main.ui.fragment

import android.annotation.SuppressLint
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Choreographer
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import share.ProductListIntents
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.synerel.sdk.base.utils.LogUtils
import com.synerel.sdk.customui.consecutivescroller.ConsecutiveScrollerLayout
import com.synerel.sdk.logger.CpLogger
import com.jalsalia.vswxk.R
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.base.ui.fragment.BaseCommonFragment
import com.jalsalia.vswxk.base.ui.widget.LoadingLayout4Home
import com.jalsalia.vswxk.base.utils.FragmentUtils
import com.jalsalia.vswxk.base.utils.DimenUtils
import com.jalsalia.vswxk.base.utils.StatusBarHelper
import com.jalsalia.vswxk.main.controller.LoginController
import com.jalsalia.vswxk.main.ui.adapt.BestSellerPagerAdapterV3
import com.jalsalia.vswxk.main.ui.adapt.DanmuAdapter
import com.jalsalia.vswxk.main.ui.adapt.DanmuViewHolder
import com.jalsalia.vswxk.main.ui.presenter.RankListFetcher
import com.jalsalia.vswxk.main.ui.util.ViewUtils
import com.jalsalia.vswxk.main.ui.util.WxkDataCacheManager
import com.jalsalia.vswxk.main.ui.view.BestSellerTabViewV3
import com.jalsalia.vswxk.main.ui.viewmodel.BestSellerViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import account.UserSession
import org.json.JSONObject
import app.netresult.BizResult

class BestSellerFragmentV3 : BaseCommonFragment() {

    private var mAdapter: BestSellerPagerAdapterV3? = null
    /**
     * Scoped to this fragment, so the barrage list and page-visible flag live as long as the
     * fragment, not its view.
     */
    private val mViewModel: BestSellerViewModel by lazy {
        ViewModelProvider(this).get(BestSellerViewModel::class.java)
    }
    private val mPresenter: RankListFetcher by lazy { RankListFetcher() }


    /**
     * Every lazy view below reads mRootView on first access, so it must not be touched before the
     * root view is inflated. Retry reruns the whole fetch, including the loading state.
     */
    private val mLoadingView: LoadingLayout4Home by lazy {
        mRootView.findViewById<LoadingLayout4Home>(R.id.loadingLayout).apply {
            showBackBtn(false)
            this.setEmptyTip("正在努力备货，请稍后再试")
            this.setOnRetryClickListener(View.OnClickListener { requestData() })
        }
    }
    private val mTabLayout: TabLayout by lazy {

        mRootView.findViewById(R.id.tab_view)
    }
    private val mViewPager: ViewPager by lazy {
        mRootView.findViewById(R.id.view_pager)
    }
    private val mBackButton: View by lazy {
        mRootView.findViewById(R.id.iv_back)
    }
    private val mDanmuRecyclerView: RecyclerView by lazy {
        mRootView.findViewById(R.id.recyclerView)
    }
    private val mDanmuAdapter by lazy {
        DanmuAdapter(requireContext())
    }

    private val mBatchShareTV: TextView by lazy {
        mRootView.findViewById(R.id.tv_share)
    }
    private val mBottomShareText: TextView by lazy {
        mRootView.findViewById(R.id.btn_share)
    }
    private val mBottomShareLayout: View by lazy {
        mRootView.findViewById(R.id.rl_share)
    }

    /**
     * Read from the fragment arguments only after a non-empty rank list arrives, then passed to
     * the pager adapter.
     */
    private var entranceInfo:String? = null

    private val mScrollerLayout:ConsecutiveScrollerLayout by lazy {
        mRootView.findViewById<ConsecutiveScrollerLayout>(R.id.scroller_layout)
    }

    override fun initData(rootView: View?, savedInstanceState: Bundle?) {
        requestData()
    }

    override fun initListener() {
        mBottomShareLayout.setOnClickListener {
            // The cache key must use the same "key<index>" form as the other lookups; a page of
            // any other type is ignored.
            val currentFragment = mAdapter?.getFragmentCache()?.get("key${mViewPager.currentItem}")
            if (currentFragment is BestSellerGoodsFragmentV3) {
                currentFragment.gotoShare()
            }
        }
        mBackButton.setOnClickListener{activity?.finish()}
        mBatchShareTV.setOnClickListener {
            // If the activity is a BaseCommonActivity, batch share resumes after login through the
            // callback. Any other host only opens the login screen, and the share does not start
            // afterwards.
            if (UserSession.isLoggedIn()) {
                startBatchShare()
            } else {
                val ac = fragmentActivity
                if (ac is BaseCommonActivity) {
                    ac.requestLoginForCallback(true) { startBatchShare() }
                } else {
                    LoginController.getInstance().startVipLoginActivity(fragmentActivity)
                }
            }
        }

        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {

                // Exposure and click logging are sent before the tab-click event, and only when
                // the selected page is a goods fragment.
                val currentFragment = mAdapter?.getFragmentCache()?.get("key${mViewPager.currentItem}")
                if (currentFragment is BestSellerGoodsFragmentV3) {
                    currentFragment.checkSendExpose()
                    currentFragment.sendClickCp()
                    val map  = JsonObject()
                    map.addProperty("tab_name",mAdapter?.getPageTitle(position)?.toString()?:"")
                    map.addProperty("level","1")
                    CpLogger.sendEvent("active_weixiangke_selling_list_tab_click",map.toString())
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        })

        // The scroll state is forwarded only while the last visible child of the scroller is the
        // ViewPager, meaning the pager area is on screen.
        mScrollerLayout.setOnVerticalScrollChangeListener { view, scrollY, oldScrollY, scrollState ->
            val currentVisibleView = mScrollerLayout.findLastVisibleView() ?: return@setOnVerticalScrollChangeListener
            // "当前可以看作ViewPager"
            if (currentVisibleView.id == R.id.view_pager) {
                doViewPagerFragmentExpose(scrollState, scrollY)
            }
        }
    }

    /**
     * Delegates to the fragment of the current page only, so other cached pages get no scroll
     * events.
     */
    private fun doViewPagerFragmentExpose(scrollState: Int, scrollY: Int) {
        val currentItem = mViewPager.currentItem
        val scrollFragment = mAdapter?.getFragmentCache()?.get("key${currentItem}")
        if (scrollFragment is BestSellerGoodsFragmentV3) {
            scrollFragment.onScrollStateChanged(scrollState, scrollY)
        }
    }

    override fun provideLayoutResId(): Int {
        return R.layout.v6_fragment_best_seller
    }

    override fun initView(rootView: View?) {

        val statusBarView = rootView?.findViewById<View>(R.id.iv_status_bar)
        // Makes the spacer as tall as the system status bar plus 8dp. For example, a 72px bar plus
        // 8dp at density 3 (24px) gives 96px.
        statusBarView?.layoutParams?.height = DimenUtils.getStatusBarHeight(context) + DimenUtils.dp2px(8f)
        StatusBarHelper.setStatusBarTransparent(activity?.window)
        StatusBarHelper.setStatusBarColorCompat(activity, 0, false)
        // Lane setup starts the barrage request and observer before initDanmuView starts the frame
        // loop.
        initLaneView()
        initDanmuView()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    // lifecycle begin
    override fun onPause() {
        super.onPause()
        // Removing the frame callback stops the one-pixel barrage scroll while paused; onResume
        // re-posts it.
        mViewModel.setPageVisible(false)
        Choreographer.getInstance().removeFrameCallback(mFrameCallback)
    }

    override fun onResume() {
        super.onResume()
        mViewModel.setPageVisible(true)
        // Removing before posting keeps exactly one registration, even though initDanmuView has
        // already posted the same callback.
        Choreographer.getInstance().removeFrameCallback(mFrameCallback)
        Choreographer.getInstance().postFrameCallback(mFrameCallback)
    }
    // lifecycle end

    /*******************************danmu begin******************************************/
    @SuppressLint("ClickableViewAccessibility")
    private fun initDanmuView() {
        val layoutManger = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        mDanmuRecyclerView.apply {
            layoutManager = layoutManger
            adapter = mDanmuAdapter
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    // Adds an 8dp gap after every barrage item.
                    outRect.right = DimenUtils.dp2px(8f)
                }
            })
            // the barrage lane scrolls by itself, so touches are swallowed
            setOnTouchListener { v, event -> true }
        }
        Choreographer.getInstance().removeFrameCallback(mFrameCallback)
        Choreographer.getInstance().postFrameCallback(mFrameCallback)
    }

    /**
     * Fires once per display frame; handleFrameCallback re-posts it, so it keeps running every
     * frame until onPause removes it.
     */
    private val mFrameCallback = Choreographer.FrameCallback {
        handleFrameCallback()
    }

    private fun handleFrameCallback() {
        // Scrolls one pixel per frame only when there is data; at 60 frames a second the lane
        // moves about 60px per second.
        if (mDanmuAdapter.data.isNotEmpty()) {
            mDanmuRecyclerView.scrollBy(1, 0)
        }
        Choreographer.getInstance().removeFrameCallback(mFrameCallback)
        Choreographer.getInstance().postFrameCallback(mFrameCallback)
    }

    private fun initLaneView() {
        mViewModel.requestBarrageList()
        // Each emission is appended to the adapter rather than replacing its data.
        mViewModel.getBarrageList().observe(this, Observer {
            mDanmuAdapter.addData(it)
        })
        // The loop runs every three seconds until the view's lifecycle scope is cancelled when the
        // view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            while (true) {
                delay(3000)
                reportExposeDanmu()
            }
        }
    }

    /**
     * Event types already reported during this fragment instance, so each type is sent at most
     * once.
     */
    private var mExposeTypes = HashSet<String>()
    private fun reportExposeDanmu() {
        // Skips the check when the fragment or its activity is not active.
        if (!FragmentUtils.isActive(this, activity)) {
            return
        }
        val first = ViewUtils.getRvFirstVisibleItem(mDanmuRecyclerView)
        if (first == -1) {
            return
        }
        val last = ViewUtils.getRvLastVisibleItem(mDanmuRecyclerView)
        // Gives up when the visible range is inverted or spans more positions than there are
        // attached children.
        if (last < first || last - first > mDanmuRecyclerView.childCount) {
            return
        }
        val exposeTypes = arrayListOf<String>()
        for (i in first..last) {
            try {
                // Converts an adapter position to a child index on the assumption that the
                // children start at position first.
                val cv = mDanmuRecyclerView.getChildAt(i - first)
                if (cv.parent != null && cv.getGlobalVisibleRect(Rect())) {
                    val vh = mDanmuRecyclerView.getChildViewHolder(cv)
                    val holder = if (vh is DanmuViewHolder) vh else null
                    val info = holder?.getBarrageInfo()
                    info?.apply {
                        // A null eventType is treated as the empty string. For visible types [A,
                        // B, B] with A already reported, only B is collected, because the set is
                        // updated inside the loop.
                        val type = eventType ?: ""
                        if (!mExposeTypes.contains(type)) {
                            exposeTypes.add(type)
                        }
                        mExposeTypes.add(type)
                    }
                }
            } catch (ex: Exception) {
                Log.w(UserFragment::class.java.simpleName, ex)
            }
        }

        if (exposeTypes.isNotEmpty()) {
            try {
                // All new types go out in one event, joined by commas, such as "B,C".
                val jo = JSONObject().put("type", TextUtils.join(",", exposeTypes))
                val json = jo.toString()
                LogUtils.debug(BestSellerFragmentV3::class.java, "checkSendExpose：$json")
                CpLogger.sendEvent("active_weixiangke_selling_normal_bullet_comments_expose", jo)
            } catch (e: Exception) {
                Log.w(UserFragment::class.java.simpleName, e)
            }
        }
    }

    /*******************************danmu end******************************************/

    private fun requestData() {
        mLoadingView.showLoading()
        lifecycleScope.launch {
            // Always requests page 1; the coroutine belongs to the fragment's lifecycleScope, not
            // the view's.
            val result = mPresenter.fetchRankList(1)
            if (result is BizResult.SuccessResult) {
                if (!FragmentUtils.isActive(this@BestSellerFragmentV3, activity)) return@launch
                val entity = result.data?.data
                // A null payload returns without changing the loading view.
                entity ?: return@launch

                // The cache is written before the empty check, so an empty ranking is cached too.
                WxkDataCacheManager.saveBestSellingRankListCache(entity)

                val rankList = entity.rankList
                if (rankList.isNullOrEmpty()) {
                    mLoadingView.showEmpty()
                } else {
                    entranceInfo = arguments?.getString("entranceInfo")
                    val adCode = getParamsAdCode()
                    val dsType = getDsType()
                    var index = 0
                    // The last tab whose first content item has the intent's dsType wins. For
                    // dsType "b" and first items [a, b, b], index becomes 2; with no match it
                    // stays 0. An empty dsType matches a tab with no content.
                    rankList.forEachIndexed { i, rankListItemEntity ->
                        val currentDSType = rankListItemEntity?.contentList?.getOrNull(0)?.dsType ?: ""
                        if(currentDSType == dsType){
                            index = i
                        }
                    }
                    mAdapter = BestSellerPagerAdapterV3(childFragmentManager, rankList, entranceInfo, adCode)
                    mViewPager.adapter = mAdapter
                    mTabLayout.setupWithViewPager(mViewPager)

                    var size = rankList.size
                    for (i in 0 until size) {
                        val rankName = rankList[i].rankName
                        // A missing tab ends the whole coroutine, so the page selection, prefetch
                        // and showContent below are skipped.
                        val tab = mTabLayout.getTabAt(i) ?: return@launch
                        val customView = BestSellerTabViewV3(context).apply {
                            setText(rankName)
                        }
                        tab.setCustomView(customView)
                    }
                    // Keeps every page's fragment alive off screen, so cache lookups by index can
                    // find non-adjacent pages.
                    mViewPager.offscreenPageLimit = rankList.size
                    mViewPager.setCurrentItem(index)
                    // 邻近频道预取
                    WxkDataCacheManager.scheduleRankListSurroundingPrefetch(entity, index, adCode, dsType)
                    val tabName = mAdapter?.getPageTitle(index)?.toString() ?: ""
                    val map  = JsonObject()
                    map.addProperty("tab_name",tabName)
                    map.addProperty("level","1")
                    // Logs the initial tab as a click, matching the event sent from
                    // onPageSelected.
                    CpLogger.sendEvent("active_weixiangke_selling_list_tab_click",map.toString())
                    mLoadingView.showContent()
                }
            } else if (result is BizResult.ThrowableResult) {
                // A throwable result shows the generic error, and a business error passes its
                // code. Any other result type leaves the loading view as it is.
                mLoadingView.showError()
            } else if (result is BizResult.ErrorResult) {
                mLoadingView.showError(result.errorCode)
            }
        }
    }


    /**
     * Both extras come from the hosting activity's intent and default to the empty string.
     */
    private fun getParamsAdCode(): String {
        return activity?.intent?.getStringExtra("adCode") ?: ""
    }

    private fun getDsType(): String{
        return activity?.intent?.getStringExtra("dsType") ?: ""
    }

    private fun startBatchShare() {
        val currentFragment = mAdapter?.getFragmentCache()?.get("key${mViewPager.currentItem}")
        if (currentFragment is BestSellerGoodsFragmentV3) {
            // Returns with no intent when the current page has no ranking.
            val currentRanking = currentFragment.getCurrentRanking() ?: return
            val intent = ProductListIntents.newBatchShareV2Intent(fragmentActivity)
            intent.putExtra("batch_share_type", "best_seller")
            intent.putExtra("goodsListId", currentRanking.id)
            // The filter is added only when both fields are non-empty. It is sent as a one-element
            // JSON array, for example [{"fieldValue":"x","filterType":"y"}].
            if( !TextUtils.isEmpty(currentRanking.filterFieldValue)&& !TextUtils.isEmpty(currentRanking.filterType)){
                val item = JsonObject()
                item.addProperty("fieldValue",currentRanking.filterFieldValue)
                item.addProperty("filterType",currentRanking.filterType)
                val filterFileEntity ="["+item.toString()+"]"
                intent.putExtra("filter_field",  filterFileEntity)
            }
            intent.putExtra("adCode",  currentRanking.adCode)
            startActivity(intent)
            val map  = JsonObject()
            map.addProperty("ad_code",currentRanking.adCode)
            CpLogger.sendEvent("active_weixiangke_batch_share_click",map)

        }
    }

    @SuppressLint("SetTextI18n")
    fun showBottomShare() {
        val currentItem = mViewPager.currentItem
        val currentFragment = mAdapter?.getFragmentCache()?.get("key${currentItem}")

        if (currentFragment is BestSellerGoodsFragmentV3) {
            if (currentFragment.hasShowBottomShare()) {
                mBottomShareLayout.visibility = View.VISIBLE
                mBottomShareText.text = "一键分享${mAdapter?.getPageTitle(currentItem)}单"
            } else {
                mBottomShareLayout.visibility = View.GONE
            }
        }
    }
    companion object {
         private const val INTERVAL = 14L
    }
}
