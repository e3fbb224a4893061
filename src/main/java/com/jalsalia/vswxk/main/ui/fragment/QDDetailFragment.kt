/*
 * Shows the detail page of one product list, in one of two modes picked by the intent's source
 * value: 1 shows a recommended list, any other value shows the user's own list. initData copies
 * the intent values into QDDetailViewModel and starts the detail request. The three LiveData
 * observed in initListener then fill the header, the adapter rows and the next pages. Scrolling
 * the outer ConsecutiveScrollerLayout drives both paging and exposure logging. The share button
 * reads whichever result the current mode keeps in the view model, and the share result comes back
 * through onShareMyQDResult or onShareRecQDResult, which close the progress dialog.
 */
package com.jalsalia.vswxk.main.ui.fragment

import android.graphics.Rect
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.google.gson.JsonObject
import com.synerel.sdk.api.BaseResult
import com.synerel.sdk.base.utils.ToastUtils
import com.synerel.sdk.customui.consecutivescroller.ConsecutiveScrollerLayout
import com.synerel.sdk.customui.listener.OnMultiClickListener
import com.synerel.sdk.customui.widget.ProgressDialogHelper
import com.synerel.sdk.logger.CpPage
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.purchase.shareagent.model.AdpCommonShareModel.GoodsResult
import com.jalsalia.purchase.shareagent.utils.Constants.SHARE_OWNER_ENUM
import com.jalsalia.vswxk.base.ui.fragment.BaseCommonFragment
import com.jalsalia.vswxk.base.ui.widget.LoadingLayout4Home
import com.jalsalia.vswxk.base.ui.widget.TitleBarView
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.base.utils.FragmentUtils
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.main.controller.JumpIntentController
import com.jalsalia.vswxk.main.controller.QDController
import com.jalsalia.vswxk.main.controller.ShareController
import com.jalsalia.vswxk.main.model.entity.CommonShareVo
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity.GoodsListItemVo
import com.jalsalia.vswxk.main.model.reponse.AdpQDListDetail
import com.jalsalia.vswxk.main.model.reponse.QDQueryDetailResultV2
import com.jalsalia.vswxk.main.model.reponse.QDVipListData
import com.jalsalia.vswxk.main.model.reponse.QDVipListResult
import com.jalsalia.vswxk.main.model.request.ShareInfoV2Param
import com.jalsalia.vswxk.main.ui.adapt.QDDetailAdapter
import com.jalsalia.vswxk.main.ui.util.ViewUtils
import com.jalsalia.vswxk.main.ui.viewmodel.QDDetailViewModel
import com.jalsalia.vswxk.productitem.adapter.holder.VipProductItemHolder
import com.jalsalia.vswxk.widget.MixStreamRecyclerView
import commonres.R as CommonR
import app.config.PermissionConfig as ShareChannels
import app.gson.EventBusUtils
import app.image.FrescoHelper
import app.netresult.BizResult
import promo.QDExitEvent
import res.R
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

class QDDetailFragment : BaseCommonFragment() {
    /**
     * Defaults to 2 when there is no activity or no extra. The value 1 selects the
     * recommended-list mode everywhere below. Only 2 gets the edit button, so other values behave
     * like the own-list mode without editing.
     */
    private val mSource: Int by lazy { activity?.intent?.getIntExtra("PRAMS_SOURCE", 2) ?: 2 }
    /**
     * Falls back to "0" when absent, and is passed as is to the view model, the edit page and the
     * tracking properties.
     */
    private val mQDID: String by lazy { activity?.intent?.getStringExtra("PRAMS_QD_ID") ?: "0" }
    private val mQDType: String by lazy { activity?.intent?.getStringExtra("PRAMS_QD_TYPE") ?: "0" }

