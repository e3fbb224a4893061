/*
 * Shows one best-seller ranking page: a horizontal strip of ranking tabs above a vertical product
 * list, with a fading back-to-top button and a menu dialog for picking a tab. Tab data comes from
 * the "tag" argument in initData. A tab chosen from the strip, the menu or retry is handed to
 * BestSellerFragmentPresenterV2, which calls back into the onRequestProductList methods to replace
 * or append products. Scroll events feed onScrollStateChanged, which drives paging, exposure
 * logging, detail prefetch and the back-to-top button. Views are resolved lazily from the single
 * root that onCreateView returns, and sharing needs a login plus enough leading products.
 */
package com.jalsalia.vswxk.main.ui.fragment

import res.LayoutIds
import res.StringIds
import res.ViewIds
import com.jalsalia.vswxk.promotion.ui.utils.ShareHelper
import account.UserSession

import com.synerel.sdk.base.utils.CollectionUtils
import com.synerel.sdk.base.utils.LogUtils
import com.jalsalia.vswxk.base.utils.DimenUtils
import com.jalsalia.vswxk.base.utils.FragmentUtils

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.JsonObject
import com.synerel.sdk.base.BaseApplication
import com.synerel.sdk.base.utils.ToastManager
import com.synerel.sdk.customui.widget.LoadingHelper
import com.synerel.sdk.logger.AppLogger
import com.jalsalia.purchase.shareagent.utils.Constants
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.base.ui.fragment.BaseCommonFragment
import com.jalsalia.vswxk.base.ui.widget.LoadingLayout4Home
import com.jalsalia.vswxk.main.controller.JumpIntentController
import com.jalsalia.vswxk.main.controller.LoginController
import com.jalsalia.vswxk.main.controller.ShareController
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity
import com.jalsalia.vswxk.main.model.entity.RankListEntity
import com.jalsalia.vswxk.main.model.request.ShareInfoV2Param
import com.jalsalia.vswxk.main.ui.adapt.BestSellerProductAdapterV3
import com.jalsalia.vswxk.main.ui.adapt.BestSellerTabAdapterV3
import com.jalsalia.vswxk.main.ui.dialog.BestSellerTabMenuDialog
import com.jalsalia.vswxk.main.ui.presenter.BestSellerFragmentPresenterV2
import com.jalsalia.vswxk.main.ui.util.ViewUtils
import com.jalsalia.vswxk.main.ui.util.WxkDataCacheManager
import com.jalsalia.vswxk.productitem.adapter.holder.VipProductItemHolder

import java.io.Serializable

import org.json.JSONObject

/**
 * @description: 销量榜单
 */
@SuppressLint("InflateParams")
class BestSellerGoodsFragmentV3 : BaseCommonFragment(), BestSellerFragmentPresenterV2.FragmentView {
    /**
     * Inflated with a null parent, so the root's own layout_ attributes are not resolved against
     * any container here; onCreateView returns this same instance, so every lazy findViewById
     * below searches this one tree.
     */
    private val mRootViewStub: View by lazy {
        LayoutInflater.from(fragmentActivity).inflate(LayoutIds.fragment_best_seller_v3, null)
    }

    /**
     * The adapter, horizontal layout manager and null animator are attached only on first access,
     * which happens in initData; with the item animator removed, selection changes redraw without
     * change animations.
     */
    private val mTabRv: RecyclerView by lazy {
        mRootViewStub.findViewById<RecyclerView>(ViewIds.tabRv).apply {
            adapter = mTabAdapter
            layoutManager = LinearLayoutManager(fragmentActivity, RecyclerView.HORIZONTAL, false)
            itemAnimator = null
        }
    }

    private val mProductRv: RecyclerView by lazy {
        mRootViewStub.findViewById(ViewIds.productRv)
    }

