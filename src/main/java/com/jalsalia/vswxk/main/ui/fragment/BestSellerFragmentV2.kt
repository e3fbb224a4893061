/*
 * Shows a tabbed best-seller ranking screen with one ViewPager page per ranking. Data goes from
 * requestData, which renders any prefetched cache at once and then the network result, into
 * renderRankList. renderRankList builds the pager adapter, picks the first tab, draws the
 * order-number subtitle and may schedule the one-time tab hints. The current page is always found
 * through mAdapter.fragments under the key "key" plus the page index, and the share, gift and
 * batch-share actions are passed on to that page. initData must parse the sign-task parameters
 * from the intent before the browse float is attached and data is requested.
 */
package com.jalsalia.vswxk.main.ui.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.base.ui.fragment.BaseCommonFragment
import com.jalsalia.vswxk.base.ui.widget.LoadingLayout4Home
import com.jalsalia.vswxk.base.utils.FragmentUtils
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.base.utils.StatusBarHelper
import com.jalsalia.vswxk.commons.utils.KvStore
import com.jalsalia.vswxk.commons.utils.NumberUtils
import com.jalsalia.vswxk.main.controller.JumpIntentController
import com.jalsalia.vswxk.main.controller.LoginController
import com.jalsalia.vswxk.main.controller.MainController
import com.jalsalia.vswxk.main.manager.AppStartupManager
import com.jalsalia.vswxk.main.model.entity.RankListEntity
import com.jalsalia.vswxk.main.signtaskzone.SignTaskBrowseFloatView
import com.jalsalia.vswxk.main.signtaskzone.SignTaskZoneShareHelper
import com.jalsalia.vswxk.main.signtaskzone.SignTaskZoneUrlParams
import com.jalsalia.vswxk.main.ui.adapt.BestSellerPagerAdapterV2
import com.jalsalia.vswxk.main.ui.presenter.RankListFetcher
import com.jalsalia.vswxk.main.ui.repository.CheckSupportTopSaleResult
import com.jalsalia.vswxk.main.ui.repository.GiftCouponRepository
import com.jalsalia.vswxk.main.ui.util.WxkDataCacheManager
import com.jalsalia.vswxk.main.ui.view.HintView
import app.netresult.BizResult
import app.res3.SessionUtils
import device.DeviceNetInfo
import app.res2.ColorRes
import app.res2.ResourceIds
import app.res2.ResourceIds2
import app.res2.ResourceIds3
import share.ProductListIntents
import kotlinx.coroutines.launch

class BestSellerFragmentV2 : BaseCommonFragment() {

    /**
     * Created on first use; fetchRankList is suspended inside lifecycleScope and returns a
     * BizResult.
     */
    private val mPresenter: RankListFetcher by lazy { RankListFetcher() }
    /**
     * Stays null until the first non-empty render, and each later full render replaces it with a
     * new adapter.
     */
    private var mAdapter: BestSellerPagerAdapterV2? = null
    /**
     * Retry calls requestData again, which shows loading and repeats the cache-then-network
     * sequence.
     */
    private val mLoadingView: LoadingLayout4Home by lazy {
        mRootView.findViewById<LoadingLayout4Home>(app.res2.ResourceIds2.loading_layout).apply {
            showBackBtn(false)
            setEmptyTip("正在努力备货，请稍后再试")
            setOnRetryClickListener { requestData() }
        }
    }

    /**
     * This lazy lookup, like the ones after it, resolves against mRootView on first access, so
     * mRootView must already hold the inflated layout.
     */
    private val mTabLayout: TabLayout by lazy {
        mRootView.findViewById<TabLayout>(app.res2.ResourceIds2.tab_layout)
    }

    private val mViewPager: ViewPager by lazy {
        mRootView.findViewById<ViewPager>(app.res2.ResourceIds2.view_pager)
    }

    private val mBottomShareLayout: View by lazy {
        mRootView.findViewById<View>(app.res2.ResourceIds2.bottom_share_layout)
    }

    private val mBottomShareText: TextView by lazy {
        mRootView.findViewById<TextView>(app.res2.ResourceIds2.bottom_share_text)
    }

