/*
 * Shows the product results of an image search as a paged list, with a category filter and sort
 * bar built from the first page's result. refreshData builds SearchImageParams from the
 * CameraProductParams in the arguments, plus the filter and sort values held on
 * CameraProductResultViewModel. The view model's productResult and viewState LiveData then drive
 * the list, its footer and the loading layout. The first load waits until the fragment is both
 * visible (through setUserVisibleHint) and resumed, and later pages load when scrolling nears the
 * end of the list.
 */
package com.jalsalia.vswxk.main.ui.fragment

import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import res.IdRes
import res.LayoutRes
import app.res2.StringRes
import com.google.gson.JsonObject
import com.synerel.sdk.base.utils.AppLog
import com.synerel.sdk.base.utils.JsonUtils
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.ui.fragment.BaseCommonFragment
import com.jalsalia.vswxk.base.ui.widget.LoadingLayout4Home
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.base.utils.FragmentUtils
import com.jalsalia.vswxk.main.model.Category
import com.jalsalia.vswxk.main.model.ImageFilterModel
import com.jalsalia.vswxk.main.model.SearchImageParams
import com.jalsalia.vswxk.main.model.State
import com.jalsalia.vswxk.main.model.entity.FilterContent
import com.jalsalia.vswxk.main.model.entity.FilterField
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity
import com.jalsalia.vswxk.main.model.entity.RqeuestFilteContent
import com.jalsalia.vswxk.main.model.entity.SortField
import com.jalsalia.vswxk.main.ui.util.ViewUtils
import com.jalsalia.vswxk.main.ui.view.SortFilterView
import com.jalsalia.vswxk.main.ui.viewmodel.CameraProductResultViewModel
import com.jalsalia.vswxk.productitem.adapter.holder.VipProductItemHolder
import com.jalsalia.vswxk.promotion.ui.adapt.CameraProductAdapter
import com.jalsalia.vswxk.widget.MixStreamRecyclerView
import org.json.JSONObject

class CameraProductResultFragment : BaseCommonFragment() {

    /**
     * Scoped to this fragment through ViewModelProvider, so filter and sort values written to it
     * persist between refreshData calls for the life of the fragment instance.
     */
    private val mViewModel: CameraProductResultViewModel by lazy {
        ViewModelProvider(this).get(CameraProductResultViewModel::class.java)
    }

    private var mFilterView: SortFilterView? = null

    /**
     * Null when the arguments hold no CameraProductParams; refreshData then returns at once and
     * nothing loads.
     */
    private val mCameraProductParams: CameraProductParams? by lazy {
        arguments?.getSerializable(PARAMS_CAMERA_PRODUCT) as? CameraProductParams
    }

    private val mFilterLayout: FrameLayout by lazy {
        rootView.findViewById(IdRes.fl_filter)
    }

    private val mRecyclerView: MixStreamRecyclerView by lazy {
        rootView.findViewById(IdRes.rv_data)
    }

    private val mCameraProductAdapter = CameraProductAdapter()

    private val mLoadingLayout: LoadingLayout4Home by lazy {
        rootView.findViewById(IdRes.loading_layout)
    }

    /**
     * Set by setUserVisibleHint; onResume reads it so that the first load only happens for a
     * fragment the user can see.
     */
    private var mIsVisibleToUser = false
    /**
     * Becomes true on the first refreshData call and stays true, so onResume and
     * setUserVisibleHint do not repeat the initial load.
     */
    private var mHasLoadData = false

