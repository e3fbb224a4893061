/*
 * Shows a best-seller product list with a horizontal filter tab row, and
 * BestSellerFragmentPresenter loads the data and calls back through setTab and the
 * onRequestProductList success, failure and empty methods. Every view is looked up lazily from one
 * layout inflated by mRootViewStub, which onCreateView returns. Scroll events drive paging,
 * exposure tracking, slide reporting and an animated back-to-top button, and isTopBtnShown keeps
 * those animations from restarting. gotoShare makes sure the user is logged in before
 * gotoShareInternal opens the share-creation screen with leading products. After loads, and when
 * the fragment becomes visible, the parent BestSellerFragment is told to show its bottom share.
 */
package com.jalsalia.vswxk.main.ui.fragment

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.synerel.sdk.base.BaseApplication
import com.synerel.sdk.base.utils.AppLog
import com.synerel.sdk.base.utils.CollectionUtils
import com.synerel.sdk.base.utils.ToastManager
import com.synerel.sdk.customui.widget.ProgressDialogHelper
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.purchase.shareagent.model.AdpCommonShareModel
import com.jalsalia.purchase.shareagent.utils.Constants
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.base.ui.fragment.BaseCommonFragment
import com.jalsalia.vswxk.base.ui.widget.LoadingLayout4Home
import com.jalsalia.vswxk.base.utils.FragmentUtils
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.main.controller.JumpIntentController
import com.jalsalia.vswxk.main.controller.LoginController
import com.jalsalia.vswxk.main.controller.ShareController
import com.jalsalia.vswxk.main.model.entity.FilterSubContent
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity
import com.jalsalia.vswxk.main.model.request.ShareInfoV2Param
import com.jalsalia.vswxk.main.ui.adapt.BestSellerProductAdapter
import com.jalsalia.vswxk.main.ui.adapt.BestSellerProductCallbacks
import com.jalsalia.vswxk.main.ui.adapt.BestSellerTabAdapter
import com.jalsalia.vswxk.main.ui.presenter.BestSellerFragmentPresenter
import com.jalsalia.vswxk.main.ui.util.ViewUtils
import com.jalsalia.vswxk.promotion.ui.utils.ShareHelper
import org.json.JSONObject
import res.R
import app.res3.SessionUtils

class BestSellerGoodsFragment : BaseCommonFragment(), BestSellerFragmentPresenter.FragmentView {

    /**
     * Read from the "entranceInfo" argument in initView and passed into the share parameters; it
     * stays null when the argument is absent.
     */
    private var mEntranceInfo: String? = null

    /**
     * Empty when there are no arguments or no "adCode" key; an empty value makes gotoShareInternal
     * and getAdCode fall back to the list's shareAdCode and then to a fixed default.
     */
    private val mAdCode by lazy {
        arguments?.getString("adCode") ?: ""
    }

    /**
     * Returns without doing anything until the presenter has a tagEntity and the adapter has
     * leading items. The ad code comes from the argument first, then shareAdCode, then the
     * default. The click event is logged on every call that gets past both early returns, whatever
     * the share callback later yields.
     */
    private fun gotoShareInternal() {
        val goodsList = mPresenter.tagEntity ?: return
        val shareTahCode = if (mAdCode.isEmpty()) {
            goodsList.shareAdCode.orEmpty().ifEmpty { "zrzyomkj" }
        } else {
            mAdCode
        }
        // These same items are later cast and converted by covert, so the share screen receives at
        // most what getAheadData(3) returns.
        val goodsListUD = mProductAdapter.getAheadData(3)
        if (CollectionUtils.isEmpty(goodsListUD)) return

        val shareInfoParam = ShareInfoV2Param().apply {
            this.adCode = shareTahCode
            this.shareType = "top_sale"
            this.localShareOwner = Constants.SHARE_OWNER_ENUM.NORMAL_SHARE.toString()
            this._isNeedHideCouponList = true
            this.entranceInfo = mEntranceInfo
        }

        // The intent is built only when the callback gets a result and the fragment still has an
        // activity; the lambda returns null in every case.
        ShareHelper.requestCommonShare(fragmentActivity, shareInfoParam, true) lambda@ {
            if (it != null && fragmentActivity != null) {
                val intent = ShareController.getInstance().getCommonNewShareCreateActivityIntent(fragmentActivity, shareInfoParam, it.commonShareInfo)
                intent.putExtra("BEST_SELL_GOODS_LIST", covert(goodsListUD as List<GoodsListQueryEntity.GoodsListItemVo>?))
                JumpIntentController.pageJumpActor(intent, fragmentActivity)
            }
            null
        }

        EventTracker.logActivityWithParam("active_weixiangke_selling_list_share_all_click", JsonObject().apply {
            addProperty("ad_code", shareTahCode)
            addProperty("goodsListId", goodsList.id.orEmpty())
        })
    }

