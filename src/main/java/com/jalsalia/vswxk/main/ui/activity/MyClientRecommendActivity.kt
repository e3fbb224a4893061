/*
 * Shows one client's coupons in a horizontal list above a paged product list, logs which products
 * are on screen, and starts a share flow built from the coupons the user has picked. initData
 * starts the coupon request and the first product page together in lifecycleScope.
 * ClientRecommendRepository keeps the paging state: page number, busy flag and actual offset.
 * Coupon selection lives in MyClientCouponListAdapter.shareCouponList, which the selected-count
 * label, the select-all box and the share parameters all read. Every successful product page ends
 * with an exposure check over the visible items. Sharing needs a remembered session and logs in
 * first when there is none.
 */
package com.jalsalia.vswxk.main.ui.activity

import android.annotation.SuppressLint
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.google.gson.JsonObject
import com.synerel.sdk.base.utils.AndroidUtils
import com.synerel.sdk.base.utils.AppLog
import com.synerel.sdk.base.utils.CollectionUtils
import com.synerel.sdk.base.utils.DisplayUtils
import com.synerel.sdk.customui.consecutivescroller.ConsecutiveScrollerLayout
import com.synerel.sdk.customui.widget.ProgressDialogHelper
import com.synerel.sdk.logger.CpPage
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.purchase.shareagent.model.AdpCommonShareModel
import com.jalsalia.purchase.shareagent.utils.Constants
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.base.ui.widget.LoadingLayout4Home
import com.jalsalia.vswxk.base.ui.widget.listview.HeaderWrapAdapter
import com.jalsalia.vswxk.base.ui.widget.listview.XRecyclerView
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.main.controller.JumpIntentController
import com.jalsalia.vswxk.main.controller.ShareController
import com.jalsalia.vswxk.main.model.entity.CommonShareVo
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity
import com.jalsalia.vswxk.main.model.entity.ListWxkCouponRspModel
import com.jalsalia.vswxk.main.model.request.ShareInfoV2Param
import com.jalsalia.vswxk.main.ui.adapt.MyClientCouponListAdapter
import com.jalsalia.vswxk.main.ui.adapt.SimpleGoodsListAdapter
import com.jalsalia.vswxk.main.ui.fragment.UserFragment
import com.jalsalia.vswxk.main.ui.repository.ClientRecommendRepository
import com.jalsalia.vswxk.main.ui.util.ViewAnimator
import com.jalsalia.vswxk.main.ui.util.ViewUtils
import com.jalsalia.vswxk.productitem.adapter.holder.VipProductItemHolder
import com.jalsalia.vswxk.promotion.ui.utils.ShareHelper
import com.jalsalia.vswxk.rebate.ui.adapter.HomeHeaderGroup2Line
import resources.Rcl
import resources.Rid
import resources.Rlayout
import shared.Rdi
import app.res3.SessionUtils
import app.netresult.BizResult
import app.gson.EventBusUtils
import events.ClientRecommendEvent
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.net.URLDecoder
import kotlin.math.roundToInt

// 客户推荐页：优惠券列表与商品列表
class MyClientRecommendActivity : BaseCommonActivity(), XRecyclerView.ListViewListener {
    /**
     * Read lazily on first use, which is the first request started from initData. A missing extra
     * decodes to an empty string. The same value goes to both fetches and to the share parameters.
     */
    private val mB2cUserId: String by lazy { URLDecoder.decode(intent.getStringExtra("b2cUserId") ?: "", "UTF-8") }

    /**
     * These stay null until initView finds them. Several scroll callbacks below use !!, so they
     * depend on initView having run first.
     */
    private var couponRecyclerView: RecyclerView? = null
    private var productRecyclerView: XRecyclerView? = null
    private var recommendTips: View? = null
    private var goTopView: ImageView? = null
    private var loadingView: LoadingLayout4Home? = null
    private var checkBoxView: View? = null
    private var checkBoxImage: View? = null
    private var checkBoxTitle: TextView? = null
    private var scrollerLayout: ConsecutiveScrollerLayout? = null
    /**
     * Used only as a scroll indicator for the coupon list. onScrolled sets its max and progress
     * from scroll metrics, and setThumbWith sets its thumb size.
     */
    private var slideIndicator: SeekBar? = null
    private var shareBottom: View? = null