    override fun initListener() {
        // isNext separates a following page from a fresh first page: following pages are appended,
        // while a first page replaces the list and sets up the filter bar.
        mViewModel.productResult.observe(viewLifecycleOwner, Observer {
            if (it == null) return@Observer

            if (it.isNext) {
                mCameraProductAdapter.addData(it.productList.filterNotNull())
            } else {
                // Posting defers the exposure check until after the replaced list is laid out, so
                // the visible positions match the new data; the activity check skips it if the
                // fragment is no longer active by then.
                mRecyclerView.post(Runnable {
                    if (!FragmentUtils.isActive(this, activity)) {
                        return@Runnable
                    }
                    checkSendExpose()
                })
                mCameraProductAdapter.setData(it.productList.filterNotNull())

                // Only the first call builds the filter view, because initFilterLayout returns
                // early once mIsFilterLayoutLoaded is set.
                initFilterLayout(it.imageFilterModel, mCameraProductParams?.sortFieldList)
            }

            // mIsEnd decides both whether pull-to-load stays enabled and which footer text is
            // shown.
            if (mViewModel.mIsEnd) {
                mRecyclerView.setPullLoadEnable(false)
                mRecyclerView.setFooterHintText(getString(StringRes.loaded_all), true)
            } else {
                mRecyclerView.setPullLoadEnable(true)
                mRecyclerView.setFooterHintText(getString(StringRes.loading), false)
            }
        })

        mViewModel.viewState.observe(viewLifecycleOwner, Observer {
            when (it.state) {
                State.SUCCESS -> {
                    mLoadingLayout.showContent()
                }
                State.FAIL -> {
                    // -101 is passed when the failed state carries no code.
                    mLoadingLayout.showError(it.code ?: -101)
                }
                State.EMPTY -> {
                    mLoadingLayout.showEmpty()
                }
                State.LOADING -> {
                    mLoadingLayout.showLoading()
                }
                else -> {
                }
            }
        })
    }

    override fun initView(rootView: View?) {
        // The adCode from the arguments is stored in the view model's rect field, which the filter
        // and sort events later report as ad_code.
        mViewModel.rect = mCameraProductParams?.adCode.orEmpty()

        initRecyclerView()

        // Retry reloads with the defaults: first page, refreshFilter false.
        mLoadingLayout.setOnRetryClickListener {
            refreshData()
        }
    }

    override fun onResume() {
        super.onResume()
        // Covers a fragment that became visible before it was resumed, or is resumed again without
        // having loaded.
        if (mIsVisibleToUser && !mHasLoadData) refreshData(false, true)
    }

    override fun initData(rootView: View?, savedInstanceState: Bundle?) {
    }

    override fun provideLayoutResId(): Int {
        return LayoutRes.fragment_camera_product_result
    }

    /**
     * Guards initFilterLayout so the filter bar is built once per fragment instance, even though
     * every first-page result reaches it.
     */
    private var mIsFilterLayoutLoaded = false
    private fun initFilterLayout(imageFilterModel: ImageFilterModel?, sortFieldList: List<SortField>?) {
        if (mIsFilterLayoutLoaded) return
        mIsFilterLayoutLoaded = true

        // Only one filter, the first-level category, is offered; its label and options come from
        // the result's ImageFilterModel and fall back to an empty string and empty list when that
        // model is null.
        val filterList = ArrayList<FilterField>()
        filterList.add(FilterField().apply {
            fieldName = imageFilterModel?.categoryFilterText.orEmpty()
            filterType = "firstLevelCategory"
            styleType = 1
        })
        val productFilterContentList = ArrayList<FilterContent>()
        productFilterContentList.add(FilterContent().apply {
            filterType = "firstLevelCategory"
            subContentList = imageFilterModel?.category.orEmpty()
        })

        mFilterView = SortFilterView(activity, filterList, productFilterContentList, sortFieldList)
        mFilterView!!.setOnFilterSelectedListener(object : SortFilterView.OnSortFilterSelectedListener {
            override fun onFilterTriggered() {

            }

            override fun onFilterChanged(requestFiltContent: RqeuestFilteContent?) {
                // A null selection sets categoryType to an empty string, and refreshData then
                // reloads the first page with it.
                mViewModel.categoryType = requestFiltContent?.fieldValue.orEmpty()
                refreshData()

                JsonObject().apply {
                    addProperty("ad_code", mViewModel.rect)
                    addProperty("filterby", requestFiltContent?.filterType)
                    addProperty("value", requestFiltContent?.fieldValue)
                    addProperty("scene", "photo_search")
                    EventTracker.logActivityWithParam("active_weixiangke_common_filter_category", toString())
                }
            }

            override fun onSortChanged(sortField: SortField) {
                // A sort value of 0 clears the stored sort; any other value stores the chosen
                // SortField as a one-element JSON list, which refreshData passes as the sort
                // argument of SearchImageParams.
                mViewModel.imageUrl = if (sortField.sort == 0) {
                    ""
                } else {
                    JsonUtils.toJson(mutableListOf(sortField))
                }
                refreshData()

                JsonObject().apply {
                    addProperty("ad_code", mViewModel.rect)
                    addProperty("sortby", sortField.fieldName)
                    addProperty("value", sortField.sortValue)
                    addProperty("scene", "photo_search")
                    EventTracker.logActivityWithParam("active_weixiangke_common_filter_sort", toString())
                }
            }


        })
        // Clears any earlier child before the container is shown and the new filter view added.
        mFilterLayout.removeAllViews()
        mFilterLayout.visibility = View.VISIBLE
        mFilterLayout.addView(mFilterView)
    }

