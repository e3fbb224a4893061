/*
 * Shows a paged list of brand goods for the list id passed in the fragment arguments, fetching
 * each page from BigBrandRepository inside the lifecycle scope. initView builds the RecyclerView
 * with a VirtualLayoutManager, a HeaderWrapAdapter around BrandGoodsListAdapter, side spacing, and
 * a scroll listener that shows or hides a go-to-top button; initData then requests the first page.
 * onLoadMore advances mPage and requests again, while the AtomicBoolean loading flag lets only one
 * request run at a time. Each result updates the loading layout, the adapter and whether load-more
 * stays enabled. A failed later page rolls mPage back so the next load asks for the same page
 * again.
 */
package com.jalsalia.vswxk.main.dordanor.fragment

import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.netresult.BizResult
import res.R
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.synerel.sdk.base.BaseApplication
import com.synerel.sdk.base.utils.AndroidUtils
import com.synerel.sdk.base.utils.CollectionUtils
import com.synerel.sdk.customui.fragment.BaseFragment
import com.synerel.sdk.customui.widget.ProgressDialogHelper
import com.jalsalia.vswxk.base.ui.widget.LoadingLayout4Home
import com.jalsalia.vswxk.base.ui.widget.listview.HeaderWrapAdapter
import com.jalsalia.vswxk.base.ui.widget.listview.XRecyclerView
import com.jalsalia.vswxk.base.utils.FragmentUtils
import com.jalsalia.vswxk.main.dordanor.adapter.BrandGoodsListAdapter
import com.jalsalia.vswxk.main.ui.repository.BigBrandRepository
import com.jalsalia.vswxk.main.ui.repository.BrandGoodsListResult
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean

class BrandGoodsListFragment : BaseFragment(), XRecyclerView.ListViewListener {

    /**
     * Created lazily because requireContext needs an attached fragment; the first access is when
     * initAllView wraps it in the HeaderWrapAdapter.
     */
    private val mAdapter: BrandGoodsListAdapter by lazy {
        BrandGoodsListAdapter(requireContext())
    }

    private var delegateAdapter: HeaderWrapAdapter? = null
    private var layoutManager: VirtualLayoutManager? = null
    private lateinit var mGoodsRV: XRecyclerView
    private var goTopView: ImageView? = null
    /**
     * The page number starts at 1. Page 1 replaces the adapter data and later pages append to it.
     */
    private var mPage = 1
    private var mGoodsListId: String? = null
    private lateinit var mLoadingView: LoadingLayout4Home

    /**
     * Set by requestData before it launches a fetch and cleared in the result branches; while it
     * is set, further calls to requestData are ignored.
     */
    private var loading = AtomicBoolean()

    override fun provideLayoutResId(): Int {
        return R.layout.vw_frgt_big_day_brand_list
    }

    override fun initView(rootView: View?) {
        rootView?.let {
            initAllView(it)
        }
    }

