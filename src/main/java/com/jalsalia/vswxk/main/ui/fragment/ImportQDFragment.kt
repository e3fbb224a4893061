/*
 * Shows a selectable list of goods loaded by ImportQDViewModel and hands the picked items back to
 * the caller. Intent extras set the request type, the maximum selection and the title suffix.
 * initListener observes the view model's list and load-state LiveData, and initData starts the
 * first request. Rows whose statusName is empty go into ImportQDAdapter, which the recycler view
 * reaches through HeaderWrapAdapter. The adapter calls refreshCount when the selection changes,
 * which redraws the "已选N个" label and the check box. Confirm posts the selection through
 * EventBusUtils and finishes the activity, and an exposure event with the visible ids is logged
 * after the first page loads and whenever scrolling stops.
 */
package com.jalsalia.vswxk.main.ui.fragment

import android.annotation.SuppressLint
import android.graphics.Rect
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.res2.AnimRes
import app.res2.ColorRes
import appres.IdRes
import appres.LayoutRes
import baseres.BaseColorRes
import app.gson.EventBusUtils
import com.synerel.sdk.base.BaseApplication
import com.synerel.sdk.base.utils.CollectionUtils
import com.synerel.sdk.base.utils.ToastUtils
import com.synerel.sdk.customui.fragment.BaseFragment
import com.synerel.sdk.customui.listener.OnMultiClickListener
import com.synerel.sdk.logger.CpPage
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.ui.widget.LoadingLayout4Home
import com.jalsalia.vswxk.base.ui.widget.TitleBarView
import com.jalsalia.vswxk.base.ui.widget.listview.HeaderWrapAdapter
import com.jalsalia.vswxk.base.ui.widget.listview.XRecyclerView
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.main.constants.LoadState
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity
import com.jalsalia.vswxk.main.ui.adapt.ImportQDAdapter
import com.jalsalia.vswxk.main.ui.util.ViewUtils
import com.jalsalia.vswxk.main.ui.viewmodel.ImportQDViewModel
import com.jalsalia.vswxk.productitem.adapter.holder.VipProductItemHolder
import promo.DataList
import org.json.JSONObject