    /**
     * The adapter and horizontal layout manager are attached on first access, which happens in
     * setTab.
     */
    private val mTabRv by lazy {
        mRootViewStub.findViewById<RecyclerView>(R.id.tab_rv)
                .apply {
                    adapter = mTabAdapter
                    layoutManager = LinearLayoutManager(fragmentActivity, RecyclerView.HORIZONTAL, false)
                }
    }

    private val mProductRv by lazy {
        mRootViewStub.findViewById<RecyclerView>(R.id.content_rv)
    }

    /**
     * Position 0 is selected at the start. A tab click shows the loading state and asks the
     * presenter to reload with that filter; content!! throws if the adapter passes a null item.
     */
    private val mTabAdapter: BestSellerTabAdapter by lazy {
        BestSellerTabAdapter().apply {
            setSelectedPosition(0)
            setOnItemClickListener { _, content ->
                mLoadingLayout.showLoading()
                mPresenter.onFilterSelected(content!!)
            }
        }
    }

    private val mProductAdapter: BestSellerProductAdapter by lazy { BestSellerProductAdapter() }

    private val mTopBtn by lazy {
        mRootViewStub.findViewById<TextView>(R.id.top_btn)
    }

    /**
     * Returns null for a null or empty list. Otherwise it copies six display fields into a
     * GoodsResult for each item, mapping brandLogoFull to logoUrl.
     */
    private fun covert(list: List<GoodsListQueryEntity.GoodsListItemVo>?): ArrayList<AdpCommonShareModel.GoodsResult>? {
        return if (CollectionUtils.isEmpty(list))
            null
        else
            list?.mapTo(ArrayList(list.size)) {
                val goodsResult = AdpCommonShareModel.GoodsResult()
                goodsResult.name = it.name
                goodsResult.marketPrice = it.marketPrice
                goodsResult.vipPrice = it.vipPrice
                goodsResult.priceTag = it.priceTag
                goodsResult.smallImage = it.smallImage
                goodsResult.logoUrl = it.brandLogoFull
                goodsResult
            }
    }

    /**
     * Retry shows a progress dialog and repeats the initial load with the same arguments and ad
     * code. The onRequestProductList callbacks dismiss that dialog.
     */
    private val mLoadingLayout: LoadingLayout4Home by lazy {
        mRootViewStub.findViewById<LoadingLayout4Home>(R.id.loading_layout).apply {
            showBackBtn(false)
            setEmptyTip("正在努力备货，请稍后再试")
            setOnRetryClickListener {
                ProgressDialogHelper.showDialog(fragmentActivity)
                mPresenter.initData(arguments, mAdCode)
            }
        }
    }

    /**
     * Inflated without a parent. Every lazy view lookup goes through it, so first access needs
     * fragmentActivity to be available.
     */
    private val mRootViewStub by lazy { LayoutInflater.from(fragmentActivity).inflate(R.layout.best_seller_content_fragment, null) }

    private val mPresenter: BestSellerFragmentPresenter by lazy { BestSellerFragmentPresenter(this) }


    /**
     * Starts true so that the hideTopBtn call in initView really runs the exit animation, which
     * leaves the button GONE.
     */
    private var isTopBtnShown = true

    /**
     * Loaded with the application context; initListener attaches the listeners that set the final
     * visibility.
     */
    private val mTopViewEnterAnimation by lazy {
        AnimationUtils.loadAnimation(BaseApplication.getAppContext(), R.anim.top_view_enter)
    }

    private val mTopViewExitAnimation by lazy {
        AnimationUtils.loadAnimation(BaseApplication.getAppContext(), R.anim.top_view_exit)
    }

