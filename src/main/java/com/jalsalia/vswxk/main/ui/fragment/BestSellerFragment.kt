/*
 * A fragment that asks a presenter for a tab list and header images, then shows each tab as a
 * ViewPager2 page under a TabLayout, with a loading layout covering the loading, error, empty and
 * content states. The pager's swiping is turned off, so pages change only through the tabs. The
 * selected page index picks which child goods fragment receives share, exposure and scroll-to-top
 * actions, found in the adapter's map under "key" plus the position. Share-area visibility is
 * written into both MotionLayout constraint sets so it holds in either state.
 */
package com.jalsalia.vswxk.main.ui.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2

import app.image.FrescoHelper
import app.res3.SessionUtils

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.gson.JsonObject
import com.synerel.sdk.api.VipAPIStatus
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.R
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.base.ui.fragment.BaseCommonFragment
import com.jalsalia.vswxk.base.ui.widget.LoadingLayout4Home
import com.jalsalia.vswxk.base.utils.FragmentUtils
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.base.utils.StatusBarHelper
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.main.controller.LoginController
import com.jalsalia.vswxk.main.manager.AppStartupManager
import com.jalsalia.vswxk.main.model.entity.AdGoodsListVoEntity
import com.jalsalia.vswxk.main.ui.adapt.BestSellerPagerAdapter
import com.jalsalia.vswxk.main.ui.presenter.BestSellerActivityPresenter
import com.jalsalia.vswxk.main.ui.view.BestSellerTabView
import com.jalsalia.vswxk.utils.doubleclick.DoubleClick

import click.ClickActions

import share.ProductListIntents

class BestSellerFragment : BaseCommonFragment() {

    private val mPresenter: BestSellerActivityPresenter by lazy { BestSellerActivityPresenter() }

    /**
     * The lazy block sets up the loading view on first use, which is the showLoading call in
     * requestData. Retry runs requestData again, and that rebuilds the adapter and mediator.
     */
    private val mLoadingView: LoadingLayout4Home by lazy {
        mRootView.findViewById<LoadingLayout4Home>(R.id.best_seller_loading).apply {
            showBackBtn(false)
            setEmptyTip("正在努力备货，请稍后再试")
            setOnRetryClickListener {
                requestData()
            }
        }
    }
    private val mTabLayout: TabLayout by lazy {
        mRootView.findViewById<TabLayout>(R.id.best_seller_tab)
    }
    /**
     * This is nullable so that scrollTop can safely skip the call when the layout has no
     * MotionLayout.
     */
    private val mMotionLayout: MotionLayout? by lazy {
        mRootView.findViewById<MotionLayout>(R.id.best_seller_list_motion)
    }
    /**
     * The page callback is registered inside this lazy block, so it is attached on whichever
     * access comes first, usually setAdapter in requestTabBlock.
     */
    private val mViewPager: ViewPager2 by lazy {
        mRootView.findViewById<ViewPager2>(R.id.best_seller_list_vp).apply {
            // 禁止用户手动滑动
            setUserInputEnabled(false)
            // 注册页面切换Callback
            registerOnPageChangeCallback(pageChangeCallback)
        }
    }
    /**
     * This is first touched in initView, which attaches the click listener. A click forwards to
     * the current page's gotoShare and does nothing if that page is not a BestSellerGoodsFragment
     * or has not been created.
     */
    private val bottomShare: ViewGroup by lazy {
        mRootView.findViewById<ViewGroup>(R.id.share_motion_bottom_container).apply {
            getChildAt(0).setOnClickListener {
                val currentItem = mViewPager.currentItem
                val fragment =
                    mAdapter?.fragments?.get("key${currentItem}") as? BestSellerGoodsFragment
                fragment?.gotoShare()
            }
        }
    }

    private val mBatchShareTV: TextView by lazy { mRootView.findViewById(R.id.best_seller_batch_share) }

    private var entranceInfo: String? = null
    internal var mAdapter: BestSellerPagerAdapter? = null
    /**
     * The value -1 means no page has been selected yet.
     */
    internal var currentPageIndex = -1
    private val pageChangeCallback by lazy {
        object : ViewPager2.OnPageChangeCallback() {
            // 页面切换Callback
            override fun onPageSelected(position: Int) {
                // The first selection is not reported as a tab click. For example, with the index
                // at -1, selecting page 0 only stores 0. A later tap on tab 2 calls onTabClick(2)
                // and then stores 2.
                if (currentPageIndex != -1) {
                    mPresenter.onTabClick(position)
                }
                currentPageIndex = position
                showBottomShare()
                sendExpose(position)
            }
        }
    }