    private val mAppBarLayout: AppBarLayout by lazy {
        mRootView.findViewById<AppBarLayout>(app.res2.ResourceIds2.app_bar_layout)
    }

    private val mSubTitleLayout: LinearLayout by lazy {
        mRootView.findViewById<LinearLayout>(app.res2.ResourceIds2.sub_title_layout)
    }

    private val mBackButton: View by lazy {
        mRootView.findViewById<View>(app.res2.ResourceIds2.back_button)
    }

    private val mBatchShareTV: TextView by lazy {
        mRootView.findViewById<TextView>(app.res2.ResourceIds2.batch_share)
    }

    private val mShareButton: View by lazy {
        mRootView.findViewById<View>(app.res2.ResourceIds2.share_button)
    }

    private val mCreateGiftButton: View by lazy {
        mRootView.findViewById<View>(app.res2.ResourceIds2.create_gift_button)
    }

    /**
     * Written only by a successful requestGiftStatus. It stays null when the user isn't
     * remembered, when the screen was opened from a gift coupon, or when the check fails, and the
     * create-gift button stays hidden and inactive while it is null.
     */
    private var checkSupportTopSale: CheckSupportTopSaleResult? = null
    /**
     * Signature of the last rendered list; requestData compares it with the network result to
     * decide whether the pager must be rebuilt.
     */
    private var currentRankSignature: String? = null
    /**
     * Non-null only for browse tasks after ensureSignTaskBrowseFloat; onDestroy releases it.
     */
    private var mSignTaskBrowseFloat: SignTaskBrowseFloatView? = null
    /**
     * Holds defaults until initData replaces it with the values parsed from the host intent.
     */
    private var mSignTaskParams: SignTaskZoneUrlParams = SignTaskZoneUrlParams()

    /**
     * Joins rankings with "|", each as "rankName#items", with items joined by ";" as
     * "id_adCode_dsType". For example, ranking A with item (1, x, t) and an empty ranking B give
     * "A#1_x_t|B#". A null entity or list gives "". Titles and orderNum are not part of it, which
     * is why requestData still refreshes the subtitle when signatures match.
     */
    private fun buildRankSignature(rankListEntity: RankListEntity?): String {
        return rankListEntity?.rankList?.joinToString("|") { ranking ->
            val rankName = ranking.rankName.orEmpty()
            val items = ranking.contentList.orEmpty().joinToString(";") { item ->
                "${item?.id.orEmpty()}_${item?.adCode.orEmpty()}_${item?.dsType.orEmpty()}"
            }
            "$rankName#$items"
        }.orEmpty()
    }

    /**
     * Attaches at most once, and only for browse tasks. It does nothing if the root view isn't a
     * ViewGroup. The ad code is PARSER.firstNonEmpty of the parsed task ad code and the intent's
     * adCode extra, and the float's callback finishes the host activity.
     */
    private fun ensureSignTaskBrowseFloat() {
        if (mSignTaskParams.isBrowseTask && mSignTaskBrowseFloat == null) {
            val container = mRootView as? ViewGroup ?: return
            mSignTaskBrowseFloat =
                SignTaskBrowseFloatView.attachTo(
                    container,
                    lifecycleScope,
                    mSignTaskParams.browseSeconds,
                    SignTaskZoneUrlParams.PARSER.firstNonEmpty(mSignTaskParams.adCode, getParamsAdCode()),
                    140
                ) {
                    activity?.finish()
                }
        }
    }

    /**
     * Each intent helper gives "" when there is no activity, intent or extra.
     */
    private fun getDsType(): String {
        return activity?.intent?.getStringExtra("dsType").orEmpty()
    }

    private fun getParamsAdCode(): String {
        return activity?.intent?.getStringExtra("adCode").orEmpty()
    }

    /**
     * True only when the "from" extra is exactly "giftCoupon".
     */
    private fun isFromGift(): Boolean {
        return activity?.intent?.getStringExtra("from") == "giftCoupon"
    }