    /**
     * These views are found lazily on rootView, so the first access to each must come after
     * rootView holds the inflated layout; before that, findViewById has nothing to search.
     */
    private val mRecyclerView: MixStreamRecyclerView by lazy { rootView.findViewById<MixStreamRecyclerView>(R.id.recyclerView) }
    private val mLoadingLayout: LoadingLayout4Home by lazy { rootView.findViewById<LoadingLayout4Home>(R.id.loadingLayout) }
    private val mQDImage: VipImageView by lazy { rootView.findViewById<VipImageView>(R.id.qdImage) }
    private val mAddBtn: TextView by lazy { rootView.findViewById<TextView>(R.id.addBtn) }
    private val mQDTitle: TextView by lazy { rootView.findViewById<TextView>(R.id.qdTitle) }
    private val mQDContent: TextView by lazy { rootView.findViewById<TextView>(R.id.qdContent) }
    /**
     * Built with requireContext, so it must first be touched while the fragment is attached;
     * initRecyclerView in initView does that.
     */
    private val mQDDetailAdapter: QDDetailAdapter by lazy { QDDetailAdapter(requireContext()) }
    private val mShareBtn: TextView by lazy { rootView.findViewById<TextView>(R.id.shareBtn) }
    private val mProductNumView: TextView by lazy { rootView.findViewById<TextView>(R.id.productNumView) }
    private val mScrollerLayout: ConsecutiveScrollerLayout by lazy { rootView.findViewById<ConsecutiveScrollerLayout>(R.id.scrollerLayout) }
    private val mEntranceInfo: String by lazy { activity?.intent?.getStringExtra("entranceInfo") ?: "" }
    /**
     * Scoped to this fragment, so the same view model and its LiveData values survive a
     * configuration change.
     */
    private val mViewModel: QDDetailViewModel by lazy {
        ViewModelProvider(this).get(QDDetailViewModel::class.java)
    }

    override fun provideLayoutResId(): Int {
        return R.layout.view_qd_detail_layout
    }

    override fun initData(rootView: View?, savedInstanceState: Bundle?) {
        // The source, id and type are copied into the view model before the first request is
        // started, so the view model holds them when that request runs.
        mViewModel.mSource = mSource
        mViewModel.mQDId = mQDID
        mViewModel.mQDType = mQDType

        // The loading state stays up until one of the result observers calls showContent or
        // showNetworkErrorV2.
        mLoadingLayout.showLoading()
        mViewModel.startRequestQDDetail(false)
    }

    override fun initListener() {
        // Bound to viewLifecycleOwner, so delivery stops when the view is destroyed and a stored
        // value is delivered again to a new view.
        mViewModel.mQDQueryDetailResultData.observe(viewLifecycleOwner) { onQDQueryDetailResultDataListener(it) }
        mViewModel.mQDVipListResultData.observe(viewLifecycleOwner) { onQDVipListResultDataListener(it) }
        mViewModel.mNextDataResultData.observe(viewLifecycleOwner) { onNextDataResultDataListener(it) }
    }

    override fun initView(rootView: View?) {
        // Paired with the unregister in onDestroy, so onQDRefreshEvent can fire for the whole
        // fragment lifetime, not only while the view exists.
        EventBusUtils.register(this)
        initTitleBar()
        initRecyclerView()
        initBottomButton()
        initScrollerLayout()
        initLoadingLayout4Home()
    }

    private fun initLoadingLayout4Home() {
        // Retry repeats the exact start sequence of initData with the same argument.
        mLoadingLayout.setOnRetryClickListener {
            mLoadingLayout.showLoading()
            mViewModel.startRequestQDDetail(false)
        }
    }

    private fun initScrollerLayout() {
        // Only the scroll state is forwarded; every vertical scroll change reaches
        // onScrollStateChanged, which both checks for paging and, when idle, logs exposure.
        mScrollerLayout.setOnVerticalScrollChangeListener { _: View?, _: Int, _: Int, scrollState: Int ->
            onScrollStateChanged(scrollState)
        }
    }

