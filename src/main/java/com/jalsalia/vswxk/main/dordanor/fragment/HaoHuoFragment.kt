/*
 * Shows a header RecyclerView of modules stacked above a tabbed ViewPager of goods-list pages
 * inside a ConsecutiveScrollerLayout. onCreate reads the tab entity into the header adapter, and
 * onViewCreated feeds the result from the arguments into onSuperBrandResult, which fills the
 * header and builds one goods page per tab. The vertical scroll listener drives everything after
 * that: it reports exposures for header rows or for the current goods page, toggles the go-top
 * button, and refreshes the floating coupon view. Attach and detach callbacks on the header list
 * copy the reward holder's state into that coupon view. They share rewardHolderPos and
 * isCouponFloatViewCanShow with handleCouponViewEvent.
 */
package com.jalsalia.vswxk.main.dordanor.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.res2.AnimRes
import res.LayoutIds
import res.ViewIds
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.synerel.sdk.base.BaseApplication
import com.synerel.sdk.base.utils.CollectionUtils
import com.synerel.sdk.customui.consecutivescroller.ConsecutiveScrollerLayout
import com.synerel.sdk.customui.listener.OnMultiClickListener
import com.jalsalia.vswxk.base.utils.DebugLog
import com.jalsalia.vswxk.commons.utils.KvStore
import com.jalsalia.vswxk.main.dordanor.adapter.NewDordaNorAdapter
import com.jalsalia.vswxk.main.dordanor.holder.AbsDordaNorViewHolder
import com.jalsalia.vswxk.main.dordanor.holder.DordaNorRewardCommissionHolder
import com.jalsalia.vswxk.main.controller.JumpIntentController
import com.jalsalia.vswxk.main.model.entity.DordaNorResult
import com.jalsalia.vswxk.main.model.entity.DordaNorTabEntity
import com.jalsalia.vswxk.main.ui.adapt.CommonTabViewPagerFragmentAdapter
import com.jalsalia.vswxk.main.ui.util.ViewUtils
import com.jalsalia.vswxk.main.ui.view.CouponView
import com.jalsalia.vswxk.main.ui.view.slidingtab.SlidingTabLayout
import com.jalsalia.vswxk.widget.BaseFragmentEx
import toast.ToastHelper

class HaoHuoFragment : BaseFragmentEx() {

    /**
     * Created on first use, which is in onCreate when a tab entity is present, so requireContext
     * is already valid; pages it hosts go through the child fragment manager.
     */
    private val adapter by lazy {
        NewDordaNorAdapter(requireContext()).apply {
            setFragmentManager(childFragmentManager)
        }
    }

    private var mTvTitle: TextView? = null
    private lateinit var mHeaderListView: RecyclerView
    private lateinit var mTabLayout: SlidingTabLayout
    private lateinit var mViewPager: ViewPager
    private lateinit var mScrollerContent: ConsecutiveScrollerLayout
    private var mTitleView: View? = null
    private lateinit var mShowTipsTV: TextView
    /**
     * Index of the page that was selected before the current one. onPageSelected and
     * onSuperBrandResult set it, and it picks the page whose exposure is reset and whose filter
     * popup is closed.
     */
    private var lastSendCpPosition = 0
    private var goTopView: ImageView?= null
    /**
     * Stays null unless more than a day has passed since CLOSE_TIME, and every coupon path checks
     * for null first.
     */
    private var mCouponView: CouponView? = null
    private var dordaNorResult: DordaNorResult? = null

    /**
     * Set while the header list is the first visible view and cleared once the tabs or pager reach
     * the top, so header exposure is reset once per such transition.
     */
    private var isNeedResetExpose: Boolean = false
    /**
     * Holds the last isCouponReady() value read from a reward holder in the attach or detach
     * callbacks.
     */
    private var isCouponFloatViewCanShow: Boolean = false
    /**
     * -1 means no reward holder has been attached or detached yet, and handleCouponViewEvent then
     * keeps the coupon hidden.
     */
    private var rewardHolderPos = -1

