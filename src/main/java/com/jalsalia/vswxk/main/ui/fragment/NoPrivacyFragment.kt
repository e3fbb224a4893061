/*
 * Shows a paged goods list with no personal data in the request. onFragmentFetchData first loads
 * the ad configuration, which may replace requestUrl and set the adapter's ad code, and then calls
 * refresh. refresh resets paging and calls request, which sends page, pageSize, actualOffset and
 * goodsListId to the presenter. onReqGatewayResult appends the items and updates hasMore, page,
 * actualOffset and the loading layout. Later pages come through onLoadMore, from both the list
 * listener and the adapter callback.
 */
package com.jalsalia.vswxk.main.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView

import com.synerel.sdk.api.BaseApiCallback
import com.synerel.sdk.api.VipAPIStatus
import com.synerel.sdk.base.utils.ToastUtils
import com.jalsalia.vswxk.R
import com.jalsalia.vswxk.base.ui.widget.LoadingLayout4Home
import com.jalsalia.vswxk.base.ui.widget.listview.XListViewNoHeader
import com.jalsalia.vswxk.base.utils.FragmentUtils
import com.jalsalia.vswxk.base.utils.StatusBarHelper
import com.jalsalia.vswxk.main.controller.MainController
import com.jalsalia.vswxk.main.model.entity.AdGoodsListVoEntity
import com.jalsalia.vswxk.main.model.entity.MixStreamResult
import com.jalsalia.vswxk.main.model.request.GetGoodsGatewayWithNoPrivacyParam
import com.jalsalia.vswxk.main.presenter.MixStreamPresenter
import com.jalsalia.vswxk.main.ui.adapt.CommonGoodBrandListAdapter
import com.jalsalia.vswxk.widget.BaseFragmentEx

/**
 * 无隐私商品流
 */
class NoPrivacyFragment : BaseFragmentEx(), XListViewNoHeader.LoadRefreshListener {
    private lateinit var listView: XListViewNoHeader
    private lateinit var go_top_view: View
    private lateinit var loading_view: LoadingLayout4Home
    private var page = 1
    /**
     * Starts at -1. After each successful result it takes the server's value, which goes out with
     * the next request.
     */
    private var actualOffset = -1
    private val pageSize = 20
    private var isLoadMore = false
    /**
     * Once this is false, request makes no call. Only refresh sets it back to true.
     */
    private var hasMore = true
    private var goodsListId: String? = null
    private val defaultUrl =
        "https://api.shop.example/goodslist/gateway/v2?goodsListId=1"
    /**
     * Reassigned in onFragmentFetchData from the ad configuration, or reset to defaultUrl if that
     * call fails.
     */
    private var requestUrl = defaultUrl
    private val presenter: MixStreamPresenter by lazy { MixStreamPresenter(null, null) }
    /**
     * The trailing lambda lets the adapter itself ask for the next page. It is created lazily on
     * first use in initView, which needs the fragment attached to an activity.
     */
    private val adapter: CommonGoodBrandListAdapter by lazy {
        CommonGoodBrandListAdapter(
            requireActivity(),
            "4hm6c35w"
        ) { onLoadMore() }
    }