class ImportQDFragment : BaseFragment(), ImportQDAdapter.RefreshCountListener,
    XRecyclerView.ListViewListener {

    /**
     * Scoped to this fragment through ViewModelProvider(this), so it survives view recreation
     * while the fragment lives; supplies itemsLiveData, mLoadState and mIsEnd.
     */
    private val mViewModel by lazy {
        ViewModelProvider(this).get(ImportQDViewModel::class.java)
    }

    private val mRecyclerView by lazy {
        rootView.findViewById<XRecyclerView>(IdRes.xRecyclerView)
    }

    private val mConfirmBtn by lazy {
        rootView.findViewById<View>(IdRes.tvConfirm)
    }

    /**
     * Defaults to "5" when the extra is missing or there is no activity; the same value drives
     * every request, the description visibility and the import_type exposure field.
     */
    private val mParamsType by lazy {
        activity?.intent?.getStringExtra("PRAMS_TYPE") ?: "5"
    }

    /**
     * Used twice: as the adapter's maxCount and again as a hard check on confirm; falls back to
     * 200.
     */
    private val mMaxSize by lazy {
        activity?.intent?.getIntExtra("PRAMS_MAX_SIZE", 200) ?: 200
    }

    private val mTitle by lazy {
        activity?.intent?.getStringExtra("PRAMS_TITLE") ?: ""
    }

    private val mAlreadyTv by lazy {
        rootView.findViewById<TextView>(IdRes.tvAlreadySelected)
    }

    private val mLoadingLayout4Home by lazy {
        rootView.findViewById<LoadingLayout4Home>(IdRes.loadingView)
    }

    /**
     * The recycler view is given this wrapper, not mImportQDAdapter directly; selection and data
     * calls still go to the inner adapter.
     */
    private val mDelegateAdapter by lazy {
        HeaderWrapAdapter(mImportQDAdapter)
    }

    private val goTopView by lazy {
        rootView.findViewById<ImageView>(IdRes.goTopView)
    }

    private val mCheckBox by lazy {
        rootView.findViewById<ImageView>(IdRes.allCheck)
    }

    private val mDescriptionTv by lazy {
        rootView.findViewById<View>(IdRes.tvDescription)
    }

    /**
     * Registers the fragment as RefreshCountListener, so adapter selection changes land in
     * refreshCount.
     */
    private val mImportQDAdapter by lazy {
        ImportQDAdapter(requireContext()).apply {
            refreshCountListener = (this@ImportQDFragment)
            maxCount = mMaxSize
        }
    }

    /**
     * Collects the targetId of every visible VipProductItemHolder and logs one event with the ids
     * joined by commas plus the import type; returns early when nothing is visible (first is -1).
     */
    internal fun checkSendExpose() {
        try {
            val first = ViewUtils.getRvFirstVisibleItem(mRecyclerView)
            if (first == -1) {
                return
            }
            val last = ViewUtils.getRvLastVisibleItem(mRecyclerView)
            // Each visible position is mapped to a child index by subtracting first. The range is
            // skipped when it spans more positions than there are attached children.
            if (last < first || last - first > mRecyclerView.childCount) {
                return
            }
            val exposeList: MutableList<String> = ArrayList()
            val position: MutableList<String> = ArrayList()

            // Example: first 3 and last 5 read child indexes 0, 1 and 2 and record positions "3",
            // "4" and "5".
            for (i in first..last) {
                try {
                    val view = mRecyclerView.getChildAt(i - first)
                    val childViewHolder: RecyclerView.ViewHolder? =
                        if (view.parent != null) mRecyclerView.getChildViewHolder(view) else null
                    // Holders of any other type are skipped and add nothing to the list.
                    val holder = childViewHolder as? VipProductItemHolder
                    if (holder != null) {
                        val item = holder.wrapItemData
                        val vo =
                            (if (item != null) {
                                item.data
                            } else {
                                null
                            }) as GoodsListQueryEntity.GoodsListItemVo?
                        exposeList.add(vo?.targetId ?: "")
                        position.add("" + i)
                    }
                } catch (e: Exception) {
                    Log.w(UserFragment::class.java.simpleName, e)
                }
            }
            // 曝光
            if (exposeList.isNotEmpty()) {
                EventTracker.logActivityWithParam(
                    "active_weixiangke_qd_upload_pick",
                    JSONObject().put("product_id", TextUtils.join(",", exposeList))
                        .put("import_type", mParamsType)
                )
            }
        } catch (e: java.lang.Exception) {
            Log.w(QDDetailFragment::class.java.simpleName, e)
        }
    }

    private fun initConfigView() {
        mConfirmBtn.setOnClickListener {
            // Over the limit the screen stays open with a toast and nothing is posted or logged.
            if (mImportQDAdapter.selectedItems.size > mMaxSize) {
                showLimitExceedTips()
                return@setOnClickListener
            }
            EventTracker.logActivity("active_weixiangke_qd_upload_add")
            val tempSelect = mImportQDAdapter.selectedItems
            // The receiver gets the adapter's selected list wrapped in DataList; the activity is
            // then closed.
            EventBusUtils.post(DataList(tempSelect))
            activity?.finish()
        }

        // The check box forwards to the label so both share one toggle handler.
        mCheckBox.setOnClickListener {
            mAlreadyTv.performClick()
        }
        mAlreadyTv.setOnClickListener {
            //全选
            val allSelected = mImportQDAdapter.selectedItems.isEmpty()
            mCheckBox.isSelected = allSelected
            mImportQDAdapter.allSelected(allSelected)
            updateShareStatus()
        }

    }

    private fun initLoadingLayout4Home() {
        // Retry repeats the initial request with the same type after showing the loading view.
        mLoadingLayout4Home.setOnRetryClickListener {
            mLoadingLayout4Home.showLoading()
            mViewModel.startRequestQDList(mParamsType)
        }
    }

    private fun initRecyclerView() {
        val layoutManager = LinearLayoutManager(context)
        mRecyclerView.layoutManager = layoutManager
        // Every row, the first included, gets a 10dp top gap.
        val px = DensityUtils.dp2px(10)
        mRecyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                outRect.top = px
            }
        })
        mRecyclerView.adapter = (mDelegateAdapter)
        // Both pull actions start disabled; onGoodsListDataListener enables load-more only while
        // more pages remain.
        mRecyclerView.setPullRefreshEnable(false)
        mRecyclerView.setPullLoadEnable(false)
        mRecyclerView.setXListViewListener(this)
        mRecyclerView.setFooterHintTextAndShow("已经到底了")
        mRecyclerView.itemAnimator = null
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Exposure is sent once per stop, not on every scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    checkSendExpose()
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // The go-top button appears once the first visible position is past 0 and hides
                // back at the top.
                showGoTopView(layoutManager.findFirstVisibleItemPosition() > 0)
            }
        })

    }

    private fun initTitleBar() {
        val titleBarView: TitleBarView = rootView.findViewById(IdRes.titleBar)
        titleBarView.setLeftBtnClickListener(object : OnMultiClickListener() {
            override fun onMultiClick(v: View) {
                requireActivity().finish()
            }

        })
        // With an empty title extra the bar reads just "导入".
        titleBarView.setTitle("导入$mTitle")
    }


    override fun initData(rootView: View?, savedInstanceState: Bundle?) {
        mLoadingLayout4Home.showLoading()
        mViewModel.startRequestQDList(mParamsType)
    }

    override fun initListener() {
        mViewModel.itemsLiveData.observe(viewLifecycleOwner) {
            onGoodsListDataListener(it)
        }
        mViewModel.mLoadState.observe(viewLifecycleOwner) {
            onLoadStateListener(it)
        }
    }

    override fun initView(rootView: View?) {
        initLoadingLayout4Home()
        initRecyclerView()
        initTitleBar()
        initConfigView()
        // The description is hidden only for the default type "5".
        if (mParamsType == "5") {
            mDescriptionTv.visibility = View.GONE
        } else {
            mDescriptionTv.visibility = View.VISIBLE
        }
    }

    /**
     * first flags a load-more page; second holds that page's items.
     */
    private fun onGoodsListDataListener(result: Pair<Boolean, List<GoodsListQueryEntity.GoodsListItemVo>>) {
        val isLoadMore = result.first
        val list = result.second
        val mapList =
            list.filter { TextUtils.isEmpty(it.statusName) }
        // Only a fresh first page replaces the data, redraws the selection label and sends
        // exposure; later pages are appended.
        if (isLoadMore) {
            mImportQDAdapter.appendData(mapList)
        } else {
            mImportQDAdapter.setData(mapList)
            updateShareStatus()
            checkSendExpose()
        }
        mRecyclerView.visibility = View.VISIBLE
        mRecyclerView.stopLoadMore()
        // Load-more turns off and the end footer shows when the view model reports the end or the
        // adapter holds no rows, e.g. when every item was filtered out.
        if (mViewModel.mIsEnd || CollectionUtils.isEmpty(mImportQDAdapter.dataList)) {
            mRecyclerView.setPullLoadEnable(false)
            mRecyclerView.setFooterHintTextAndShow("已经到底了")
        } else {
            mRecyclerView.setPullLoadEnable(true)
        }
    }

    private fun onLoadStateListener(loadState: com.jalsalia.vswxk.main.constants.LoadState?) {
        // A null state is ignored and the loading layout keeps its current view.
        loadState ?: return
        when (loadState) {
            com.jalsalia.vswxk.main.constants.LoadState.Loading -> {
                mLoadingLayout4Home.showLoading()
            }
            com.jalsalia.vswxk.main.constants.LoadState.Error -> {
                mLoadingLayout4Home.showNetworkErrorV2()
            }
            com.jalsalia.vswxk.main.constants.LoadState.Success -> {
                mLoadingLayout4Home.showContent()
            }
            com.jalsalia.vswxk.main.constants.LoadState.Empty -> {
                mLoadingLayout4Home.showEmpty()
            }
            else -> {}
        }
    }

    override fun onResume() {
        super.onResume()
        CpPage.enter(CpPage("page_weixiangke_qd_upload"))
    }

    /**
     * Called by XRecyclerView once load-more is enabled; asks the view model for the next page.
     */
    override fun onLoadMore() {
        mViewModel.loadNextProductData()
    }

    /**
     * Pull-to-refresh is disabled in initRecyclerView, so this has nothing to do.
     */
    override fun onRefresh() {}

    override fun provideLayoutResId(): Int {
        return LayoutRes.fragment_import_qdgoods
    }

    /**
     * The passed list is ignored; updateShareStatus reads adapter.selectedItems itself.
     */
    override fun refreshCount(tempSelect: MutableList<Any?>) {
        updateShareStatus()
    }

    @SuppressLint("SetTextI18n")
    private fun updateShareStatus() {
        val sb1 = SpannableStringBuilder()
        val sp1 = SpannableString("已选")
        val what = ForegroundColorSpan(ContextCompat.getColor(requireContext(), ColorRes.labelText));
        sp1.setSpan(what, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        sb1.append(sp1);
        val size = mImportQDAdapter.selectedItems.size
        val sp2 = SpannableString("$size")
        val what1 = ForegroundColorSpan(ContextCompat.getColor(requireContext(), BaseColorRes.highlightText));
        sp2.setSpan(what1, 0, sp2.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb1.append(sp2);
        val sp3 = SpannableString("个")
        val what2 = ForegroundColorSpan(ContextCompat.getColor(requireContext(), ColorRes.labelText));
        sp3.setSpan(what2, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb1.append(sp3);
        mAlreadyTv.text = sb1
        mCheckBox.isSelected = mImportQDAdapter.selectedItems.isNotEmpty()
    }

    internal fun showGoTopView(isShow: Boolean) {
        // Runs on the view's message queue; animations start only when visibility actually
        // changes, so repeated onScrolled calls with the same state do nothing visible.
        goTopView.post {
            val showAnim =
                AnimationUtils.loadAnimation(BaseApplication.getAppContext(), AnimRes.enterAnim)
            val hideAnim =
                AnimationUtils.loadAnimation(BaseApplication.getAppContext(), AnimRes.exitAnim)
            if (isShow) {
                if (goTopView.visibility != View.VISIBLE) {
                    goTopView.visibility = View.VISIBLE
                    goTopView.clearAnimation()
                    goTopView.startAnimation(showAnim)
                }
            } else {
                if (goTopView.visibility != View.GONE) {
                    goTopView.visibility = View.GONE
                    goTopView.clearAnimation()
                    goTopView.startAnimation(hideAnim)
                }
            }
        }
    }

    private fun showLimitExceedTips() {
        // The message includes mMaxSize so the user sees the limit.
        ToastUtils.showLongToast("添加商品数已超过${mMaxSize}，请重新选择")
    }
}