    /**
     * A null or empty list shows the empty state and leaves any earlier pager untouched. Otherwise
     * the pager is fully rebuilt with a new adapter, so every page fragment is recreated.
     */
    private fun renderRankList(rankListEntity: RankListEntity?) {
        val rankList = rankListEntity?.rankList
        if (rankListEntity == null || rankList.isNullOrEmpty()) {
            mLoadingView.showEmpty()
            return
        }
        // Recorded before anything else, so a network result with the same content later skips
        // this rebuild.
        currentRankSignature = buildRankSignature(rankListEntity)
        entranceInfo = arguments?.getString("entranceInfo")
        val paramsAdCode = getParamsAdCode()
        val dsType = getDsType()
        val selectIndex = resolveSelectIndex(rankList, dsType, paramsAdCode)
        mAdapter = BestSellerPagerAdapterV2(childFragmentManager, rankList, entranceInfo, paramsAdCode)
        mViewPager.adapter = mAdapter
        mTabLayout.setupWithViewPager(mViewPager)
        // A limit equal to the page count keeps every ranking page alive while switching tabs.
        mViewPager.offscreenPageLimit = rankList.size
        mViewPager.currentItem = selectIndex
        // Logs the initially selected tab the same way onPageSelected logs a user switch.
        val tabName = mAdapter?.getPageTitle(selectIndex)?.toString().orEmpty()
        val expandInfo = JsonObject().apply {
            addProperty("tab_name", tabName)
            addProperty("level", "1")
        }
        EventTracker.logActivityWithParam("active_weixiangke_selling_list_tab_click", expandInfo.toString())
        showRankingListSubTitle(rankListEntity)
        // Batch share is only ever made visible here, never hidden.
        if (AppStartupManager.getInstance().isMultiGoodsSwitchOn) {
            mBatchShareTV.visibility = View.VISIBLE
        }
        mLoadingView.showContent()
        // The hints need at least three tabs because they anchor to tabs 1 and 2. The second hint
        // is chained to a click on the first. The cross-process flag is written right after
        // scheduling, before the delayed hints run.
        if (rankList.size >= 3 && KvStore.getCrossProcess().getInt("KEY_SHARE_COMMAND_GUIDE") != 1) {
            showGuide(app.res2.ResourceIds3.share_command_guide_first, 1) {
                showGuide(app.res2.ResourceIds3.share_command_guide_second, 2, null)
            }
            KvStore.getCrossProcess().setInt("KEY_SHARE_COMMAND_GUIDE", 1)
        }
        // Gift-coupon entries skip the gift check, so checkSupportTopSale stays null for them.
        if (!isFromGift()) {
            requestGiftStatus()
        }
        // Prefetches around the selected index with the same ad code and dsType used to choose it.
        WxkDataCacheManager.scheduleRankListSurroundingPrefetch(rankListEntity, selectIndex, paramsAdCode, dsType)
    }

    /**
     * Renders the prefetch cache at once when it has rankings, then always fetches. With a cache
     * and an equal signature, only the subtitle is refreshed. Otherwise the result is fully
     * rendered. Errors replace the screen only when no cache was shown, so a failed refresh keeps
     * the cached tabs.
     */
    private fun requestData() {
        mLoadingView.showLoading()
        val cachedRankListEntity = WxkDataCacheManager.getBestSellingPrefetchCache()?.rankListEntity
        val hasCachedRankList = !cachedRankListEntity?.rankList.isNullOrEmpty()
        if (hasCachedRankList) {
            renderRankList(cachedRankListEntity)
        }
        lifecycleScope.launch {
            when (val result = mPresenter.fetchRankList()) {
                is BizResult.SuccessResult -> {
                    // The coroutine may resume after the fragment is gone, so the result is
                    // dropped in that case.
                    if (!FragmentUtils.isActive(this@BestSellerFragmentV2, this@BestSellerFragmentV2.activity)) {
                        return@launch
                    }
                    // A null payload returns silently, and with no cache the loading state stays
                    // on screen.
                    val rankListEntity = result.data?.data ?: return@launch
                    // Saves the fresh list so the next open can render it from cache.
                    WxkDataCacheManager.saveBestSellingRankListCache(rankListEntity)
                    val newSignature = buildRankSignature(rankListEntity)
                    if (hasCachedRankList && newSignature == currentRankSignature) {
                        showRankingListSubTitle(rankListEntity)
                    } else {
                        renderRankList(rankListEntity)
                    }
                }
                is BizResult.ThrowableResult -> if (!hasCachedRankList) mLoadingView.showError()
                is BizResult.ErrorResult -> if (!hasCachedRankList) mLoadingView.showError(result.errorCode)
            }
        }
    }