    private var mAdapter: SimpleGoodsListAdapter? = null
    /**
     * Its shareCouponList holds the selected coupons; the count label, select-all state and share
     * activity ids are all derived from it.
     */
    private var mCouponAdapter: MyClientCouponListAdapter? = null
    /**
     * The product RecyclerView is given this wrapper, not mAdapter itself.
     */
    private var delegateAdapter: HeaderWrapAdapter? = null

    /**
     * Its busy flag makes product requests one at a time, and pageNo advances only after a
     * non-empty, non-final page.
     */
    private val repository = ClientRecommendRepository()
    /**
     * Null until the first successful product page; afterwards it is the response value, or an
     * empty string when absent. It is passed into the share parameters.
     */
    private var mMarketingInfoData: String? = null

    override fun provideLayoutResId(): Int = Rlayout.activity_my_client

    override fun initView(savedInstanceState: Bundle?) {
        checkBoxView = findViewById(Rid.btn_selector_checkbox)
        checkBoxImage = findViewById(Rid.img_checkbox_box)
        checkBoxTitle = findViewById(Rid.tv_check_number)
        couponRecyclerView = findViewById(Rid.rv_coupon)
        productRecyclerView = findViewById(Rid.home_content_recommend)
        recommendTips = findViewById(Rid.word_2)
        goTopView = findViewById(Rid.goto_top)
        scrollerLayout = findViewById(Rid.myScrollLayout)
        scrollerLayout?.setNestedScrollingEnabled(false)
        loadingView = findViewById(Rid.loadingView)
        slideIndicator = findViewById(Rid.coupon_indicator)
        // Clearing the padding and thumb offset lets the thumb run across the whole bar, so a
        // progress of 0 or max puts it at either end.
        slideIndicator?.setPadding(0, 0, 0, 0)
        slideIndicator?.setThumbOffset(0)
        shareBottom = findViewById(Rid.ll_bottom_share)

        // 初始化优惠券列表与商品列表适配器
        mCouponAdapter = MyClientCouponListAdapter(this)
        mAdapter = SimpleGoodsListAdapter()

        // 宽屏使用三列瀑布流，否则使用 VirtualLayoutManager
        val isWideScreen = DisplayUtils.isWideScreen(this)
        if (isWideScreen) {
            // Chosen only on wide screens, together with the three-column staggered layout below.
            mAdapter?.setListItemStyle(2)
        }
        productRecyclerView?.apply {
            if (isWideScreen) {
                val staggeredGridLayoutManager = StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
                // GAP_HANDLING_NONE keeps items where they are laid out instead of shifting them
                // to close gaps between columns.
                staggeredGridLayoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
                layoutManager = staggeredGridLayoutManager
            } else {
                layoutManager = VirtualLayoutManager(this@MyClientRecommendActivity)
            }
            delegateAdapter = HeaderWrapAdapter(mAdapter)
            adapter = delegateAdapter
            // 暂不支持下拉刷新，禁用
            setPullRefreshEnable(false)
            // requestProductList turns this off again once the server reports the end or returns
            // an empty page.
            setPullLoadEnable(true)
            setXListViewListener(this@MyClientRecommendActivity)
            setFooterHintTextAndShow("已经到底了")
            if (isWideScreen) {
                // The 4dp side padding plus a 4dp offset on every side of each item gives 8dp
                // between neighbouring columns and 8dp at the screen edges.
                setPadding(DensityUtils.dipToPx(4), 0, DensityUtils.dipToPx(4), 0)
                addItemDecoration(object : RecyclerView.ItemDecoration() {
                    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                        val space = DensityUtils.dipToPx(4)
                        outRect.set(space, space, space, space)
                    }
                })
            } else {
                // Narrow screens get only an 8dp bottom gap under each item.
                addItemDecoration(getItemDecoration())
            }
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // 首次加载优惠券与商品列表
        requestCouponList()
        // Both requests run concurrently, so coupons and products can arrive in either order.
        requestProductList(isLoadMore = false)
    }

