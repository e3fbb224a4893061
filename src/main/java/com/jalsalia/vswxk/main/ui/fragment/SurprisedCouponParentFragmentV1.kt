/*
 * Shows coupon pages in a ViewPager under a TabLayout, with an optional ad banner header above
 * them. A presenter loads banners and tabs, and its callbacks build the header and the
 * SurprisedCouponFragment pages. fragmentList and tabNameList are rebuilt on each tab callback and
 * then read by the page listener, the go-top click and refreshAllCouponList. mCurPosition picks
 * which page scrolls to top. A page's has_banner flag depends on whether the banner callback ran
 * before that page was created, so the order of the two responses matters.
 */
package com.jalsalia.vswxk.main.ui.fragment

import res.R
import app.share.ui.CouponListController
import ui.animation.AnimatedIconController

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.synerel.sdk.base.utils.CollectionUtils
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.base.ui.fragment.BaseCommonFragment
import com.jalsalia.vswxk.base.utils.FragmentUtils
import com.jalsalia.vswxk.main.model.entity.AdpWxkCouponTabVORspModel
import com.jalsalia.vswxk.main.model.entity.Advert
import com.jalsalia.vswxk.main.ui.adapt.SurpriseCouponFragmentAdapter
import com.jalsalia.vswxk.main.ui.helper.HomeBannerHelper
import com.jalsalia.vswxk.main.ui.presenter.BannerTabPresenter
import com.jalsalia.vswxk.main.ui.view.SurprisedCouponTabView
import com.jalsalia.vswxk.xbanner.OnDoubleClickListener

class SurprisedCouponParentFragmentV1 : BaseCommonFragment(), BannerTabPresenter.BannerTabView, CouponListController {
    /**
     * The presenter gets this fragment as its view, and its results come back through the
     * onSuccess and onFailed callbacks below.
     */
    private val mPresenter = BannerTabPresenter(this)

    private var tabLayout: TabLayout? = null
    private var appBarLayout: AppBarLayout? = null
    private var viewPager: ViewPager? = null
    private var adBannerContainer: LinearLayout? = null
    /**
     * Index i holds the page at ViewPager position i; the list is replaced, not cleared, on each
     * tab callback.
     */
    private var fragmentList: MutableList<SurprisedCouponFragment>? = null
    /**
     * Names are stored in tab order and used only for click tracking; a name is added only when
     * the TabLayout has a tab at that index, so this list can be shorter than fragmentList.
     */
    private var tabNameList: MutableList<String>? = null

    /**
     * Falls back to an empty string when the argument is missing; passed to every child page and
     * to advert jumps.
     */
    private val mEntranceInfo: String by lazy {
        arguments?.getString("entranceInfo") ?: ""
    }

    /**
     * Stays null until a non-empty banner list has been bound.
     */
    private var mAdBannerView: HomeBannerHelper? = null
    private val mScrollTopComponentDelegate = AnimatedIconController()

    /**
     * 在tab切换前记录pos
     */
    private var mCurPosition: Int = 0

    /**
     * Acts only when the tapped view carries an Advert tag and the host is a BaseCommonActivity;
     * the jump runs inside the login callback, using the value that callback supplies.
     */
    private fun clickImg(v: View) {
        if (v.tag is Advert) {
            val activity = activity
            if (activity is BaseCommonActivity) {
                activity.requestLoginForCallback({
                    mPresenter.jumpToAdvert(it, v.tag as Advert, mEntranceInfo)
                }, true)
            }
        }
    }