    /**
     * Ignores the inflater and container, returns the pre-built view and stores it as mRootView
     * for the base class.
     */
    public override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mRootView = mRootViewStub
        return mRootViewStub
    }

    override fun initData(rootView: View?, savedInstanceState: Bundle?) {
        mPresenter.initData(arguments, mAdCode)
    }

    override fun initView(rootView: View) {
        // Read here, before any share can run, so gotoShareInternal sees it.
        mEntranceInfo = arguments?.getString("entranceInfo")
        initProductRv(mProductRv)
        hideTopBtn()
    }

    private fun initProductRv(rv: RecyclerView) {
        val layoutMgr = LinearLayoutManager(fragmentActivity)
        rv.layoutManager = layoutMgr
        rv.adapter = mProductAdapter
        // Adds 12dp above and at the sides of each item and nothing below.
        rv.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                val offset = ScreenUtils.dpToPx(12f)
                outRect.top = offset
                outRect.left = offset
                outRect.right = offset
            }
        })
        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Example: with 20 items and the last fully visible index at 19, 19 + 1 >= 20
                // triggers loadMore, but only while the adapter says more pages exist.
                val lastVisibleItem = layoutMgr.findLastCompletelyVisibleItemPosition()
                if (lastVisibleItem + 1 >= mProductAdapter.itemCount && mProductAdapter.isHasMore()) {
                    mPresenter.loadMore()
                }

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    checkSendExpose()
                }
                // Reports a 1-based count: index 7 reports 8. If no item is fully visible it uses
                // the last partly visible one, and it reports nothing when neither exists.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val completelyVisibleItem = layoutMgr.findLastCompletelyVisibleItemPosition().takeUnless {
                        it == -1
                    } ?: layoutMgr.findLastVisibleItemPosition()
                    if (completelyVisibleItem != -1) {
                        mPresenter.reportSlide(completelyVisibleItem + 1)
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Estimates the scrolled distance as (position + 1) × item height + the list's y.
                // Example: height 400, position 9, y 100 gives 4100, which shows the button on a
                // 2000px screen (threshold 4000). Items that are not ConstraintLayout leave the
                // button unchanged.
                layoutMgr.findLastVisibleItemPosition().takeIf { it != -1 }?.let { itemPosition ->
                    layoutMgr.findViewByPosition(itemPosition)?.let { itemView ->
                        if (itemView is ConstraintLayout) {
                            val height = itemView.height
                            val offset = (itemPosition + 1) * height + recyclerView.y
                            if (offset >= ScreenUtils.getScreenHeight() * 2) {
                                showTopBtn()
                            } else {
                                hideTopBtn()
                            }
                        }
                    }
                }
            }
        })

        // Exposure and selection go to BestSellerProductCallbacks, with this listener object as
        // the first argument. Item clicks and share clicks go to the presenter, and item clicks
        // also pass the image view.
        mProductAdapter.setOnItemActionListener (object :
                BestSellerProductAdapter.OnItemActionListener {
            override fun onProductClick(entity: GoodsListQueryEntity.GoodsListItemVo?) {
                BestSellerProductCallbacks.onProductExposed(this, entity)
            }

            override fun onItemAction(entity: GoodsListQueryEntity.GoodsListItemVo?, position: Int) {
                BestSellerProductCallbacks.onProductSelected(this, entity, position)
            }

            override fun onItemClick(entity: GoodsListQueryEntity.GoodsListItemVo, position: Int, avatarIv: VipImageView?) {
                mPresenter.onProductDetailClick(entity, avatarIv)
            }

            override fun onShareClick(entity: GoodsListQueryEntity.GoodsListItemVo, position: Int) {
                mPresenter.onProductClick(entity)
            }
        })
    }

    /**
     * 0 because the view comes from mRootViewStub, not from a layout id.
     */
    override fun provideLayoutResId() = 0

    override fun initListener() {
        // Scrolls this list and asks the parent fragment to scroll to top as well.
        mTopBtn.setOnClickListener {
            mProductRv.scrollToPosition(0)
            hideTopBtn()
            (parentFragment as? BestSellerFragment)?.scrollTop()
        }

        mTopViewEnterAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation) {
            }

            // The button becomes visible only when the enter animation ends; showTopBtn also sets
            // it VISIBLE before starting the animation.
            override fun onAnimationEnd(animation: Animation) {
                mTopBtn.visibility = View.VISIBLE
            }

            override fun onAnimationStart(animation: Animation) {
            }
        })
        mTopViewExitAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation) {
            }

            // The button keeps its space during the exit animation and is removed from layout only
            // when the animation ends.
            override fun onAnimationEnd(animation: Animation) {
                mTopBtn.visibility = View.GONE
            }

            override fun onAnimationStart(animation: Animation) {
            }
        })
    }

    override fun onRequestProductListSuccess(productList: List<GoodsListQueryEntity.GoodsListItemVo>, hasMore: Boolean) {
        // The dialog is dismissed before the activity check so it does not linger when the
        // fragment is gone.
        ProgressDialogHelper.dismissDialog()
        if (!FragmentUtils.isActive(this, activity)) return

        // A refresh replaces the data and resets the scroll position. The exposure check is posted
        // so it runs after the new items are laid out. A later page is appended instead.
        if (mPresenter.refreshing) {
            mProductAdapter.setData(productList)
            mProductRv.scrollToPosition(0)
            hideTopBtn()
            mProductRv.post { checkSendExpose() }
        } else {
            mProductAdapter.appendData(productList)
        }
        mProductAdapter.setHasMore(hasMore)

        // Checked again against fragmentActivity, while the early return above used activity.
        if (FragmentUtils.isActive(this, fragmentActivity))
            mLoadingLayout.showContent()

        (parentFragment as? BestSellerFragment)?.let {
            it.showBottomShare()
        }
    }

    override fun onRequestProductListFailure(errorCode: Int) {
        ProgressDialogHelper.dismissDialog()
        if (!FragmentUtils.isActive(this, activity)) return

        val refreshing = mPresenter.refreshing
        // Passing null still goes through setData or appendData by mode. setHasMore(false) then
        // stops the scroll listener from calling loadMore.
        if (refreshing) {
            mProductAdapter.setData(null)
        } else {
            mProductAdapter.appendData(null)
        }
        mProductAdapter.setHasMore(false)
        // A failed first page shows the error state in the loading layout; a failed later page
        // keeps the list and shows a toast.
        if (mPresenter.isFirstPage) {
            if (FragmentUtils.isActive(this, fragmentActivity))
                mLoadingLayout.showError(errorCode)
        } else {
            context?.let {
                ToastManager.showToastText(it, BaseApplication.getAppContext().getString(R.string.loadFailed))
            }
        }
        (parentFragment as? BestSellerFragment)?.let {
            it.showBottomShare()
        }
    }

    /**
     * Leaves the adapter and the parent's bottom share untouched, unlike the success and failure
     * callbacks.
     */
    override fun onRequestProductListEmpty() {
        if (FragmentUtils.isActive(this, fragmentActivity))
            mLoadingLayout.showEmpty()
        ProgressDialogHelper.dismissDialog()
    }

    override fun setTab(tabList: List<FilterSubContent>) {
        // This is the first access of mTabRv, which attaches its adapter and layout manager.
        mTabAdapter.setData(tabList)
        mTabRv.visibility = View.VISIBLE
    }

    override fun onTabReselected() {
        super.onTabReselected()
        // Scrolls back and hides the button only while the fragment is attached.
        if (FragmentUtils.isActive(this, activity)){
            mProductRv.scrollToPosition(0)
            hideTopBtn()
        }

    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The safe cast skips the call when there is no parent or it is another fragment type.
        if (isVisibleToUser) (parentFragment as? BestSellerFragment)?.let {
            it.showBottomShare()
        }
    }

    fun gotoShare() {
        // A remembered session shares at once. A BaseCommonActivity requests login and continues
        // to the share afterwards. Any other host only starts the login screen, and the share is
        // not resumed.
        if (SessionUtils.isRemembered()) {
            gotoShareInternal()
            return
        }
        val fragmentActivity = this.fragmentActivity
        if (fragmentActivity is BaseCommonActivity) {
            fragmentActivity.requestLoginForCallback(true) { _ ->
                gotoShareInternal()
            }
        } else {
            LoginController.getInstance().startVipLoginActivity(this.fragmentActivity)
        }
    }

    internal fun hideTopBtn() {
        // The flag keeps per-frame calls from onScrolled from restarting the animation.
        // clearAnimation cancels any enter animation still running.
        if (isTopBtnShown) {
            isTopBtnShown = false
            mTopBtn.clearAnimation()
            mTopBtn.startAnimation(mTopViewExitAnimation)
        }
    }

    internal fun showTopBtn() {
        if (!isTopBtnShown) {
            isTopBtnShown = true
            mTopBtn.clearAnimation()
            mTopBtn.visibility = View.VISIBLE
            mTopBtn.startAnimation(mTopViewEnterAnimation)
        }
    }

    /**
     * Collects targetId and a selling-point flag for each visible product holder and sends them as
     * one event. ad_code is the adCode of the last product collected.
     */
    fun checkSendExpose() {
        if (!FragmentUtils.isActive(this@BestSellerGoodsFragment, activity)) return
        val firstVisPos: Int = ViewUtils.getRvFirstVisibleItem(mProductRv).let {
            if (it == -1) return
            it
        }
        val lastVisPos = ViewUtils.getRvLastVisibleItem(mProductRv)

        // Skips the check when the visible range spans more positions than there are attached
        // children, because children are read by index i - firstVisPos.
        if (lastVisPos >= firstVisPos) {
            if (lastVisPos - firstVisPos > mProductRv.childCount)
                return
        }

        val ids = mutableListOf<String>()
        val points = mutableListOf<String>()
        var aCode = ""
        for (i in firstVisPos..lastVisPos) {
            try {
                val item = mProductRv.getChildAt(i - firstVisPos)
                if (item.parent == null)
                    continue
                val productViewHolder = mProductRv.getChildViewHolder(item) as? BestSellerProductAdapter.ProductViewHolder
                        ?: continue
                val vo = productViewHolder.productEntity ?: continue
                val adCode = vo.adCode
                aCode = adCode
                vo.targetId.let { ids.add(it) }
                // "1" when the item has creative info, otherwise "0", in the same order as the
                // ids.
                points.add(if (ViewUtils.hasCreativeInfo(vo.creativeInfo)) "1" else "0")
            } catch (e: Exception) {
                Log.w(UserFragment::class.java.simpleName, e)
            }
        }

        // The event is sent only if at least one product was collected.
        if (ids.isNotEmpty()) {
            try {
                // targetId: adCode: selling_point
                val jo = JSONObject()
                        .put("ad_code", aCode)
                        .put("product_id", TextUtils.join(",", ids))
                        .put("selling_point", TextUtils.join(",", points))
                AppLog.debug(BestSellerGoodsFragment::class.java, """checkSendExpose：${jo.toString()}""")
                EventTracker.logActivityWithParam("active_weixiangke_selling_list_goods_expose", jo)
            } catch (e: Exception) {
                Log.w(UserFragment::class.java.simpleName, e)
            }
        }
    }

    fun getFieldType(): String? {
        return mPresenter.filterType
    }

    fun getFieldContent(): FilterSubContent? {
        return mTabAdapter.selectedItem
    }

    /**
     * Uses the same fallback as gotoShareInternal: the argument, then shareAdCode, then the fixed
     * default. It never returns null.
     */
    fun getAdCode(): String? {
        val tagEntity = mPresenter.tagEntity
        return if ( mAdCode.isEmpty() )
            tagEntity?.let { if (! it.shareAdCode.isNullOrEmpty() ) it.shareAdCode else "zrzyomkj" } ?: "zrzyomkj"
        else mAdCode
    }

    fun getGoodsListId(): String? {
        return mPresenter.tagEntity?.id
    }

    /**
     * VISIBLE only when the list has at least 3 items and dsType is "TOP_SALE_2H". Example: 2
     * items gives GONE. It is also GONE before tagEntity exists.
     */
    fun showBottomShare(): Int {
        return mPresenter.tagEntity?.let { entity-> if (mProductAdapter.itemCount >= 3 && TextUtils.equals(entity.dsType, "TOP_SALE_2H")) View.VISIBLE else View.GONE } ?: View.GONE
    }

    /**
     * Gives the presenter the host activity as its Context.
     */
    override val fragmentContext: Context get() = fragmentActivity

}
