/*
 * Shows one tab of a coupon list inside a SurprisedCouponParentFragmentV2. It loads pages through
 * SurprisedCouponChildViewModel and draws them in a MixStreamRecyclerView through
 * SurprisedCouponChildAdapter. initData reads the tab code and extra parameters from the
 * arguments, and the first request fires once the tab becomes visible to the user. Observers set
 * up in initListener then push results into the adapter, switch between the loading, content,
 * empty and error states, and tell the parent whether the first frame is ready or skipped. For the
 * code "todayOnline", a finished or empty list triggers a second request for an aggregated main
 * coupon block, which is appended as one row, and a two-step guide may be shown once per install.
 * The public onScrollStateChanged drives load-more and exposure tracking, and the adapter's button
 * callbacks go to the view model, a dialog fragment or a page jump.
 */
package com.jalsalia.vswxk.main.ui.fragment

import app.gson.EventBusUtils
import app.netresult.BizResult
import res.ResourceIds
import res.LayoutIds
import app.res2.StringRes
import screen.ScreenLayoutChangedEvent
import app.share.ui.CouponActionListener
import app.res3.SessionUtils
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.ralvevo.jalsalia.commons.cordova.baseaction.useraction.GotoSysSetting
import com.synerel.sdk.api.BaseResult
import com.synerel.sdk.base.BaseApplication
import com.synerel.sdk.customui.consecutivescroller.ConsecutiveScrollerLayout
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.net.util.NetErrorMapper
import com.jalsalia.vswxk.base.ui.fragment.BaseCommonFragment
import com.jalsalia.vswxk.base.ui.widget.LoadingLayout4Home
import com.jalsalia.vswxk.base.utils.DebugLog
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.base.utils.FoldGridLayoutHelper
import com.jalsalia.vswxk.base.utils.FragmentUtils
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.commons.utils.KvStore
import com.jalsalia.vswxk.commons.utils.NumberUtils
import com.jalsalia.vswxk.main.controller.MainJumpController
import com.jalsalia.vswxk.main.model.entity.AdpWxkCouponTabVORspModel
import com.jalsalia.vswxk.main.model.entity.ListWxkCouponRspModel
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity
import com.jalsalia.vswxk.main.model.reponse.SurprisedCouponResult
import com.jalsalia.vswxk.main.model.requestandresponse.MainCouponModel
import com.jalsalia.vswxk.main.ui.adapt.SurprisedCouponChildAdapter
import com.jalsalia.vswxk.main.ui.holder.SurprisedCouponViewHolder
import com.jalsalia.vswxk.main.ui.manager.PushPermissionHelper
import com.jalsalia.vswxk.main.ui.util.ViewUtils
import com.jalsalia.vswxk.main.ui.view.HintView
import com.jalsalia.vswxk.main.ui.viewmodel.SurprisedCouponChildViewModel
import com.jalsalia.vswxk.productitem.model.WrapItemData
import com.jalsalia.vswxk.widget.MixStreamRecyclerView
import com.jalsalia.vswxk.xbanner.OnDoubleClickListener
import ui.animation.AnimatedIconController
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.google.gson.JsonObject
import toast.ToastHelper
import device.DeviceNetInfo

/**
 * Implements CouponActionListener because the adapter is built with this fragment as its listener,
 * so every coupon row's button clicks arrive in the on...Click methods below.
 */
class SurprisedCouponChildFragment : BaseCommonFragment(), CouponActionListener {
    private var mRecycleView: MixStreamRecyclerView? = null
    private var mLoadingLayout: LoadingLayout4Home? = null
    /**
     * The layout mode currently applied, where false means single column. It is stored from
     * FoldGridLayoutHelper's return value and passed back as currentExpanded on the next switch.
     */
    private var couponListExpandedGrid = false
    /**
     * Both decorations are created once, on the first initRecycleView call, so every later layout
     * switch swaps the same two instances.
     */
    private var couponSingleDecoration: RecyclerView.ItemDecoration? = null
    private var couponGridDecoration: RecyclerView.ItemDecoration? = null
    private var mCouponScrollview: NestedScrollView? = null
    /**
     * Tab code from the arguments. It is sent with every list request, and the value "todayOnline"
     * turns on the main coupon block and the guides.
     */
    private var mCode: String = ""
    private var mIsRewardValue: String = "0"
    private var mTabName: String = ""
    /**
     * Entrance info from the arguments. It is copied into the adapter and stamped onto each coupon
     * model before that model is shared, checked or subscribed.
     */
    private var mEntrance: String = ""
    private var mScrollerLayout: ConsecutiveScrollerLayout? = null
    /**
     * Set to true on the first attempt to show guide 1, even if that attempt later bails out. This
     * keeps later first-page results from scheduling the guide again.
     */
    private var mIsShowGuideView = false