    /**
     * Appends one page to fragmentList, creating the list if needed; has_banner records whether
     * the banner exists at the moment the page is created.
     */
    private fun createFragment(dataSetType: String, obtainReward: Int, isTodayPublish: Boolean){
        val bundle = Bundle()
        bundle.apply {
            putString(
                "is_online_value",
                dataSetType
            )

            putBoolean(
                "has_banner",
                mAdBannerView != null
            )

            putInt(
                "is_reward",
                obtainReward
            )

            // 优惠券可点击跳转
            putBoolean(
                "can_click_jump",
                isTodayPublish
            )

            putString(
                "entranceInfo",
                mEntranceInfo
            )
        }

        val fragment =
            Fragment.instantiate(
                requireContext(),
                SurprisedCouponFragment::class.java.name,
                bundle
            ) as SurprisedCouponFragment
        if(fragmentList == null){
            fragmentList = ArrayList()
        }
        fragmentList?.add(fragment)
    }

    /**
     * 设置默认选中Tab
     */
    private fun setDefaultSelectedTab(){
        // Maps three fixed keys to positions 0, 1 and 2; unknown keys leave the page unchanged.
        // This runs after the server-selected tab is applied, so "new_forecast" shows page 1 even
        // if the server marked tab 0.
        val selectedTab = arguments?.getString("selected_tab")?:""
        if(TextUtils.isEmpty(selectedTab)){
            return
        }

        viewPager?.apply {
            when(selectedTab){
                "today_distributed"->{
                    setCurrentItem(0)
                }
                "new_forecast"->{
                    setCurrentItem(1)
                }
                "mission_rewards" ->{
                    setCurrentItem(2)
                }
            }
        }
    }

    /**
     * Both requests start together, so their callbacks may arrive in either order.
     */
    override fun initData(rootView: View?, savedInstanceState: Bundle?) {
        mPresenter.loadBanners()
        mPresenter.loadCouponTabs()
    }

    override fun initListener() {
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // Updated on every scroll callback, so it follows the first visible page during a
                // drag, not only the settled selection.
                mCurPosition = position
            }

