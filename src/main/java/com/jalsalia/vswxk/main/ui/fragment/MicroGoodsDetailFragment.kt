/*
 * Shows a paged list of goods detail items for the product and ad code taken from the hosting
 * activity's intent, and reports which items the user sees. Requests go from loadData to the view
 * model, whose LiveData emits an (isNext, result) pair; the observer set up in initData sends
 * successes to onGoodsListQueryResultSuccess, which fills the adapter and switches the loading
 * layout, and sends failures to showErrorView. After each first-page load, sendExposeCp reports
 * the items that are on screen. Both the back button and the system back gesture go through
 * handleBackPress, which on its first use shows a fading capsule with bouncing arrows instead of
 * closing. EventBus registration lasts from initView to onDestroy, and a gift-coupon refresh event
 * reloads the first page.
 */
package com.jalsalia.vswxk.main.ui.fragment

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.ViewPropertyAnimator
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.netresult.BizResult
import app.gson.EventBusUtils
import app.res2.ColorRes
import app.res2.ResourceIds2
import app.res2.ResourceIds3
import app.res3.SessionUtils
import com.ralvevo.jalsalia.commons.cordova.event.RefreshGiftCouponPageEvent
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.google.gson.JsonObject
import com.synerel.sdk.customui.widget.ProgressDialogHelper
import com.synerel.sdk.logger.CpPage
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.net.util.NetErrorMapper
import com.jalsalia.vswxk.base.ui.fragment.BaseCommonFragment
import com.jalsalia.vswxk.base.ui.widget.LoadingLayout4Home
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.base.utils.StatusBarHelper
import com.jalsalia.vswxk.main.model.entity.GoodsDetailModel
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity
import com.jalsalia.vswxk.main.ui.adapt.MicroGoodsDetailItemAdapter
import com.jalsalia.vswxk.main.ui.dialog.PriceReductionTagDialog
import com.jalsalia.vswxk.main.ui.repository.MicroGoodsDetailModel
import com.jalsalia.vswxk.main.ui.repository.MicroGoodsDetailResult
import com.jalsalia.vswxk.main.ui.util.MicroGoodsDetailAnalytics
import com.jalsalia.vswxk.main.ui.util.OneTimeFlagHolder
import com.jalsalia.vswxk.main.ui.util.SpacesItemDecoration
import com.jalsalia.vswxk.main.ui.util.ViewUtils
import com.jalsalia.vswxk.main.ui.viewmodel.MicroGoodDetailViewModel
import com.jalsalia.vswxk.widget.MixStreamRecyclerView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MicroGoodsDetailFragment : BaseCommonFragment() {
    /**
     * Timestamp in milliseconds of the last call to isScrollTimeOut that returned true; -1 means
     * no call has returned true yet.
     */
    var t1: Long = -1L

    private val viewModel: MicroGoodDetailViewModel by lazy {
        ViewModelProvider(this)[MicroGoodDetailViewModel::class.java]
    }
    /**
     * On first access, looks up the layout in mRootView and configures it once. Retry shows a
     * progress dialog and reloads the first page; showErrorView and onGoodsListQueryResultSuccess
     * dismiss that dialog again.
     */
    private val loadingLayout by lazy {
        (mRootView.findViewById<View>(ResourceIds2.loadingLayout) as LoadingLayout4Home).apply {
            showBackBtn(false)
            showEmptyRetryLoadBtn(false)
            setNeedRecommendData(false)
            setOnRetryClickListener {
                ProgressDialogHelper.showDialog(fragmentActivity)
                loadData(false)
            }
        }
    }
    /**
     * Configured once on first access. The item animator is removed, and ten offscreen holders are
     * cached. The scroll listener gets a reference to this fragment, so it can use the internal
     * members such as sendExposeCp and isScrollTimeOut.
     */
    internal val mRecyclerView: MixStreamRecyclerView by lazy {
        (mRootView.findViewById<View>(ResourceIds2.recyclerView) as MixStreamRecyclerView).apply {
            setPullLoadEnable(true)
            layoutManager = VirtualLayoutManager(context)
            addItemDecoration(SpacesItemDecoration(DensityUtils.dp2px(10)))
            setDelegateAdapter(mAdapter)
            setPullLoadEnable(false)
            setFooterHintText("")
            addOnScrollListener(MicroGoodsDetailScrollListener(this@MicroGoodsDetailFragment))
            itemAnimator = null
            setItemViewCacheSize(10)
        }
    }

    private val backView: View by lazy {
        mRootView.findViewById(ResourceIds2.backView)
    }
    internal val goTopView: ImageView by lazy {
        mRootView.findViewById(ResourceIds2.goTopView)
    }
    private val statusView: View by lazy {
        mRootView.findViewById(ResourceIds2.statusView)
    }
    private val slideCapsuleView: View by lazy {
        mRootView.findViewById(ResourceIds2.slideCapsule)
    }
    private val slideCapsuleArrowLeft: ImageView by lazy {
        mRootView.findViewById(ResourceIds2.slideCapsuleArrowLeft)
    }
    private val slideCapsuleArrowRight: ImageView by lazy {
        mRootView.findViewById(ResourceIds2.slideCapsuleArrowRight)
    }
    /**
     * Holds the pending capsule fade so that a repeated back press or onDestroyView can cancel it;
     * it is nulled once the fade finishes.
     */
    private var capsuleAnimator: ViewPropertyAnimator? = null
    private var arrowBounceAnimator: AnimatorSet? = null

    /**
     * The adapter's item callback opens the price reduction dialog. The clicked model is passed as
     * a Serializable argument, and the dialog is shown in the child fragment manager under its
     * class name as tag.
     */
    internal val mAdapter: MicroGoodsDetailItemAdapter = MicroGoodsDetailItemAdapter {
        val dialog = PriceReductionTagDialog()
        val bundle = Bundle()
        bundle.putSerializable("PARM_GOODS_DETAIL_MODEL", it)
        dialog.arguments = bundle
        dialog.show(childFragmentManager, PriceReductionTagDialog::class.java.name)
    }

    override fun provideLayoutResId(): Int {
        return ResourceIds3.fragmentMicroGoodsDetail
    }

    override fun initView(rootView: View?) {
        // Paired with the unregister call in onDestroy, so the refresh event keeps reaching this
        // fragment for its whole lifetime, not only while its view exists.
        EventBusUtils.register(this)
        // Sizes the spacer view to the status bar height so the content below it starts under the
        // system bar.
        statusView.layoutParams.height = ScreenUtils.getStatusBarHeight(statusView.context)
    }

    override fun initData(rootView: View?, savedInstanceState: Bundle?) {
        // If the intent has no jump_params of the expected type, the method returns before
        // observing or loading anything, so no request is ever made.
        val jumpEntity = fragmentActivity?.intent?.getSerializableExtra("jump_params") as? MainJumpEntity ?: return
        // goodsId and extraParam must be set before the first request. The adapter gets its own
        // copy of the ad code.
        viewModel.goodsId = jumpEntity.productId
        viewModel.extraParam = jumpEntity.adCode
        mAdapter.mAdCode=viewModel.extraParam
        viewModel.microGoodsLiveData.observe(this){
            val isNext=it.first
            val result=it.second
            // A next-page result stops the load-more footer spinner whatever the outcome.
            if(isNext){
                mRecyclerView.stopLoadMore()
            }
            (result as? BizResult.SuccessResult<MicroGoodsDetailResult>)?.let { success ->
                success.data?.data?.let {
                    onGoodsListQueryResultSuccess(it,isNext)
                }
                // Ends handling for any success result, including one whose nested data is null,
                // so the error branches below never run for a success.
                return@observe
            }
            (result as? BizResult.ErrorResult<*>)?.errorCode?.let {
                // 0 means no specific code, fall back to the generic business error
                val errorCode = if (it == 0) {
                    // For example, an error code of 0 is shown as 1000000, while a code of 5 is
                    // shown as 5. An error result whose code is null shows nothing.
                    1000000
                } else {
                    it
                }
                showErrorView(errorCode)
            }
            (result as? BizResult.ThrowableResult<*>)?.let {
                showErrorView(NetErrorMapper.toErrorCode(it.throwable).toInt())
            }
        }
        // The first load shows the full-page loading state; retries use the progress dialog
        // instead.
        loadingLayout.showLoading()
        loadData(false)
    }

    override fun initListener() {
        backView.setOnClickListener {
            handleBackPress()
        }
        goTopView.setOnClickListener {
            // Posting makes the jump happen after any pending layout pass.
            mRecyclerView.post {
                mRecyclerView.scrollToPosition(0)
            }
        }

        // Bound to the view lifecycle, so the callback is removed when the view is destroyed and
        // is not added twice if the view is recreated.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backPressedCallback)
    }

    private val backPressedCallback = object : OnBackPressedCallback(true){
        override fun handleOnBackPressed() {
            handleBackPress()
        }
    }

    private fun finishPage() {
        fragmentActivity?.finish()
    }

    // The first back press only shows the slide hint capsule; later presses close the page.
    private fun handleBackPress() {
        // The one-time flag is not stored in the fragment; it is read from and set on the shared
        // holder instance.
        val holder = OneTimeFlagHolder.instance
        if (holder.isFlagSet) {
            finishPage()
            return
        }
        holder.markFlagSet()
        showSlideCapsule()
    }

    private fun onGoodsListQueryResultSuccess(data: MicroGoodsDetailModel, isNext: Boolean) {
        mRecyclerView.run {
            // The end flag controls paging even when this page's list is null or empty. When the
            // server marks the end, pull-to-load is turned off and the footer shows its
            // end-of-list text.
            if (data.end) {
                setPullLoadEnable(false)
                setFooterHintText("已经全部加载完毕")
            } else {
                setPullLoadEnable(true)
                setFooterHintText("上拉显示更多")
            }
        }
        if (!data.list.isNullOrEmpty()) {
            // A next page is appended. A first page replaces the data; then, after layout, the
            // list returns to the top and reports the now-visible items.
            if (isNext) {
                mAdapter.addData(data.list)
            } else {
                mAdapter.setData(data.list)
                mRecyclerView.post {
                    mRecyclerView.scrollToPosition(0)
                    sendExposeCp(mRecyclerView)
                }
            }
        }
        val loadingLayout = loadingLayout
        // The adapter's total count decides the state, not this response. An empty next page
        // therefore keeps the existing content on screen.
        if (mAdapter.itemCount > 0) {
            loadingLayout.showContent()
            mRootView.setBackgroundColor(
                ContextCompat.getColor(
                    loadingLayout.context,
                    ColorRes.pageBackground
                )
            )
            setTranslucentStatusBar(false)
        } else {
            loadingLayout.showEmpty()
            StatusBarHelper.setStatusBarLayoutMode(fragmentActivity.window, false)
            setTranslucentStatusBar(true)
        }
        ProgressDialogHelper.dismissDialog()
    }

    internal fun sendExposeCp(recyclerView: RecyclerView) {
        try {
            val firstVisiblePosition: Int? = ViewUtils.getRvFirstVisibleItem(recyclerView)
            if (firstVisiblePosition == -1) {
                return
            }
            val lastVisiblePosition: Int? = ViewUtils.getRvLastVisibleItem(recyclerView)
            // Covers the range from first to last visible. For example, if first is 2, last is 5
            // and there are 4 items, positions 2 and 3 are checked and 4 and 5 are skipped by the
            // size check.
            val endPosition = Math.max(firstVisiblePosition!!, lastVisiblePosition!!)
            val allData: MutableList<GoodsDetailModel> = mAdapter.mDataList
            if (allData.isEmpty()) {
                return
            }
            val modelList: MutableList<GoodsDetailModel> = ArrayList()
            val cat1ids: MutableList<String> = ArrayList()
            val cat2ids: MutableList<String> = ArrayList()
            val cat3ids: MutableList<String> = ArrayList()
            for (i in (firstVisiblePosition..endPosition)) {
                if (i >= allData.size) {
                    continue
                }
                val viewHolder = recyclerView.findViewHolderForAdapterPosition(i)
                if (viewHolder is MicroGoodsDetailItemAdapter.MicroGoodsDetailViewHolder) {
                    val model: GoodsDetailModel? = viewHolder.data
                    if (model != null) {
                        val rect = Rect()
                        // Only holders that actually have an on-screen area are counted. The three
                        // category lists stay index-aligned with modelList; missing ids become
                        // empty strings.
                        if (viewHolder.itemView.getGlobalVisibleRect(rect)) {
                            modelList.add(model)
                            cat1ids.add(model.cat1stId ?: "")
                            cat2ids.add(model.cat2ndId ?: "")
                            cat3ids.add(model.cat3rdId ?: "")

                            val giftCoupconTip = model.giftCouponTip
                            // Sends a separate gift-coupon entry event for each visible item whose
                            // tip can be used, in addition to the batched exposure below.
                            if (giftCoupconTip != null && giftCoupconTip.canUse){
                                val param = JsonObject()
                                param.addProperty("ucode" , SessionUtils.getUcode())
                                param.addProperty("goodsid" , model.goodsId)
                                param.addProperty("referrer" , "minidetail")
                                EventTracker.trackEvent("active_weixiangke_lijin_entry_expose" , param)
                            }

                            viewHolder.lookDressView.tryExposeCombineIfNeeded()
                        }
                    }
                }
            }
            // The batched goods exposure is sent only when at least one item qualified.
            if (modelList.isNotEmpty()) {
                MicroGoodsDetailAnalytics.trigGoodsExpose(
                    viewModel.extraParam,
                    modelList,
                    cat1ids,
                    cat2ids,
                    cat3ids
                )
            }
        } catch (e: Exception) {
        }
    }

    private fun setTranslucentStatusBar(isDark: Boolean) {
        StatusBarHelper.setStatusBarLayoutMode(fragmentActivity.window, isDark)
    }

    private fun showErrorView(errorCode: Int) {
        // Switches the status bar mode, shows the given code in the error view and dismisses any
        // retry dialog.
        setTranslucentStatusBar(true)
        loadingLayout.showError(errorCode)
        ProgressDialogHelper.dismissDialog()
    }

    fun loadData(isNext: Boolean) {
        viewModel.requestMicroGoodsList(isNext)
    }

    private fun showSlideCapsule() {
        val capsuleView = slideCapsuleView
        // Cancels any earlier fade and bounce and resets position and alpha, so a repeated call
        // restarts the capsule fully visible.
        capsuleAnimator?.cancel()
        capsuleView.animate().cancel()
        stopArrowBounce()
        capsuleView.translationY = 0f
        capsuleView.alpha = 1f
        capsuleView.setVisibility(View.VISIBLE)
        startArrowBounce()
        // The capsule stays for CAPSULE_SHOW_MS, then fades over CAPSULE_FADE_MS: 3000 plus 300
        // gives 3300 ms in total. The end action skips view work once the fragment is detached,
        // and restores alpha to 1 so the next show starts opaque.
        capsuleAnimator = capsuleView.animate()
            .setStartDelay(CAPSULE_SHOW_MS)
            .alpha(0f)
            .setDuration(CAPSULE_FADE_MS)
            .withEndAction {
                if (isAdded) {
                    stopArrowBounce()
                    capsuleView.setVisibility(View.GONE)
                    capsuleView.alpha = 1f
                    capsuleAnimator = null
                }
            }
        capsuleAnimator?.start()
    }

    private fun startArrowBounce() {
        stopArrowBounce()
        // Both arrows move from 0 to 4 dp and back together. With reverse mode and 500 ms per leg,
        // each down-and-up cycle takes 1000 ms and repeats until stopped.
        val travel = ScreenUtils.dpToPx(4f).toFloat()
        arrowBounceAnimator = AnimatorSet().apply {
            playTogether(
                createBounceAnimator(travel, slideCapsuleArrowLeft),
                createBounceAnimator(travel, slideCapsuleArrowRight)
            )
            start()
        }
    }

    private fun createBounceAnimator(travel: Float, targetView: View): ObjectAnimator {
        return ObjectAnimator.ofFloat(targetView, View.TRANSLATION_Y, 0f, travel).apply {
            duration = ARROW_BOUNCE_MS
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
            interpolator = AccelerateDecelerateInterpolator()
        }
    }

    private fun stopArrowBounce() {
        arrowBounceAnimator?.cancel()
        arrowBounceAnimator = null
        // Cancelling can leave the arrows partway through their travel, so their offsets are reset
        // to zero by hand.
        slideCapsuleArrowLeft.translationY = 0f
        slideCapsuleArrowRight.translationY = 0f
    }

    override fun onDestroyView() {
        // Stops the endless arrow animator and the pending fade before the view goes away, so they
        // no longer run against a destroyed view.
        capsuleAnimator?.cancel()
        stopArrowBounce()
        slideCapsuleView.animate().cancel()
        super.onDestroyView()
    }

    // Throttles scroll handling to at most once every 50 ms.
    internal fun isScrollTimeOut(): Boolean {
        // Returns true on the first call, and later only when at least 50 ms have passed since the
        // last true result. For example, calls at 0, 30 and 60 ms return true, false and true,
        // because t1 only moves on a true result.
        var scrollTimeOut = false
        if (t1 == -1L) {
            t1 = System.currentTimeMillis()
            scrollTimeOut = true
        } else if (System.currentTimeMillis() - t1 >= 50L) {
            t1 = System.currentTimeMillis()
            scrollTimeOut = true
        }
        return scrollTimeOut
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshGiftCouponPageEvent(event:RefreshGiftCouponPageEvent?){
        // A null event is ignored. Otherwise the first page is reloaded, which replaces the list
        // and scrolls back to the top.
        event ?:return
        loadData(false)
    }

    override fun onStart() {
        super.onStart()
        // Logs a page entry on every start, so the page is logged again each time it becomes
        // visible.
        CpPage.enter(CpPage("page_weixiangke_mini_promotion_detail"))
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtils.unregister(this)
    }

    companion object {
        /**
         * Durations in milliseconds: how long the capsule stays fully shown, how long it fades,
         * and one leg of the arrow bounce.
         */
        private const val CAPSULE_SHOW_MS = 3000L
        private const val CAPSULE_FADE_MS = 300L
        private const val ARROW_BOUNCE_MS = 500L
    }
}
