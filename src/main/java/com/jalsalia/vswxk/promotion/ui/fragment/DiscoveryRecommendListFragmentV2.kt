/*
 * Builds a tabbed pager of discovery goods lists, one child page per tab entity. refreshAll takes
 * the tab list from the ad cache on first use, and from the repository otherwise. It hands the
 * list to setUpViewPager, which creates the pages, draws a custom view for each tab and picks the
 * starting page. Selection is tracked in mCurrentPosition and drawn by setSelected/setUnselected.
 * Page swipes, the expand popup, bubble clicks and login-state broadcasts all end in that path,
 * and a broadcast first tears the pages down with resetViewPager and then reloads.
 */
package com.jalsalia.vswxk.promotion.ui.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import app.gson.EventBusUtils
import app.image.FrescoHelper
import app.image.ImageLoadListener
import app.image.ImageSuccessListener
import app.netresult.BizResult
import res.R
import app.session.SessionActions
import app.share.model.EventMessage
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.base.ui.fragment.BaseCommonFragment
import com.jalsalia.vswxk.base.ui.widget.LoadingLayout4Home
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.base.utils.FragmentUtils
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.commons.utils.KvStore
import com.jalsalia.vswxk.main.model.entity.AdGoodsListVoEntity
import com.jalsalia.vswxk.main.model.entity.CommonProductQueryEntity
import com.jalsalia.vswxk.main.model.reponse.AdListInfoResult
import com.jalsalia.vswxk.main.ui.adapt.NewHomeFragViewPagerAdapter
import com.jalsalia.vswxk.main.ui.manager.AdCacheManager
import com.jalsalia.vswxk.main.ui.manager.DiscoverGoodsListPopupWindowManager
import com.jalsalia.vswxk.main.ui.repository.DiscoveryRecommendRepository
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DiscoveryRecommendListFragmentV2 : BaseCommonFragment(), DiscoverGoodsListPopupWindowManager.OnItemClickListener {

    /**
     * One-shot routing values read from the arguments in initData; setUpViewPager uses them to
     * pick the first page, then sets both to null so a later reload does not route again.
     */
    private var goodsListId: String? = null
    private var mTopShowGoodId: String? = null

    private var mLoadingView: LoadingLayout4Home? = null

    private var mViewPager: ViewPager? = null
    private var mTabLayout: TabLayout? = null

    /**
     * Tab entities in the same order as the adapter pages and the TabLayout tabs, so one index
     * addresses all three; null until the first successful load.
     */
    private var mTabList: List<AdGoodsListVoEntity>? = null

    // 底部分享的frameLayout的容器
    private var mBottomLayout: FrameLayout? = null

    /**
     * Read lazily from the arguments and false when absent. It chooses the repository query,
     * whether the bottom share layout can show, and whether mAdCode picks the first tab.
     */
    private val misDiscoveryChannelSecondary: Boolean by lazy {
        arguments?.getBoolean(IS_DISCOVERY_CHANNEL_SECONDARY) ?: false
    }

    // 传进来的默认选项的topShowGoodsId
    private val mTopShowGoodsId: String by lazy { arguments?.getString("clickedGoodsId") ?: "" }

    // 传进来的默认选项的adCode
    private val mAdCode: String by lazy { arguments?.getString("adCode", "") ?: "" }

    /**
     * Index of the selected page. resetViewPager does not clear it, so after a login reload
     * setUpViewPager returns to the same index if it is still in range.
     */
    private var mCurrentPosition: Int = 0
    private var mPagerAdapter: NewHomeFragViewPagerAdapter? = null

    private var mPopupWindowManager: DiscoverGoodsListPopupWindowManager? = null

    /**
     * Looked up lazily from mRootView, so it must not be touched before the root view exists.
     */
    private val mExpandBtn: View by lazy { mRootView.findViewById(R.id.btn_goods_list_expand) }

    // 保存是否预加载了商品列表
    private var mIsPreLoadedAdListInfo = false

    // 保存请求是否回来
    private var mWaitRequestTabInfoFinish = false

    // 保存请求结束回调动作
    private var mWaitRequestTabInfoAction: (() -> Unit)? = null

    /**
     * Index of the tab with an empty id, which hosts the recommendation page. If several tabs
     * qualify, the last one wins; it stays 0 if none do. onBubbleClick falls back to it.
     */
    private var recommendPosition = 0

    companion object {
        const val IS_DISCOVERY_CHANNEL_SECONDARY = "IS_DISCOVERY_CHANNEL_SECONDARY"
    }

    override fun provideLayoutResId(): Int = R.layout.view_goods_list_body_v2

    override fun initView(rootView: View) {
        mViewPager = rootView.findViewById(R.id.view_pager)
        mTabLayout = rootView.findViewById(R.id.tab_layout)
        mLoadingView = rootView.findViewById(R.id.loading_view)

        // The adapter uses childFragmentManager, so the pages are child fragments that
        // resetViewPager removes through the same manager.
        mPagerAdapter = NewHomeFragViewPagerAdapter(childFragmentManager)
        mBottomLayout = rootView.findViewById(R.id.home_share_layout)
    }

    override fun initData(rootView: View, savedInstanceState: Bundle?) {
        // Both values default to an empty string rather than null when the arguments lack them.
        goodsListId = arguments?.getString("PRAMS_GOOD_LIST_ID", "") ?: ""
        mTopShowGoodId = arguments?.getString("PRAMS_TOP_SHOW_GOOD_ID", "") ?: ""

        refreshAll()
    }

    private fun refreshAll() {
        lifecycleScope.launch {
            // The cached result is used only while it is non-null and not yet consumed. Otherwise
            // the repository is queried with the secondary-channel flag.
            if (!mIsPreLoadedAdListInfo && AdCacheManager.instance.adListInfoResult != null) {
                onGetTabInfoSuccess(AdCacheManager.instance.adListInfoResult)
                mIsPreLoadedAdListInfo = true
            } else {
                when (val result = DiscoveryRecommendRepository.getTabInfo(misDiscoveryChannelSecondary)) {
                    is BizResult.SuccessResult -> {
                        onGetTabInfoSuccess(result.data)
                    }
                    is BizResult.ThrowableResult -> {
                        // A thrown failure shows the generic error state, while a business error
                        // passes its code to the loading view.
                        mLoadingView?.showError()
                    }
                    is BizResult.ErrorResult -> {
                        mLoadingView?.showError(result.errorCode)
                    }
                }
            }
        }.invokeOnCompletion {
            // Runs whenever the launched job finishes, including cancellation when the lifecycle
            // scope ends, and then fires any pending callback.
            mWaitRequestTabInfoFinish = true
            mWaitRequestTabInfoAction?.invoke()
        }
    }

    override fun onReceiveBroadcast(action: String, intent: Intent) {
        super.onReceiveBroadcast(action, intent)
        when(action) {
            SessionActions.ACTION_LOGOUT,
            SessionActions.ACTION_OTHER_LOGIN_SUCCESS,
            SessionActions.ACTION_LOGIN_SUCCESS,
            SessionActions.ACTION_REGISTER_SUCCESS -> {
                // The old pages are removed before reloading, so the new adapter pages do not
                // coexist with stale child fragments.
                resetViewPager()
                refreshAll()
            }
        }
    }

    override fun provideBroadcastActions(): Array<String> {
        // The base list may be null or empty; the four session actions are appended without
        // filtering duplicates.
        val mActions = super.provideBroadcastActions()
        val mNewActions: MutableList<String> = mutableListOf()
        if (mActions != null && mActions.isNotEmpty()) {
            mNewActions.addAll(mActions)
        }
        mNewActions.add(SessionActions.ACTION_OTHER_LOGIN_SUCCESS)
        mNewActions.add(SessionActions.ACTION_LOGIN_SUCCESS)
        mNewActions.add(SessionActions.ACTION_REGISTER_SUCCESS)
        mNewActions.add(SessionActions.ACTION_LOGOUT)
        return mNewActions.toTypedArray()
    }

    /**
     * 重置viewPager
     */
    private fun resetViewPager() {
        // Returns early when the views are missing or the adapter has no pages, since there is
        // nothing to remove.
        if (mViewPager == null || mTabLayout == null || mPagerAdapter == null || mPagerAdapter!!.count == 0) {
            return
        }
        mTabLayout!!.removeAllTabs()
        childFragmentManager.beginTransaction().apply {
            (0 until mViewPager!!.childCount).map {
                remove(mPagerAdapter!!.getItem(it))
            }
            mPagerAdapter!!.setPages(mutableListOf())
            // commitAllowingStateLoss lets the removal go through even after state is saved.
            // executePendingTransactions then applies it at once, before refreshAll adds new
            // pages.
            commitAllowingStateLoss()
            childFragmentManager.executePendingTransactions()
        }
    }

    override fun initListener() {
        mViewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            // Records the position first. Only an in-range tab then saves tab history on the IO
            // dispatcher, toggles the share layout in the secondary channel, and logs a click
            // event with the tab's ad code.
            override fun onPageSelected(position: Int) {
                mCurrentPosition = position
                mTabList?.getOrNull(position)?.let { adGoodsListVoEntity ->
                    lifecycleScope.launch(Dispatchers.IO) {
                        DiscoveryRecommendRepository.saveHistoryTab(adGoodsListVoEntity)
                    }
                    // 分享的隐藏与显示
                    if (misDiscoveryChannelSecondary) {
                        if (TextUtils.isEmpty(adGoodsListVoEntity.shareLandUrl)) {
                            mBottomLayout?.visibility = View.GONE
                        } else {
                            mBottomLayout?.visibility = View.VISIBLE
                        }
                    }

                    // 发现频道，tab点击埋点
                    val eventParams = JsonObject().apply {
                        addProperty("ad_code", adGoodsListVoEntity.adCode)
                    }
                    EventTracker.logActivityWithParam(
                        "active_weixiangke_discover_tab_click",
                        eventParams.toString()
                    )
                }
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })

        // Opens the tab popup anchored under the tab strip and passes the current tab's id. The
        // popup manager exists only after a successful load, so earlier clicks show nothing beyond
        // logging.
        mExpandBtn.setOnClickListener {
            val entity = mTabList?.getOrNull(mCurrentPosition)
            val mTabLayoutParent = mRootView.findViewById<View>(R.id.ll_tab_layout_parent)
            mPopupWindowManager?.showPopup(mTabLayoutParent, entity?.id)

            // 商品榜分类入口埋点
            EventTracker.logActivity("active_weixiangke_discover_more_goods_list_click")
        }

        // Registered here and unregistered in onDestroyView, so event delivery follows the view
        // lifecycle.
        EventBusUtils.register(this)
    }

    private fun toShare() {
        // Only goods-list and limited-picks pages can share; the recommendation page is ignored.
        when (val fragment = mPagerAdapter?.getItem(mCurrentPosition)) {
            is DiscoveryRecommendGoodsListFragment -> { fragment.toShare() }
            is DiscoveryLimitedPicksFragment -> { fragment.toShare() }
        }
    }

    private fun onGetTabInfoSuccess(data: AdListInfoResult?) {
        try {
            // A null result, null data or an empty list shows the empty state and builds no pages.
            // Any exception while building is printed and leaves the loading view as it was.
            if (data?.data.isNullOrEmpty()) {
                mLoadingView?.showEmpty()
                return
            }
            val tabList = data?.data
            if (tabList.isNullOrEmpty()) {
                mLoadingView?.showEmpty()
                return
            }

            // Recreated on every successful load with the new list, with this fragment receiving
            // item clicks through onItemClick.
            mPopupWindowManager = DiscoverGoodsListPopupWindowManager((fragmentActivity as BaseCommonActivity), tabList, this)
            setUpViewPager(tabList)
            mLoadingView?.showContent()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @SuppressLint("InflateParams")
    private fun setUpViewPager(tabList: List<AdGoodsListVoEntity>) {
        this.mTabList = tabList

        val tabSize = tabList.size
        // With a single tab the strip and its shadow are hidden, and only the page is visible.
        if (tabSize == 1) {
            mTabLayout?.visibility = View.GONE
            mRootView.findViewById<View>(R.id.shadow_tab).visibility = View.GONE
        } else {
            mTabLayout?.visibility = View.VISIBLE
            mRootView.findViewById<View>(R.id.shadow_tab).visibility = View.VISIBLE
        }

        val fragments = mutableListOf<Pair<Fragment, String>>()
        for ((index: Int, adGoodsListVoEntity: AdGoodsListVoEntity) in tabList.withIndex()) {
            //adGoodsListVoEntity.id为空表示为猜你喜欢频道
            if (adGoodsListVoEntity.id.isNullOrEmpty()) {
                recommendPosition = index
                val bundle = Bundle()
                bundle.putBoolean("new_style", true)
                val pageFragment = DiscoveryRecommendListFragment()
                pageFragment.arguments = bundle
                fragments.add(Pair(pageFragment, adGoodsListVoEntity.name))
                continue
            }

            // 是否为限定精选
            if (adGoodsListVoEntity.cardAdGoodsList != null) {
                val pageFragment = DiscoveryLimitedPicksFragment.newInstance(adGoodsListVoEntity)
                fragments.add(Pair(pageFragment, adGoodsListVoEntity.name))
            } else {
                val bundle = Bundle()
                val entity = CommonProductQueryEntity()
                entity.goodsListId = adGoodsListVoEntity.id
                entity.isDiscoveryChannelSecondary = misDiscoveryChannelSecondary
                entity.atasourceUrl = adGoodsListVoEntity.datasourceUrl
                entity.adCode = adGoodsListVoEntity.adCode
                val currentAdCode = entity.adCode
                entity.landUrl = adGoodsListVoEntity.shareLandUrl
                entity.tabName = adGoodsListVoEntity.name
                entity.filterFieldList = adGoodsListVoEntity.filterFieldList
                entity.filterContentList = adGoodsListVoEntity.filterContentList
                entity.sortFieldList = adGoodsListVoEntity.sortFieldList
                // Only the tab whose adCode equals the passed adCode receives the goods id to show
                // on top.
                if (currentAdCode == mAdCode) {
                    entity.topShowGoodsId = mTopShowGoodsId
                }
                bundle.putSerializable(DiscoveryRecommendGoodsListFragment.TAG, entity)
                val pageFragment = DiscoveryRecommendGoodsListFragment()
                pageFragment.arguments = bundle
                fragments.add(Pair(pageFragment, adGoodsListVoEntity.name))
            }

        }

        // Keeping every page offscreen leaves all child fragments alive, so switching tabs and
        // resetViewPager work on the full set.
        mViewPager!!.offscreenPageLimit = tabList.size
        mPagerAdapter!!.setPages(fragments)
        mViewPager?.adapter = mPagerAdapter
        // setupWithViewPager creates one tab per page, so tab index i corresponds to tabList[i].
        mTabLayout?.setupWithViewPager(mViewPager)

        // 不同机型tab宽度自适应sp
        val statusBarHeight = resources.getInteger(R.integer.discover_tab_scale) * 1f
        val dpSize = if (tabList.size > 3) {
            mExpandBtn.visibility = View.VISIBLE
            DensityUtils.floatDp2px(114f * (statusBarHeight / 100))
        } else {
            mExpandBtn.visibility = View.GONE
            DensityUtils.floatDp2px(121f * (statusBarHeight / 100))
        }

        // Ends as the last tab whose adCode equals mAdCode, or 0 if none match.
        var initPosition = 0
        for (index in 0 until mTabLayout!!.tabCount) {
            val tab = mTabLayout!!.getTabAt(index)
            val tabView = LayoutInflater.from(fragmentActivity).inflate(R.layout.list_item_group, null)
            val imgCover = tabView.findViewById<VipImageView>(R.id.iv_goods_list_bg)
            val tabLogoIcon = tabView.findViewById<ImageView>(R.id.iv_goods_list_logo_icon)
            val tabTitle = tabView.findViewById<TextView>(R.id.tv_goods_list_logo_text)
            val listIndicate = tabView.findViewById<View>(R.id.view_new_indicate)
            val listTitle = tabView.findViewById<TextView>(R.id.tv_goods_list_title)
            // The tab view is inflated before this check, but a tab without a matching entity
            // keeps its default view.
            val item = tabList.getOrNull(index) ?: continue

            if (TextUtils.equals(item.adCode, mAdCode)) {
                initPosition = index
            }
            listTitle.text = item.goodsListTitle
            FrescoHelper.urlRequest(item.goodsListImage)
                .options()
                .fitTo(imgCover)
                .build()
                .show(imgCover)
            if (TextUtils.isEmpty(item.goodsListLogo)) {
                tabLogoIcon?.visibility = View.GONE
                tabTitle?.visibility = View.VISIBLE
                tabTitle?.text = item.name
            } else {
                tabLogoIcon?.visibility = View.VISIBLE
                tabTitle?.visibility = View.GONE

                val mInitDefaultHeight = DensityUtils.dp2px(13)
                // Carries the logo height into the callback, starting at 13 dp; the callback
                // lowers it when the logo would be too wide.
                val mTempHeight: Ref.IntRef = Ref.IntRef()
                mTempHeight.element = mInitDefaultHeight
                // The logo may use the tab width minus 5 + 42 + 12 = 59 dp taken by the other
                // parts of the tab view.
                val maxWidth = dpSize - DensityUtils.dp2px(5) - DensityUtils.dp2px(42) - DensityUtils.dp2px(12)
                FrescoHelper.urlRequest(item.goodsListLogo)
                    .downloader()
                    .listener(LogoImageCallback(mTempHeight, maxWidth, tabLogoIcon))
                    .buildRequest()
                    .fetch()
            }
            tab?.customView = tabView
            val layoutParams = tabView.layoutParams
            layoutParams?.width = dpSize
            // Draws index 0 as selected here; the setCurrentItem calls below redraw the real
            // starting tab.
            if (index == 0) {
                tab?.let { setSelected(it) }
            } else {
                tab?.let { setUnselected(it) }
            }

            // The new-item dot applies only to tabs with an id and showNewIcon. A stored value of
            // 1 means the tab was seen, and the tag lets the selection listener clear it.
            if (item.id.isNullOrEmpty() || !item.showNewIcon) continue
            // 值不为1，说明未点击过
            if (KvStore.getCrossProcess().getInt(item.id) != 1) {
                tab?.tag = item.id
                listIndicate.visibility = View.VISIBLE
            } else {
                listIndicate.visibility = View.GONE
            }
        }

        // The page count serves as the exclusive upper bound for the starting index checks below.
        val currentIndex = mPagerAdapter?.count ?: 0
        mTabLayout!!.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.let {
                    setSelected(it)
                }
                // Only tagged tabs carry an unseen dot. Storing 1 under the id in the
                // cross-process store keeps the dot hidden in later builds.
                if (tab?.tag != null) {
                    tab.customView?.findViewById<View?>(R.id.view_new_indicate)?.visibility = View.GONE
                    KvStore.getCrossProcess().setInt(tab.tag.toString(), 1)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.let {
                    setUnselected(it)
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }
        })

        // The starting page is chosen in order. In the secondary channel with an adCode, the
        // matching tab is used. Otherwise a pending goods list id goes through onBubbleClick.
        // Otherwise the previous position is restored while it is in range.
        if (misDiscoveryChannelSecondary && mAdCode.isNotEmpty()) {
            if (initPosition < currentIndex) {
                setCurrentItem(initPosition)
            }
        } else if (!goodsListId.isNullOrEmpty()) {
            onBubbleClick(
                goodsListId ?: "",
                mTopShowGoodId
            )
        } else {
            if (mCurrentPosition < currentIndex) {
                mViewPager?.setCurrentItem(mCurrentPosition)
            }
        }

        // Cleared so that the reload after a login broadcast does not repeat the bubble routing.
        goodsListId = null
        mTopShowGoodId = null

        // Outside the secondary channel the share layout always stays hidden. Inside it, the
        // layout shows only when the current tab has a share URL.
        if (!misDiscoveryChannelSecondary) {
            mBottomLayout?.visibility = View.GONE
        } else {
            // 底部分享的动态显示与消失
            if (tabList.getOrNull(mCurrentPosition)?.shareLandUrl.isNullOrEmpty()) {
                mBottomLayout?.visibility = View.GONE
            } else {
                mBottomLayout?.visibility = View.VISIBLE
            }

            mBottomLayout?.setOnClickListener { toShare() }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventMessage) {
        // Any EventMessage on the bus closes the goods list popup.
        mPopupWindowManager?.dismissPopup()
    }

    override fun onItemClick(adGoods: AdGoodsListVoEntity?) {
        adGoodsListSelected(adGoods?.id)
    }

    private fun adGoodsListSelected(goodsListId: String?) {
        if (mTabList.isNullOrEmpty()) {
            return
        }
        // Keeps the last tab whose id matches. With no match, mCurrentPosition is unchanged and
        // that page is re-applied.
        mTabList?.forEachIndexed { index, adGoodsListVoEntity ->
            if (TextUtils.equals(goodsListId, adGoodsListVoEntity.id)) {
                mCurrentPosition = index
            }
        }
        setCurrentItem(mCurrentPosition)
    }

    /**
     * Selection is shown only by swapping the background of the tlg_select view inside the custom
     * tab view.
     */
    fun setSelected(it: TabLayout.Tab) {
        val view = it.customView?.findViewById<View>(R.id.tlg_select)
        view?.setBackgroundResource(R.drawable.bg_fa5a57_ffffff)
    }

    fun setUnselected(it: TabLayout.Tab) {
        val view = it.customView?.findViewById<View>(R.id.tlg_select)
        view?.setBackgroundResource(R.drawable.bg_f5f5f5_ffffff)
    }

    /**
     * The pager moves first; the tab backgrounds are redrawn only when the position is within the
     * tab count.
     */
    fun setCurrentItem(position: Int) {
        mViewPager?.setCurrentItem(position)

        val tabLayout = mTabLayout ?: return
        if (position >= tabLayout.tabCount) {
            return
        }

        for (index in 0 until tabLayout.tabCount) {
            val tab = tabLayout.getTabAt(index)
            if (index == position) {
                tab?.let { setSelected(it) }
            } else {
                tab?.let { setUnselected(it) }
            }
        }
    }

    fun onBubbleClick(goodsListId: String, goodId: String?) {
        // Does nothing unless the fragment is active in its activity, so pages are touched only
        // while attached.
        if (FragmentUtils.isActive(this, fragmentActivity)) {

            // For example, with tabs [recommend (empty id), A, B] and goodsListId equal to B's id,
            // itemPosition becomes 2. An unknown id leaves it at the recommendation index 0.
            var itemPosition = recommendPosition
            mTabList?.forEachIndexed { index, adGoodsListVoEntity ->
                if (adGoodsListVoEntity.id == goodsListId) {
                    itemPosition = index
                }
            }

            val fragment: Fragment?
            if (recommendPosition == itemPosition) {
                fragment = mPagerAdapter?.getItem(itemPosition)
                when (fragment) {
                    is DiscoveryRecommendListFragment -> {
                        fragment.performBubbleClick(goodId)
                    }
                    is DiscoveryRecommendGoodsListFragment -> {
                        fragment.performBubbleClick(goodId)
                    }
                }
            } else {
                fragment = mPagerAdapter?.getItem(itemPosition)
                when (fragment) {
                    is DiscoveryRecommendGoodsListFragment -> {
                        fragment.performBubbleClick(goodId)
                    }
                }
            }
            setCurrentItem(itemPosition)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBusUtils.unregister(this)
    }

    /**
     * Sizes the logo view from the downloaded bitmap. For example, with a 39 px start height and a
     * 200×100 bitmap, the width is 39·200/100 = 78. If maxWidth is 60, the height becomes
     * 100/200·60 = 30 and the width 60.
     */
    class LogoImageCallback(private val ref: Ref.IntRef, private val maxWidth: Int, private val imageView: ImageView?) : ImageSuccessListener() {
        override fun onSuccess(result: ImageLoadListener.ImageResult?) {
            // The bitmap is copied into a mutable ARGB_8888 bitmap before use; a null result ends
            // here with nothing changed.
            val bitmap = result?.bitmap?.copy(Bitmap.Config.ARGB_8888, true) ?: return
            val width = bitmap.width
            val height = bitmap.height.toFloat()
            var displayWidth: Float
            val initHeight = ref.element
            // When the start height is not positive or already equals the bitmap height, the
            // bitmap's own width is used.
            displayWidth = if (initHeight > 0 && height != initHeight.toFloat()) {
                (initHeight.toFloat() * width).div(height)
            } else {
                width.toFloat()
            }

            if (displayWidth > maxWidth) {
                // 超出最大宽度时按比例计算高度
                ref.element = (height / width * maxWidth).toInt()
                // 最大宽度
                displayWidth = maxWidth.toFloat()
            }

            if (imageView?.layoutParams != null) {
                // The size is written into the existing layout params; the view gets no new params
                // object or layout request here.
                imageView.layoutParams.height = ref.element
            }

            if (imageView?.layoutParams != null) {
                imageView.layoutParams.width = displayWidth.toInt()
            }

            imageView?.setImageBitmap(bitmap)
        }

        /**
         * On failure the logo view stays visible with no image while the text title remains
         * hidden.
         */
        override fun onFailure() {}

    }

    fun getCurrentTab(): AdGoodsListVoEntity? {
        // Uses the pager's current item, or index 0 when there is no pager; returns null before
        // the tabs load.
        return mTabList?.getOrNull(mViewPager?.currentItem ?: 0)
    }

    fun getTabSize(): Int {
        // Page count of the adapter, or 0 before initView creates it.
        return mPagerAdapter?.count ?: 0
    }
}