            override fun onPageSelected(position: Int) {
                tabNameList?.let{
                    // Bounds check is needed because tabNameList can hold fewer names than there
                    // are pages.
                    if(it.isNotEmpty() && position < it.size){
                        mPresenter.trackTabClick(it[position])
                    }
                }
                // Each page change hides the go-top icon.
                setGoTopViewVisible(View.GONE)
            }

        })
    }

    override fun initView(rootView: View?) {
        tabLayout = rootView?.findViewById(R.id.discovery_sgm_tab)
        viewPager = rootView?.findViewById(R.id.vip_product_vp)
        appBarLayout = rootView?.findViewById(R.id.appBar_layout)
        adBannerContainer = rootView?.findViewById(R.id.banner_layout)

        mScrollTopComponentDelegate.bindClickListener(getRootView(), object : OnDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                // The range check keeps the get call inside the list when mCurPosition is past its
                // end.
                if (mCurPosition in 0..fragmentList!!.size - 1) {
                    fragmentList?.get(mCurPosition)?.scrollTop()
                    appBarLayout?.setExpanded(true)
                }
            }
        })
    }

    override fun provideLayoutResId(): Int {
        return R.layout.wxk_act_prize_list_v1
    }

    /**
     * A failed banner request leaves no header, and later pages get has_banner false.
     */
    override fun onFailedRequestBanner() {

    }

    /**
     * Fallback path: builds a single page with is_online_value "1", leaves out is_reward and
     * can_click_jump, and hides the tab strip.
     */
    override fun onFailedRequestTab() {
        // Skips all view work once the fragment or its activity is no longer active.
        if(!FragmentUtils.isActive(this, activity)){
            return
        }


        tabNameList = ArrayList()
        fragmentList = ArrayList()
        var bundle = Bundle()
        bundle?.apply {
            putString(
                "is_online_value",
                "1"
            )

            putBoolean(
                "has_banner",
                mAdBannerView != null
            )

            putString(
                "entranceInfo",
                mEntranceInfo
            )
        }

        val fragment =
            Fragment.instantiate(
                requireContext(),
                SurprisedCouponFragment::class.java.name,
                bundle
            ) as SurprisedCouponFragment
        fragmentList?.add(fragment)

        viewPager?.adapter = SurpriseCouponFragmentAdapter(
            childFragmentManager,
            fragmentList!!
        )

        tabLayout?.setupWithViewPager(viewPager)
        tabLayout?.visibility = View.GONE
        // One name is added so that tracking in onPageSelected has an entry for page 0.
        tabNameList?.add("今日派发")
    }

    override fun onSuccessRequestBanner(bannersDataList: List<Advert>?) {
        if(!FragmentUtils.isActive(this, activity)){
            return
        }

        // A null or empty list returns early, so mAdBannerView stays null.
        if (CollectionUtils.isEmpty(bannersDataList)) {
            return
        }
        // Inflated without attaching, so the container adds the view only after the helper has
        // bound it.
        val adView = LayoutInflater.from(requireContext()).inflate(R.layout.wxk_item_coupon_list_header_v1, adBannerContainer, false)

        mAdBannerView = HomeBannerHelper(adView){
            clickImg(it)
        }
        mAdBannerView?.bindData(bannersDataList)
        adBannerContainer?.addView(adView)
    }

    override fun onSuccessRequestTab(tabModelList: MutableList<AdpWxkCouponTabVORspModel>) {
        if(!FragmentUtils.isActive(this, activity)){
            return
        }


        tabNameList = ArrayList()
        fragmentList = ArrayList()

        var curTabPos: Int = 0 // 初始显示的tab
        val size: Int = tabModelList.size

        //在这里生成3个Fragment
        try {
            // Positions are fixed: page 0 is clickable with reward 0, page 1 has reward 0, page 2
            // has reward 1, and each reads its tab's first extParam value. With only two tabs, the
            // third call throws, the exception is caught, and two pages remain.
            createFragment(tabModelList[0].extParam[0].value,0,true)
            createFragment(tabModelList[1].extParam[0].value,0,false)
            createFragment(tabModelList[2].extParam[0].value,1,false)
        }catch (e: Exception){
            e.printStackTrace()
        }

        // Setting the limit to the tab count keeps every page alive instead of recreating it on
        // swipe.
        viewPager?.offscreenPageLimit = size
        viewPager?.adapter = SurpriseCouponFragmentAdapter(
                childFragmentManager,
                fragmentList!!
        )

        tabLayout?.setupWithViewPager(viewPager)
        // Loops over the server's tab count, which can exceed the number of pages. A missing tab
        // gets no custom view or name, and getOrNull skips a missing fragment.
        for (i in 0 until size) {
            val item = tabModelList[i]
            val tab = tabLayout!!.getTabAt(i)
            if (tab != null) {
                var customView: TextView = SurprisedCouponTabView(requireContext())
                customView.text = item.name
                tabNameList?.add(item.name)
                tab.customView = customView
            }

            // When several tabs have isSelected "1", the last one wins.
            if (TextUtils.equals(item.isSelected, "1")) {
                curTabPos = i
            }
            // The title is written into the page's existing arguments after it has been created.
            fragmentList?.getOrNull(i)?.arguments?.putString("title", item.name)
        }
        // The tab strip is hidden when there are zero tabs or one tab.
        tabLayout?.visibility = if(size <= 1) View.GONE else View.VISIBLE
        viewPager?.currentItem = curTabPos
        //设置默认的tab
        setDefaultSelectedTab()
    }

    /**
     * 刷新所有Fragment的优惠券数据
     */
    override fun refreshAllCouponList() {
        // Every page built so far reloads its coupons.
        fragmentList?.forEach {
            it.onRefresh()
        }
    }

    /**
     * 当前fragment回到顶部
     */
    override fun scrollCurFragmentTop() {
        // Indexes the page at mCurPosition directly, then expands the app bar so the header shows
        // again.
        fragmentList?.get(mCurPosition)?.scrollTop()
        appBarLayout?.setExpanded(true)
    }

    /**
     * Passes the visibility to the go-top controller; onPageSelected calls this with GONE.
     */
    fun setGoTopViewVisible(visible: Int) {
        mScrollTopComponentDelegate.setVisibility(visible)
    }
}