    /**
     * Refreshed from arguments on each render and passed into each new adapter.
     */
    private var entranceInfo: String? = null

    /**
     * Runs only for remembered sessions. Error, throwable and null results are ignored, so
     * checkSupportTopSale keeps its previous value.
     */
    private fun requestGiftStatus() {
        if (!SessionUtils.isRemembered()) {
            return
        }
        lifecycleScope.launch {
            when (val result = GiftCouponRepository.checkSupportTopSale()) {
                is BizResult.SuccessResult -> {
                    if (!FragmentUtils.isActive(this@BestSellerFragmentV2, this@BestSellerFragmentV2.activity)) {
                        return@launch
                    }
                    checkSupportTopSale = result.data?.data
                }
                is BizResult.ErrorResult -> {
                }
                is BizResult.ThrowableResult -> {
                }
                // A null result is matched on its own, so it is ignored like the failure cases.
                null -> {
                }
            }
        }
    }

    /**
     * Gives the index of the first ranking containing an item whose adCode matches, then, failing
     * that, one whose dsType matches, else 0. For example, adCode "X" in ranking 2 and the dsType
     * in ranking 0 give 2, because ad code is checked first. Rankings with a null contentList are
     * skipped.
     */
    private fun resolveSelectIndex(
        rankList: List<RankListEntity.RankingVo>,
        dsTypeFromIntent: String,
        adCode: String,
    ): Int {
        if (adCode.isNotEmpty()) {
            for ((index, ranking) in rankList.withIndex()) {
                ranking.contentList?.forEach { item ->
                    if (TextUtils.equals(adCode, item.adCode)) {
                        return index
                    }
                }
            }
        }
        if (dsTypeFromIntent.isNotEmpty()) {
            for ((index, ranking) in rankList.withIndex()) {
                ranking.contentList?.forEach { item ->
                    if (TextUtils.equals(dsTypeFromIntent, item.dsType)) {
                        return index
                    }
                }
            }
        }
        return 0
    }

    /**
     * Posts the hint 200 ms later on the tab layout so the tab views exist. It checks again that
     * the fragment is active. If the tab at position is missing, the anchor is null. block runs
     * when the anchored target is clicked.
     */
    @SuppressLint("InflateParams")
    private fun showGuide(layout: Int, position: Int, block: (() -> Unit)?) {
        mTabLayout.postDelayed({
            if (!FragmentUtils.isActive(this, fragmentActivity)) {
                return@postDelayed
            }
            val customView = layoutInflater.inflate(layout, null, false)
            val builder = HintView.Builder.create(fragmentActivity)
            builder.anchorView(mTabLayout.getTabAt(position)?.view)
                .contentView(customView)
                .offset(0, DeviceNetInfo.dpToPx(fragmentActivity, 5f))
                .direction(HintView.Direction.CENTER_BOTTOM)
                .shape(HintView.MyShape.RECTANGULAR)
                .radius(DeviceNetInfo.dpToPx(fragmentActivity, 10f))
                .onTargetClick {
                    block?.invoke()
                }
            builder.build().show()
        }, 200)
    }