    /**
     * Becomes true as soon as any request is issued. Becoming visible again then does not
     * re-request; only onRefresh, retry or load-more request again.
     */
    private var mHasLoadData = false
    /**
     * Holds only the extParam pairs whose key and value are both non-empty. It is cleared and
     * refilled in initData and passed with every list request.
     */
    private val mExtParamMap: MutableMap<String, String> = mutableMapOf()
    private var mIsVisibleToUser = false
    /**
     * The value -1 means the load-more throttle in isScrollTimeOut has never run.
     */
    private var lastScrollTime: Long = -1

    /**
     * Binds a double-click-guarded click on the root view that scrolls the list back to the top.
     */
    private val mScrollTopComponentDelegate: AnimatedIconController = AnimatedIconController()

    /**
     * Scoped to this fragment, so the list state and the mIsEnd flag survive as long as the
     * fragment does.
     */
    private val mSurprisedCouponViewModel by lazy {
        ViewModelProvider(this).get(SurprisedCouponChildViewModel::class.java)
    }

    /**
     * Lazy because requireContext only works after the fragment is attached, so the first use must
     * come after attach.
     */
    private val mAdapter by lazy {
        SurprisedCouponChildAdapter(requireContext(), this)
    }

    override fun provideLayoutResId(): Int {
        return LayoutIds.fragmentSurprisedCouponChild
    }

    override fun initView(rootView: View) {
        // Balanced by the unregister call in onDestroyView; without it onScreenLayoutChanged would
        // never receive events.
        EventBusUtils.register(this)
        mRecycleView = rootView.findViewById(ResourceIds.couponRecyclerView)
        mLoadingLayout = rootView.findViewById(ResourceIds.loadingLayout)
        mCouponScrollview = rootView.findViewById(ResourceIds.couponScrollView)
        mScrollerLayout = rootView.findViewById(ResourceIds.scrollerLayout)
        initScrollTopLayout()
    }

    /**
     * If the tab model argument is missing or is not an AdpWxkCouponTabVORspModel, this returns
     * before the loading state, the list and the retry handler are set up, and mCode stays empty.
     */
    override fun initData(rootView: View?, savedInstanceState: Bundle?) {
        mEntrance = arguments?.getString(PRAMS_ENTRANCE_INFO) ?: ""
        val data = arguments?.getSerializable(PRAMS_ADP_WXK_COUPON_TAB_VO_RSP_MODEL)
        val vo = if (data is AdpWxkCouponTabVORspModel) {
            data
        } else {
            return
        }
        mExtParamMap.clear()
        mTabName = vo.name
        if (vo.extParam != null) {
            for (pair in vo.extParam) {
                if (!TextUtils.isEmpty(pair.key) && !TextUtils.isEmpty(pair.value)) {
                    mExtParamMap[pair.key] = pair.value
                }
            }
        }
        mIsRewardValue = if (TextUtils.equals(vo.code, "taskReward")) "1" else "0"
        mCode = vo.code
        // Loading is shown first, so the list stays hidden until a result picks content, empty or
        // error.
        showLoadingView()
        initRecycleView()
        initLoadingLayout(rootView)
    }