    /**
     * Retry shows the global loading indicator and reloads whatever tab is currently selected;
     * each onRequestProductList callback dismisses that indicator again.
     */
    private val mLoadingLayout: LoadingLayout4Home by lazy {
        mRootViewStub.findViewById<LoadingLayout4Home>(ViewIds.loadingLayout).apply {
            showBackBtn(false)
            setEmptyTip("正在努力备货，请稍后再试")
            setOnRetryClickListener {
                LoadingHelper.show(fragmentActivity)
                requestProduct()
            }
        }
    }

    /**
     * Position 0 is preselected, so when initData finds no matching adCode the first tab is used;
     * a tab click switches the page to loading, asks the presenter for that tab's products and
     * logs a level "2" tab click.
     */
    private val mTabAdapter: BestSellerTabAdapterV3 by lazy {
        BestSellerTabAdapterV3().apply {
            setSelectedPosition(0)
            setOnTabClickListener { _, content ->
                mLoadingLayout.showLoading()
                mPresenter.onTabClick(content)

                JsonObject().also {
                    it.addProperty("ad_code", content.adCode)
                    it.addProperty("tab_name", content.name)
                    it.addProperty("level", "2")
                }.let {
                    AppLogger.logEventWithParams("active_weixiangke_selling_list_tab_click", it.toString())
                }
            }
        }
    }

    private val mProductAdapter: BestSellerProductAdapterV3 by lazy {
        BestSellerProductAdapterV3()
    }

    /**
     * The presenter receives this fragment as its view, and its isNeedClearProduct and isFirstPage
     * flags decide below whether results replace or extend the list.
     */
    internal val mPresenter: BestSellerFragmentPresenterV2 by lazy {
        BestSellerFragmentPresenterV2(this, true)
    }

    private val mMenuBtn: View by lazy {
        mRootViewStub.findViewById(ViewIds.menuBtn)
    }

    private val mTopBtn: View by lazy {
        mRootViewStub.findViewById(ViewIds.topBtn)
    }

    /**
     * Starts true so that the hideTopBtn call in initView passes its guard and actually runs the
     * exit fade; with false the button would keep its laid-out visibility.
     */
    private var isTopBtnShown = true

    /**
     * Both fades last 300 ms; the listeners added in initListener set the final visibility when a
     * fade ends.
     */
    private val mTopViewEnterAnimation: Animation by lazy {
        AlphaAnimation(0f, 1f).apply { duration = 300 }
    }

    private val mTopViewExitAnimation: Animation by lazy {
        AlphaAnimation(1f, 0f).apply { duration = 300 }
    }

    // 传入的榜单代码，没有则为空
    private val mAdCode: String by lazy {
        // Empty when the argument is absent; exposure and share logging prefer this value over the
        // selected tab's code, so an entrance code stays in the reported ad_code even after the
        // user switches tabs.
        arguments?.getString("adCode") ?: ""
    }