    private var tabEntity: DordaNorTabEntity? = null
    private var style: DordaNorResult.Style? = null
    private var isSubscribe: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Any value that is not a DordaNorTabEntity leaves tabEntity null and the adapter's adCode
        // unchanged.
        val data = arguments?.getSerializable("tab_data")
        if (data is DordaNorTabEntity) {
            tabEntity = data
            adapter.adCode = tabEntity?.adCode ?: ""
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(LayoutIds.haoHuoFragment, container, false)
        initView(rootView);
        return rootView
    }

    @SuppressLint("SimpleDateFormat")
    private fun doSaleTipsClickAction() {
        // Opens the calendar activity through the controller's no-login jump path.
        val intent = JumpIntentController.getCalendarActivityIntent(requireActivity())
        JumpIntentController.pageJumpActorNoLogin(intent, requireContext())
    }

    private fun handleCouponViewEvent() {
        // Without a coupon view there is nothing to update. The 100 ms delay lets the list finish
        // laying out after the scroll before the visible range is read.
        mCouponView?:return
        mScrollerContent.postDelayed({
            // `or` does not short-circuit, so isRewardHolderVisible runs every time. The coupon
            // shows only if the holder is off screen, has been seen, and is ready. For example,
            // with rewardHolderPos 3 and visible rows 0..5 it is hidden.
            if (isRewardHolderVisible() or (rewardHolderPos == -1) or !isCouponFloatViewCanShow) {
                mCouponView?.visibility = View.GONE
            } else {
                mCouponView?.visibility = View.VISIBLE
            }
        }, 100 )


    }