    /**
     * 展示排行榜副标题
     */
    private fun showRankingListSubTitle(rankListEntity: RankListEntity) {
        // Cleared first so repeated calls don't stack views. Nothing is added when orderNum is
        // empty or parses to zero or less.
        mSubTitleLayout.removeAllViews()
        if (TextUtils.isEmpty(rankListEntity.orderNum) || NumberUtils.parseLong(rankListEntity.orderNum) <= 0) {
            return
        }
        // The layout is first title, then one boxed TextView per character of orderNum, then
        // second title. For example, "128" gives title1, 1, 2, 8, title2.
        val firstTV = TextView(context)
        firstTV.setTextColor(ContextCompat.getColor(requireContext(), app.res2.ColorRes.rank_sub_title_text))
        firstTV.text = rankListEntity.rankTitle1
        val firstParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        firstParams.marginEnd = ScreenUtils.dpToPx(4f)
        mSubTitleLayout.addView(firstTV, firstParams)

        // Iterates characters rather than the parsed number, so the digits appear exactly as the
        // string holds them.
        for (i in 0 until rankListEntity.orderNum.length) {
            val char = rankListEntity.orderNum[i]
            val charTv = TextView(context)
            charTv.text = char.toString()
            charTv.setTextColor(ContextCompat.getColor(requireContext(), ColorRes.rank_order_num_text))
            charTv.setBackgroundResource(ResourceIds.bg_rank_order_num)
            charTv.gravity = Gravity.CENTER
            val charParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            charParams.marginEnd = ScreenUtils.dpToPx(1.5f)
            mSubTitleLayout.addView(charTv, charParams)
        }

        val lastTV = TextView(context)
        lastTV.setTextColor(ContextCompat.getColor(requireContext(), app.res2.ColorRes.rank_sub_title_text))
        lastTV.text = rankListEntity.rankTitle2
        val lastParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        lastParams.marginStart = ScreenUtils.dpToPx(2.5f)
        mSubTitleLayout.addView(lastTV, lastParams)
    }

    override fun provideLayoutResId(): Int {
        return app.res2.ResourceIds3.fragment_best_seller_v2
    }

    /**
     * The parameters must be parsed first, because ensureSignTaskBrowseFloat reads isBrowseTask
     * from them.
     */
    override fun initData(rootView: View?, savedInstanceState: Bundle?) {
        mSignTaskParams = SignTaskZoneUrlParams.PARSER.parseIntent(activity?.intent)
        ensureSignTaskBrowseFloat()
        requestData()
    }

