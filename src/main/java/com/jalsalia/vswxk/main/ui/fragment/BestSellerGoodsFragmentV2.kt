/*
 * Shows one best-seller ranking as a horizontal tab strip above a paged vertical product list,
 * with BestSellerFragmentPresenterV2 doing the loading and reporting back through the FragmentView
 * success, empty and failure callbacks. loadData reads the "tag" ranking and "adCode" arguments,
 * selects the matching tab and asks the presenter for the first page. Scrolling then asks for more
 * pages, sends exposure and scroll-depth events, moves the back-to-top button and forwards scroll
 * events to a parent BestSellerFragmentV2. The tab adapter's selected item is the state most
 * methods read: for requests, tracking ad codes, coupon and dsType checks, and the share flow. The
 * share flow logs the user in first, then sends the adapter's leading items to the share page.
 */
package com.jalsalia.vswxk.main.ui.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.res2.AnimRes
import app.res2.ResourceIds2
import app.res2.ResourceIds3
import app.res2.StringRes
import app.res3.SessionUtils
import com.google.gson.JsonObject
import com.synerel.sdk.base.BaseApplication
import com.synerel.sdk.base.utils.AppLog
import com.synerel.sdk.base.utils.CollectionUtils
import com.synerel.sdk.base.utils.ToastManager
import com.synerel.sdk.customui.widget.ProgressDialogHelper
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.purchase.shareagent.utils.Constants
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.base.ui.fragment.BaseCommonFragment
import com.jalsalia.vswxk.base.ui.widget.LoadingLayout4Home
import com.jalsalia.vswxk.base.utils.FragmentUtils
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.main.controller.JumpIntentController
import com.jalsalia.vswxk.main.controller.LoginController
import com.jalsalia.vswxk.main.controller.ShareController
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity
import com.jalsalia.vswxk.main.model.entity.RankListEntity
import com.jalsalia.vswxk.main.model.request.ShareInfoV2Param
import com.jalsalia.vswxk.main.signtaskzone.SignTaskZoneUrlParams
import com.jalsalia.vswxk.main.ui.adapt.BestSellerProductAdapterV2
import com.jalsalia.vswxk.main.ui.adapt.BestSellerTabAdapterV2
import com.jalsalia.vswxk.main.ui.presenter.BestSellerFragmentPresenterV2
import com.jalsalia.vswxk.main.ui.util.ViewUtils
import com.jalsalia.vswxk.main.ui.util.WxkDataCacheManager
import com.jalsalia.vswxk.productitem.adapter.holder.VipProductItemHolder
import com.jalsalia.vswxk.promotion.ui.utils.ShareHelper
import org.json.JSONObject

