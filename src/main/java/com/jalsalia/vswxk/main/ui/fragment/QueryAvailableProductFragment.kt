/*
 * Bottom sheet dialog that checks whether typed goods text can use the coupon passed in the
 * arguments, then lists the goods it can and cannot be used on. onViewCreated finds the views,
 * binds the coupon card, shows the rule text and wires the edit box, the check button and the view
 * model observer. The check button sends a request through QueryAvailableProductModel, and the
 * observer splits the reply on enable 1 or 0 into two horizontal lists, each with a seek bar that
 * follows its scroll. mShowType is shared state: the result path sets it to ShowResult, which
 * turns the button into a share action, while the keyboard listener, the clear button and picking
 * another coupon on the card move it back.
 */
package com.jalsalia.vswxk.main.ui.fragment

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams
import com.google.android.material.R as MaterialR
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.gson.JsonObject
import com.synerel.sdk.base.utils.AndroidUtils
import com.synerel.sdk.base.utils.ToastUtils
import com.synerel.sdk.customui.widget.ProgressDialogHelper
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.R
import com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.shopping.GoodDetailRouterAction
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.base.utils.StringUtils
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.main.model.entity.ListWxkCouponRspModel
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity
import com.jalsalia.vswxk.main.model.reponse.CheckGoodsResult
import com.jalsalia.vswxk.main.model.reponse.CouponGoodsStatusInfo
import com.jalsalia.vswxk.main.ui.adapt.QueryAvailableProductAdapter
import com.jalsalia.vswxk.main.ui.holder.SurprisedCouponViewHolder
import com.jalsalia.vswxk.main.ui.viewmodel.QueryAvailableProductModel
import com.jalsalia.vswxk.utils.KeyboardUtils
import app.netresult.BizResult
import app.res3.SessionUtils

/**
 * 查验商品能否使用当前券
 */
class QueryAvailableProductFragment : BaseBottomSheetDialogFragment() {

    /**
     * Argument keys; mData reads the coupon item stored as a Serializable under
     * PARAMS_LIST_ITEM_WXK_COUPON_MODEL.
     */
    companion object {
        const val PARAMS_AD_CODE = "PARAMS_AD_CODE"
        const val PARAMS_LIST_ITEM_WXK_COUPON_MODEL = "PARAMS_LIST_ITEM_WXK_COUPON_MODEL"
    }

    /**
     * Created lazily on first use and scoped to this fragment, so the check button and the
     * observer both reach the same instance.
     */
    private val mViewModel by lazy { ViewModelProvider(this).get(QueryAvailableProductModel::class.java) }

    private var mCouponLayout: View? = null
    private var mTvRuleDescription: View? = null
    private var mTvRuleContent: TextView? = null
    private var mBtnCheck: View? = null
    private var mTvCheck: TextView? = null
    private var mClearView: View? = null
    private var mTvResult: TextView? = null
    /**
     * Index into mData.details that picks which couponNo goes with the check request; it starts at
     * 0 and changes when another coupon is picked on the card.
     */
    private var mSelectPos = 0

    //可用列表数据
    private var mRecyclerValid: RecyclerView? = null

    //不可用列表数据
    private var mRecyclerInValid: RecyclerView? = null

    //可用滚动条
    private var mSeekBarValid: SeekBar? = null

    //不可用滚动条
    private var mSeekBarInValid: SeekBar? = null

    //查询结果
    private var mResultLayout: View? = null

    //可用结果
    private var mResultLayoutValid: View? = null

    //不可用结果
    private var mResultLayoutInvalid: View? = null

    //可用标题
    private var mTvResultValid: TextView? = null

    //不可用标题
    private var mTvResultInvalid: TextView? = null

    private var mScrollView: View? = null

    private var mEditView: EditText? = null

    private var mCloseBtn: View? = null

    private var mBehavior: BottomSheetBehavior<FrameLayout>? = null

    /**
     * Null when the argument is missing or is another type; then the coupon card is not bound,
     * events are not logged and the request sends empty ids.
     */
    private val mData: ListWxkCouponRspModel.ListItemWxkCouponModel? by lazy {
        arguments?.getSerializable(PARAMS_LIST_ITEM_WXK_COUPON_MODEL) as? ListWxkCouponRspModel.ListItemWxkCouponModel
    }