    override fun initListener() {
        // Reports the share with the intent's adCode, then lets the current page run its own
        // share. Nothing further happens if that page isn't a BestSellerGoodsFragmentV2.
        mShareButton.setOnClickListener {
            SignTaskZoneShareHelper.reportActivityShare(activity, activity?.intent?.getStringExtra("adCode"))
            val currentItem = mViewPager.currentItem
            val fragment = mAdapter?.fragments?.get("key" + currentItem) as? BestSellerGoodsFragmentV2
            fragment?.gotoShare()
        }
        mBackButton.setOnClickListener {
            activity?.finish()
        }
        mCreateGiftButton.setOnClickListener {
            // Needs the URL from the gift check. The selected sub-tab's dsType is appended as
            // filterProductTypes with a leading "&".
            val giftUrl = checkSupportTopSale?.url ?: return@setOnClickListener
            val currentItem = mViewPager.currentItem
            val fragment = mAdapter?.fragments?.get("key" + currentItem) as? BestSellerGoodsFragmentV2
            if (fragment != null) {
                val url = giftUrl + "&filterProductTypes=" + fragment.getSelectedTabDsType()
                JumpIntentController.pageJumpActor(
                    MainController.CordovaH5ActivityBuilder(requireContext(), url)
                        .setSupportShare("0")
                        .setAction("giftPrice")
                        .build().intent,
                    context
                )
            }
        }
        // A remembered user starts at once. Otherwise a BaseCommonActivity host requests login and
        // resumes the batch share in its callback, while any other host only opens the login
        // screen and does not resume the share.
        mBatchShareTV.setOnClickListener {
            if (SessionUtils.isRemembered()) {
                startBatchShare()
            } else {
                if (fragmentActivity is BaseCommonActivity) {
                    (fragmentActivity as BaseCommonActivity).requestLoginForCallback(true) {
                        startBatchShare()
                    }
                } else {
                    LoginController.getInstance().startVipLoginActivity(fragmentActivity)
                }
            }
        }
        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Sends the new page's expose and click reports and logs the tab switch, but only once
            // that page's fragment is in the adapter map.
            override fun onPageSelected(position: Int) {
                val currentItem = mViewPager.currentItem
                val fragment = mAdapter?.fragments?.get("key" + currentItem) as? BestSellerGoodsFragmentV2
                if (fragment != null) {
                    fragment.checkSendExpose()
                    fragment.sendClickCp()
                    val tabName = mAdapter?.getPageTitle(position)?.toString().orEmpty()
                    val expandInfo = JsonObject().apply {
                        addProperty("tab_name", tabName)
                        addProperty("level", "1")
                    }
                    EventTracker.logActivityWithParam("active_weixiangke_selling_list_tab_click", expandInfo.toString())
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }

    /**
     * Makes the status bar transparent and sizes the spacer to the status bar height plus 8 dp so
     * content clears it.
     */
    override fun initView(rootView: View?) {
        rootView?.findViewById<View>(app.res2.ResourceIds2.status_bar_space)?.layoutParams?.height =
            ScreenUtils.getStatusBarHeight(context) + ScreenUtils.dpToPx(
                8f
            )
        StatusBarHelper.setStatusBarTransparent(activity?.window)
        StatusBarHelper.setStatusBarColorCompat(activity, 0, false)
    }

    /**
     * Releases the float before the base teardown and drops the reference so no scroll event
     * reaches it afterwards.
     */
    override fun onDestroy() {
        mSignTaskBrowseFloat?.release()
        mSignTaskBrowseFloat = null
        super.onDestroy()
    }

    /**
     * Scroll callbacks are passed to the float and do nothing when there is no browse task.
     */
    fun onSignTaskBrowseScrollIdle() {
        mSignTaskBrowseFloat?.onScrollIdle()
    }

    fun onSignTaskBrowseScrolled(dy: Int) {
        mSignTaskBrowseFloat?.onScrolled(dy)
    }

    /**
     * Expanding the app bar brings the collapsed header back into view.
     */
    fun scrollTop() {
        mAppBarLayout.setExpanded(true)
    }

    @SuppressLint("SetTextI18n")
    fun showBottomShare() {
        // Gift-coupon entries never show the bottom share bar.
        if (isFromGift()) {
            return
        }
        val currentItem = mViewPager.currentItem
        val fragment = mAdapter?.fragments?.get("key" + currentItem) as? BestSellerGoodsFragmentV2
        // The current page decides whether the bar shows. The label puts the tab title between two
        // fixed strings. The gift button needs both the page's permission and supportTopSale equal
        // to 1.
        if (fragment != null) {
            if (fragment.hasShowBottomShare()) {
                mBottomShareLayout.visibility = View.VISIBLE
                mBottomShareText.text = "一键分享" + mAdapter?.getPageTitle(currentItem) + "单"
                if (fragment.checkShowGiftCouponCreateButton() && checkSupportTopSale?.supportTopSale == 1) {
                    mCreateGiftButton.visibility = View.VISIBLE
                } else {
                    mCreateGiftButton.visibility = View.GONE
                }
            } else {
                mBottomShareLayout.visibility = View.GONE
            }
        }
    }

    /**
     * 排行榜批量分享
     */
    private fun startBatchShare() {
        // Returns when the current page has no ranking. filter_field is added only when both
        // filter values are non-empty, as a one-element JSON array such as
        // [{"fieldValue":"a","filterType":"b"}]. The click event is logged after the activity
        // starts.
        val currentItem = mViewPager.currentItem
        val fragment = mAdapter?.fragments?.get("key" + currentItem) as? BestSellerGoodsFragmentV2
        val currentRanking = fragment?.getCurrentRanking() ?: return
        val batchShareIntent = ProductListIntents.newBatchShareV2Intent(fragmentActivity)
        batchShareIntent.putExtra("batch_share_type", "best_seller")
        batchShareIntent.putExtra("goodsListId", currentRanking.id)
        if (!currentRanking.filterFieldValue.isNullOrEmpty() && !currentRanking.filterType.isNullOrEmpty()) {
            val filterInfo = JsonObject().apply {
                addProperty("fieldValue", currentRanking.filterFieldValue)
                addProperty("filterType", currentRanking.filterType)
            }
            batchShareIntent.putExtra("filter_field", "[$filterInfo]")
        }
        batchShareIntent.putExtra("adCode", currentRanking.adCode)
        startActivity(batchShareIntent)
        //埋点
        val expandInfo = JsonObject().apply {
            addProperty("ad_code", currentRanking.adCode)
        }
        EventTracker.logActivityWithParam("active_weixiangke_batch_share_click", expandInfo)
    }
}