@SuppressLint("InflateParams")
class BestSellerGoodsFragmentV2 :
    BaseCommonFragment(),
    BestSellerFragmentPresenterV2.FragmentView {

    /**
     * Resolved lazily from mRootView, so it must not be read before the root view exists; initView
     * is the first place that touches it.
     */
    val mProductRv by lazy { mRootView.findViewById<RecyclerView>(ResourceIds2.productRv) }

    val mPresenter by lazy { BestSellerFragmentPresenterV2(this) }

    /**
     * Starts true so that the hideTopBtn call in initView gets past its guard and runs the exit
     * animation, which leaves the button GONE.
     */
    private var isTopBtnShown = true

    val mProductAdapter by lazy { BestSellerProductAdapterV2() }

    /**
     * Adapter and horizontal layout manager are attached once, on first access in loadData.
     */
    private val mTabRv by lazy {
        mRootView.findViewById<RecyclerView>((ResourceIds2.tabRv)).apply {
            adapter = mTabAdapter
            layoutManager = LinearLayoutManager(fragmentActivity, LinearLayoutManager.HORIZONTAL, false)
        }
    }

    /**
     * Retry shows a progress dialog and reloads the selected tab; the dialog is dismissed in each
     * of the three presenter callbacks.
     */
    private val mLoadingLayout: LoadingLayout4Home by lazy {
        mRootView.findViewById<LoadingLayout4Home>(ResourceIds2.loadingLayout).apply {
            showBackBtn(false)
            setEmptyTip("\u6b63\u5728\u52aa\u529b\u5907\u8d27\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5")
            setOnRetryClickListener {
                ProgressDialogHelper.showDialog(fragmentActivity)
                requestProduct()
            }
        }
    }

    private val mTopBtn by lazy {
        mRootView.findViewById<TextView>(ResourceIds2.topBtn)
    }

    /**
     * selectedPosition defaults to the first tab and loadData overwrites it when the "adCode"
     * argument matches a tab.
     */
    private val mTabAdapter by lazy {
        BestSellerTabAdapterV2().apply {
            selectedPosition = 0
            setOnItemClickListener { _, content ->
                if (!mProductAdapter.hasItems()) {
                    mLoadingLayout.showLoading()
                }
                mPresenter.onTabClick(content!!, false)
                // Runs after onTabClick so the product adapter carries the ad code of the tab just
                // chosen.
                syncProductListShareAdCode()
                (parentFragment as? BestSellerFragmentV2)?.showBottomShare()
                val json = JsonObject().apply {
                    addProperty("ad_code", content.adCode)
                    addProperty("tab_name", content.name)
                    addProperty("level", "2")
                }
                EventTracker.logActivityWithParam("active_weixiangke_selling_list_tab_click", json.toString())
            }
        }
    }

    /**
     * Both animations are loaded once from the application context; their end listeners, set in
     * initListener, decide the button's final visibility.
     */
    private val mTopViewEnterAnimation: Animation by lazy {
        AnimationUtils.loadAnimation(BaseApplication.getAppContext(), AnimRes.topViewEnter)
    }

    private val mTopViewExitAnimation: Animation by lazy {
        AnimationUtils.loadAnimation(BaseApplication.getAppContext(), AnimRes.topViewExit)
    }

    /**
     * An empty value means "no argument code"; checkSendExpose and gotoShareInternal then fall
     * back to the tab's code.
     */
    private val mAdCode: String by lazy {
        arguments?.getString("adCode") ?: ""
    }

    /**
     * Set only in loadNextPageIfNeeded and cleared by each presenter callback, so onScrolled
     * cannot queue a second page request while one is pending.
     */
    private var isLoadingMore = false
    /**
     * Read in initView and passed to the share request as entranceInfo.
     */
    private var mEntranceInfo: String? = null

    internal fun hideTopBtn() {
        // The guard stops the animation from restarting on every scroll frame. The button is
        // hidden in the exit animation's end listener set in initListener.
        if (!isTopBtnShown) return
        isTopBtnShown = false
        mTopBtn.clearAnimation()
        mTopBtn.startAnimation(mTopViewExitAnimation)
    }

    /**
     * Configures the product list: layout, spacing, paging, scroll tracking and click tracking.
     */
    private fun initProductRv(recyclerView: RecyclerView) {
        val manager = LinearLayoutManager(fragmentActivity)
        recyclerView.layoutManager = manager
        recyclerView.adapter = mProductAdapter
        // The 8dp goes on the top, left and right of every item; the bottom stays at the default
        // zero, so the gap between rows comes only from top offsets.
        val itemSpacing = ScreenUtils.dpToPx(8f)
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                outRect.top = itemSpacing
                outRect.right = itemSpacing
                outRect.left = itemSpacing
            }
        })

        // Sets the flag before calling the presenter, so later scroll frames skip the request
        // until a callback clears the flag.
        fun BestSellerGoodsFragmentV2.loadNextPageIfNeeded() {
            if (mProductAdapter.isHasMore && !isLoadingMore) {
                isLoadingMore = true
                mPresenter.requestNextPage()
            }
        }
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                // Example: with 20 items, a fully visible last position of 19 gives 19 + 1 >= 20,
                // so the next page is requested if the adapter still has more.
                if (manager.findLastCompletelyVisibleItemPosition() + 1 >= mProductAdapter.itemCount && mProductAdapter.isHasMore) {
                    mPresenter.requestNextPage()
                }

                // On idle the parent is notified, exposure is sent and goods details are
                // prefetched. The lambda maps each holder to its item's targetId, or to null when
                // the holder or its data has another type or the id is blank.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    (parentFragment as? BestSellerFragmentV2)?.onSignTaskBrowseScrollIdle()
                    checkSendExpose()
                    WxkDataCacheManager.prefetchGoodsDetailForRankListOnScrollIdle(mProductRv) { holder ->
                        val itemHolder = holder as? VipProductItemHolder
                        val itemVo = itemHolder?.wrapItemData?.data as? GoodsListQueryEntity.GoodsListItemVo
                        itemVo?.targetId?.takeIf { it.isNotBlank() }
                    }
                    // 埋点：商品列表滑动到第几个商品
                    var lastVisiblePos = manager.findLastCompletelyVisibleItemPosition()
                    if (lastVisiblePos == RecyclerView.NO_POSITION) {
                        lastVisiblePos = manager.findLastVisibleItemPosition()
                    }
                    if (lastVisiblePos != RecyclerView.NO_POSITION) {
                        mPresenter.sendProductSlideCp(lastVisiblePos + 1)
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Shows the button once the estimated scroll depth, (position + 1) × row height +
                // the list's y, reaches two screen heights. With rows of 400px, y 200 and a 2000px
                // screen, position 9 gives 4200 ≥ 4000 (show) and position 8 gives 3800 (hide).
                var lastVisiblePosition = manager.findLastVisibleItemPosition()
                if (lastVisiblePosition != RecyclerView.NO_POSITION) {
                    val lastVisibleView = manager.findViewByPosition(lastVisiblePosition)
                    // The height of the last visible view stands in for every row's height; when
                    // that view is not a ConstraintLayout the button is left as it is.
                    if (lastVisibleView is ConstraintLayout) {
                        val hei = lastVisibleView.height
                        if ((lastVisiblePosition + 1) * hei + recyclerView.y >= ScreenUtils.getScreenHeight() * 2) {
                            showTopBtn()
                        } else {
                            hideTopBtn()
                        }
                    }
                }
                // Runs when ViewUtils.isRvLoadMore decides the list is near its end;
                // loadNextPageIfNeeded then drops duplicate requests.
                ViewUtils.isRvLoadMore(recyclerView) {
                    loadNextPageIfNeeded()
                }

                (parentFragment as? BestSellerFragmentV2)?.onSignTaskBrowseScrolled(dy)
            }
        })
        // Logs each product click with the selected tab's ad code, which is left out when no tab
        // is selected, along with the item's price, commission and tag fields.
        mProductAdapter.setListener { vo ->
            val content: RankListEntity.RankingContent? = mTabAdapter.selectedItem
            val json = JsonObject().apply {
                if (content != null) {
                    addProperty("ad_code", content.adCode)
                }
                addProperty("goodsid", vo.targetId)
                addProperty("vip_price", vo.vipPrice)
                addProperty("commission", vo.commission)
                addProperty("commission_ratio", vo.commissionRatio)
                addProperty("praise_type", vo.getPraiseType())
                addProperty("type", vo.getGovernmentSubsidiesCP())
                addProperty("tag", vo.getSuperdisTag())
            }
            EventTracker.logActivityWithParam("active_weixiangke_selling_list_click", json.toString())
        }
    }

    // 按当前选中的 Tab 刷新商品列表
    private fun requestProduct() {
        // Requires a selected tab: the !! throws a NullPointerException when selectedItem is null.
        // Called from loadData after the tabs are set and from the retry button.
        val content = mTabAdapter.selectedItem
        mPresenter.onTabClick(content!!, true)
    }

    // 将指定位置的 Tab 尽量滚动到水平居中
    private fun scrollToPositionWithCentering(rv: RecyclerView, position: Int) {
        // Runs through mTabRv.post in loadData, so the width and visible range come from a
        // finished layout.
        val layoutManager = rv.layoutManager as? LinearLayoutManager
            ?: return
        val itemCount = layoutManager.itemCount
        val centerX = rv.width / 2
        // An out-of-range position is ignored.
        if (position >= itemCount) {
            return
        }
        val firstVisible = layoutManager.findFirstVisibleItemPosition()
        val lastVisible = layoutManager.findLastVisibleItemPosition()
        // For off-screen targets, scrollToPositionWithOffset puts the item's left edge at the
        // centre. With a 1080px list the edge lands at 540, so the tab sits just right of centre.
        if (position < firstVisible) {
            // 目标在屏幕左侧：直接定位到中心偏移处
            layoutManager.scrollToPositionWithOffset(position, centerX)
        } else if (position <= lastVisible) {
            // 目标在屏幕内：直接计算滚动距离，使目标居中
            val targetView = layoutManager.findViewByPosition(position) ?: return
            // Example: a tab at left 800, width 200 has centre 900; with centerX 540 the strip
            // scrolls right by 360 so that tab is centred.
            val targetCenter = targetView.left + targetView.width / 2
            val delta = targetCenter - centerX
            rv.smoothScrollBy(delta, 0)
        } else {
            // 目标在屏幕右侧：直接定位到中心偏移处
            layoutManager.scrollToPositionWithOffset(position, centerX)
        }
    }

    /**
     * Mirrors hideTopBtn. Visibility is set to VISIBLE before the enter animation starts so the
     * animation can be seen, and the enter listener sets it again at the end.
     */
    internal fun showTopBtn() {
        if (isTopBtnShown) return
        isTopBtnShown = true
        mTopBtn.clearAnimation()
        mTopBtn.visibility = View.VISIBLE
        mTopBtn.startAnimation(mTopViewEnterAnimation)
    }

    /**
     * 同步商品列表里的 adCode（ad_code），用于埋点与分享参数传递。
     *
     * 优先使用 BrowseTaskConfig.PARSER.resolveAdCode(...) 的结果，为 null 时使用当前 Tab 的 adCode。
     */
    private fun syncProductListShareAdCode() {
        val tab = mTabAdapter.selectedItem
        val adCodeFromTab = tab?.adCode
        // resolveAdCode gets the argument code and the tab's code; a null result falls back to the
        // tab's code, which is itself null when no tab is selected.
        val adCode =
            SignTaskZoneUrlParams.PARSER.resolveAdCode(mAdCode, adCodeFromTab)
                ?: adCodeFromTab
        mProductAdapter.setAdCode(adCode)
    }

    /**
     * 检查并发送商品列表的曝光统计
     */
    fun checkSendExpose() {
        // Skips tracking when the fragment is not active in its activity.
        if (!FragmentUtils.isActive(this, activity)) {
            return
        }

        val firstVisible = ViewUtils.getRvFirstVisibleItem(mProductRv)
        // -1 means no row is visible, so there is nothing to report.
        if (firstVisible == -1) {
            return
        }
        val lastVisible = ViewUtils.getRvLastVisibleItem(mProductRv)
        // The visible range must be ordered and span no more than the child count. Each index maps
        // to a child by index - firstVisible; for first 5 and last 8, that is children 0 to 3.
        if (lastVisible >= firstVisible && (lastVisible - firstVisible) <= mProductRv.childCount) {
            val skuIdList = java.util.ArrayList<String>()
            val creativeInfoList = java.util.ArrayList<String>()
            val vipPriceList = java.util.ArrayList<String>()
            val commissionList = java.util.ArrayList<String>()
            val commissionRatioList = java.util.ArrayList<String>()
            val praiseTypeList = java.util.ArrayList<String>()
            val typeList = java.util.ArrayList<String>()
            val tagList = java.util.ArrayList<String>()
            
            for (index in firstVisible..lastVisible) {
                // Each row has its own try, so a failing row is skipped and the other rows are
                // still reported.
                try {
                    val childView = mProductRv.getChildAt(index - firstVisible)
                    if (childView.parent != null) {
                        val vh = mProductRv.getChildViewHolder(childView)
                        if (vh is VipProductItemHolder) {
                            val wrapItemData = vh.wrapItemData
                            val item = wrapItemData?.data
                            if (item is GoodsListQueryEntity.GoodsListItemVo) {
                                // All eight lists get one entry per product in the same order, so
                                // the joined strings line up item by item.
                                skuIdList.add(item.targetId)
                                // 是否有商品皮肤信息（creativeInfo），1/0
                                creativeInfoList.add(if (ViewUtils.hasCreativeInfo(item.creativeInfo)) "1" else "0")
                                // 收集商品价格信息（vip_price）
                                vipPriceList.add(item.vipPrice)
                                // 收集佣金（commission）
                                commissionList.add(item.commission)
                                // 收集佣金比例（commissionRatio）
                                commissionRatioList.add(item.commissionRatio)
                                // praise_type
                                praiseTypeList.add(item.getPraiseType())
                                // Government Subsidies（type）
                                typeList.add(item.getGovernmentSubsidiesCP())
                                // tag（superdisTag）
                                tagList.add(item.superdisTag)
                            }
                        }
                    }
                } catch (e: Exception) {
                    Log.w(UserFragment::class.java.simpleName, e)
                }
            }
            
            // Sends only when at least one product row was found, and returns without logging when
            // no tab is selected.
            if (skuIdList.isNotEmpty()) {
                try {
                    val content = mTabAdapter.selectedItem ?: return
                    // Ad code priority: the argument code, then the tab's code, then a fixed
                    // fallback literal. gotoShareInternal repeats the same choice.
                    val adCode = if (mAdCode.isNotEmpty()) {
                        mAdCode
                    } else {
                        val tabAdCode = content.adCode
                        if (tabAdCode.isNullOrEmpty()) {
                            "zrzyomkj"
                        } else {
                            content.adCode
                        }
                    }
                    
                    // 埋点格式：
                    // - goodslist：商品ID集合，逗号分隔
                    // - selling_point：商品皮肤信息（creativeInfo），逗号分隔的 0/1
                    val jsonObject = JSONObject()
                        .put("ad_code", adCode)
                        .put("goodslist", TextUtils.join(",", skuIdList))
                        .put("selling_point", TextUtils.join(",", creativeInfoList))
                        .put("vip_price", TextUtils.join(",", vipPriceList))
                        .put("commission", TextUtils.join(",", commissionList))
                        .put("commission_ratio", TextUtils.join(",", commissionRatioList))
                        .put("praise_type", TextUtils.join(",", praiseTypeList))
                        .put("type", TextUtils.join(",", typeList))
                        .put("tag", TextUtils.join(",", tagList))
                    AppLog.debug(
                        BestSellerGoodsFragmentV2::class.java,
                        "checkSendExpose：$jsonObject"
                    )
                    EventTracker.logActivityWithParam("active_weixiangke_selling_list_goods_expose", jsonObject)
                } catch (e: Exception) {
                    Log.w(UserFragment::class.java.simpleName, e)
                }
            }
        }
    }

    /**
     * 是否显示“生成优惠券”按钮：仅 dsType 为 TOP_SALE_2H / TOP_SALE_24H 且 filterType 为空时显示。
     */
    fun checkShowGiftCouponCreateButton(): Boolean {
        // Also false when no tab is selected.
        val content = mTabAdapter.selectedItem ?: return false
        return (content.dsType == "TOP_SALE_2H" || content.dsType == "TOP_SALE_24H")
            && content.filterType.isNullOrEmpty()
    }

    /**
     * 从 Tab 取当前选中的榜单内容。
     */
    fun getCurrentRanking(): RankListEntity.RankingContent? = mTabAdapter.selectedItem

    /**
     * 返回 Fragment 所属 Context（可能为 null）。
     */
    override val fragmentContext: Context? get() = fragmentActivity

    /**
     * 根据当前 Tab 的 dsType 返回对应的商品列表 dsType；不满足条件时返回 null。
     */
    fun getSelectedTabDsType(): String? {
        // Maps the tab's ranking type to the matching goods-list type; null also when no tab is
        // selected.
        val content = mTabAdapter.selectedItem
            ?: return null
        return when (content.dsType) {
            "TOP_SALE_2H" -> "TOP_SALE_GOODS_LIST_2H"
            "TOP_SALE_24H" -> "TOP_SALE_GOODS_LIST_24H"
            else -> null
        }
    }

    /**
     * 分享全部商品：未登录时先登录，登录回调后再拉分享信息并跳转分享创建页。
     */
    fun gotoShare() {
        // A remembered session shares at once. A BaseCommonActivity host logs in and then resumes
        // the share through the callback. Any other host only opens the login screen, and the
        // share is not resumed.
        if (SessionUtils.isRemembered()) {
            gotoShareInternal()
            return
        }
        val fa = fragmentActivity
        if (fa is BaseCommonActivity) {
            fa.requestLoginForCallback(true) {
                gotoShareInternal()
            }
        } else {
            LoginController.getInstance().startVipLoginActivity(fragmentActivity)
        }
    }

    /** 已登录后：拼参数、请求分享信息、打开分享创建页。 */
    private fun gotoShareInternal() {
        // Returns without sharing or logging when no tab is selected or getAheadData(3) is empty.
        val content = mTabAdapter.selectedItem
            ?: return
        val adCode = if (mAdCode.isNotEmpty()) {
            mAdCode
        } else {
            val tabAdCode = content.adCode
            if (tabAdCode.isNullOrEmpty()) {
                "zrzyomkj"
            } else {
                content.adCode
            }
        }
        val aheadData = mProductAdapter.getAheadData(3)
        if (CollectionUtils.isEmpty(aheadData)) {
            return
        }
        val shareInfoV2Param = ShareInfoV2Param().apply {
            this.adCode = adCode
            this.shareType = "top_sale"
            this.localShareOwner = Constants.SHARE_OWNER_ENUM.NORMAL_SHARE.toString()
            this._isNeedHideCouponList = true
            this.entranceInfo = mEntranceInfo
            this.subShareType = content.dsType
        }
        // The callback does nothing for a null result or when the fragment has no activity.
        // Otherwise it opens the share creation page with the leading goods attached as an extra.
        ShareHelper.requestCommonShare(fragmentActivity, shareInfoV2Param, true) { result ->
            if (result != null) {
                if (fragmentActivity != null) {
                    val intent = ShareController.getInstance()
                        .getCommonNewShareCreateActivityIntent(
                            fragmentActivity,
                            shareInfoV2Param,
                            result.commonShareInfo
                        )
                    intent.putExtra(
                        "BEST_SELL_GOODS_LIST",
                        ShareHelper.convertGoodsToShareResults(aheadData)
                    )
                    JumpIntentController.pageJumpActor(intent, fragmentActivity)
                }
            }
            null
        }
        // Logged as soon as the share request is sent, whatever its outcome.
        val json = JsonObject().apply {
            addProperty("ad_code", adCode)
            addProperty("goodsListId", content.id.orEmpty())
        }
        EventTracker.logActivityWithParam("active_weixiangke_selling_list_share_all_click", json)
    }

    /**
     * True only when getAheadData(3) returns at least three items.
     */
    fun hasShowBottomShare(): Boolean {
        val aheadData = mProductAdapter.getAheadData(3)
        return !CollectionUtils.isEmpty(aheadData) && aheadData.size >= 3
    }

    /**
     * Empty. Setup is split across initView (list and hidden button), initListener (button and
     * animations) and loadData (tabs and first request).
     */
    override fun initData(rootView: View?, savedInstanceState: Bundle?) {
    }

    override fun initListener() {
        // Jumps the list straight to the top, hides the button and asks the parent to scroll to
        // its top as well.
        mTopBtn.setOnClickListener {
            mProductRv.scrollToPosition(0)
            hideTopBtn()
            (parentFragment as? BestSellerFragmentV2)?.scrollTop()
        }
        // The end listeners settle visibility after each animation; the exit end sets GONE, so the
        // hidden button no longer takes clicks.
        mTopViewEnterAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
            }

            override fun onAnimationEnd(animation: Animation) {
                mTopBtn.visibility = View.VISIBLE
            }

            override fun onAnimationRepeat(animation: Animation) {
            }
        })
        mTopViewExitAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
            }

            override fun onAnimationEnd(animation: Animation) {
                mTopBtn.visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animation) {
            }
        })
    }

    override fun initView(rootView: View) {
        // Read here before the list is set up; the hideTopBtn call that follows runs the exit
        // animation because isTopBtnShown starts true.
        mEntranceInfo = arguments?.getString("entranceInfo")
        initProductRv(mProductRv)
        hideTopBtn()
    }

    override fun loadData() {
        // launchWhenResumed holds setup until the fragment is resumed. A missing "tag" argument or
        // an empty tab list shows the empty state and makes no request.
        lifecycleScope.launchWhenResumed {
        val tag = (arguments?.getSerializable("tag")) as? RankListEntity.RankingVo
        if (tag == null || tag.contentList.isNullOrEmpty()) {
            mLoadingLayout.showEmpty()
        } else {
            val code = arguments?.getString("adCode")
            if (!code.isNullOrEmpty()) {
                // When several tabs share the argument's ad code, the last match wins because each
                // match overwrites selectedPosition. The position is set before setData.
                tag.contentList?.forEachIndexed { index, content ->
                    if (TextUtils.equals(code, content.adCode)) {
                        mTabAdapter.selectedPosition = index
                    }
                }
            }
            mTabAdapter.setData(tag.contentList)
            // Posted so the centring runs after the strip has been laid out with the new data.
            mTabRv.post {
                scrollToPositionWithCentering(mTabRv, mTabAdapter.selectedPosition)
            }
            mTabRv.visibility = View.VISIBLE
            // The presenter gets the arguments before syncProductListShareAdCode and
            // requestProduct, which depend on it being set up.
            mPresenter.initData(arguments)
            syncProductListShareAdCode()
            requestProduct()
            }
        }
    }

    /**
     * An empty first page shows the empty state; an empty later page only ends paging and keeps
     * the loaded items. The flag and the dialog are cleared even when the fragment is inactive.
     */
    override fun onRequestProductListEmpty() {
        isLoadingMore = false
        if (FragmentUtils.isActive(this, fragmentActivity)) {
            if (mPresenter.isFirstPage()) {
                mLoadingLayout.showEmpty()
            } else {
                mProductAdapter.setHasMore(false)
            }
        }
        ProgressDialogHelper.dismissDialog()
    }

    /**
     * On failure the list is cleared when the presenter wants a reset, and paging stops. A
     * first-page failure shows the error code in the loading layout; a later-page failure shows a
     * toast.
     */
    override fun onRequestProductListFailure(errorCode: Int) {
        isLoadingMore = false
        ProgressDialogHelper.dismissDialog()
        if (!FragmentUtils.isActive(this, activity)) {
            return
        }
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
            context?.let {
                ToastManager.showToastText(
                    it,
                    BaseApplication.getAppContext().getString(StringRes.resourceLowerL6)
                )
            }
        }
        (parentFragment as? BestSellerFragmentV2)?.showBottomShare()
    }

    /**
     * A replacement list resets the scroll and hides the button. Exposure is posted until the rows
     * are laid out, and the tab click event is sent, only while the fragment is user-visible.
     * Later pages are appended, and hasMore decides whether paging continues.
     */
    override fun onRequestProductListSuccess(
        productList: List<GoodsListQueryEntity.GoodsListItemVo>,
        hasMore: Boolean
    ) {
        isLoadingMore = false
        ProgressDialogHelper.dismissDialog()
        if (!FragmentUtils.isActive(this, activity)) {
            return
        }
        if (mPresenter.isNeedClearProduct) {
            mProductAdapter.setData(productList)
            mProductRv.scrollToPosition(0)
            hideTopBtn()
            // 仅在可见时发送曝光与点击埋点
            if (userVisibleHint) {
                mProductRv.post {
                    checkSendExpose()
                }
                if (mPresenter.isNeedClearProduct) {
                    sendClickCp()
                }
            }
        } else {
            mProductAdapter.appendData(productList)
        }
        mProductAdapter.setHasMore(hasMore)

        if (FragmentUtils.isActive(this, fragmentActivity)) {
            mLoadingLayout.showContent()
        }
        (parentFragment as? BestSellerFragmentV2)?.showBottomShare()
    }

    /**
     * Reselecting the tab returns the list to the top and hides the button, but only while the
     * fragment is active.
     */
    override fun onTabReselected() {
        super.onTabReselected()
        if (FragmentUtils.isActive(this, activity)) {
            mProductRv.scrollToPosition(0)
            hideTopBtn()
        }
    }

    override fun provideLayoutResId(): Int {
        return ResourceIds3.resourceLowerH4
    }

    /**
     * Logs the same tab-click event as the tab listener, for the current selection; it logs
     * nothing when no tab is selected.
     */
    fun sendClickCp() {
        mTabAdapter.selectedItem?.let { content ->
            val json = JsonObject().apply {
                addProperty("ad_code", content.adCode)
                addProperty("tab_name", content.name)
                addProperty("level", "2")
            }
            EventTracker.logActivityWithParam("active_weixiangke_selling_list_tab_click", json.toString())
        }
    }

    @Deprecated("Deprecated in Java")
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            (parentFragment as? BestSellerFragmentV2)?.showBottomShare()
        }
    }

    override fun isCancelPreloadData() = true
}