    override fun initListener() {
        goTopView?.setOnClickListener {
            // Both the outer consecutive scroller and the inner list are reset, because scrolling
            // is split between them.
            scrollerLayout?.scrollTo(0, 0)
            productRecyclerView?.scrollToPosition(0)
        }
        mCouponAdapter?.updateListener = (object : MyClientCouponListAdapter.CouponCountListener {
            // The list argument is ignored; updateShareStatus reads shareCouponList from the
            // adapter itself.
            override fun refreshCount(list: MutableList<ListWxkCouponRspModel.ListItemWxkCouponModel>) { updateShareStatus() }
        })
        checkBoxView?.setOnClickListener {
            val view = checkBoxImage ?: return@setOnClickListener
            // The image's selected state is the source of truth: flip it, apply it to every
            // coupon, then updateShareStatus sets it again to whether any coupon is selected.
            view.isSelected = !view.isSelected
            mCouponAdapter?.allSelected(view.isSelected)
            updateShareStatus()
        }
        couponRecyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // When the coupon list stops scrolling, the exposure check runs on the product
                // list.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) checkSendExpose()
            }
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val localSeekbar = slideIndicator!!
                if (localSeekbar.visibility == View.VISIBLE) {
                    val offset = recyclerView.computeHorizontalScrollOffset()
                    val extent = recyclerView.computeHorizontalScrollExtent()
                    val range = recyclerView.computeHorizontalScrollRange()
                    val seek = slideIndicator!!
                    // range − extent is the largest possible offset, so the thumb position is
                    // proportional. For example, a range of 1830px and an extent of 1080px give a
                    // max of 750, and an offset of 375 puts the thumb halfway.
                    seek.max = range - extent
                    when {
                        // RecyclerView reports dx = 0 after layout passes, so the indicator
                        // returns to the start then.
                        dx == 0 -> slideIndicator!!.progress = 0
                        dx > 0 -> slideIndicator!!.progress = offset
                        else -> slideIndicator!!.progress = offset
                    }
                }
            }
        })
        // Any vertical movement of the outer scroller re-evaluates the go-top button. It shows
        // once the first visible product position ViewUtils reports is greater than 1.
        scrollerLayout?.setOnVerticalScrollChangeListener { _, _, _, _ ->
            showGoTopView(ViewUtils.getRvFirstVisibleItem(productRecyclerView!!) > 1)
        }
        loadingView?.setOnRetryClickListener {
            // Resets paging to the first page. The dialog shown here is dismissed in each result
            // branch of requestProductList.
            repository.pageNo = 1
            ProgressDialogHelper.showDialog(this)
            requestProductList(false)
        }
        shareBottom?.setOnClickListener { gotoShare() }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every onStart, so returning to this screen logs the page entry again.
        CpPage.enter(CpPage("page_weixiangke_my_client_promotion_suggestions"))
    }

    private fun requestCouponList() {
        lifecycleScope.launch {
            val activityId = intent.getStringExtra("activityId") ?: ""
            // Only a success with a non-empty coupon list changes the UI; any other result leaves
            // the coupon area as it is.
            when (val result = repository.fetchCouponList(mB2cUserId, activityId)) {
                is BizResult.SuccessResult -> {
                    val coupon = result.data?.data
                    val list: List<ListWxkCouponRspModel.ListItemWxkCouponModel>? = coupon?.couponList
                    if (!list.isNullOrEmpty()) {
                        couponRecyclerView?.apply {
                            adapter = mCouponAdapter
                            // With a horizontal GridLayoutManager the span count is the number of
                            // rows. Four coupons fit in one row, while five are laid out in two
                            // rows of three columns.
                            val column = if (list.size <= 4) 1 else 2
                            layoutManager = GridLayoutManager(this@MyClientRecommendActivity, column, GridLayoutManager.HORIZONTAL, false)
                        }
                        mCouponAdapter?.setData(list)
                        // The indicator must be visible before setThumbWith runs, because it
                        // returns early while the bar is hidden.
                        if (list.size > 1) {
                            slideIndicator?.visibility = View.VISIBLE
                            checkBoxView?.visibility = View.VISIBLE
                            setThumbWith(list.size)
                        } else {
                            slideIndicator?.visibility = View.GONE
                            checkBoxView?.visibility = View.GONE
                        }
                        updateShareStatus()
                        // Posted so it runs after the new coupon layout, returning both the outer
                        // scroller and the product list to the top.
                        productRecyclerView?.post {
                            scrollerLayout?.scrollTo(0, 0)
                            productRecyclerView?.scrollToPosition(0)
                        }
                    }
                }
                else -> {}
            }
        }
    }

    private fun requestProductList(isLoadMore: Boolean) {
        // A call made while another product request is in flight returns at once. Each handled
        // result branch clears the flag again.
        if (!repository.busy.compareAndSet(false, true)) return
        lifecycleScope.launch {
            val topGoodsId = intent.getStringExtra("topShowGoodsId")
            when (val result = repository.fetchGoodsList(mB2cUserId, topGoodsId)) {
                is BizResult.SuccessResult -> {
                    val body = result.data?.data
                    val list = body?.list
                    val end = body?.end ?: false
                    mMarketingInfoData = body?.marketingInfoData ?: ""
                    // Stored in the repository as -1 when the response has no offset.
                    repository.setActualOffset(body?.actualOffset ?: -1)
                    productRecyclerView?.stopLoadMore()
                    // Every item gets the response's tid, which checkSendExpose later reports as
                    // "mr".
                    list?.let { for (m in it) m.__tid = result.data?.tid ?: "" }
                    // On a first load, an empty list shows the empty state; otherwise the tips,
                    // content and share button appear. A load-more page is appended only when it
                    // is non-empty.
                    if (!isLoadMore) {
                        if (CollectionUtils.isEmpty(list)) {
                            loadingView?.showEmpty()
                        } else {
                            recommendTips?.visibility = View.VISIBLE
                            mAdapter?.setData(list)
                            loadingView?.showContent()
                            shareBottom?.visibility = View.VISIBLE
                        }
                    } else if (!CollectionUtils.isEmpty(list)) {
                        mAdapter?.appendData(list)
                    }
                    // More pages are allowed only when the page is non-empty and not marked as the
                    // end. For example, pageNo 1 with 20 items and end=false moves to pageNo 2.
                    if (!end && !CollectionUtils.isEmpty(list)) {
                        repository.pageNo += 1
                        productRecyclerView?.setPullLoadEnable(true)
                    } else {
                        productRecyclerView?.setPullLoadEnable(false)
                        productRecyclerView?.setFooterHintTextAndShow("已经到底了")
                    }
                    ProgressDialogHelper.dismissDialog()
                    repository.busy.getAndSet(false)
                    // Posted so the exposure check sees the rows laid out from the new data.
                    productRecyclerView?.post { checkSendExpose() }
                }
                is BizResult.ErrorResult -> {
                    // The server error code is shown. The throwable branch below passes 0 instead,
                    // and both keep the items already shown.
                    loadingView?.showError(result.errorCode)
                    ProgressDialogHelper.dismissDialog()
                    repository.busy.getAndSet(false)
                }
                is BizResult.ThrowableResult -> {
                    loadingView?.showError(0)
                    ProgressDialogHelper.dismissDialog()
                    repository.busy.getAndSet(false)
                }
            }
        }
    }

    /**
     * Gives every item an 8dp bottom gap and no other spacing.
     */
    private fun getItemDecoration(): RecyclerView.ItemDecoration {
        val space = AndroidUtils.dipToPxApplication(8f)
        return object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                outRect.bottom = space
            }
        }
    }

    override fun onRefresh() {
        // 当前不支持下拉刷新
    }

    /**
     * XRecyclerView calls this when the footer is reached while pull-load is enabled.
     */
    override fun onLoadMore() { requestProductList(isLoadMore = true) }

    // 超过 4 张券时按两行排列，每列宽 305dp
    private fun calcWidth(childCount: Int): Int {
        // Halves the count, rounding up, once there are more than 4 coupons, since they then fill
        // two rows. For example, 3 coupons give 3 × 305dp and 6 give 3 × 305dp.
        val cols = if (childCount > 4) (childCount + 1) / 2 else childCount
        return cols * AndroidUtils.dipToPxApplication(305f)
    }

    /**
     * The thumb's width is 32dp scaled by itemWidth divided by the coupon strip's width. For
     * example, an itemWidth of 915px against a strip of 2745px gives a ratio of 1/3 and a thumb
     * about 10.7dp wide, with the height fixed at 5dp. The thumb drawable must be a
     * GradientDrawable for the cast to work.
     */
    private fun setThumbWith(childCount: Int) {
        if (slideIndicator!!.visibility != View.VISIBLE) return
        val containerWidth = calcWidth(childCount)
        if (containerWidth <= 0) return
        val ratio = HomeHeaderGroup2Line.itemWidth.toFloat() / containerWidth
        val thumbWidth = (AndroidUtils.dipToPxContext(this, 32f) * ratio).roundToInt()
        val gradientDrawable = slideIndicator!!.thumb as GradientDrawable
        gradientDrawable.setSize(thumbWidth, AndroidUtils.dipToPxContext(this, 5f))
    }

    private fun showGoTopView(visible: Boolean) {
        ViewAnimator.setVisibleAnimated(visible, goTopView)
    }

    @SuppressLint("SetTextI18n")
    private fun updateShareStatus() {
        // Builds the label "已选" + count + "个红包", with the count in its own colour, and marks the
        // select-all image while at least one coupon is selected.
        if (mCouponAdapter == null) return
        val ssb = SpannableStringBuilder()
        val selectedText = SpannableString("已选")
        selectedText.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, Rcl.text_label)), 0, selectedText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        ssb.append(selectedText)
        val size = mCouponAdapter?.shareCouponList?.size ?: 0
        val num = SpannableString(size.toString())
        num.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, Rdi.gift1)), 0, num.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        ssb.append(num)
        val tail = SpannableString("个红包")
        tail.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, Rcl.text_label)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        ssb.append(tail)
        checkBoxTitle?.text = ssb
        checkBoxImage?.isSelected = !mCouponAdapter?.shareCouponList.isNullOrEmpty()
    }

    fun checkSendExpose() {
        val rv = productRecyclerView ?: return
        // Skipped when there is no list, when the activity is destroyed, or when nothing is
        // visible.
        if (isDestroyed) return
        val first = ViewUtils.getRvFirstVisibleItem(rv)
        if (first == -1) return
        val last = ViewUtils.getRvLastVisibleItem(rv)
        // A visible range that is reversed or wider than the attached children is treated as stale
        // and ignored.
        if (last < first || last - first > rv.childCount) return
        val targetIds = ArrayList<String>()
        val specialLevels = ArrayList<String>()
        val indexList = ArrayList<String>()
        val mrList = ArrayList<String>()
        val srList = ArrayList<String>()
        var adCode = ""
        // Child views are indexed from the first visible position, so getChildAt(i − first) maps
        // an adapter position to its view. For example, first=3 and last=5 report index "3,4,5".
        for (i in first..last) {
            try {
                val child = rv.getChildAt(i - first)
                if (child.parent != null) {
                    val holder = rv.getChildViewHolder(child)
                    // Only product holders carrying GoodsListItemVo data are counted. A failure on
                    // one child is logged and that child is skipped.
                    if (holder is VipProductItemHolder) {
                        val wrap = holder.wrapItemData
                        val data = wrap?.data
                        if (data is GoodsListQueryEntity.GoodsListItemVo) {
                            val itemAdCode: String = data.adCode
                            indexList.add(i.toString())
                            targetIds.add(data.targetId)
                            mrList.add(data.__tid)
                            // Every counted item reports "0" here.
                            srList.add("0")
                            specialLevels.add(if (ViewUtils.hasCreativeInfo(data.creativeInfo)) "1" else "0")
                            // Every counted item overwrites this, so the event carries the ad code
                            // of the last product counted.
                            adCode = itemAdCode
                        }
                    }
                }
            } catch (e: Exception) {
                Log.w(UserFragment::class.java.simpleName, e)
            }
        }
        // The event is sent only when at least one product was counted; each field is a
        // comma-joined list in visible order.
        if (targetIds.isNotEmpty()) {
            try {
                val param = JSONObject()
                    .put("ad_code", adCode)
                    .put("index", TextUtils.join(",", indexList))
                    .put("product_id", TextUtils.join(",", targetIds))
                    .put("mr", TextUtils.join(",", mrList))
                    .put("sr", TextUtils.join(",", srList))
                    .put("selling_point", TextUtils.join(",", specialLevels))
                AppLog.debug(MyClientRecommendActivity::class.java, "checkSendExpose：${param.toString()}")
                EventTracker.logActivityWithParam("active_weixiangke_my_client_goods_list_goods_expose", param)
            } catch (e: Exception) {
                Log.w(UserFragment::class.java.simpleName, e)
            }
        }
    }

    /**
     * Copies the coupon fields for the share screen: couponField becomes exclusiveLogo, and a null
     * useCondition becomes an empty string.
     */
    private fun covertCoupon(listItemWxkCouponModel: ListWxkCouponRspModel.ListItemWxkCouponModel): AdpCommonShareModel.CouponData {
        return AdpCommonShareModel.CouponData().apply {
            name = listItemWxkCouponModel.name
            activeId = listItemWxkCouponModel.activeId
            amount = listItemWxkCouponModel.amount
            exclusiveLogo = listItemWxkCouponModel.couponField
            expireTime = listItemWxkCouponModel.expireTime
            useCondition = listItemWxkCouponModel.useCondition ?: ""
        }
    }

    // 分享前需已登录，未登录时先登录再分享
    private fun gotoShare() {
        // With a remembered session the share starts at once. Otherwise it starts from the login
        // callback.
        if (SessionUtils.isRemembered()) gotoShareInternal() else requestLoginForCallback(true) { gotoShareInternal() }
    }

    private fun gotoShareInternal() {
        val adCode = intent.getStringExtra("adCode")
        val shareInfoParam = ShareInfoV2Param().apply {
            this.adCode = adCode
            shareType = "user_customer"
            if (!mCouponAdapter?.shareCouponList.isNullOrEmpty()) {
                // Selected coupons contribute their activeId values, joined by
                // AndroidUtils.joinWith. With no selection, activityIds is left unset.
                this.activityIds = AndroidUtils.joinWith(mCouponAdapter?.shareCouponList) { model -> model.activeId }
            }
            this.b2cUserId = mB2cUserId
            this.localShareOwner = Constants.SHARE_OWNER_ENUM.NORMAL_SHARE.toString()
            this._isNeedHideCouponList = true
            this.marketingInfoData = mMarketingInfoData
            topShowGoodsId = intent.getStringExtra("topShowGoodsId")
        }
        // The top products are taken when the share request starts, not when the callback runs.
        val listItemVo = mAdapter?.getTopItems()
        ShareHelper.requestCommonShare(this, shareInfoParam, true) { shareVo ->
            val shareInfo: AdpCommonShareModel? = (shareVo as CommonShareVo?)?.commonShareInfo
            // Inside this lambda the local intent hides the activity's own, so the launching
            // extras are read through this.intent below.
            val intent = ShareController.getInstance().getCommonNewShareCreateActivityIntent(this, shareInfoParam, shareInfo)
            intent.putExtra("BEST_SELL_GOODS_LIST", covert(listItemVo))
            val couponList = mCouponAdapter?.shareCouponList
            if (!couponList.isNullOrEmpty()) {
                // Only the first selected coupon is passed to the share screen.
                intent.putExtra("SHARE_COUPON", covertCoupon(couponList[0]))
            }
            intent.putExtra("fromClientRecommend", 1)
            // The event is posted only when the launching intent carried "fromClientRecommend" as
            // the string "1".
            if ("1" == this.intent.getStringExtra("fromClientRecommend")) {
                EventBusUtils.post(ClientRecommendEvent())
            }
            JumpIntentController.pageJumpActor(intent, this)
            null
        }
        val param = JsonObject()
        param.addProperty("ad_code", adCode)
        // The click is logged as soon as the share request has been issued, without depending on
        // the callback.
        EventTracker.logActivityWithParam("active_weixiangke_my_client_share_all_goods_click", param)
    }

    private fun covert(list: List<GoodsListQueryEntity.GoodsListItemVo?>?): ArrayList<AdpCommonShareModel.GoodsResult>? {
        // A null or empty list yields null, so the "BEST_SELL_GOODS_LIST" extra is null in that
        // case. Every element must be non-null because of item!!.
        if (list.isNullOrEmpty()) return null
        val result = ArrayList<AdpCommonShareModel.GoodsResult>(list.size)
        for (item in list) {
            result.add(AdpCommonShareModel.GoodsResult().apply {
                name = item!!.name
                marketPrice = item.marketPrice
                vipPrice = item.vipPrice
                priceTag = item.priceTag
                smallImage = item.smallImage
                logoUrl = item.brandLogoFull
                customerRecommendedReason = item.customerRecommendedReason
            })
        }
        return result
    }
}