    private fun initAllView(rootView: View) {
        goTopView = rootView.findViewById(R.id.iv_go_top)
        goTopView?.let {
            it.setOnClickListener {
                mGoodsRV.scrollToPosition(0)
            }
        }

        mGoodsRV = rootView.findViewById(R.id.rv_goods)
        layoutManager = VirtualLayoutManager(rootView.context)
        delegateAdapter = HeaderWrapAdapter(mAdapter)
        mGoodsRV.layoutManager = layoutManager
        mGoodsRV.adapter = delegateAdapter
        // Load-more starts off and is switched on only after a successful page reports that more
        // data exists.
        mGoodsRV.setPullRefreshEnable(false)
        mGoodsRV.setPullLoadEnable(false)
        mGoodsRV.setXListViewListener(this)
        mGoodsRV.setFooterHintTextAndShow("已经到底了")
        // With no item animator, appended or replaced items appear without change animations.
        mGoodsRV.itemAnimator = null
        // 8dp is converted to pixels once and captured by the decoration below.
        val spacingPx = AndroidUtils.dipToPxApplication(8f) // 可通过 dp 转换工具转为像素
        mGoodsRV.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                val currentPosition = parent.getChildAdapterPosition(view)
                // A view with no adapter position keeps whatever offsets super set.
                if (currentPosition == RecyclerView.NO_POSITION) return

                outRect.left = spacingPx
                outRect.right = spacingPx
                //首项不留顶部间距
                outRect.top = if (currentPosition == 0) 0 else spacingPx
                outRect.bottom = 0
            }
        })

        mGoodsRV.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // This runs on every scroll step, so showGoTopView only animates when the
                // visibility actually changes.
                val firstVisiblePosition = layoutManager?.findFirstCompletelyVisibleItemPosition()
                //首个完全可见项的位置大于1时显示回到顶部按钮
                showGoTopView(firstVisiblePosition != null && firstVisiblePosition > 1)
            }
        })

        mLoadingView = rootView.findViewById(R.id.loading_layout)
        mLoadingView.setOnRetryClickListener {
            // The dialog shown here is dismissed once the response arrives.
            ProgressDialogHelper.showDialog(fragmentActivity)
            requestData()
        }
    }

    override fun initData(rootView: View?, savedInstanceState: Bundle?) {
        mGoodsListId = arguments?.getString("goodsListId")
        // requestData dereferences mGoodsListId with !!, so the first request is made only when
        // the argument holds a non-empty id.
        if (!TextUtils.isEmpty(mGoodsListId)) {
            requestData()
        }
    }

    override fun initListener() {

    }

    override fun onRefresh() {

    }

    override fun onLoadMore() {
        // The page is advanced before the request. The failure branches step it back, so a failed
        // page 2 returns mPage to 1 and the next load asks for page 2 again.
        mPage++
        requestData()
    }

    private fun requestData() {
        // compareAndSet claims the flag atomically, so a second call made while a request is in
        // flight returns without fetching.
        if (!loading.compareAndSet(false, true)) {
            return
        }
        lifecycleScope.launch {
            when (val bizResult = BigBrandRepository.fetchBigBrandList(mGoodsListId!!,mPage)) {
                is BizResult.SuccessResult -> {
                    // If the fragment is no longer active, only the flag is released and no view
                    // is touched.
                    if (!FragmentUtils.isActive(
                            this@BrandGoodsListFragment,
                            fragmentActivity
                        )
                    ) {
                        loading.getAndSet(false)
                        return@launch
                    }
                    mGoodsRV.visibility = View.VISIBLE
                    mGoodsRV.stopLoadMore()
                    ProgressDialogHelper.dismissDialog()

                    // A missing payload shows the empty state whatever the page number.
                    val brandGoodsListResult: BrandGoodsListResult? = bizResult.data?.data
                    if (brandGoodsListResult == null) {
                        mLoadingView.showEmpty()
                        loading.getAndSet(false)
                        return@launch
                    }
                    val mixStreamItems = brandGoodsListResult.launchInfolist
                    // An empty page 1 shows the empty state, but an empty later page leaves the
                    // existing items in place.
                    if (mPage == 1) {//首页数据
                        if (CollectionUtils.isEmpty(mixStreamItems)) {
                            mLoadingView.showEmpty()
                        } else {
                            mAdapter.setDataSources(mixStreamItems)
                            mLoadingView.showContent()
                        }
                    } else if (!CollectionUtils.isEmpty(mixStreamItems)) {
                        mAdapter.addData(mixStreamItems)
                    }

                    // Every item received adds its brand id, as a string, to the shared
                    // exploredBrandIds collection in BigBrandRepository.
                    mixStreamItems?.let {
                        if (it.isNotEmpty()) {
                            for (item in it) {
                                BigBrandRepository.exploredBrandIds.add(item.brandId.toString())
                            }
                        }
                    }
                    // Load-more stays on only when end is false and the page had items. For
                    // example, end=false with an empty list still turns it off and shows the end
                    // footer.
                    if (!brandGoodsListResult.end && !CollectionUtils.isEmpty(mixStreamItems)) {
                        mGoodsRV.setPullLoadEnable(true)
                    } else {
                        mGoodsRV.setPullLoadEnable(false)
                        mGoodsRV.setFooterHintTextAndShow("已经到底了")
                    }


                    // Cleared last, after the views are updated, so the next request cannot start
                    // before this page is applied.
                    loading.getAndSet(false)
                }
                is BizResult.ThrowableResult -> {
                    ProgressDialogHelper.dismissDialog()
                    mGoodsRV.stopLoadMore()
                    // A failure on page 1 replaces the list with the error state; on later pages
                    // the loaded items stay visible.
                    if (mPage == 1) {
                        mLoadingView.showError()
                    } else {
                        mPage--
                    }
                    loading.getAndSet(false)
                }
                is BizResult.ErrorResult -> {
                    ProgressDialogHelper.dismissDialog()
                    mGoodsRV.stopLoadMore()
                    if (mPage == 1) {
                        // The server's error code is passed through to the error view.
                        mLoadingView.showError(bizResult.errorCode)
                    } else {
                        mPage--
                    }
                    loading.getAndSet(false)
                }
                null -> {}
            }
        }
    }

    private fun showGoTopView(isNeedShow: Boolean) {
        goTopView?.let {
            // The change is posted to the view's message queue. Both animations are loaded on each
            // call, but only the one matching the new visibility is started.
            it.post {
                val rotationAnim = AnimationUtils.loadAnimation(
                    BaseApplication.getAppContext(),
                    R.anim.jalsalia_cart2_anim_to_right_trans
                )
                val disRotationAnim = AnimationUtils.loadAnimation(
                    BaseApplication.getAppContext(),
                    R.anim.jalsalia_cart2_anim_to_left_trans
                )

                if (isNeedShow) {
                    // This check makes repeated calls with the same state do nothing, so the
                    // animation is not restarted on every scroll event.
                    if (it.visibility != View.VISIBLE) {
                        it.visibility = View.VISIBLE
                        it.clearAnimation()
                        it.startAnimation(rotationAnim)
                    }
                } else {
                    if (it.visibility != View.GONE) {
                        it.visibility = View.GONE
                        it.clearAnimation()
                        it.startAnimation(disRotationAnim)
                    }
                }
            }
        }
    }
}