    private fun initView(rootView: View) {
        // The view hierarchy is new, so the holder position from an earlier view cannot be
        // trusted.
        rewardHolderPos = -1
        mHeaderListView = rootView.findViewById(ViewIds.headerList)
        mHeaderListView.adapter = adapter
        mHeaderListView.layoutManager = VirtualLayoutManager(rootView.context)
        mHeaderListView.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            // Index 0 tracks the fade-out and index 1 the fade-in; each flag is false while its
            // animation runs and true once it ends.
            val animationStates = booleanArrayOf(false, false)
            val animDuration = 300L
            // Fades alpha from 1 to 0 over 300 ms, and fillAfter keeps the final alpha. The view
            // is set to GONE only when the fade ends, so the fade stays visible.
            val goneAnimation: AnimationSet by lazy {
                AnimationSet(true).apply {
                    this.duration = animDuration
                    fillAfter = true
                    addAnimation(AlphaAnimation(1.0f, 0.0f))
                    this.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationEnd(animation: Animation?) {
                            mCouponView?.visibility = View.GONE
                            animationStates[0] = true
                        }

                        override fun onAnimationStart(animation: Animation?) {
                            animationStates[0] = false
                        }

                        override fun onAnimationRepeat(animation: Animation?) {
                        }

                    })
                }
            }

            // Sets the view VISIBLE when the fade starts so the 0-to-1 alpha fade can be seen.
            val showAnimation: AnimationSet by lazy {
                AnimationSet(true).apply {
                    this.duration = animDuration
                    fillAfter = true
                    addAnimation(AlphaAnimation(0.0f, 1.0f))
                    this.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationEnd(animation: Animation?) {
                            animationStates[1] = true
                        }

                        override fun onAnimationStart(animation: Animation?) {
                            animationStates[1] = false
                            mCouponView?.visibility = View.VISIBLE
                        }

                        override fun onAnimationRepeat(animation: Animation?) {
                        }

                    })
                }
            }

            // Clearing the exposed flag lets the row be reported again when it returns. When the
            // reward holder scrolls off, the floating coupon takes its place with the holder's
            // style and text if the coupon is ready.
            override fun onChildViewDetachedFromWindow(view: View) {
                val pos = mHeaderListView.getChildLayoutPosition(view)
                adapter.setExposed(pos, false)
                val vh = mHeaderListView.getChildViewHolder(view)
                if (vh is DordaNorRewardCommissionHolder) {
                    rewardHolderPos = vh.pos
                    //需要刷新couponView
                    mCouponView?.run {
                        isCouponFloatViewCanShow = vh.isCouponReady()
                        if (isCouponFloatViewCanShow) {
                            val wasGone = visibility == View.GONE
                            visibility = View.VISIBLE
                            setStyle(vh.getCurrentStyle())
                            setText(vh.prizeText(false))
                            // The fade-in starts only on a GONE-to-VISIBLE change, so repeated
                            // detaches do not restart it.
                            if (wasGone) {
                                startAnimation(showAnimation)
                            }

                        } else {
                            visibility = View.GONE
                        }

                    }

                }

            }

            // The reward holder is back on screen, so the coupon copies its text and style and
            // fades out if it is showing. The holder's share button is bound to the coupon's
            // couponText view.
            override fun onChildViewAttachedToWindow(view: View) {
                val vh = mHeaderListView.getChildViewHolder(view)
                if (vh is DordaNorRewardCommissionHolder) {
                    isCouponFloatViewCanShow = vh.isCouponReady()
                    rewardHolderPos = vh.pos
                    mCouponView?.run {
                        setText(vh.prizeText(false))
                        setStyle(vh.getCurrentStyle())
                        if (mCouponView?.visibility == View.VISIBLE) {
                            startAnimation(goneAnimation)
                        }
                        vh.bindShareButton(findViewById(ViewIds.couponText))
                    }

                }
            }

        })
        mShowTipsTV = rootView.findViewById(ViewIds.showTips)
        mShowTipsTV.setOnClickListener(object : OnMultiClickListener() {
            override fun onMultiClick(v: View?) {
                doSaleTipsClickAction()
            }
        })
        mScrollerContent = rootView.findViewById(ViewIds.scrollerContent)
        // The first visible view decides which section's exposure is reported or reset, and the
        // last visible view decides goods exposure and the go-top button. Reports are sent only
        // when scrolling is idle, so mid-fling frames send none.
        mScrollerContent.setOnVerticalScrollChangeListener { scrollView, scrollY, oldScrollY, scrollState ->
                val view = mScrollerContent.findFirstVisibleView()
                if (view != null && view.id == ViewIds.headerList) {
                    isNeedResetExpose = true
                    if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                        sendDordaNorExposeCp()
                    }
                } else if (view != null && view.id == ViewIds.viewPager
                        || (view != null && view.id == ViewIds.tabLayout)) {
                    if (isNeedResetExpose) {
                        resetModuleExposeStatus()
                    }
                    isNeedResetExpose = false
                }
                val endView = mScrollerContent.findLastVisibleView()
                if (endView != null && endView.id == ViewIds.viewPager) {
                    showGoTopView(true)
                    if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                        sendGoodsExposeCp()
                    }
                } else {
                    showGoTopView(false)
                }
            handleCouponViewEvent()

        }

        goTopView=rootView.findViewById<ImageView>(ViewIds.goTop)
        goTopView?.setOnClickListener {
            // Returns the whole consecutive layout, header included, to its top.
            mScrollerContent.scrollTo(0, 0)
        }

        mTabLayout = rootView.findViewById(ViewIds.tabLayout)
        mViewPager = rootView.findViewById(ViewIds.viewPager)
        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Reset and popup close act on lastSendCpPosition, the page being left, before it is
            // updated. sendGoodsExposeCp uses currentItem, the new page. Moving from page 0 to 2
            // resets page 0, reports page 2, closes page 0's popup, then stores 2.
            override fun onPageSelected(position: Int) {
                resetGoodsExposeCp()
                sendGoodsExposeCp()
                closeFilterPopWindow()
                lastSendCpPosition = position

            }

        })
        mTitleView = rootView.findViewById(ViewIds.titleLayout)
        mTvTitle = rootView.findViewById(ViewIds.titleText)

        val currentTime = System.currentTimeMillis()
        // 24*60*60*1000 is 86,400,000 ms, so the coupon view is found only when more than one day
        // has passed since the stored close time.
        if (currentTime - KvStore.getDefault().getLong("CLOSE_TIME") > (24 * 60 * 60 * 1000).toLong()) {
            mCouponView = rootView.findViewById(ViewIds.couponView);
            mCouponView?.isCanMove = true
            mCouponView?.visibility=View.GONE
        }

    }

    /**
     * Either ViewUtils index being -1 yields false. Otherwise the list itself must be visible and
     * the position must fall within the range; with rows 2..6 shown, position 4 is visible and 7
     * is not.
     */
    private fun isRewardHolderVisible(): Boolean {
        val firstVisiblePos = ViewUtils.getRvFirstVisibleItem(mHeaderListView)
        val lastVisiblePos = ViewUtils.getRvLastVisibleItem(mHeaderListView)
        if (firstVisiblePos != -1 && lastVisiblePos != -1) {
            return ToastHelper.isViewVisible(mHeaderListView)
                    && rewardHolderPos >= firstVisiblePos && rewardHolderPos <= lastVisiblePos
        }
        return false
    }

    /**
     * A null result leaves style null, isSubscribe false and the header untouched, and hides tabs
     * and pager. A non-empty list updates the header and reports exposure after 200 ms so rows can
     * be laid out first.
     */
    private fun onSuperBrandResult(result: DordaNorResult?) {
        val list = result?.getListEx()

        style = result?.style
        isSubscribe = result?.isSubscribe == 1
        if (!list.isNullOrEmpty()) {
            adapter.update(list)
            mHeaderListView.postDelayed({
                sendDordaNorExposeCp()
            }, 200)
        }
        updateListView {
            val tabInfo = result?.goodsListTabInfo
            if (tabInfo == null || CollectionUtils.isEmpty(tabInfo.tabList)) {
                mTabLayout.visibility = View.GONE
                mViewPager.visibility = View.GONE
            } else {
                mTabLayout.visibility = View.VISIBLE
                mViewPager.visibility = View.VISIBLE
                var tabSubTitles = arrayListOf<String>()
                var tabTitles = arrayListOf<String>()
                val fragments = mutableListOf<Fragment>()
                // Builds one goods-list fragment per tab, adding titles and subtitles in the same
                // order so index i matches across all three lists.
                tabInfo.tabList.forEach { data ->
                    val tabFragment = DordaNorGoodsListFragment().newInstance(data.goodsListId, data.adCode, data.itemType)
                    fragments.add(tabFragment)
                    tabTitles.add(data.title)
                    tabSubTitles.add(data.subTitle)
                }

                val adapter = CommonTabViewPagerFragmentAdapter(childFragmentManager, fragments, tabTitles)
                mViewPager.adapter = adapter
                // A limit equal to the page count keeps every tab page alive when switching.
                mViewPager.offscreenPageLimit = fragments.size
                mTabLayout.setViewPager(mViewPager, tabTitles, tabSubTitles)
                // With a single tab the strip is hidden and that tab's title goes into the title
                // bar instead.
                if (tabInfo.tabList.size == 1) {
                    mTabLayout.visibility = View.GONE
                    mTvTitle?.setText(tabTitles[0])
                    mTitleView?.visibility = View.VISIBLE
                } else {
                    mTitleView?.visibility = View.GONE
                }
                lastSendCpPosition = 0
            }
        }
    }

    fun closeFilterPopWindow(){
        // Targets the page at lastSendCpPosition, and only DordaNorGoodsListFragment pages have a
        // popup to close.
        val adapter = mViewPager.adapter as CommonTabViewPagerFragmentAdapter
        val fragment = adapter.getItem(lastSendCpPosition)
        if(fragment is DordaNorGoodsListFragment) {
            fragment.closeFilterPopWindow()
        }
    }

    private fun resetGoodsExposeCp() {
        // Like closeFilterPopWindow, this acts on the page at lastSendCpPosition, the one being
        // left.
        val adapter = mViewPager.adapter as CommonTabViewPagerFragmentAdapter
        val fragment = adapter.getItem(lastSendCpPosition)
        if(fragment is DordaNorGoodsListFragment) {
            fragment.resetGoodsExposeStatus()
        }

    }

    private fun resetModuleExposeStatus() {
        try {
            // Only attached rows are cleared, by their layout positions. The isInitialized check
            // makes this a no-op until initView has assigned the list, and any exception is logged
            // rather than thrown.
            if (this::mHeaderListView.isInitialized && mHeaderListView.childCount > 0) {
                // Marks the positions of the attached rows as unexposed.
                for(i in 0 until mHeaderListView.childCount) {
                    adapter.setExposed(mHeaderListView.getChildLayoutPosition(mHeaderListView.getChildAt(i)), false)
                }
            }
        } catch (e: Exception) {
            DebugLog.logException(e)
        }
    }

    override fun onFragmentVisibleChanged(visible: Boolean) {
        // Clearing on hide means every row still on screen is reported again when the fragment
        // becomes visible.
        if (!visible) {
            resetModuleExposeStatus()
        } else {
            sendDordaNorExposeCp()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Read here, after initView, because onSuperBrandResult writes to views that initView
        // looks up.
        dordaNorResult = arguments?.getSerializable("dordaNorResult") as? DordaNorResult
        onSuperBrandResult(dordaNorResult)
    }

    override fun onFragmentFetchData() {
    }

    private fun sendDordaNorExposeCp() {
        try {
            val start = ViewUtils.getRvFirstVisibleItem(mHeaderListView)
            if (start == -1) {
                return
            }
            val end = ViewUtils.getRvLastVisibleItem(mHeaderListView)
            // The range must be ordered and no wider than the attached child count. For example,
            // start 1 and end 4 with 5 children checks positions 1 through 4.
            if (end >= start && (end - start) <= mHeaderListView.childCount) {
                for (i in start..end) {
                    //ViewHolder && ItemPos
                    val viewHolder = mHeaderListView.findViewHolderForAdapterPosition(i)
                    // A position is reported once and stays marked until it detaches or
                    // resetModuleExposeStatus clears it.
                    if (viewHolder is AbsDordaNorViewHolder<*>
                            && adapter.isExposed(i).not()) {
                        viewHolder.doExpose()
                        adapter.setExposed(i, true)
                    }
                }
            }
        } catch (e: Exception) {
            DebugLog.logException(e)
        }

    }

    /**
     * 发送商品曝光埋点
     */
    private fun sendGoodsExposeCp() {
        // Uses currentItem rather than lastSendCpPosition, so it reports the page now on screen.
        val adapter = mViewPager.adapter as CommonTabViewPagerFragmentAdapter
        val fragment = adapter.getItem(mViewPager.currentItem)
        if(fragment is DordaNorGoodsListFragment) {
            fragment.sendGoodsExposeCp()
        }
    }

    private fun showGoTopView(show: Boolean) {
        // The work is posted to the view's queue. It acts only when the state changes, so repeated
        // scroll callbacks do not restart the in or out animation.
        goTopView?.post {
            val topIn = AnimationUtils.loadAnimation(BaseApplication.getAppContext(), AnimRes.goTopIn)
            val topOut = AnimationUtils.loadAnimation(BaseApplication.getAppContext(), AnimRes.goTopOut)
            val top = goTopView!!
            if (show) {
                if (top.visibility != View.VISIBLE) {
                    top.visibility = View.VISIBLE
                    top.clearAnimation()
                    top.startAnimation(topIn)
                }
            } else {
                if (top.visibility != View.GONE) {
                    top.visibility = View.GONE
                    top.clearAnimation()
                    top.startAnimation(topOut)
                }
            }
        }
    }

    /**
     * Runs the block at once and adds no scheduling of its own.
     */
    private inline fun updateListView(block: () -> Unit) {
        block()
    }

    fun scrollToSticky() {
        // Brings the tab strip to the top, or the pager when the strip is hidden because there are
        // one or no tabs.
        if (mTabLayout.visibility == View.VISIBLE) {
            mScrollerContent.scrollToChild(mTabLayout)
        } else {
            mScrollerContent.scrollToChild(mViewPager)
        }
    }
}