    private fun initBottomButton() {
        // In source 1 the add button is hidden and mProductNumView keeps its layout visibility.
        // Otherwise the add button logs the list id and routes to the home page.
        if (mSource == 1) {
            mAddBtn.visibility = View.GONE
        } else {
            mAddBtn.visibility = View.VISIBLE
            mAddBtn.setOnClickListener {
                val property = JsonObject()
                property.addProperty("qd_id", mQDID)
                EventTracker.logActivityWithParam("active_weixiangke_qd_add", property.toString())
                UrlRouterManager.getInstance().startRoute(context, "wxkrouter://main/home")
            }
            mProductNumView.visibility = View.VISIBLE
        }
        mShareBtn.setOnClickListener {
            // Source 1 shares the first entry of the recommended-list result; nothing happens if
            // that result is not a success or has no first entry. Besides this event,
            // goToShareRecQD logs its own share event.
            if (mSource == 1) {
                val result = mViewModel.mQDVipListResultData.value
                if (result is BizResult.SuccessResult<*>) {
                    // The `is` check only proves SuccessResult, because the type argument is
                    // erased at runtime; the element type here comes from the LiveData's declared
                    // type.
                    val vipResult = result as BizResult.SuccessResult<QDVipListResult>
                    val vipListResult = vipResult.data
                    if (vipListResult != null) {
                        val vipListDataList = vipListResult.data
                        if (vipListDataList != null) {
                            val vipListData = vipListDataList.getOrNull(0)
                            if (vipListData != null) {
                                goToShareRecQD(vipListData)
                                val property = JsonObject()
                                property.addProperty("qd_type", vipListData.type)
                                property.addProperty("dest_url", vipListData.destUrl)
                                EventTracker.logActivityWithParam("active_weixiangke_qd_recommend_detail_share", property.toString())
                            }
                        }
                    }
                }
            } else {
                // The own-list mode shares the detail held by the detail result, and the click is
                // ignored until that result has succeeded with data.
                val data = mViewModel.mQDQueryDetailResultData.value
                var detailData: AdpQDListDetail? = null
                if (data is BizResult.SuccessResult<*>) {
                    val vipResult = data as BizResult.SuccessResult<QDQueryDetailResultV2>
                    val vipListResult = vipResult.data
                    if (vipListResult != null) {
                        detailData = vipListResult.data
                    }
                }
                if (detailData == null) {
                    return@setOnClickListener
                }
                doShareMyQD(detailData)
            }
        }
    }

    /**
     * The progress dialog shown here is closed by onShareRecQDResult, which is passed as the
     * callback.
     */
    private fun goToShareRecQD(model: QDVipListData) {
        ProgressDialogHelper.showDialog(requireContext())
        mViewModel.doShareRecQD(model, mEntranceInfo, this::onShareRecQDResult)
        val property = JsonObject()
        property.addProperty("qd_type", model.type)
        EventTracker.logActivityWithParam("active_weixiangke_qd_share", property.toString())
    }

    /**
     * A null or empty item list, or a first item flagged _isEmpty, stops the share with a toast
     * asking the user to add products first; no dialog is shown and no event is logged in that
     * case.
     */
    private fun doShareMyQD(model: AdpQDListDetail) {
        val dataList = model.listItemList
        if (dataList == null || dataList.isEmpty()) {
            ToastUtils.showLongToast("请先添加商品进入清单~")
            return
        }
        val vo = dataList.getOrNull(0)
        if (vo != null && vo._isEmpty) {
            ToastUtils.showLongToast("请先添加商品进入清单~")
            return
        }
        ProgressDialogHelper.showDialog(requireContext())
        // The dialog is closed in onShareMyQDResult, the callback given here.
        mViewModel.doShareMyQD(model, mEntranceInfo, this::onShareMyQDResult)
        val property = JsonObject()
        property.addProperty("qd_id", model.id)
        EventTracker.logActivityWithParam("active_weixiangke_qd_share", property.toString())
    }