    @Deprecated("Deprecated in Java")
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        mIsVisibleToUser = isVisibleToUser
        if (isVisibleToUser) {
            sendGoodsExposeCp()
            if (!mHasLoadData) {
                // Defers the request until the lifecycle reaches RESUMED, so a hint that arrives
                // early does not request before the fragment is resumed.
                lifecycleScope.launchWhenResumed {
                    requestSurprisedCouponList(false)
                }
            }
        }
    }

    override fun initListener() {
        // Each emission is a pair of a result and an isLoadMore flag. A first-page result ends the
        // parent's pull refresh, while a load-more result stops the footer spinner.
        mSurprisedCouponViewModel.getListResult().observe(viewLifecycleOwner) { data ->
            val result = data.first
            val isLoadMore = data.second
            if (!isLoadMore) {
                (parentFragment as? SurprisedCouponParentFragmentV2)?.finishRefresh()
            } else {
                mRecycleView?.stopLoadMore()
            }
            when(result) {
                is BizResult.SuccessResult -> onRequestSurprisedCouponListSuccess(result as BizResult.SuccessResult<SurprisedCouponResult>, isLoadMore)
                is BizResult.ErrorResult -> {
                    val errorCode = result.errorCode
                    // A failed load-more is ignored, so the rows already shown stay. Only a failed
                    // first page replaces the list with the error view and tells the parent to
                    // skip its first frame.
                    if (!isLoadMore) {
                        showErrorView(errorCode)
                        (parentFragment as? SurprisedCouponParentFragmentV2)?.onChildFirstFrameSkip()
                    }
                }
                is BizResult.ThrowableResult -> {
                    // A thrown exception is mapped to a numeric code, so the error view gets the
                    // same kind of input as a server error.
                    val errorCode = NetErrorMapper.toErrorCode(result.throwable).toInt()
                    if (!isLoadMore) {
                        showErrorView(errorCode)
                        (parentFragment as? SurprisedCouponParentFragmentV2)?.onChildFirstFrameSkip()
                    }
                }
            }
        }

        // The main coupon block is appended as a single type-2 row only when the call succeeds and
        // handleData() returns true, and only then is its exposure reported. The footer and the
        // content-or-empty state are updated whatever the outcome, because isNeedLoadMainCoupon
        // leaves those decisions to this observer.
        mSurprisedCouponViewModel.getMainCouponResult().observe(viewLifecycleOwner) {
            if (it is BizResult.SuccessResult) {
                val success = it as BizResult.SuccessResult<BaseResult<MainCouponModel.CouponCenterAggregation>>
                if (success.data?.data?.handleData() == true) {
                    val data = WrapItemData(
                        2,
                        success.data?.data
                    )
                    // isMore = true makes refreshListViewResult append, so the block lands after
                    // the coupon rows instead of replacing them.
                    refreshListViewResult(dataList = arrayListOf(data), isMore = true)
                    reportCpEvent(success)
                }
            }
            if(mSurprisedCouponViewModel.mIsEnd) {
                mRecycleView?.setPullLoadEnable(false)
                mRecycleView?.setFooterHintText(LAST_TIP)
            }
            if (mAdapter.itemCount > 0) {
                showContentView()
            } else {
                showEmptyView()
            }
        }

        mSurprisedCouponViewModel.getSubscribeResult().observe(viewLifecycleOwner) {
            // The emitted model carries the _position stored in onSubscribeBtnClick, so only that
            // row is rebound.
            mAdapter.notifyItemChanged(it._position)
        }
    }

    /**
     * Pull-to-load stays off and the footer text stays empty until the first successful page
     * decides whether more pages exist.
     */
    private fun initRecycleView() = mRecycleView?.let {
        if (couponSingleDecoration == null){
            couponSingleDecoration = getItemDecoration()
            couponGridDecoration = FoldGridLayoutHelper.createTwoColumnItemDecoration(
                requireContext(),
                columnGapDp = 8f,
                listPaddingHorizontalDp = 8f,
                firstRowTopDp = 12f,
            )
        }
        it.setPullLoadEnable(false)
        it.setFooterHintText("")
        it.itemAnimator = null
        it.setDelegateAdapter(mAdapter)
        applyCouponListGridLayout()
    }

    /**
     * Reads the current window class from context and lets the helper swap between the single and
     * grid decorations. The mode it returns is kept for the next call.
     */
    private fun applyCouponListGridLayout() {
        val rv = mRecycleView ?: return
        couponListExpandedGrid = FoldGridLayoutHelper.applyLinearOrTwoColumnGrid(
            recyclerView = rv,
            expanded = FoldGridLayoutHelper.isExpandedGrid(context),
            currentExpanded = couponListExpandedGrid,
            singleDecoration = couponSingleDecoration,
            gridDecoration = couponGridDecoration,
        )
    }

    /**
     * Used as the single-column decoration; the grid decoration comes from FoldGridLayoutHelper.
     */
    private fun getItemDecoration(): RecyclerView.ItemDecoration {
        return object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val position = parent.getChildLayoutPosition(view)
                // The list holds mAdapter wrapped in its footer delegate. Only the first data
                // item gets a 12 dp top gap, and every item gets 8 dp on both sides.
                val dataPosition = mAdapter.getDataPosition(position)
                if (dataPosition == 0) {
                    outRect.top = DensityUtils.dpToPx(12)
                } else {
                    outRect.top = DensityUtils.dpToPx(0)
                }
                outRect.left = DensityUtils.dpToPx(8)
                outRect.right = DensityUtils.dpToPx(8)
            }
        }
    }

    /**
     * Marks data as loaded as soon as the request is issued, whatever the outcome, so a failed
     * first load is not retried when the tab becomes visible again.
     */
    private fun requestSurprisedCouponList(isMore: Boolean) {
        mSurprisedCouponViewModel.requestSurprisedCouponList(mCode, mExtParamMap, isMore)
        mHasLoadData = true
    }

    /**
     * Ignored when the fragment is not attached, because the view model and adapter would need a
     * live fragment.
     */
    fun onRefresh() {
        if (!isAdded) {
            return
        }
        requestSurprisedCouponList(isMore = false)
    }

    private fun onRequestSurprisedCouponListSuccess(result: BizResult.SuccessResult<SurprisedCouponResult>, isMore: Boolean) {
        val data = (result.data)?.data
        // A null payload on a load-more does nothing further, since the observer has already
        // stopped the footer. On the first page it picks content or empty from the rows already in
        // the adapter.
        if (data == null) {
            if (!isMore) {
                if (mAdapter.itemCount > 0) {
                    showContentView()
                } else {
                    showEmptyView()
                }
                (parentFragment as? SurprisedCouponParentFragmentV2)?.onChildFirstFrameSkip()
            }
            return
        }
        val isEnd = data.isEnd
        val userType = data.userType
        // userType and entrance are set before the rows are applied, so that binding the new rows
        // sees them.
        mAdapter.userType = userType
        mAdapter.entranceInfo = mEntrance
        refreshListViewResult(dataList = constructorCouponList(data), isMore = isMore)
        // For "todayOnline", when the last page has arrived or the adapter is still empty, the
        // main coupon is requested once. For example, a first page with 0 items and isEnd false
        // gives itemCount 0, which triggers the request. The view then stays in loading until the
        // main coupon observer picks content or empty.
        if (isNeedLoadMainCoupon(isEnd)) {
            mSurprisedCouponViewModel.requestMainCoupon()
            if (mAdapter.itemCount > 0) {
                showContentView()
            }
        } else {
            if (isEnd) {
                mRecycleView?.setPullLoadEnable(false)
                mRecycleView?.setFooterHintText(LAST_TIP)
            } else {
                // Pull-to-load is enabled only while the server reports more pages.
                mRecycleView?.setPullLoadEnable(true)
                mRecycleView?.setFooterHintText("上拉显示更多")
            }
            if (mAdapter.itemCount > 0) {
                showContentView()
            } else {
                showEmptyView()
            }
        }
        if (!isMore) {
            val parentFragment = parentFragment
            val parent = if (parentFragment is SurprisedCouponParentFragmentV2) {
                parentFragment
            } else {
                null
            }
            // The parent hears "ready" only when rows exist and guide 1 is not about to cover
            // them. Otherwise it hears "skip".
            if (mAdapter.itemCount > 0 && !shouldShowSurprisedCouponGuide1()) {
                parent?.onChildFirstFrameReady()
            } else {
                parent?.onChildFirstFrameSkip()
            }
        }
        // More than one item is required because the guide anchors on the list's second child
        // view.
        if (!isMore && mAdapter.itemCount > 1 && TextUtils.equals(mCode, "todayOnline")) {
            checkShowGuide1ViewIfNeed()
        }
        // The toast appears on every successful page, including load-more pages.
        ToastHelper.show(getRootView(), fragmentActivity.getString(StringRes.couponListTip))
        // The full-list exposure is logged only when the page marks the end, with the adapter's
        // item count at that moment.
        if (isEnd) {
            val map = JsonObject()
            if (arguments != null) {
                map.addProperty("name", mTabName)
            }
            map.addProperty("num", mAdapter.itemCount)
            EventTracker.logActivityWithParam("active_weixiangke_coupon_expose", map.toString())
        }
        if (!isMore && userVisibleHint) {
            // The 200 ms delay lets the new rows lay out before their on-screen visibility is
            // measured.
            mRecycleView?.postDelayed({
                sendGoodsExposeCp()
            }, 200)
        }
    }

    /**
     * Mirrors the checks in checkShowGuide1ViewIfNeed: no attempt made yet, the "todayOnline" tab,
     * at least two items, the parent on tab 0, and the stored guide flag not yet 1.
     */
    private fun shouldShowSurprisedCouponGuide1(): Boolean {
        return !mIsShowGuideView && TextUtils.equals(mCode, "todayOnline") && mAdapter.itemCount > 1 &&
            (getParentFragment() as? SurprisedCouponParentFragmentV2)?.selectPosition == 0 &&
            KvStore.getCrossProcess().getInt("KEY_SURPRISED_COUPON_GUIDE") != 1
    }

    /**
     * Example: "todayOnline" with 3 rows and isEnd false gives false; the same tab with isEnd true
     * gives true, unless the adapter already holds the main coupon.
     */
    private fun isNeedLoadMainCoupon(isEnd: Boolean): Boolean {
        return TextUtils.equals(mCode, "todayOnline") && !mAdapter.isMainCouponLoaded()
            && (isEnd || mAdapter.itemCount == 0)
    }

    /**
     * isMore appends to the adapter; otherwise the adapter's contents are replaced.
     */
    private fun refreshListViewResult(dataList: List<WrapItemData>, isMore: Boolean) {
        if (isMore) {
            mAdapter.addData(dataList)
        } else {
            mAdapter.setData(dataList)
        }
    }

    private fun initLoadingLayout(rootView: View?) {
        mLoadingLayout = rootView?.findViewById(ResourceIds.loadingLayout)
        mLoadingLayout?.showBackBtn(false)
        mLoadingLayout?.setAdCode("ww5tyi0v")
        // Retry shows loading again and reloads the first page.
        mLoadingLayout?.setOnRetryClickListener {
            showLoadingView()
            requestSurprisedCouponList(isMore = false)
        }
    }

    private fun checkShowGuide1ViewIfNeed() {
        if (mIsShowGuideView) {
            return
        }
        // Set before any check, so guide 1 is attempted at most once per fragment instance.
        mIsShowGuideView = true
        val rv = mRecycleView ?: return
        // After 200 ms the fragment may no longer be active or on tab 0, so both are checked
        // again. The anchor is the recycler's second child view, which must be a shareable
        // SurprisedCouponViewHolder.
        rv.postDelayed({
            if (!FragmentUtils.isActive(this, fragmentActivity)) {
                return@postDelayed
            }
            val cur = (getParentFragment() as? SurprisedCouponParentFragmentV2)?.selectPosition
            if (cur != 0) {
                return@postDelayed
            }
            val child = rv.getChildAt(1) ?: return@postDelayed
            val vh = rv.getChildViewHolder(child) as? SurprisedCouponViewHolder ?: return@postDelayed
            val target = vh.rootLayout
            if (!vh.isShareable()) {
                return@postDelayed
            }
            if (KvStore.getCrossProcess().getInt("KEY_SURPRISED_COUPON_GUIDE") != 1) {
                val tipView = layoutInflater.inflate(LayoutIds.surprisedCouponGuide1, null, false)
                val ivGuideImg = tipView.findViewById<View>(ResourceIds.guideImage)
                // The image is the screen width less 36 dp, and its height is that width divided
                // by a fixed ratio. For example, 1000 px wide gives (1000 / 1.3505976).toInt() =
                // 740 px high.
                val fixedWidth = ScreenUtils.getScreenWidth() - DensityUtils.dpToPx(36)
                ivGuideImg.layoutParams.width = fixedWidth
                ivGuideImg.layoutParams.height = (fixedWidth / 1.3505976f).toInt()
                target.post {
                    if (!FragmentUtils.isActive(this, fragmentActivity)) {
                        return@post
                    }
                    HintView.Builder.newBuilder(fragmentActivity)
                        .setTargetView(target)
                        .setHintView(tipView)
                        .setOffset(0, DensityUtils.dpToPx(10))
                        .setDirection(HintView.Direction.CENTER_TOP)
                        .setShape(HintView.MyShape.RECTANGULAR)
                        .setRadius(DeviceNetInfo.dpToPx(fragmentActivity, 23f))
                        .setOnDismissListener {
                            // The second guide follows the first one
                            checkShowGuide2View()
                        }
                        .build()
                        .show()
                }
                // The cross-process flag is written when the hint is posted, not when it appears.
                // Later calls here and in shouldShowSurprisedCouponGuide1 then see it as shown.
                KvStore.getCrossProcess().setInt("KEY_SURPRISED_COUPON_GUIDE", 1)
            }
        }, 200)
    }

    /**
     * Reached only from guide 1's dismiss. It anchors below the parent's tvInstructions and shows
     * nothing if the parent is another type or that view is null.
     */
    private fun checkShowGuide2View() {
        val tipView = layoutInflater.inflate(LayoutIds.surprisedCouponGuide2, null, false)
        (parentFragment as? SurprisedCouponParentFragmentV2)?.tvInstructions?.let {
            it.post {
                if (!FragmentUtils.isActive(this, fragmentActivity)) {
                    return@post
                }
                HintView.Builder.newBuilder(fragmentActivity)
                    .setTargetView(it)
                    .setHintView(tipView)
                    .setOffset(0, DensityUtils.dpToPx(10))
                    .setDirection(HintView.Direction.CENTER_BOTTOM)
                    .setShape(HintView.MyShape.RECTANGULAR)
                    .setRadius(DeviceNetInfo.dpToPx(fragmentActivity, 10f))
                    .build()
                    .show()
            }
        }
    }

    /**
     * Wraps each coupon as a type-1 row, keeping server order. A null items list gives an empty
     * list.
     */
    private fun constructorCouponList(data: ListWxkCouponRspModel): List<WrapItemData> {
        val list = mutableListOf<WrapItemData>()
        data.items?.forEach {
            list.add(
                WrapItemData(
                1,
                it
            )
            )
        }
        return list
    }

    /**
     * The model is stamped with the entrance and handed to QueryAvailableProductFragment as a
     * serializable argument, which is shown on this fragment's child manager. The click is then
     * logged.
     */
    override fun onCheckValidProduct(context: Context, data: ListWxkCouponRspModel.ListItemWxkCouponModel) {
        data.entranceInfo = mEntrance
        val fragment = QueryAvailableProductFragment()
        val args = Bundle()
        args.putSerializable(
            "PARAMS_LIST_ITEM_WXK_COUPON_MODEL",
            data
        )
        fragment.arguments = args
        fragment.show(childFragmentManager, "QueryAvailableProductFragment")
        val map = JsonObject()
        map.addProperty("adcode", data.adCode)
        map.addProperty("ucode", SessionUtils.getUcode())
        map.addProperty("activityId", data.activeId)
        EventTracker.logActivityWithParam("active_weixiangke_coupon_check_applicability_click", map.toString())
    }

    /**
     * The entrance is stamped onto the model before the view model shares it.
     */
    override fun onShareBtnClick(couponModel: ListWxkCouponRspModel.ListItemWxkCouponModel) {
        couponModel.entranceInfo = mEntrance
        mSurprisedCouponViewModel.shareCoupon(couponModel, requireContext())
    }

    /**
     * The row position is stored on the model so the subscribe observer can refresh just that row.
     * Subscribing (value 1) with notifications off asks for permission first and sends the request
     * only if notifications are on when request code 11 comes back. Every other case is sent at
     * once.
     */
    override fun onSubscribeBtnClick(
        toSubscribe: Int,
        data: ListWxkCouponRspModel.ListItemWxkCouponModel,
        position: Int
    ) {
        data._position = position
        if (toSubscribe == 1 && !ScreenUtils.isNotificationEnabled()) {
            // Subscribing needs notifications; ask for the permission first
            PushPermissionHelper.showPushPermissionDialog(
                11,
                "jxhb",
                this,
                null
            ) { requestCode, _, _ ->
                if (requestCode == 11) {
                    if (ScreenUtils.isNotificationEnabled()) {
                        mSurprisedCouponViewModel.requestSubscribe(
                            data.activeId,
                            toSubscribe,
                            data
                        )
                        mSurprisedCouponViewModel.trackSubscribeClick(
                            data.adCode,
                            data.activeId,
                            toSubscribe
                        )
                    }
                    // Runs for every callback with request code 11, whether or not permission was
                    // granted.
                    GotoSysSetting.checkNotificationStatusAndSendCp(
                        BaseApplication.getAppContext()
                    )
                }
            }
        } else {
            mSurprisedCouponViewModel.requestSubscribe(
                data.activeId,
                toSubscribe,
                data
            )
            mSurprisedCouponViewModel.trackSubscribeClick(
                data.adCode,
                data.activeId,
                toSubscribe
            )
        }
    }

    /**
     * With no destType, the jump URL opens in a Cordova page. Otherwise the type is parsed to an
     * int and routed through MainJumpController with sharing off. The click is tracked in both
     * cases.
     */
    override fun onUnLockClick(
        context: Context,
        adCode: String?,
        activityId: String?,
        destType: String?,
        jumpUrl: String?,
    ) {
        if (destType.isNullOrEmpty()) {
            mSurprisedCouponViewModel.openCordovaActivity(context, jumpUrl)
        } else {
            val jumpEntity = MainJumpEntity()
            jumpEntity.adCode = adCode
            jumpEntity.destUrlType = NumberUtils.parseInt(destType)
            jumpEntity.destUrl = jumpUrl
            jumpEntity.isSupportShare = "0"
            MainJumpController.pageJump(context, jumpEntity)
        }
        mSurprisedCouponViewModel.trackCouponTaskClick(adCode, activityId)
    }

    override fun onDestroyView() {
        // Unregisters before super, so no layout event reaches the fragment while its view is
        // being torn down.
        EventBusUtils.unregister(this)
        super.onDestroyView()
    }

    private fun initScrollTopLayout() {
        mScrollTopComponentDelegate.bindClickListener(getRootView(), object : OnDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                scrollTop()
            }
        })
    }

    private fun reportCpEvent(it: BizResult.SuccessResult<BaseResult<MainCouponModel.CouponCenterAggregation>>) {
        val map = JsonObject()
        map.addProperty("adcode", it.data?.data?.adCode)
        map.addProperty("ucode", SessionUtils.getUcode())
        EventTracker.logActivityWithParam("active_weixiangke_coupon_center_expose", map.toString())
    }

    /**
     * Posted so it runs after pending layout. It resets the outer scroller, the recycler and the
     * parent's own scroll together.
     */
    fun scrollTop() {
        mScrollerLayout?.post {
            mScrollerLayout?.scrollTo(0, 0)
            mRecycleView?.smoothScrollToPosition(0)
            (parentFragment as? SurprisedCouponParentFragmentV2)?.scrollTop()
        }
    }

    /**
     * Logs one exposure event for the coupon rows actually on screen. Only
     * SurprisedCouponViewHolder rows with a bound item and a visible rect count. Any exception is
     * logged and swallowed.
     */
    private fun sendGoodsExposeCp() {
        try {
            val rv = mRecycleView ?: return
            if (mAdapter.itemCount <= 0) {
                return
            }
            var firstVisibleItem = ViewUtils.getRvFirstVisibleItem(rv)
            if(firstVisibleItem == -1) {
                return
            }
            val lastVisibleItem = ViewUtils.getRvLastVisibleItem(rv)
            // Skips a range that cannot match the attached views, such as a last position before
            // the first, or a span wider than the child count.
            if (lastVisibleItem < firstVisibleItem || lastVisibleItem - firstVisibleItem > rv.childCount) {
                return
            }
            val codes: MutableList<String> = mutableListOf()
            val poss: MutableList<String> = mutableListOf()
            val expoCouponNumInfos: MutableList<String> = mutableListOf()
            // Example: if positions 2 to 4 are visible and only 2 and 4 are coupon rows, pos
            // becomes "2,4" and code lists those two activeIds in the same order.
            for (index in firstVisibleItem..lastVisibleItem) {
                val vh = rv.findViewHolderForAdapterPosition(index)
                if (vh !is SurprisedCouponViewHolder) {
                    continue
                }
                val item = vh.currentItem
                val isVisible = vh.itemView.getGlobalVisibleRect(Rect())
                if (!isVisible || item == null) {
                    continue
                }
                codes.add(item.activeId)
                poss.add(index.toString())
                expoCouponNumInfos.add(item.leftNum.toString())
            }
            if (codes.isNotEmpty()) {
                val map = JsonObject()
                map.addProperty("name", mTabName)
                // Prefers the count passed in the arguments and falls back to the adapter's item
                // count.
                map.addProperty("coupon_num", arguments?.getInt("go_coupon_size_num", mAdapter.itemCount))
                map.addProperty("code", codes.joinToString(","))
                map.addProperty("pos", poss.joinToString(","))
                map.addProperty("active_coupon_num", expoCouponNumInfos.joinToString(","))
                EventTracker.logActivityWithParam("active_weixiangke_coupon_list_expose", map.toString())
            }
        } catch (e: Exception) {
            DebugLog.logException(e)
        }
    }

    /**
     * The load-more check runs at most once per 50 ms window. It loads more when the last visible
     * position is within one of the last item and the view model has not reached the end. For
     * example, with 10 items (last index 9) and position 8 visible, 9 - 8 = 1 triggers it.
     * Exposure is tracked only when scrolling stops.
     */
    fun onScrollStateChanged(scrollState: Int) {
        if (!isAdded) {
            return
        }
        val lastItem: Int = mAdapter.itemCount - 1
        val rv = mRecycleView ?: return

        if (isScrollTimeOut()) {
            val lastVisiableItem = ViewUtils.getRvLastVisibleItem(rv)
            if (lastItem - lastVisiableItem <= 1 && !mSurprisedCouponViewModel.mIsEnd) {
                rv.startLoadMore()
                requestSurprisedCouponList(isMore = true)
            }
        }

        if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            sendGoodsExposeCp()
        }
    }

    /**
     * Content shows the recycler. The empty, error and loading states hide it and show the scroll
     * view that holds the loading layout.
     */
    private fun showContentView() {
        mCouponScrollview?.visibility = View.GONE
        mRecycleView?.visibility = View.VISIBLE
        mLoadingLayout?.showContent()
    }

    private fun showEmptyView() {
        mCouponScrollview?.visibility = View.VISIBLE
        mLoadingLayout?.showEmpty()
        mRecycleView?.visibility = View.GONE
    }

    private fun showErrorView(errorCode: Int) {
        mCouponScrollview?.visibility = View.VISIBLE
        mLoadingLayout?.showError(errorCode)
        mRecycleView?.visibility = View.GONE
    }

    private fun showLoadingView() {
        mCouponScrollview?.visibility = View.VISIBLE
        mRecycleView?.visibility = View.GONE
        mLoadingLayout?.showLoading()
    }

    // Lets the load-more check run at most once every 50 ms
    private fun isScrollTimeOut(): Boolean {
        if (lastScrollTime == -1L) {
            lastScrollTime = System.currentTimeMillis()
            return true
        }
        // With lastScrollTime at 1000, a call at 1030 returns false and keeps 1000, while a call
        // at 1060 returns true and stores 1060.
        if (System.currentTimeMillis() - lastScrollTime < 50) {
            return false
        }
        lastScrollTime = System.currentTimeMillis()
        return true
    }

    /**
     * Delivered on the main thread. It re-applies the single or grid layout only while attached.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onScreenLayoutChanged(event: ScreenLayoutChangedEvent) {
        if (!isAdded) {
            return
        }
        applyCouponListGridLayout()
    }

    /**
     * The first two constants are the argument keys read in initData. LAST_TIP is the footer text
     * shown once no pages remain.
     */
    companion object {
        const val PRAMS_ADP_WXK_COUPON_TAB_VO_RSP_MODEL = "PRAMS_ADP_WXK_COUPON_TAB_VO_RSP_MODEL"
        const val PRAMS_ENTRANCE_INFO = "PRAMS_ENTRANCE_INFO"
        const val LAST_TIP = "到底了，去看看其他的优惠券吧~"
    }
}