    private fun initView(rootView: View) {
        // Tries a transparent status bar first and falls back to a solid color from resources if
        // that throws.
        try {
            StatusBarHelper.setStatusBarColorCompat(
                requireActivity(),
                Color.TRANSPARENT,
                false
            )
        } catch (e: Exception) {
            StatusBarHelper.setStatusBarColorCompat(
                requireActivity(),
                rootView.resources.getColor(R.color.col_fb0405),
                true
            )
        }
        listView = rootView.findViewById(R.id.list_view)
        // Pull-to-load stays off until a result reports more pages.
        listView.setPullLoadEnable(false)
        listView.setPullRefreshEnable(false)
        listView.setFooterHintText("")
        listView.setXListViewListener(this)
        listView.setHeaderViewVisible(false)
        listView.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {
            }

            override fun onScroll(
                view: AbsListView?,
                firstVisibleItem: Int,
                visibleItemCount: Int,
                totalItemCount: Int
            ) {
                // The go-top button shows only when the first visible row index is above 6. For
                // example, index 7 shows it and index 6 hides it.
                go_top_view.visibility = if (firstVisibleItem > 6) View.VISIBLE else View.GONE
            }

        })
        listView.setAdapter(adapter)
        loading_view = rootView.findViewById(R.id.loading_view)
        loading_view.showBackBtn(false)
        // Retry restarts from page 1 when nothing is loaded yet. Otherwise it asks again for the
        // current page with the stored offset.
        loading_view.setOnRetryClickListener { if (adapter.count == 0) refresh() else request(true) }
        go_top_view = rootView.findViewById(R.id.go_top_view)
        go_top_view.setOnClickListener {
            go_top_view.visibility = View.GONE
            listView.setSelection(0)
        }
    }

    private fun onReqGatewayResult(
        serviceResult: MixStreamResult?,
        t: Throwable?,
        success: Boolean
    ) {
        // The result can arrive after the fragment is no longer active, so it is ignored then.
        if(!FragmentUtils.isActive(this,activity))return
        stopListViewRefresh()
        loading_view.showContent()
        // On failure page and hasMore are left unchanged, so a retry requests the same page again.
        if (!success) {
            ToastUtils.showLongToast(t!!.message ?: "")
            loading_view.showError()
            return
        }
        serviceResult?.apply {
            // There are more pages only when the server did not flag the end and this page
            // returned items. A null result ends paging.
            hasMore = end.not() && list.isNullOrEmpty().not()
            this@NoPrivacyFragment.actualOffset = this.actualOffset
        }?:let {
            hasMore = false
        }
        listView.setPullLoadEnable(hasMore)
        adapter.appendData(serviceResult?.list)
        // The page counter only advances while more pages exist. For example, page 1 with more
        // data makes the next request page 2.
        if (hasMore) {
            page++
            listView.setFooterHintText(getString(R.string.load_more_hint), false)
        } else {
            listView.setFooterHintText(getString(R.string.no_more_data), true)
            // A page still at 1 with an empty adapter means the first load returned nothing, so
            // the empty state is shown without its retry button.
            if (page == 1 && adapter.count == 0) {
                loading_view.showEmpty()
                loading_view.showEmptyRetryLoadBtn(false)
            }
        }
        go_top_view.visibility =
            if (listView.firstVisiblePosition > 6) View.VISIBLE else View.GONE
    }

    private fun refresh() {
        hasMore = true
        page = 1
        request(false)
    }

    private fun request(isLoadMore: Boolean) {
        // With no more pages this only stops the spinners and shows the end footer, with no
        // network call.
        if (!hasMore) {
            stopListViewRefresh()
            listView.setFooterHintText(getString(R.string.no_more_data), true)
            return
        }
        this.isLoadMore = isLoadMore
        val param = GetGoodsGatewayWithNoPrivacyParam()
        param.pageSize = pageSize
        param.pageNo = page
        param.actualOffset = actualOffset
        param.goodsListId = goodsListId
        // The full-screen loader appears only while the list is empty. Later pages rely on the
        // footer instead.
        if (adapter.count == 0) {
            loading_view.showLoading()
        }
        presenter.requestGatewayWithNoPrivacy(
            requestUrl,
            param,
            this::onReqGatewayResult
        )
    }


    private fun stopListViewRefresh() {
        listView.stopLoadMore()
        listView.stopRefresh()
        listView.setPullRefreshEnable(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_no_privacy, container, false)
        initView(rootView)
        return rootView
    }

    /**
     * The goods list is loaded only after this call. Success with list data and failure both end
     * in refresh. A network error shows the error layout, and its retry then calls refresh because
     * the adapter is still empty.
     */
    override fun onFragmentFetchData() {
        MainController.getGoodsListAdList(object : BaseApiCallback() {
            override fun onSuccess(result: Any?, code: Int, msg: String?) {
                if(!FragmentUtils.isActive(this@NoPrivacyFragment,activity) || result == null){
                    return
                }
                // A non-list result returns here without calling refresh.
                val data = if (result is List<*>) result else return
                // Only the first entry is used. Its URL replaces requestUrl, and its ad code goes
                // to the adapter only when non-empty.
                if (data.isNotEmpty()) {
                    (data[0] as AdGoodsListVoEntity?)?.apply {
                        // 未配置数据源地址时使用默认地址
                        requestUrl = if (datasourceUrl.isNullOrEmpty())
                            defaultUrl else datasourceUrl
                        if (!adCode.isNullOrEmpty())
                            adapter.setAdCode(adCode)
                    }
                }
                refresh()
            }

            override fun onFailed(result: Any?, code: Int, msg: String?) {
                requestUrl = defaultUrl
                refresh()
            }

            override fun onNetWorkError(status: VipAPIStatus?) {
                loading_view.showError()
            }
        })

    }

    override fun onLoadMore() {
        request(true)
    }

    override fun onRefresh() {

    }
}