    private fun initTitleBar() {
        val view = rootView.findViewById<TitleBarView>(R.id.titleBar)
        // OnMultiClickListener wraps the back action; it only finishes the host activity.
        view.setLeftBtnClickListener(object : OnMultiClickListener() {
            override fun onMultiClick(v: View) {
                activity?.finish()
            }
        })
        // Only source 2 gets the right-hand "Edit" button, which opens the list editor with this
        // list's id and entrance info.
        if (mSource == 2) {
            view.setRightBtnVisiable(true)
            view.setRightBtnText("编辑")
            view.setRightBtnClickListener(object : OnMultiClickListener() {
                override fun onMultiClick(v: View) {
                    QDController.startQDCreateActivityV2(requireActivity(), mQDID, mEntranceInfo, "SOURCE_DEFAULT")
                }
            })
        }
        view.setTitle("清单详情")
    }

    /**
     * Result handler for the recommended-list mode. A success without data, or with an empty list,
     * leaves the loading state showing, since neither showContent nor an error view is called. The
     * ad code and entry go to the adapter before initDetailView fills it, and exposure is checked
     * only after the rows are set.
     */
    private fun onQDVipListResultDataListener(vipResult: BizResult<QDVipListResult>) {
        if (vipResult is BizResult.SuccessResult) {
            val vipListResult = vipResult.data
            if (vipListResult != null) {
                val vipListDataList = vipListResult.data
                if (vipListDataList != null) {
                    val vipListData = vipListDataList.getOrNull(0)
                    if (vipListData != null) {
                        mLoadingLayout.showContent()
                        mQDDetailAdapter.mAdCode = vipListData.adCode
                        mQDDetailAdapter.vipListData = vipListData
                        initDetailView(vipListData.coverImageUrl, vipListData.title, vipListData.subtitle, vipListData.itemList)
                        refreshFootView()
                        checkSendExpose()
                    }
                }
            }
        } else {
            mLoadingLayout.showNetworkErrorV2()
        }
    }

    /**
     * Result handler for the own-list mode. The count shown comes from allItemList (0 when null),
     * while the rows come from listItemList after filtering, so the count can differ from the
     * number of rows shown.
     */
    private fun onQDQueryDetailResultDataListener(vipResult: BizResult<QDQueryDetailResultV2>) {
        if (vipResult is BizResult.SuccessResult) {
            val vipListResult = vipResult.data
            if (vipListResult != null) {
                val adpQDListDetail = vipListResult.data
                if (adpQDListDetail != null) {
                    mLoadingLayout.showContent()
                    mQDDetailAdapter.mAdCode = adpQDListDetail.adCode
                    mQDDetailAdapter.adDetail = adpQDListDetail
                    initDetailView(adpQDListDetail.coverImageUrl, adpQDListDetail.jxName, adpQDListDetail.listDesc, adpQDListDetail.listItemList)
                    mProductNumView.text = getProductNumText(adpQDListDetail.allItemList?.size ?: 0)
                    refreshFootView()
                    checkSendExpose()
                }
            }
        } else {
            mLoadingLayout.showNetworkErrorV2()
        }
    }