    /**
     * No layout id is supplied because onCreateView hands back the prebuilt root directly.
     */
    override fun provideLayoutResId(): Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The same view is stored in the base field and returned, so both refer to the tree
        // searched by the lazy lookups.
        mRootView = mRootViewStub
        return mRootViewStub
    }

    override fun initView(rootView: View) {
        // Kept only to be passed on as entranceInfo when a share is requested.
        mEntranceInfo = arguments?.getString("entranceInfo")

        initProductRv(mProductRv)

        // 初始化为不显示
        hideTopBtn()

        mMenuBtn.setOnClickListener {
            // 点击分类榜菜单
            showMenuPopWindow()
        }
    }

    /**
     * Only a RankingVo "tag" argument with a non-empty contentList sets up tabs and starts
     * loading; a missing argument, another type or an empty list makes the block yield null, and
     * the elvis branch shows the empty state instead.
     */
    override fun initData(rootView: View?, savedInstanceState: Bundle?) {
        ((arguments?.getSerializable("tag") as? RankListEntity.RankingVo)?.let {
            // 有指定榜单列表数据，则初始化
            if (it.contentList.isNullOrEmpty()) {
                null
            } else {
                val entranceAdCode = arguments?.getString("adCode")
                if (!entranceAdCode.isNullOrEmpty()) {
                    // The loop does not stop at a match, so the last tab with that code is
                    // selected; for codes [a, b, c] and adCode "b", position 1 is selected before
                    // setData.
                    it.contentList.forEachIndexed { index, rankingContent ->
                        if (TextUtils.equals(entranceAdCode, rankingContent.adCode)) {
                            mTabAdapter.setSelectedPosition(index)
                        }
                    }
                }

                mTabAdapter.setData(it.contentList)
                // Posted so centering runs after the strip has laid out and item widths and
                // visible positions are known.
                mTabRv.post {
                    scrollToPositionWithCentering(mTabRv, mTabAdapter.getSelectedPosition())
                }
                mTabRv.visibility = View.VISIBLE

                // 初始化并请求数据
                mPresenter.initData(arguments)
                // Called after mPresenter.initData(arguments) so the presenter already holds the
                // arguments when the first request for the selected tab is made.
                requestProduct()
                it
            }
        } ?: run {
            mLoadingLayout.showEmpty()
        })
    }

    override fun initListener() {
        // Jumping straight to position 0 has no scroll animation, so the button is hidden here
        // rather than waiting for a scroll callback.
        mTopBtn.setOnClickListener {
            mProductRv.scrollToPosition(0)
            hideTopBtn()
        }

        // Apart from showTopBtn making the button visible before its fade starts, visibility is
        // set only when a fade ends, so the final state follows whichever animation ran last.
        mTopViewEnterAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {
                mTopBtn.visibility = View.VISIBLE
            }

            override fun onAnimationStart(animation: Animation?) {
            }
        })

        mTopViewExitAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                mTopBtn.visibility = View.GONE
            }

            override fun onAnimationStart(animation: Animation?) {
            }
        })
    }

    private var mEntranceInfo: String? = null

    private var lastScrollTime: Long = -1L

    @SuppressLint("NotifyDataSetChanged")
    @SuppressWarnings("unchecked")
    private fun initProductRv(rv: RecyclerView) {
        // Vertical list whose adapter and spacing are set once; paging and exposure are handled
        // from the scroll listener below.
        val layoutManager = LinearLayoutManager(fragmentActivity)
        rv.layoutManager = layoutManager
        rv.adapter = mProductAdapter
        // 设置间距
        val spacing = DimenUtils.dp2px(8f)
        // Adds 8 dp below every item, the last one included.
        rv.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                outRect.bottom = spacing
            }
        })

        // 列表的滚动
        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Every state change is forwarded, so the idle-only work in onScrollStateChanged
            // always runs when a fling settles.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                this@BestSellerGoodsFragmentV3.onScrollStateChanged(newState, recyclerView.computeVerticalScrollOffset())
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // 滚动过程中限制处理频率
                if (isScrollTimeOut()) {
                    // During movement at most one call per 50 ms reaches onScrollStateChanged,
                    // carrying the list's current scroll state.
                    this@BestSellerGoodsFragmentV3.onScrollStateChanged(recyclerView.scrollState, recyclerView.computeVerticalScrollOffset())
                }
            }
        })

        // Each product click logs the selected tab's ad_code, when a tab is selected, together
        // with pricing and tag fields read from the clicked holder.
        mProductAdapter.setOnItemClickListener { holder ->
            val rankingContent = mTabAdapter.getSelectedItem()

            JsonObject().also {
                if (rankingContent != null) {
                    it.addProperty("ad_code", rankingContent.adCode)
                }
                it.addProperty("goodsid", holder.targetId)
                it.addProperty("vip_price", holder.vipPrice)
                it.addProperty("commission", holder.commission)
                it.addProperty("commission_ratio", holder.commissionRatio)
                it.addProperty("praise_type", holder.praiseType)
                it.addProperty("type", holder.governmentSubsidiesCP)
                it.addProperty("tag", holder.superdisTag)
            }.let {
                AppLogger.logEventWithParams("active_weixiangke_selling_list_click", it.toString())
            }
        }
    }

    /**
     * Throttle: the first call records the time and passes; later calls pass only when at least 50
     * ms have elapsed since the last accepted call. With an accepted call at 1000, a call at 1030
     * fails and leaves the time unchanged, and a call at 1060 passes and records 1060.
     */
    private fun isScrollTimeOut(): Boolean {
        if (lastScrollTime == -1L) {
            lastScrollTime = System.currentTimeMillis()
            return true
        }

        if (System.currentTimeMillis() - lastScrollTime < 50) {
            return false
        }

        lastScrollTime = System.currentTimeMillis()
        return true
    }

    /**
     * 切换tab之后，进行滚动到中间位置
     */
    private fun scrollToPositionWithCentering(rv: RecyclerView, position: Int) {
        // Only LinearLayoutManager strips are handled, and positions at or beyond the item count
        // are ignored.
        val layoutManager = rv.layoutManager
        if (layoutManager !is LinearLayoutManager) return
        val itemCount: Int = layoutManager.getItemCount()
        val halfRvWidth: Int = rv.getWidth() / 2
        // When no tab is laid out, both visible positions are NO_POSITION (-1), so any valid
        // position falls through to the final offset scroll.
        if (position < itemCount) {
            val firstPosition = layoutManager.findFirstVisibleItemPosition()
            val lastPosition = layoutManager.findLastVisibleItemPosition()
            // For a target off screen, the offset puts the tab's left edge at the strip's midpoint
            // rather than its centre.
            if (position < firstPosition) {
                layoutManager.scrollToPositionWithOffset(position, halfRvWidth)
            } else if (position <= lastPosition) {
                val itemView: View? = layoutManager.findViewByPosition(position)
                if (itemView != null) {
                    val halfItemWidth = itemView.width / 2
                    val itemLeft = itemView.left
                    // Distance from the tab's centre to the strip's centre: width 1000, tab left
                    // 700 and width 200 give 700 + 100 - 500 = 300, and scrolling 300 to the right
                    // centres it.
                    val distance = itemLeft + halfItemWidth - halfRvWidth
                    rv.smoothScrollBy(distance, 0)
                }
            } else {
                layoutManager.scrollToPositionWithOffset(position, halfRvWidth)
            }
        }
    }

    /**
     * 展示顶部菜单
     */
    private fun showMenuPopWindow() {
        // The dialog gets the full tab list, the selected index and a top margin equal to the menu
        // button's bottom edge on screen minus the status bar height.
        AppLogger.logEvent("active_weixiangke_selling_fliter_click")
        // 获取位置信息
        val locations = IntArray(2)
        mMenuBtn.getLocationOnScreen(locations)

        val menuDialog = BestSellerTabMenuDialog()
        val bundle = Bundle()
        // The adapter's data list has to be Serializable for this cast to succeed.
        bundle.putSerializable("rankingContent", mTabAdapter.data as Serializable)
        bundle.putInt("selectPos", mTabAdapter.getSelectedPosition())
        // Example: button top at 300 px, height 100 px and status bar 60 px give a margin of 340.
        bundle.putInt("marginHeight", locations[1] + mMenuBtn.height - DimenUtils.getStatusBarHeight(context))
        menuDialog.arguments = bundle

        menuDialog.show(childFragmentManager, BestSellerTabMenuDialog::class.java.name)
        menuDialog.setOnClickTab { rankingContent, position ->
            // 切换顶部的tab
            mTabRv.post {
                // The posted centering runs after setSelectedPosition below, so it reads and
                // centres the newly picked tab.
                scrollToPositionWithCentering(mTabRv, mTabAdapter.getSelectedPosition())
            }
            mTabAdapter.setSelectedPosition(position)
            // 切换后加载商品信息
            mLoadingLayout.showLoading()
            // Unlike a strip click, a menu pick does not log the tab click event.
            mPresenter.onTabClick(rankingContent)
        }
    }

    /**
     * 隐藏返回顶部按钮
     */
    internal fun hideTopBtn() {
        // The flag prevents the frequent scroll callbacks from restarting the same fade;
        // clearAnimation stops any fade still running before the new one starts.
        if (isTopBtnShown) {
            isTopBtnShown = false
            mTopBtn.clearAnimation()
            mTopBtn.startAnimation(mTopViewExitAnimation)
        }
    }

    /**
     * 显示返回顶部按钮
     */
    internal fun showTopBtn() {
        if (!isTopBtnShown) {
            isTopBtnShown = true
            mTopBtn.clearAnimation()
            // Made visible before the fade-in, because a GONE view would not draw the animation.
            mTopBtn.visibility = View.VISIBLE
            mTopBtn.startAnimation(mTopViewEnterAnimation)
        }
    }

    /**
     * Whenever this page becomes visible to the user, the parent BestSellerFragmentV3, if it is
     * the parent, is asked to show its bottom share.
     */
    @Suppress("DEPRECATION")
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            (parentFragment as? BestSellerFragmentV3)?.showBottomShare()
        }
    }

    /**
     * Reselecting the page's tab returns the list to the top, but only while the fragment is still
     * active.
     */
    override fun onTabReselected() {
        super.onTabReselected()
        if (FragmentUtils.isActive(this, activity)) {
            mProductRv.scrollToPosition(0)
            hideTopBtn()
        }
    }

    override fun onRequestProductListSuccess(productList: List<GoodsListQueryEntity.GoodsListItemVo>, hasMore: Boolean) {
        LoadingHelper.dismiss()
        if (FragmentUtils.isActive(this, activity)) {
            // 加载新的数据需要，重新设置数据，然后滚动到顶部
            if (mPresenter.isNeedClearProduct) {
                // A fresh load replaces the list and returns to the top; the exposure check is
                // posted so it runs after the new items are laid out.
                mProductAdapter.setData(productList)
                mProductRv.scrollToPosition(0)
                hideTopBtn()
                if (userVisibleHint) {
                    mProductRv.post { checkSendExpose() }
                    // 用户可见时，若进行了刷新，则上报点击
                    if (mPresenter.isNeedClearProduct) {
                        sendClickCp()
                    }
                }
            } else {
                // Later pages are appended without moving the scroll position.
                mProductAdapter.appendData(productList)
            }
            // hasMore from the presenter decides whether canLoadMore lets onScrollStateChanged
            // request another page.
            mProductAdapter.setHasMore(hasMore)

            if (FragmentUtils.isActive(this, fragmentActivity)) {
                mLoadingLayout.showContent()
            }
            (parentFragment as? BestSellerFragmentV3)?.showBottomShare()
        }
    }

    /**
     * No products on the first page shows the empty view; on a later page it only stops further
     * paging.
     */
    override fun onRequestProductListEmpty() {
        if (FragmentUtils.isActive(this, fragmentActivity)) {
            if (mPresenter.isFirstPage()) {
                mLoadingLayout.showEmpty()
            } else {
                mProductAdapter.setHasMore(false)
            }
        }
        LoadingHelper.dismiss()
    }

    /**
     * The clear flag picks setData or appendData, each given null, and paging is then stopped; a
     * first-page failure shows the error view with its code, a later one only shows a server error
     * toast.
     */
    override fun onRequestProductListFailure(errorCode: Int) {
        LoadingHelper.dismiss()
        if (FragmentUtils.isActive(this, activity)) {
            // 先刷新adapter
            if (mPresenter.isNeedClearProduct) {
                mProductAdapter.setData(null)
            } else {
                mProductAdapter.appendData(null)
            }
            mProductAdapter.setHasMore(false)

            if (mPresenter.isFirstPage()) {
                if (FragmentUtils.isActive(this, fragmentActivity)) {
                    mLoadingLayout.showError(errorCode)
                }
            } else {
                if (context != null) {
                    ToastManager.showToastText(context!!, BaseApplication.getAppContext().getString(StringIds.toast_string_server_error))
                }
            }
            (parentFragment as? BestSellerFragmentV3)?.showBottomShare()
        }
    }

    /**
     * 页面滚动状态改变
     */
    fun onScrollStateChanged(newState: Int, scrollY: Int) {
        // Guards against scroll callbacks arriving after the fragment has been detached.
        if (!isAdded) {
            return
        }

        // 1、处理榜单刷新问题
        val layoutManager = mProductRv.layoutManager as? LinearLayoutManager ?: return
        // One past the last fully visible index: with 20 items and index 19 fully visible this is
        // 20, which reaches itemCount and asks for the next page. If no item is fully visible it
        // becomes 0, which matches only an empty adapter.
        val lastPosition: Int = layoutManager.findLastCompletelyVisibleItemPosition() + 1
        if (lastPosition >= mProductAdapter.itemCount && mProductAdapter.canLoadMore()) {
            // 处于底部，并且满足加载更多条件时，加载新的商品
            mPresenter.requestNextPage()
        }
        // Exposure logging, detail prefetch and slide reporting run only once scrolling settles,
        // not during every throttled callback.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            checkSendExpose()
            // 滚动结束预加载
            WxkDataCacheManager.prefetchGoodsDetailForRankListOnScrollIdle(mProductRv) { holder ->
                ((holder as? VipProductItemHolder)?.wrapItemData?.data as? GoodsListQueryEntity.GoodsListItemVo)?.targetId
            }

            var targetPosition: Int = layoutManager.findLastCompletelyVisibleItemPosition()
            if (targetPosition == RecyclerView.NO_POSITION) {
                targetPosition = layoutManager.findLastVisibleItemPosition()
            }
            if (targetPosition != RecyclerView.NO_POSITION) {
                // Reported as a 1-based position, falling back to the last partly visible item
                // when none is fully visible.
                mPresenter.sendProductSlideCp(targetPosition + 1)
            }
        }


        // 2、处理返回顶部逻辑
        var itemPosition: Int = layoutManager.findLastVisibleItemPosition()
        if (itemPosition != RecyclerView.NO_POSITION) {
            val itemView: View? = layoutManager.findViewByPosition(itemPosition)
            if (itemView is ConstraintLayout) {
                // Converts the last visible index into a count of items, which is then multiplied
                // by that item's height to estimate how far the content reaches.
                itemPosition++

                // 滚动内容超过两屏高度时显示返回顶部按钮
                if (itemPosition * itemView.height + mProductRv.y >= DimenUtils.getScreenHeight() * 2) {
                    // Example: index 9 gives 10 items; at 300 px each with the list's y at 200,
                    // 3200 is at least twice a 1600 px screen, so the button shows. Views that are
                    // not ConstraintLayout leave the button unchanged.
                    showTopBtn()
                } else {
                    hideTopBtn()
                }
            }
        }
    }

    /**
     * 发送商品曝光
     */
    @SuppressWarnings("unchecked")
    fun checkSendExpose() {
        // 界面已经被销毁，不处理
        if (!FragmentUtils.isActive(this, activity)) {
            // Logs exposure for the product rows currently visible, as one event of comma-joined
            // parallel lists.
            return
        }

        val firstVisibleItem: Int = ViewUtils.getRvFirstVisibleItem(mProductRv)
        if (firstVisibleItem == -1) {
            return
        }
        val lastVisibleItem: Int = ViewUtils.getRvLastVisibleItem(mProductRv)
        // Skips ranges that are inverted or wider than the children attached to the list, because
        // adapter positions are mapped to child indexes by subtracting the first visible position.
        if (lastVisibleItem < firstVisibleItem || lastVisibleItem - firstVisibleItem > mProductRv.childCount) {
            return
        }

        // All eight lists gain one entry per qualifying item at the same time, so index i in each
        // list refers to the same product.
        val goodsList: MutableList<String> = ArrayList()
        val giftList: MutableList<String> = ArrayList()
        val priceList: MutableList<String> = ArrayList()
        val incomeList: MutableList<String> = ArrayList()
        val commissionList: MutableList<String> = ArrayList()
        val typeList: MutableList<String> = ArrayList()
        val governmentSubsidiesCPList: MutableList<String> = ArrayList()
        val superdisTagList: MutableList<String> = ArrayList()

        for (position in firstVisibleItem..lastVisibleItem) {
            try {
                // An exception for one row is logged and that row is skipped, so the remaining
                // rows are still reported.
                val child = mProductRv.getChildAt(position - firstVisibleItem)
                if (child.parent == null) {
                    continue
                }

                val holder: RecyclerView.ViewHolder = (mProductRv.getChildViewHolder(child)) ?: continue
                if (holder is VipProductItemHolder) {
                    val itemData = holder.wrapItemData?.data as? GoodsListQueryEntity.GoodsListItemVo
                    if (itemData != null) {
                        goodsList.add(itemData.targetId)
                        // "1" when the item carries creative info according to
                        // ViewUtils.hasCreativeInfo, otherwise "0".
                        giftList.add(if (ViewUtils.hasCreativeInfo(itemData.creativeInfo)) "1" else "0")
                        priceList.add(itemData.vipPrice)
                        incomeList.add(itemData.commission)
                        commissionList.add(itemData.commissionRatio)
                        typeList.add(itemData.praiseType)
                        governmentSubsidiesCPList.add(itemData.governmentSubsidiesCP)
                        superdisTagList.add(itemData.superdisTag)
                    }
                }
            } catch (e: Exception) {
                Log.w(UserFragment::class.java.simpleName, e)
            }
        }

        if (goodsList.isNotEmpty()) {
            try {
                kotlin.run {

                    // With no selected tab, return@run leaves the block and nothing is logged.
                    val tab = mTabAdapter.getSelectedItem() ?: return@run
                    // Priority: the entrance adCode argument, then the selected tab's code, then a
                    // fixed default; gotoShareInternal picks its code in the same way.
                    val adCode = if (mAdCode.isNotEmpty()) mAdCode else if (!tab.adCode.isNullOrEmpty()) tab.adCode else "zrzyomkj"

                    val param = JSONObject()
                        .put("ad_code", adCode)
                        .put("goodslist", TextUtils.join(",", goodsList))
                        .put("selling_point", TextUtils.join(",", giftList))
                        .put("vip_price", TextUtils.join(",", priceList))
                        .put("commission", TextUtils.join(",", incomeList))
                        .put("commission_ratio", TextUtils.join(",", commissionList))
                        .put("praise_type", TextUtils.join(",", typeList))
                        .put("type", TextUtils.join(",", governmentSubsidiesCPList))
                        .put("tag", TextUtils.join(",", superdisTagList))

                    LogUtils.debug(BestSellerGoodsFragmentV3::class.java, "checkSendExpose：$param")

                    AppLogger.logEventWithParams("active_weixiangke_selling_list_goods_expose", param)
                }
            } catch (e: Exception) {
                Log.w(UserFragment::class.java.simpleName, e)
            }
        }
    }

    private fun requestProduct() {
        val data = mTabAdapter.getSelectedItem()
        // A tab must already be selected; initData and the retry path call this only after the tab
        // data has been set.
        mPresenter.onTabClick(data!!)
    }

    fun sendClickCp() {
        // Logs the same event and fields as a tab-strip click; onRequestProductListSuccess calls
        // it after a refresh while the page is visible.
        mTabAdapter.getSelectedItem()?.let {
            JsonObject().also { jsonObject ->
                jsonObject.addProperty("ad_code", it.adCode)
                jsonObject.addProperty("tab_name", it.name)
                jsonObject.addProperty("level", "2")
            }.let {
                AppLogger.logEventWithParams("active_weixiangke_selling_list_tab_click", it.toString())
            }
        }
    }

    /**
     * 打开分享弹窗
     */
    fun gotoShare() {
        // A logged-in user shares straight away. Otherwise, when the host is a BaseCommonActivity,
        // the share resumes after a login callback; if that call chain yields null, including when
        // the host is another activity type, only the login screen is opened and the share is not
        // retried.
        if (UserSession.isLoggedIn()) {
            gotoShareInternal()
        } else {
            (fragmentActivity as? BaseCommonActivity)?.requestLoginForCallback(true) {
                gotoShareInternal()
            } ?:LoginController.getInstance().startVipLoginActivity(fragmentActivity)
        }
    }

    /**
     * The selected tab, or null before any tab data is set.
     */
    fun getCurrentRanking(): RankListEntity.RankingContent? {
        return mTabAdapter.getSelectedItem()
    }

    private fun gotoShareInternal() {
        // Nothing is shared when no tab is selected or no leading products are loaded.
        mTabAdapter.getSelectedItem()?:return
        var adCode = mAdCode
        if (adCode.isEmpty()) {
            adCode = if (mTabAdapter.getSelectedItem()?.adCode.isNullOrEmpty()) "zrzyomkj" else mTabAdapter.getSelectedItem()!!.adCode
        }

        // The leading products (requested with a count of 3) travel to the share screen as
        // BEST_SELL_GOODS_LIST.
        val goodslist = mProductAdapter.getAheadData(3)
        if (CollectionUtils.isEmpty(goodslist)) {
            return
        }

        val param = ShareInfoV2Param().also {
            it.adCode = adCode
            it.shareType = "top_sale"
            it.localShareOwner = Constants.SHARE_OWNER_ENUM.NORMAL_SHARE.toString()
            it._isNeedHideCouponList = true
            it.entranceInfo = mEntranceInfo
            // Uses the selected tab's dsType as the share subtype, and null if there is no
            // selection.
            it.subShareType = mTabAdapter.getSelectedItem()?.dsType
        }

        ShareHelper.requestCommonShare(fragmentActivity, param,true) { v ->
            if (v != null && fragmentActivity != null) {
                // The create-share screen opens only when the share request produced a result and
                // the activity still exists.
                val intent = ShareController
                    .getInstance()
                    .getCommonNewShareCreateActivityIntent(fragmentActivity, param, v.commonShareInfo)
                intent.putExtra("BEST_SELL_GOODS_LIST", ShareHelper.convertGoodsToShareResults(goodslist))
                JumpIntentController.pageJumpActor(intent, fragmentActivity)
            }
            // The callback returns null to ShareHelper in every case.
            null
        }
        // 发送cp
        JsonObject().also {
            it.addProperty("ad_code", adCode)
        }.let {
            // The share click is logged right after the request is issued, whether or not the
            // share screen opens.
            AppLogger.logEventWithParams("active_weixiangke_selling_list_share_all_click", it)
        }
    }

    /**
     * Exposes the host activity as this fragment's context.
     */
    override val fragmentContext: Context?
        get() = fragmentActivity

    fun hasShowBottomShare(): Boolean {
        val goodslist = mProductAdapter.getAheadData(3)
        // True only when getAheadData(3) returns at least three products, so the parent shows its
        // bottom share only for a list that long.
        return !CollectionUtils.isEmpty(goodslist) && goodslist.size >= 3
    }
}