    /**
     * 请求头部的图片
     */
    private val requestHeadViewBgBlock = { adBgImg: String?, adBottomImg: String? ->
        val adBgImgView: VipImageView = mRootView.findViewById(R.id.ad_bg_img)
        val adBottomImgView: VipImageView = mRootView.findViewById(R.id.ad_bottom_img)
        FrescoHelper.urlRequest(adBgImg).into(adBgImgView)
        FrescoHelper.urlRequest(adBottomImg).into(adBottomImgView)
        val iOnClickLisener = object : ClickActions {
            // Single taps are ignored, and only the double tap scrolls to the top.
            override fun onSingleClick(v: View?) {}

            // This finds the live page fragment by the tag "f" plus the adapter item id. It tells
            // that fragment the tab was reselected, then collapses the MotionLayout back to its
            // start.
            override fun onDoubleClick(v: View?) {
                // 当前tab滚动到顶部
                if (null != mAdapter) {
                    val currentFragment = childFragmentManager.findFragmentByTag("f" + mAdapter?.getItemId(currentPageIndex))
                    (currentFragment as? BestSellerGoodsFragment)?.onTabReselected()

                    scrollTop()
                }
            }
        }
        adBgImgView.setOnClickListener(DoubleClick(iOnClickLisener))
    }

    /**
     * 请求tab数据
     */
    private val requestTabBlock  = { tabList: List<AdGoodsListVoEntity>?, error: VipAPIStatus? ->
        if(FragmentUtils.isActive(this@BestSellerFragment, this@BestSellerFragment.activity)){
            // Any non-null status whose code is not 1 shows the error view. A null status or code
            // 1 falls through to the list check, so code 1 with an empty list shows the empty
            // view.
            if (error != null && error.code != 1) {
                mLoadingView.showError(error.code)
            } else {
                // A null or empty list shows the empty state with the tip set when the loading
                // view was created.
                if (!tabList.isNullOrEmpty()) {
                    // The entranceInfo and adCode arguments are passed through to each page via
                    // the adapter.
                    entranceInfo = arguments?.getString("entranceInfo")
                    val adCode = arguments?.getString("adCode")
                    // Tab数据
                    mAdapter = BestSellerPagerAdapter(this, tabList, entranceInfo, adCode)
                    mViewPager.setAdapter(mAdapter)
                    // The mediator gives each tab a custom BestSellerTabView whose text is the
                    // name of the entry at that position in tabList.
                    TabLayoutMediator(mTabLayout, mViewPager) { tab: TabLayout.Tab, position: Int ->
                        tab.let {
                            val tabView = BestSellerTabView(requireActivity())
                            it.setCustomView(tabView)
                            tabView.setText(tabList[position].name)
                        }
                    }.attach()
                    mLoadingView.showContent()
                } else {
                    mLoadingView.showEmpty()
                }
            }
        }
    }

    /**
     * Loading is shown first, and the presenter later calls back into the two blocks above, which
     * replace it.
     */
    private fun requestData() {
        mLoadingView.showLoading()
        mPresenter.requestData(requestTabBlock, requestHeadViewBgBlock)
    }

    /**
     * The mask height is the status bar height plus 19 dp. For example, a 72 px status bar with
     * dpToPx(19f) giving 57 results in 129 px.
     */
    private fun initStatusBar() {
        StatusBarHelper.setStatusBarTransparent(activity?.window)
        mRootView.findViewById<View>(R.id.status_bar_mask).layoutParams.height = ScreenUtils.getStatusBarHeight(
            activity
        ) + ScreenUtils.dpToPx(19f)
    }

    internal fun sendExpose(position: Int) {
        // Nothing happens if the page at this position has not been created or is not a goods
        // fragment.
        mAdapter?.fragments?.get("key$position")?.let {
            (it as? BestSellerGoodsFragment)?.checkSendExpose()
        }

    }

    private fun setSubTitle() {
        // The default subtitle is used only when the argument is missing. An explicitly empty
        // subTitle hides the view.
        val subTitle = arguments?.getString("subTitle") ?:
        "每十分钟更新 实时更好卖"
        mRootView.findViewById<TextView?>(R.id.status_bar_mask_bg)?.let {
            it.text = if (subTitle.isEmpty()) "" else subTitle
            it.visibility = if (subTitle.isEmpty()) View.GONE else View.VISIBLE
        }
    }

    fun scrollTop() {
        mMotionLayout?.setProgress(0.0f)
    }