    /**
     * 展示类型
     */
    private var mShowType = ShowType.Init

    /**
     * Empty decoration that adds no offsets, attached to both result lists.
     */
    private val mItemDecoration: RecyclerView.ItemDecoration = object : RecyclerView.ItemDecoration() {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_query_available_product, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in initView so the keyboard listener does not outlive the
        // fragment.
        KeyboardUtils.unregisterSoftInputChangedListener(activity)
    }

    /**
     * Styles the dialog's Material bottom sheet container; it returns early if the dialog or that
     * container is not there yet.
     */
    override fun onStart() {
        super.onStart()
        //找到rootView
        val dialog = dialog ?: return
        val rootView = dialog.window?.findViewById<FrameLayout>(MaterialR.id.design_bottom_sheet)
            ?: return
        //设置透明背景
        rootView.background = ColorDrawable(Color.TRANSPARENT)
        // The container height matches peekHeight, so even expanded the sheet covers only that
        // part of the screen.
        rootView.layoutParams.height = peekHeight
        //设置 BottomSheet 的默认高度
        mBehavior = BottomSheetBehavior.from(rootView).apply {
            this.peekHeight = this@QueryAvailableProductFragment.peekHeight
            // Opens expanded and cannot be dragged away; the close button is the way out.
            this.state = BottomSheetBehavior.STATE_EXPANDED
            this.isHideable = false
        }
    }