    private fun initRecyclerView() {
        mRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        // Pull-to-load starts off and is only enabled by the productResult observer once a result
        // leaves mIsEnd false.
        mRecyclerView.setPullLoadEnable(false)
        mRecyclerView.setFooterHintText("")
        mRecyclerView.addOnScrollListener(rvOnScrollListener)
        mRecyclerView.setDelegateAdapter(mCameraProductAdapter)
        mRecyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                // Views without an adapter position get no offsets.
                val position = parent.getChildAdapterPosition(view)
                if (position == RecyclerView.NO_POSITION) return

                // Left, right and bottom are 8 dp on every item and top only on the first, so the
                // first item sits 8 dp below the top and consecutive items are 8 dp apart.
                if (position == 0) {
                    outRect.top = DensityUtils.dp2px(8)
                }
                outRect.left = DensityUtils.dp2px(8)
                outRect.right = DensityUtils.dp2px(8)
                outRect.bottom = DensityUtils.dp2px(8)
            }
        })
    }

    /**
     * scrollState is not read; the near-end check runs on every scroll state change.
     */
    fun onScrollStateChanged(scrollState: Int) {
        if (!isAdded) return
        // load the next page when close to the end of the list
        if (mCameraProductAdapter.itemCount - 1 - ViewUtils.getRvLastVisibleItem(mRecyclerView) <= 7 && !mViewModel.mIsEnd) {
            // For example, with 40 items and a last visible index of 33, 40 - 1 - 33 = 6 is at
            // most 7, so the next page is requested.
            refreshData(true)
        }
    }

    /**
     * Collects the target ids of the product holders on screen and logs them as one exposure
     * event.
     */
    fun checkSendExpose() {
        if (!FragmentUtils.isActive(this, activity)) {
            return
        }

        val firstPos = ViewUtils.getRvFirstVisibleItem(mRecyclerView)
        // A first position of -1 from getRvFirstVisibleItem ends the check.
        if (firstPos == -1) {
            return
        }
        val lastPos = ViewUtils.getRvLastVisibleItem(mRecyclerView)
        if (lastPos < firstPos) {
            return
        }
        // Adapter position i is mapped to child i - firstPos; when the range spans more positions
        // than there are children, the check stops here.
        if (lastPos - firstPos > mRecyclerView.childCount) {
            return
        }
        val goodsIdList = ArrayList<String>()
        var adCode = ""
        // Views whose holder is not a VipProductItemHolder, or whose data is not a
        // GoodsListItemVo, are skipped; an exception on one item is logged and the loop continues
        // with the next.
        for (i in firstPos..lastPos) {
            try {
                val itemView = mRecyclerView.getChildAt(i - firstPos)
                if (itemView.parent == null) {
                    continue
                }
                val holder = mRecyclerView.getChildViewHolder(itemView)
                if (holder !is VipProductItemHolder) {
                    continue
                }

                val data = holder.wrapItemData?.data
                if (data !is GoodsListQueryEntity.GoodsListItemVo) continue
                val item = data
                // Overwritten on each matching item, so the event carries the ad code of the last
                // product in the range.
                adCode = item.adCode
                goodsIdList.add(item.targetId)
            } catch (e: Exception) {
                Log.w(UserFragment::class.java.simpleName, e)
            }
        }

        if (goodsIdList.isNotEmpty()) {
            try {
                // The ids are joined with commas into one product_id string, e.g. ids a, b and c
                // become "a,b,c".
                val jsonObject = JSONObject().put("ad_code", adCode).put("product_id", TextUtils.join(",", goodsIdList))
                AppLog.debug(
                    CameraProductResultFragment::class.java,
                    "checkSendExposeR\uFF1A" + jsonObject.toString()
                )
                EventTracker.logActivityWithParam("active_weixiangke_list_item_expose", jsonObject)
            } catch (e: java.lang.Exception) {
                Log.w(UserFragment::class.java.simpleName, e)
            }
        }
    }

    /**
     * Being lazy, the same listener instance is created on first use and registered by
     * initRecyclerView.
     */
    private val rvOnScrollListener: RecyclerView.OnScrollListener by lazy {
        object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                this@CameraProductResultFragment.onScrollStateChanged(newState)
                // Exposure is sent only when scrolling settles to idle, not while it runs.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    checkSendExpose()
                }
            }
        }
    }


    @Deprecated("Deprecated in Java")
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        mIsVisibleToUser = isVisibleToUser
        if (isVisibleToUser) {
            checkSendExpose()
            if (!mHasLoadData) {
                // launchWhenResumed defers the load until the fragment is resumed; the second
                // mHasLoadData check drops it if onResume has already loaded in the meantime.
                lifecycleScope.launchWhenResumed {
                    if (!mHasLoadData) refreshData(false, true)
                }
            }
        } else {
            // Becoming hidden closes any open filter popup.
            mFilterView?.closeFilterPopWindow()
        }
    }

    fun refreshData(isNext: Boolean = false, refreshFilter: Boolean = false) {
        // Without CameraProductParams there is nothing to search, so no request is made and
        // mHasLoadData stays false.
        val cameraProductParams = mCameraProductParams ?: return

        // Image, category type and rect come from the arguments and stay fixed; the selected
        // category and the sort come from the view model and change with the filter bar.
        val searchImageParams = SearchImageParams(
            cameraProductParams.imageUrl,
            cameraProductParams.category.categoryType.orEmpty(),
            cameraProductParams.rect,
            mViewModel.categoryType,
            sort = mViewModel.imageUrl)
        mViewModel.requestProducts(isNext, refreshFilter, searchImageParams)

        // Set as soon as a request has been made, whatever its outcome.
        if (!mHasLoadData) mHasLoadData = true
    }

    companion object {
        const val PARAMS_CAMERA_PRODUCT = "PARAMS_CAMERA_PRODUCT"
        /**
         * Packs all arguments into one CameraProductParams stored under PARAMS_CAMERA_PRODUCT,
         * which mCameraProductParams reads back lazily.
         */
        fun newInstance(
            imageUrl: String,
            rect: String,
            category: Category,
            sortFieldList: List<SortField>?,
            tabIndex: Int,
            adCode: String
        ): CameraProductResultFragment {
            val fragment = CameraProductResultFragment()
            val args = Bundle()
            args.putSerializable(
                PARAMS_CAMERA_PRODUCT,
                CameraProductParams(imageUrl, rect, category, sortFieldList, tabIndex, adCode)
            )
            fragment.arguments = args
            return fragment
        }
    }
}