    fun showBottomShare() {
        // The bottom share container takes the visibility returned by the current page's
        // showBottomShare, or GONE when there is no such page. Both top_shown and top_hidden are
        // updated so the container does not change when the layout moves between them.
        val motionLayout = mRootView.findViewById<MotionLayout>(R.id.best_seller_list_motion)

        val cs1 = motionLayout.getConstraintSet(R.id.top_shown)
        val cs2 = motionLayout.getConstraintSet(R.id.top_hidden)

        val currentItem = mViewPager.currentItem
        val bottomShareVisibile = (mAdapter?.fragments?.get("key$currentItem") as? BestSellerGoodsFragment)?.let {
            val visibility = it.showBottomShare()
            return@let visibility
        } ?: View.GONE

        cs1.setVisibility(R.id.share_motion_bottom_container, bottomShareVisibile)
        motionLayout.updateState(R.id.top_shown, cs1)

        cs2.setVisibility(R.id.share_motion_bottom_container, bottomShareVisibile)
        motionLayout.updateState(R.id.top_hidden, cs2)
        // 如果进货开关开启，这里就要显示 “分享一组商品图片获得收益”这个区域
        if (AppStartupManager.getInstance().isMultiGoodsSwitchOn) {
            // This is only ever set to VISIBLE. When the switch is off, the batch share area keeps
            // whatever visibility the layout defines.
            cs1.setVisibility(R.id.best_seller_batch_share, View.VISIBLE)
            motionLayout.updateState(R.id.top_shown, cs1)

            cs2.setVisibility(R.id.best_seller_batch_share, View.VISIBLE)
            motionLayout.updateState(R.id.top_hidden, cs2)
        }
        return
    }

    /**
     * This acts only when the current page is a goods fragment with a non-empty goods list id, and
     * otherwise does nothing.
     */
    private fun startBatchShare() {
        val currentItem = mViewPager.currentItem
        val fragment =
            mAdapter?.fragments?.get("key${currentItem}") as? BestSellerGoodsFragment
        fragment?.run {
            val fieldContent = getFieldContent()
            val goodListId = getGoodsListId()
            if (!TextUtils.isEmpty(goodListId)) {
                val params = JsonObject()
                val intent = ProductListIntents.newBatchShareV2Intent(this@BestSellerFragment.activity)
                intent.putExtra("batch_share_type", "best_seller")
                intent.putExtra("goodsListId", goodListId)
                // 同步adCode & 筛选条件
                if (fieldContent != null) {
                    val fieldType = this.getFieldType()
                    // A filter is attached only when both the value and the type are non-empty. It
                    // is sent as a one-element JSON array string, such as
                    // [{"fieldValue":"a","filterType":"b"}].
                    if (!TextUtils.isEmpty(fieldContent.fieldValue) && !TextUtils.isEmpty(
                            fieldType
                        )
                    ) {
                        val filterParams = JsonObject()
                        filterParams.addProperty("fieldValue", fieldContent.fieldValue)
                        filterParams.addProperty("filterType", fieldType)
                        intent.putExtra(
                            "filter_field",
                            "[${filterParams}]"
                        )
                    }
                    // The ad code comes from the field content when there is one, else from the
                    // page's own getAdCode. The same value is logged as ad_code before the batch
                    // share screen starts.
                    intent.putExtra("adCode", fieldContent.adCode)
                    params.addProperty(
                        "ad_code",
                        fieldContent.adCode
                    )
                } else {
                    intent.putExtra("adCode", getAdCode())
                    params.addProperty("ad_code", getAdCode())
                }

                EventTracker.trackEvent("active_weixiangke_batch_share_click", params);
                this@BestSellerFragment.startActivity(intent)
            }

        }
    }

    override fun provideLayoutResId(): Int {
        return R.layout.fragment_best_seller
    }

    override fun initData(rootView: View?, savedInstanceState: Bundle?) {
        requestData()
    }

    override fun initListener() {
        // A remembered session starts batch share at once. Otherwise a BaseCommonActivity host
        // asks for login and runs startBatchShare in its callback. Any other host only opens the
        // login screen and does not retry the share.
        mBatchShareTV.setOnClickListener {
            //登录
            if (SessionUtils.isRemembered()) {
                startBatchShare()
            } else {
                val fragmentActivity: FragmentActivity? = this.fragmentActivity
                if (fragmentActivity is BaseCommonActivity) {
                    fragmentActivity.requestLoginForCallback(true) { startBatchShare() }
                } else {
                    LoginController.getInstance().startVipLoginActivity(fragmentActivity)
                }
            }
        }
    }

    override fun initView(rootView: View?) {
        setSubTitle()
        initStatusBar()
        mRootView.findViewById<TextView>(R.id.left_back)?.let {
            it.setOnClickListener {
                activity?.finish()
            }
        }
        // Touching bottomShare here creates it and attaches its click listener, hiding it until
        // showBottomShare decides its visibility.
        bottomShare.setVisibility(View.GONE)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The callback registered when the pager was created is removed here.
        mViewPager.unregisterOnPageChangeCallback(pageChangeCallback)
    }

}