    /**
     * Integer math, for example a 2100 px screen gives 2100 * 6 / 7 = 1800 px.
     */
    private val peekHeight get() = ScreenUtils.getScreenHeight() * 6 / 7

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView must run first, since every later step reads the fields it fills.
        initView(view)
        initSurprisedCouponViewHolder()
        restoreInitRuleStateView(true)
        initEditView()
        initCheckView()
        initObserver()
    }

    private fun initView(view: View) {
        mCouponLayout = view.findViewById(R.id.coupon_temp_layout)
        mTvRuleDescription = view.findViewById(R.id.layout_rule_description)
        mTvRuleContent = view.findViewById(R.id.tv_rule_content)
        mBtnCheck = view.findViewById(R.id.layout_check_btn)
        mTvCheck = view.findViewById(R.id.tv_check)
        mEditView = view.findViewById(R.id.et_text)
        mClearView = view.findViewById(R.id.iv_del)
        mTvResult = view.findViewById(R.id.tv_result)
        mResultLayout = view.findViewById(R.id.layout_query_result)
        mResultLayoutValid = view.findViewById(R.id.result_layout_valid)
        mResultLayoutInvalid = view.findViewById(R.id.result_layout_invalid)
        mTvResultValid = view.findViewById(R.id.tv_result_valid)
        mTvResultInvalid = view.findViewById(R.id.tv_result_invalid)
        mRecyclerValid = view.findViewById(R.id.recycler_valid)
        mRecyclerInValid = view.findViewById(R.id.recycler_invalid)
        mSeekBarInValid = view.findViewById(R.id.seek_bar_invalid)
        mSeekBarValid = view.findViewById(R.id.seek_bar_valid)
        mScrollView = view.findViewById(R.id.scroll_view)
        mCloseBtn = view.findViewById(R.id.iv_close)
        // Both result lists scroll horizontally, which is what the seek bars track.
        mRecyclerInValid?.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        mRecyclerInValid?.addItemDecoration(mItemDecoration)
        mRecyclerValid?.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        mRecyclerValid?.addItemDecoration(mItemDecoration)

        mCloseBtn?.setOnClickListener {
            dismiss()
        }

        KeyboardUtils.registerSoftInputChangedListener(activity) {
            // When the listener reports a positive value while results are shown, the button goes
            // back to check mode, so the next tap runs a new query instead of sharing; the old
            // results stay visible.
            if (it > 0 && mShowType == ShowType.ShowResult) {
                //键盘展开代表用户需要输入
                mShowType = ShowType.Edit
                mTvCheck?.text = "点击快速查验"
                mTvCheck?.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_search, 0, 0, 0)
            }
        }
    }

    /**
     * 初始化券卡片
     */
    private fun initSurprisedCouponViewHolder() {
        val couponLayout = mCouponLayout ?: return
        val tempData = mData ?: return
        // The card shows the coupon at position 0; bindMoreCoupons reports a newly chosen
        // position, which hides any results and resets the button so the next check uses that
        // coupon's couponNo.
        val view = SurprisedCouponViewHolder(couponLayout, requireContext(), null)
        view.bind(0, tempData)
        view.bindMoreCoupons { position, data ->
            mResultLayout?.visibility = View.GONE
            mSelectPos = position as Int
            restoreInitStateView()
        }
    }

    private fun initCheckView() {
        mBtnCheck?.setOnClickListener {
            // After results are shown the same button shares the coupon, logs the event and closes
            // the sheet.
            if (mShowType == ShowType.ShowResult) {
                mViewModel.shareCoupon(mData, requireContext())
                trigClickEvent("active_weixiangke_coupon_check_result_share_click")
                dismiss()
            } else {
                // Input is not trimmed, so only fully empty text is ignored; whitespace is sent as
                // typed.
                val editText = mEditView?.text?.toString() ?: return@setOnClickListener
                if (TextUtils.isEmpty(editText)) return@setOnClickListener
                // getOrNull means an out-of-range mSelectPos or missing details sends an empty
                // coupon number rather than throwing.
                mViewModel.requestCheckGoods(
                    editText, mData?.activeId ?: "", mData?.details?.getOrNull(mSelectPos)?.couponNo ?: ""
                )
                // The progress dialog opened here is closed by the observer in initObserver once a
                // result arrives.
                ProgressDialogHelper.showDialog(activity)
                //收起键盘
                AndroidUtils.hideSoftInput(requireContext(), mEditView)
                mEditView?.clearFocus()
                trigClickEvent("active_weixiangke_coupon_check_click")
            }
        }
    }

    private fun initEditView() {
        mEditView?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Only visual: empty text hides the clear icon and dims the button to half alpha,
            // while the click handler does its own empty check.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s.isNullOrEmpty()) {
                    mClearView?.visibility = View.GONE
                    mBtnCheck?.alpha = 0.5f
                } else {
                    mClearView?.visibility = View.VISIBLE
                    mBtnCheck?.alpha = 1.0f
                }
            }
        })
        // Clearing also undoes the dimmed edit box from the result state and returns to Init,
        // hiding the results.
        mClearView?.setOnClickListener {
            mEditView?.setText("")
            mEditView?.alpha = 1.0f
            restoreInitStateView()
        }
    }

    private fun initObserver() {
        // Bound to viewLifecycleOwner so updates stop when the view is destroyed.
        mViewModel.resultLiveData.observe(viewLifecycleOwner, Observer {
            when (it) {
                is BizResult.SuccessResult -> {
                    // Null entries are dropped; a success with no data closes the progress dialog
                    // and returns without touching the views, which skips the dismiss at the end.
                    val list = (it.data as CheckGoodsResult?)?.data?.filterNotNull() ?: run { ProgressDialogHelper.dismissDialog(); return@Observer }
                    onCheckGoodsResultSuccess(list)
                }
                is BizResult.ErrorResult -> {
                    ToastUtils.showLongToast(it.errorMsg)
                }
                is BizResult.ThrowableResult -> {
                    ToastUtils.showLongToastResId(R.string.request_error)
                }
            }
            // Closes the progress dialog for the success, error and throwable cases.
            ProgressDialogHelper.dismissDialog()
        })
    }

    /**
     * 查询结果成功返回
     */
    @SuppressLint("SetTextI18n")
    private fun onCheckGoodsResultSuccess(list: List<CouponGoodsStatusInfo>) {
        //展示查询结果
        trigClickEvent("active_weixiangke_coupon_check_result_expose", list.size.toString())
        // From here on a tap on the button shares instead of checking, until one of the reset
        // paths sets another state.
        mShowType = ShowType.ShowResult
        // Dims the edit box to show the current text belongs to the shown result.
        mEditView?.alpha = 0.7f
        mTvCheck?.text = "立即分享"
        mTvCheck?.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
        // Items whose enable is neither 1 nor 0 count in the total but join neither list.
        val validList = list.filter {
            it.enable == 1
        }
        val inValidList = list.filter {
            it.enable == 0
        }
        // For example 5 items, 3 with enable 1, 1 with enable 0 and 1 with another value give
        // "共查验了5个商品，3个可用，1个不可用".
        val tempStr = "共查验了${list.size}个商品，${validList.size}个可用，${inValidList.size}个不可用"
        // Only the two counts are passed for highlighting in the summary text.
        val highlightWordList = mutableListOf<String?>().apply {
            this.add(validList.size.toString())
            this.add(inValidList.size.toString())
        }
        mResultLayout?.visibility = View.VISIBLE
        mTvResult?.text = StringUtils.highlightList(tempStr, highlightWordList, "#00BD8D")
        // Rule text is hidden while results fill the sheet.
        restoreInitRuleStateView(false)
        // A list with no items hides its whole section instead of showing an empty list.
        if (validList.isNotEmpty()) {
            //可用
            processValidListData(validList)
        } else {
            mResultLayoutValid?.visibility = View.GONE
        }
        if (inValidList.isNotEmpty()) {
            //不可用
            processInValidListData(inValidList)
        } else {
            mResultLayoutInvalid?.visibility = View.GONE
        }
    }

    /**
     * 处理不可用数据
     */
    private fun processInValidListData(invalidList: List<CouponGoodsStatusInfo>) {
        // The bar appears only with two or more items; its thumb is resized to 6 by 2 dp when it
        // is a GradientDrawable, and padding and offset are cleared so it spans the full width.
        if (invalidList.size > 1) {
            mSeekBarInValid?.visibility = View.VISIBLE
            mSeekBarInValid?.thumbOffset = 0
            (mSeekBarInValid?.thumb as? GradientDrawable)?.setSize(DensityUtils.dp2px(6), DensityUtils.dp2px(2))
            mSeekBarInValid?.setPadding(0, 0, 0, 0)
        } else {
            mSeekBarInValid?.visibility = View.GONE
        }
        // A new adapter is attached on every result, replacing the previous one.
        mResultLayoutInvalid?.visibility = View.VISIBLE
        val adapter = QueryAvailableProductAdapter()
        adapter.setOnItemClickListener { data, view ->
            toJumpGoodsDetail(data, view)
        }
        mRecyclerInValid?.adapter = adapter
        // The seek bar mirrors the list's scroll position rather than driving it.
        mRecyclerInValid?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // With one item the bar is hidden and the scroll is not tracked.
                if (mSeekBarInValid?.visibility != View.VISIBLE) return
                val horizontalScrollOffset = recyclerView.computeHorizontalScrollOffset()
                val horizontalScrollExtent = recyclerView.computeHorizontalScrollExtent()
                val horizontalScrollRange = recyclerView.computeHorizontalScrollRange()
                // The max is the distance the list can scroll, for example range 1200 and extent
                // 400 give 800, so an offset of 200 puts the thumb a quarter along.
                mSeekBarInValid?.max = horizontalScrollRange - horizontalScrollExtent
                when {
                    // A callback with dx 0, such as after a layout, puts the bar back at the
                    // start; either scroll direction uses the real offset.
                    dx == 0 -> {
                        mSeekBarInValid?.progress = 0
                    }
                    dx > 0 -> {
                        mSeekBarInValid?.progress = horizontalScrollOffset
                    }
                    else -> {
                        mSeekBarInValid?.progress = horizontalScrollOffset
                    }
                }
            }
        })
        // Data is handed over after the adapter is attached, so the list draws the new items at
        // once.
        adapter.setData(invalidList)
    }

    /**
     * 处理可用的数据
     */
    private fun processValidListData(validList: List<CouponGoodsStatusInfo>) {
        // Works like processInValidListData, using the valid list's recycler and seek bar.
        if (validList.size > 1) {
            mSeekBarValid?.visibility = View.VISIBLE
            mSeekBarValid?.thumbOffset = 0
            (mSeekBarValid?.thumb as? GradientDrawable)?.setSize(DensityUtils.dp2px(6), DensityUtils.dp2px(2))
            mSeekBarValid?.setPadding(0, 0, 0, 0)
        } else {
            mSeekBarValid?.visibility = View.GONE
        }
        mResultLayoutValid?.visibility = View.VISIBLE
        val adapter = QueryAvailableProductAdapter()
        adapter.setOnItemClickListener { data, view ->
            toJumpGoodsDetail(data, view)
        }
        mRecyclerValid?.adapter = adapter
        mRecyclerValid?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (mSeekBarValid?.visibility != View.VISIBLE) return
                val horizontalScrollOffset = recyclerView.computeHorizontalScrollOffset()
                val horizontalScrollExtent = recyclerView.computeHorizontalScrollExtent()
                val horizontalScrollRange = recyclerView.computeHorizontalScrollRange()
                // Same mapping as the invalid list: max is range minus extent, progress is the
                // current offset.
                mSeekBarValid?.max = horizontalScrollRange - horizontalScrollExtent
                when {
                    dx == 0 -> {
                        mSeekBarValid?.progress = 0
                    }
                    dx > 0 -> {
                        mSeekBarValid?.progress = horizontalScrollOffset
                    }
                    else -> {
                        mSeekBarValid?.progress = horizontalScrollOffset
                    }
                }
            }
        })
        // Same order as the invalid list: attach the adapter, add the listener, then set the data.
        adapter.setData(validList)
    }

    /**
     * 还原初始的规则状态,入参为是否展示规则
     */
    private fun restoreInitRuleStateView(isShow: Boolean) {
        if (isShow) {
            mTvRuleDescription?.visibility = View.VISIBLE
            mTvRuleContent?.visibility = View.VISIBLE
            // The rule body is the coupon's proReason; it is null when mData is missing.
            mTvRuleContent?.text = mData?.proReason
        } else {
            mTvRuleDescription?.visibility = View.GONE
            mTvRuleContent?.visibility = View.GONE
        }
    }

    /**
     * 恢复初始状态
     */
    private fun restoreInitStateView() {
        // Hides only the outer result layout; the inner lists keep their adapters until the next
        // result replaces them.
        mShowType = ShowType.Init
        mTvCheck?.text = "点击快速查验"
        mTvCheck?.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_search, 0, 0, 0)
        mResultLayout?.visibility = View.GONE
        restoreInitRuleStateView(true)
    }

    private fun toJumpGoodsDetail(data: CouponGoodsStatusInfo, itemImage: VipImageView) {
        // The sheet is dismissed before routing so it is not left over the product page.
        dismiss()
        val entity = MainJumpEntity()
        entity.destUrl = data.detailUrlApp
        entity.adCode = data.adCode
        // These fixed values are passed in the jump entity under "jump_params", next to the item's
        // url, ad code and goods id.
        entity.destUrlType = 2
        entity.productId = data.goodsId
        entity.originid = "44"
        entity.pageOrigin = "coupon"
        val params = UrlRouterParams()
        params.pageUrl = "wxkrouter://shopping/product_detail"
        params.paramMap["jump_params"] = entity
        // The shared image animation is set from the tapped item's image before the route starts.
        GoodDetailRouterAction.jumpWithAnimation(params, itemImage)
        UrlRouterManager.getInstance().startRoute(requireContext(), params)
        // Null ad code or goods id are sent as empty strings, and trigClickEvent handles empty
        // ones.
        trigClickEvent("active_weixiangke_coupon_check_result_goods_detail_click", adCode = data.adCode ?: "", goodsId = data.goodsId ?: "")
    }

    /**
     * Logs nothing when mData is null. An empty adCode falls back to the coupon's own adCode, and
     * goods_id and num are added only when non-empty, so the check click logs just adcode, ucode
     * and activityId.
     */
    private fun trigClickEvent(activeName: String, num: String? = "", adCode: String? = "", goodsId: String? = "") {
        val tempData = mData ?: return
        val jsonObj = JsonObject().apply {
            this.addProperty("adcode", if (TextUtils.isEmpty(adCode)) tempData.adCode else adCode)
            if (!TextUtils.isEmpty(goodsId)) {
                this.addProperty("goods_id", goodsId)
            }
            this.addProperty("ucode", SessionUtils.getUcode())
            this.addProperty("activityId", tempData.activeId)
            if (!TextUtils.isEmpty(num)) {
                this.addProperty("num", num)
            }
        }
        EventTracker.logActivityWithParam(activeName, jsonObj.toString())
    }
}