    /**
     * Pull-to-load starts disabled; refreshFootView turns it on once a result shows more pages
     * exist. With the item animator removed, appended and replaced rows appear without animation.
     */
    private fun initRecyclerView() {
        val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        mRecyclerView.layoutManager = layoutManager
        mRecyclerView.setPullLoadEnable(false)
        mRecyclerView.setFooterHintText("")
        mRecyclerView.itemAnimator = null
        val margin10 = DensityUtils.dp(10)

        // Every row gets 10dp on the left, right and top and none at the bottom, so each gap
        // between rows is exactly 10dp.
        mRecyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                outRect.left = margin10
                outRect.right = margin10
                outRect.top = margin10
                outRect.bottom = 0
            }
        })
        mRecyclerView.setDelegateAdapter(mQDDetailAdapter)
    }

    //介绍部分
    private fun initDetailView(coverImageUrl: String?, title: String?, subTitle: String?, dataList: List<GoodsListQueryEntity.GoodsListItemVo>?) {
        // A null or empty subtitle hides the content view; the text is still assigned either way.
        FrescoHelper.urlRequest(coverImageUrl).builder().build().into(mQDImage)
        mQDTitle.text = title
        if (TextUtils.isEmpty(subTitle)) {
            mQDContent.visibility = View.GONE
        } else {
            mQDContent.visibility = View.VISIBLE
        }
        mQDContent.text = subTitle
        // Only items whose statusName is null or empty are kept, so any item carrying a status
        // name is dropped. A null list clears the adapter.
        mQDDetailAdapter.setData(dataList?.filter { it.statusName.isNullOrEmpty() } ?: emptyList())
    }

    /**
     * Next pages go through the same statusName filter and are appended, not replaced. A failed
     * page swaps the whole screen to the network error view, even when rows were already showing.
     */
    private fun onNextDataResultDataListener(vipResult: BizResult<BaseResult<List<GoodsListQueryEntity.GoodsListItemVo>>>) {
        if (vipResult is BizResult.SuccessResult) {
            val list = vipResult.data?.data ?: emptyList<GoodsListQueryEntity.GoodsListItemVo>()
            mQDDetailAdapter.appendData(list.filter { it.statusName.isNullOrEmpty() })
            refreshFootView()
            // stopLoadMore is only called on the last page; otherwise the footer state set by
            // refreshFootView stays ready for the next load.
            if (mViewModel.mIsEnd) {
                mRecyclerView.stopLoadMore()
            }
        } else {
            mLoadingLayout.showNetworkErrorV2()
        }
    }

    private fun refreshFootView() {
        // Reads mIsEnd from the view model, so it must run after each result has been applied for
        // the footer to match it.
        if (mViewModel.mIsEnd) {
            mRecyclerView.setPullLoadEnable(false)
            mRecyclerView.setFooterHintText(getString(R.string.footer_no_more_hint), false)
        } else {
            mRecyclerView.setPullLoadEnable(true)
            mRecyclerView.setFooterHintText(getString(R.string.footer_load_more_hint), false)
        }
    }

    /**
     * Builds, for example with size 12, "共12件商品" followed by "(失效商品将自动从清单清除)", i.e. "12 items in
     * total (invalid items are removed from the list automatically)". The first three parts are
     * 14dp, the note is 12dp in the hint color, and the number has its own color.
     */
    private fun getProductNumText(size: Int): CharSequence {
        val sb = SpannableStringBuilder()
        val span_txt = SpannableString("共")
        span_txt.setSpan(ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.color_text_main)), 0, span_txt.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The true flag makes the size density-independent (dp) rather than pixels.
        span_txt.setSpan(AbsoluteSizeSpan(14, true), 0, span_txt.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        sb.append(span_txt)
        val span_num = SpannableString(size.toString())
        span_num.setSpan(ForegroundColorSpan(ContextCompat.getColor(requireContext(), CommonR.color.dimen_lower_y)), 0, span_num.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        span_num.setSpan(AbsoluteSizeSpan(14, true), 0, span_num.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        sb.append(span_num)
        val span_txt2 = SpannableString("件商品")
        span_txt2.setSpan(ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.color_text_main)), 0, span_txt2.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        span_txt2.setSpan(AbsoluteSizeSpan(14, true), 0, span_txt2.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        sb.append(span_txt2)
        val span_txt3 = SpannableString("(失效商品将自动从清单清除)")
        span_txt3.setSpan(ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.color_text_hint)), 0, span_txt3.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        span_txt3.setSpan(AbsoluteSizeSpan(12, true), 0, span_txt3.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        sb.append(span_txt3)
        return sb
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onQDRefreshEvent(ev: QDExitEvent) {
        activity?.finish()
    }

    override fun onDestroy() {
        EventBusUtils.unregister(this)
        super.onDestroy()
    }

    /**
     * Page entry is logged on every resume, not only the first. It carries qd_type in source 1 and
     * qd_id otherwise.
     */
    override fun onResume() {
        super.onResume()
        if (mSource == 1) {
            val page = CpPage("page_weixiangke_qd_recommend_detail")
            val pageProperty = JsonObject()
            pageProperty.addProperty("qd_type", mQDType)
            CpPage.property(page,pageProperty.toString())
            CpPage.enter(page)
        }else{
            val page = CpPage("page_weixiangke_qd_detail")
            val pageProperty = JsonObject()
            pageProperty.addProperty("qd_id", mQDID)
            CpPage.property(page,pageProperty.toString())
            CpPage.enter(page)
        }
    }

    fun onScrollStateChanged(scrollState: Int) {
        // The scroll callback can still arrive after the fragment is detached, and the work below
        // needs an attached fragment.
        if (!isAdded) return
        //加载下一批数据
        if (mQDDetailAdapter.itemCount - ViewUtils.getRvLastVisibleItem(mRecyclerView) <= 1 && !mViewModel.mIsEnd) {
            mRecyclerView.startLoadMore()
            mViewModel.loadNextProductData()
        }
        when (scrollState) {
            // Exposure is logged only once scrolling settles, not on every intermediate scroll
            // change.
            RecyclerView.SCROLL_STATE_IDLE -> checkSendExpose()
        }
    }

    /**
     * Logs which product rows are on screen. Positions -1, an inverted range, or a range wider
     * than the attached children return early. Each position i is mapped to child i - first, which
     * relies on the children being in adapter order from the first visible row.
     */
    private fun checkSendExpose() {
        try {
            val firstRvPosition = ViewUtils.getRvFirstVisibleItem(mRecyclerView)
            if (firstRvPosition == -1) {
                return
            }
            val endRvPosition = ViewUtils.getRvLastVisibleItem(mRecyclerView)
            if (endRvPosition < firstRvPosition) {
                return
            }
            if (endRvPosition - firstRvPosition > mRecyclerView.childCount) {
                return
            }
            val adCodeList: MutableList<String?> = ArrayList()
            val ids= ArrayList<String>()
            val indexList: MutableList<String> = ArrayList()
            for (i in firstRvPosition..endRvPosition) {
                try {
                    val view = mRecyclerView.getChildAt(i - firstRvPosition)
                    if (view.parent == null) { //去掉removeview 但不在recyclerview范围内的
                        continue
                    }
                    val holder = mRecyclerView.getChildViewHolder(view) ?: continue
                    // Only product holders are counted, so header or footer rows in range add
                    // nothing. A missing targetId is logged as an empty entry, which keeps ids and
                    // indexList the same length.
                    if (holder is VipProductItemHolder) {
                        val item = holder.wrapItemData?.data as GoodsListItemVo?
                        ids.add(item?.targetId?:"")
                        adCodeList.add(mQDDetailAdapter.mAdCode)
                        indexList.add("$i")
                    }
                } catch (e: Exception) {
                    Log.w(UserFragment::class.java.simpleName, e)
                }
            }
            if (ids.isNotEmpty()) {
                // ids and positions are joined with commas; for example, visible products at
                // positions 4 and 5 give index "4,5". Only the adapter's single ad code is sent.
                val data = JSONObject().put("product_id", TextUtils.join(",", ids)).put("ad_code", mQDDetailAdapter.mAdCode).put("index", TextUtils.join(",", indexList))
                // The recommended mode identifies the list by type and the view model's dest URL,
                // and the own-list mode identifies it by id.
                if (mSource == 1) {
                    data.put("qd_type", mQDType)
                    data.put("dest_url", mViewModel.mDestUrl)
                }else{
                    data.put("qd_id", mQDID)
                }
                EventTracker.logActivityWithParam("active_weixiangke_qd_recommend_detail_expose",data)
            }
        } catch (e: Exception) {
            Log.w(QDDetailFragment::class.java.simpleName, e)
        }
    }

    /**
     * The dialog is closed before the activity check, so it never outlives the request even when
     * the fragment has gone. A non-empty message is toasted whether or not the share succeeded.
     */
    internal fun onShareMyQDResult(isSuccess: Boolean, msg: String?, data: Any?, model: AdpQDListDetail, param: ShareInfoV2Param) {
        ProgressDialogHelper.dismissDialog()
        if (!FragmentUtils.isActive(this, fragmentActivity)) {
            return
        }
        if (isSuccess && data is CommonShareVo) {
            val item = java.util.HashMap<String,String?>()
            // The extra JSON is keyed by JINGXUAN_SHARE and carries this list's id, ad code and
            // URL; it is passed only to the normal share path.
            item["type"] = ShareChannels.channelTypes[4]
            item["target_id"] = "" + model.id
            item["ad_code"] = model.adCode
            item["url"] = model.destUrl
            val jsonObject = JSONObject()
            try {
                jsonObject.put(SHARE_OWNER_ENUM.JINGXUAN_SHARE.toString(), JSONObject(item as Map<*, *>))
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            // A panel value of 2 opens the new share page only when both commonShareInfo and its
            // middlePageInfo exist. Any other case falls back to the normal share. The new page
            // gets up to three goods from the rows currently in the adapter.
            if (data.sharePanel == 2 && data.commonShareInfo != null&&data.commonShareInfo.middlePageInfo!=null) {
                val intent = ShareController.getInstance().getCommonNewShareCreateActivityIntent(fragmentActivity, param, data.commonShareInfo)
                intent.putExtra("BEST_SELL_GOODS_LIST", covert(mQDDetailAdapter.getData()))
                JumpIntentController.pageJumpActor(intent, fragmentActivity)
            } else {
                ShareController.getInstance().startCommonNormalShare(activity, data, param.localOriginId, jsonObject.toString())
            }
        }
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.showLongToast(msg)
        }
    }

    /**
     * Maps at most the first three items to GoodsResult; for example, 5 items give 3 results. A
     * null or empty list gives null, so the intent extra is then null. A null element yields a
     * GoodsResult with all fields null.
     */
    private fun covert(list: List<GoodsListItemVo?>?): ArrayList<GoodsResult?>? {
        if (list != null && list.isNotEmpty())
            return ArrayList(list.take(3).map {
                val data = GoodsResult()
                data.name = it?.name
                data.marketPrice = it?.marketPrice
                data.vipPrice = it?.vipPrice
                data.priceTag = it?.priceTag
                data.smallImage = it?.smallImage
                data.logoUrl = it?.brandLogoFull
                data
            })
        else
            return null
    }

    /**
     * Mirrors onShareMyQDResult for the recommended list. It uses a different channel entry and no
     * target_id, and it takes preview goods from model.itemList as received, without the
     * statusName filter applied to the adapter rows.
     */
    internal fun onShareRecQDResult(isSuccess: Boolean, msg: String?, data: Any?, model: QDVipListData, param: ShareInfoV2Param) {
        ProgressDialogHelper.dismissDialog()
        if (!FragmentUtils.isActive(this, fragmentActivity)) {
            return
        }
        if (isSuccess && data is CommonShareVo) {
            val item = java.util.HashMap<String,String?>()
            item["type"] = ShareChannels.channelTypes[11]
            item["ad_code"] = model.adCode
            item["url"] = model.destUrl
            val jsonObject = JSONObject()
            try {
                jsonObject.put(SHARE_OWNER_ENUM.JINGXUAN_SHARE.toString(), JSONObject(item as Map<*, *>))
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            if (data.sharePanel == 2  && data.commonShareInfo != null&&data.commonShareInfo.middlePageInfo!=null) {
                val intent = ShareController.getInstance().getCommonNewShareCreateActivityIntent(fragmentActivity, param, data.commonShareInfo)
                intent.putExtra("BEST_SELL_GOODS_LIST", covert(model.itemList))
                JumpIntentController.pageJumpActor(intent, fragmentActivity)
            } else {
                ShareController.getInstance().startCommonNormalShare(activity, data, param.localOriginId, jsonObject.toString())
            }
        }
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.showLongToast(msg)
        }
    }
}
