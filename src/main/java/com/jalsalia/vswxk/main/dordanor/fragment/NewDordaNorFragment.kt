/*
 * Shows a promotional page as two stacked lists inside a ConsecutiveScrollerLayout: an upper
 * module list filled from a DordaNorResult passed in the arguments, and a lower goods list loaded
 * page by page through CommonGoodsListFragmentPresenter, which reports back through the
 * GoodsListView callbacks here. The outer layout's scroll listener works out which list is on
 * screen, moves the background image with the upper list, hides or shows the tips text, and starts
 * exposure logging. Modules are tracked through the adapter's exposed flags and goods through each
 * item's _hasExposed flag. Both are cleared when views detach or the fragment hides, so items log
 * again when they return. Arguments must hold "tab_data" by onCreate and BIG_DAY_RESULT by
 * onViewCreated, and initView must run before anything touches the lateinit views.
 */
package com.jalsalia.vswxk.main.dordanor.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PointF
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.JsonObject
import com.synerel.sdk.api.VipAPIStatus
import com.synerel.sdk.base.BaseApplication
import com.synerel.sdk.base.utils.CollectionUtils
import com.synerel.sdk.customui.consecutivescroller.ConsecutiveScrollerLayout
import com.synerel.sdk.customui.listener.OnMultiClickListener
import com.synerel.sdk.statistics.LogSender
import com.jalsalia.vswxk.R
import com.jalsalia.vswxk.base.ui.widget.listview.HeaderWrapAdapter
import com.jalsalia.vswxk.base.ui.widget.listview.XRecyclerView
import com.jalsalia.vswxk.base.utils.DebugLog
import com.jalsalia.vswxk.main.dordanor.adapter.NewDordaNorAdapter
import com.jalsalia.vswxk.main.dordanor.holder.AbsDordaNorViewHolder
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.main.controller.JumpIntentController
import com.jalsalia.vswxk.main.model.entity.DordaNorResult
import com.jalsalia.vswxk.main.model.entity.DordaNorTabEntity
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity
import com.jalsalia.vswxk.main.model.requestandresponse.CommonPageGoodsListModel
import com.jalsalia.vswxk.main.ui.adapt.BestSellerProductAdapter
import com.jalsalia.vswxk.main.ui.adapt.CommonGoodsListAdapter
import com.jalsalia.vswxk.main.ui.holder.CommonGoodsListHolder
import com.jalsalia.vswxk.main.ui.presenter.CommonGoodsListFragmentPresenter
import com.jalsalia.vswxk.main.ui.util.ViewUtils
import com.jalsalia.vswxk.main.ui.view.CommonFilterView
import com.jalsalia.vswxk.productitem.model.WrapItemData
import com.jalsalia.vswxk.widget.BaseFragmentEx
import org.json.JSONObject
import app.image.ImageSuccessListener
import imageloader.ImageLoader
import app.image.ImageLoadListener

/**
 * Serves as the presenter's view and as the goods list's load-more listener; onLoadMore is the
 * only shown caller of requestCommonProductList.
 */
class NewDordaNorFragment : BaseFragmentEx(), CommonGoodsListFragmentPresenter.GoodsListView,
    XRecyclerView.ListViewListener {
    /**
     * Built with this fragment as its view; it also holds the adCode that the exposure and click
     * logs read.
     */
    private val mCommonListPresenter = CommonGoodsListFragmentPresenter(this)
    private var dordaNorResult: DordaNorResult? = null
    private var tabEntity: DordaNorTabEntity? = null
    private var isSubscribe = false
    /**
     * Lazy, so it is built on first use, which is onCreate setting adCode; it needs an attached
     * context and gets this fragment's child fragment manager.
     */
    private val adapter by lazy {
        NewDordaNorAdapter(requireContext()).apply {
            setFragmentManager(childFragmentManager)
        }
    }
    private lateinit var mShowTipsTV: TextView

    /**
     * 底部货品列表，标题的View
     */
    private lateinit var mGoodsTitleView: View
    private lateinit var mGoodsTitleTV: TextView

    /**
     * 筛选条件View
     */
    private var filterView: CommonFilterView? = null
    private lateinit var mFilterLayout: FrameLayout

    /**
     * 页面样式，含背景图
     */
    private var style: DordaNorResult.Style? = null


    /**
     * 底部货品列表
     */
    private lateinit var mGoodsRV: XRecyclerView

    /**
     * 上面滚动的内容
     */
    private lateinit var mHeaderListView: RecyclerView
    private lateinit var mScrollerContent: ConsecutiveScrollerLayout
    private lateinit var mListViewBg: SimpleDraweeView

    private var goTopView: ImageView? = null

    /**
     * 底部货品列表的LayoutManager
     */
    private var layoutManager: VirtualLayoutManager? = null
    private var commonGoodsListAdapter: CommonGoodsListAdapter? = null

    /**
     * VirtualLayoutManager的代理adapter
     */
    private var delegateAdapter: HeaderWrapAdapter? = null

    private var mGoodsTitle: String? = null
    override fun onFragmentFetchData() {}
    /**
     * Returns the host activity when there is one, otherwise falls back to requireContext, which
     * throws if the fragment has no host at all.
     */
    override fun getViewContext(): Context {
        return if (activity == null) requireContext() else requireActivity()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast is non-nullable, so a missing "tab_data" entry throws here; a tab without an
        // adCode leaves the adapter with an empty string.
        tabEntity = arguments?.getSerializable("tab_data") as DordaNorTabEntity
        adapter.adCode = tabEntity?.adCode ?: ""
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // initView runs before the view is returned, so every lateinit view field is set before
        // onViewCreated and any scroll or data callback.
        val view = inflater.inflate(R.layout.fragment_big_day_new, container, false)
        initView(view)
        return view
    }

    @SuppressLint("SimpleDateFormat")
    private fun doSaleTipsClickAction() {
        JumpIntentController.pageJumpActorNoLogin(
            JumpIntentController.getCalendarActivityIntent(requireActivity()),
            requireContext()
        )
    }

    private fun initView(view: View) {
        mListViewBg = view.findViewById(R.id.list_view_bg)
        // A focus point of (0.5, 0) keeps the top centre of the image when cropping, which fits a
        // background that is shifted upward as the list scrolls.
        mListViewBg.hierarchy.actualImageFocusPoint = PointF(0.5f, 0f)

        mHeaderListView = view.findViewById(R.id.list_view)
        mHeaderListView.adapter = adapter
        mHeaderListView.layoutManager = VirtualLayoutManager(view.context)
        // When a module view leaves the window, its layout position is marked not exposed, so
        // scrolling it back in lets sendDordaNorExposeCp log it again.
        mHeaderListView.addOnChildAttachStateChangeListener(object :
            RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {}
            override fun onChildViewDetachedFromWindow(view: View) {
                val position = mHeaderListView.getChildLayoutPosition(view)
                adapter.setExposed(position, false)
            }
        })

        mShowTipsTV = view.findViewById(R.id.sale_tips)
        mShowTipsTV.setOnClickListener(object : OnMultiClickListener() {
            override fun onMultiClick(v: View?) {
                doSaleTipsClickAction()
            }
        })
        //上面滑动的内容
        mScrollerContent = view.findViewById(R.id.scroller_content_layout)
        // Runs on every vertical scroll of the outer layout; exposure logging is only sent when
        // state is 0.
        mScrollerContent.setOnVerticalScrollChangeListener { v, scrollY, oldScrollY, state ->
            //上滑至筛选栏吸顶时隐藏提示
            val theChildIsStick = mScrollerContent?.theChildIsStick(mFilterLayout)
            // theChildIsStick is read through a safe call, so it is compared with true; the tips
            // text is hidden while the filter bar is stuck to the top.
            if (theChildIsStick == true) {
                mShowTipsTV.visibility = View.GONE
            } else {
                mShowTipsTV.visibility = View.VISIBLE
            }
            val firstView = mScrollerContent.findFirstVisibleView()
            // While the module list is the first visible child, the background follows it: scrollY
            // 300 sets its y to -300. isNeedResetExpose is armed so the next switch to the goods
            // list clears the module flags once.
            if (firstView?.id == R.id.list_view) {
                isNeedResetExpose = true
                if (mListViewBg.visibility == View.VISIBLE) {
                    mListViewBg.y = -scrollY.toFloat()
                }
                if (state == 0) {
                    sendDordaNorExposeCp()
                }
            } else if (firstView?.id == R.id.product_rv) {
                if (isNeedResetExpose) {
                    resetModuleExposeStatus()
                }
                isNeedResetExpose = false
            }
            val lastView = mScrollerContent.findLastVisibleView()
            // Goods exposure is only checked while the goods list is the last visible child of the
            // outer layout.
            if (lastView?.id == R.id.product_rv) {
                if (state == 0) {
                    sendGoodsExposeCp()
                }
            }
        }
        mGoodsTitleView = view.findViewById(R.id.fl_product_title)
        mGoodsTitleTV = view.findViewById(R.id.tv_product_title)
        mFilterLayout = view.findViewById(R.id.filter_layout)
        mGoodsRV = view.findViewById(R.id.product_rv)
        // The item callbacks unwrap vo with !!, so a null item throws. The ad code logged is the
        // presenter's when set, otherwise the item's own.
        commonGoodsListAdapter =
            CommonGoodsListAdapter(view.context).apply {
                setCallback(object : BestSellerProductAdapter.OnItemActionListener {
                    override fun onShareClick(vo: GoodsListQueryEntity.GoodsListItemVo?, listIndex: Int) {
                        mCommonListPresenter.onShareClick(vo!!, listIndex)
                        val goodsId = vo.targetId
                        val cuponId = mCommonListPresenter.adCode ?: vo.adCode
                        cpShareClick(goodsId, cuponId)
                    }

                    override fun onItemClick(vo: GoodsListQueryEntity.GoodsListItemVo?, listIndex: Int, view: VipImageView?) {
                        onItemAction(vo, listIndex)
                    }

                    override fun onItemAction(vo: GoodsListQueryEntity.GoodsListItemVo?, listIndex: Int) {
                        mCommonListPresenter.jumpToDetail(vo!!, listIndex, null)
                        val goodsId = vo.targetId
                        val cuponId = mCommonListPresenter.adCode ?: vo.adCode
                        cpGoodsClick(goodsId, cuponId)
                    }
                })
            }
        // The goods list has its own VirtualLayoutManager, and its adapter is wrapped in a
        // HeaderWrapAdapter. Pull refresh is off, load more is on, and this fragment receives
        // onLoadMore.
        layoutManager = VirtualLayoutManager(view.context)
        delegateAdapter = HeaderWrapAdapter(commonGoodsListAdapter)
        mGoodsRV.layoutManager = layoutManager
        mGoodsRV.adapter = delegateAdapter
        mGoodsRV.setPullRefreshEnable(false)
        mGoodsRV.setPullLoadEnable(true)
        mGoodsRV.setXListViewListener(this@NewDordaNorFragment)
        mGoodsRV.setFooterHintTextAndShow("已经到底了")

        mGoodsRV.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val firstVisibleItem: Int? =
                    layoutManager?.findFirstCompletelyVisibleItemPosition()
                // The go-top button shows once the first fully visible item is past position 1:
                // position 2 shows it, while 0, 1 or -1 (nothing fully visible) hide it.
                if (firstVisibleItem != null && firstVisibleItem > 1) {
                    showGoTopView(true)
                } else {
                    showGoTopView(false)
                }
            }
        })

        //重置商品曝光cp标识
        mGoodsRV.addOnChildAttachStateChangeListener(object :
            RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {}
            // A goods item whose view detaches gets _hasExposed cleared, so it is logged again the
            // next time it scrolls into view.
            override fun onChildViewDetachedFromWindow(view: View) {
                val vh = mGoodsRV.getChildViewHolder(view)
                val position = mGoodsRV.getChildLayoutPosition(view)
                if (vh is CommonGoodsListHolder) {
                    val vo = vh.currentItem
                    vo?._hasExposed = false
                }
            }
        })
        goTopView = view.findViewById(R.id.go_top_view)
        // Scrolls the outer layout back to its top and shows the tips text again, since sticking
        // the filter bar had hidden it.
        goTopView?.setOnClickListener { v: View? ->
            mScrollerContent?.scrollTo(0, 0)
            mShowTipsTV.visibility = View.VISIBLE
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The same non-nullable cast as in onCreate: BIG_DAY_RESULT must be present or this
        // throws.
        dordaNorResult = arguments?.getSerializable(BIG_DAY_RESULT) as DordaNorResult
        onSuperBrandResult(dordaNorResult)
    }


    /**
     * Applies the page style background, the subscribe flag and the tips update. Only a non-empty
     * module list fills the adapter, followed by a delayed exposure scan.
     */
    private fun onSuperBrandResult(result: DordaNorResult?) {
        val list = result?.listEx
        style = result?.style
        showListViewBg(style?.bgImg)
        // Only the value 1 counts as subscribed; null or any other number is false.
        isSubscribe = result?.isSubscribe == 1
        updateSaleTipsStatus()
        if (!list.isNullOrEmpty()) {
            adapter.update(list)
            // The 200 ms delay lets the list lay out, so visible holders exist when the exposure
            // scan looks them up.
            mHeaderListView.postDelayed({ sendDordaNorExposeCp() }, 200)
        }
    }


    /**
     * Hiding clears the flags of the modules and goods currently on screen, so they log again when
     * the page returns. Showing logs the visible modules at once; goods wait for the next idle
     * scroll.
     */
    override fun onFragmentVisibleChanged(visible: Boolean) {
        if (!visible) {
            resetModuleExposeStatus()
            resetGoodsExposeStatus()
        } else {
            sendDordaNorExposeCp()
        }
    }


    /**
     * The adapter's background type goes to 0 while the image loads, to 2 on success and to 1 when
     * there is no image or loading fails.
     */
    private fun showListViewBg(bgImg: String?) {
        if (bgImg.isNullOrEmpty()) {
            showDefListViewBg()
            return
        }
        mListViewBg.visibility = View.VISIBLE
        updateListView {
            adapter.setBgType(0)
        }
        ImageLoader.load(bgImg).prepare().setListener(object : ImageSuccessListener() {

            override fun onSuccess(info: ImageLoadListener.ImageResult?) {
                if (info != null) {
                    updateListView {
                        adapter.setBgType(2)
                    }
                    // Fresco sizes the view from its width and this ratio: a 1080×1920 image gives
                    // 0.5625, so the view is 1920/1080 times as tall as it is wide.
                    val aspectRatio = info.width.toFloat() / info.height
                    mListViewBg.aspectRatio = aspectRatio
                } else {
                    showDefListViewBg()
                }
            }

            override fun onFailure() {
                showDefListViewBg()
            }
        }).build().into(mListViewBg)
    }

    /**
     * With no usable image the background view is removed from layout and the adapter is told to
     * use type 1.
     */
    private fun showDefListViewBg() {
        mListViewBg.visibility = View.GONE
        updateListView {
            adapter.setBgType(1)
        }
    }

    /**
     * Runs the block immediately; it only groups the adapter background changes in one place.
     */
    private fun updateListView(block: () -> Unit) {
        block()
    }

    /**
     * Posted on the tips view, so 3000 ms later the text is cleared on the main thread.
     */
    private fun updateSaleTipsStatus() {
        mShowTipsTV.postDelayed({
            mShowTipsTV.text = null
        }, 3000)
    }

    /**
     * Scans the visible module positions, and each AbsDordaNorViewHolder not yet flagged calls
     * doExpose and is flagged, so a module logs once until its flag is cleared. Exceptions are
     * logged rather than thrown.
     */
    private fun sendDordaNorExposeCp() {
        try {
            val firstVisibleItem = ViewUtils.getRvFirstVisibleItem(mHeaderListView)
            if (firstVisibleItem == -1) {
                return
            }
            val lastVisibleItem = ViewUtils.getRvLastVisibleItem(mHeaderListView)
            // For example, first 3 and last 6 give 3, which must not exceed the attached child
            // count; the loop itself then covers the four positions 3 to 6.
            val visibleCount = lastVisibleItem - firstVisibleItem
            //不可见 或 不在解析器中
            if (visibleCount > mHeaderListView.childCount) {
                return
            }
            for (i in firstVisibleItem..lastVisibleItem) {
                val holder = mHeaderListView.findViewHolderForAdapterPosition(i)
                if (holder is AbsDordaNorViewHolder<*> && !adapter.isExposed(i)) {
                    holder.doExpose()
                    adapter.setExposed(i, true)
                }
            }
        } catch (e: Exception) {
            DebugLog.logException(e)
        }
    }

    /**
     * Gathers every visible goods item not yet exposed whose view has some area on screen, marks
     * it exposed, and sends all of them in one log event.
     */
    private fun sendGoodsExposeCp() {
        try {
            val firstVisibleItem = ViewUtils.getRvFirstVisibleItem(mGoodsRV)
            if (firstVisibleItem == -1) {
                return
            }
            val lastVisibleItem = ViewUtils.getRvLastVisibleItem(mGoodsRV)
            val visibleCount = lastVisibleItem - firstVisibleItem
            //不可见 或 不在解析器中
            if (visibleCount > mGoodsRV.childCount) {
                return
            }
            // The four lists stay parallel: entry k of each belongs to the same item, and they are
            // joined with commas in that order.
            val productIds = ArrayList<String>()
            val indexCpList = ArrayList<String>()
            val tids = ArrayList<String>()
            val sr = ArrayList<String>()
            for (i in firstVisibleItem..lastVisibleItem) {
                val holder = mGoodsRV.findViewHolderForAdapterPosition(i)
                if (holder is CommonGoodsListHolder) {
                    val vo = holder.currentItem
                    val globalVisibleRect = Rect()
                    val global = holder.itemView.getGlobalVisibleRect(globalVisibleRect)
                    if (vo != null && !vo._hasExposed && global) {
                        //1.标识当前商品已曝光
                        val productId = vo.targetId
                        productIds.add(productId)
                        // The logged index is the adapter position minus 2: position 5 is sent as
                        // "3".
                        indexCpList.add((i - 2).toString())
                        val tid = vo.__tid
                        tids.add(tid)
                        sr.add("0")
                        vo._hasExposed = true
                    }
                }
            }

            // The event is only sent when at least one newly exposed item was found.
            if (indexCpList.size > 0 && productIds.size > 0) {
                val jo = JsonObject()
                //2.发送CP
                jo.addProperty("ad_code", mCommonListPresenter.adCode)
                jo.addProperty("product_id", TextUtils.join(",", productIds))
                jo.addProperty("index", TextUtils.join(",", indexCpList))
                jo.addProperty("mr", TextUtils.join(",", tids))
                jo.addProperty("sr", TextUtils.join(",", sr))
                LogSender.sendLog("active_weixiangke_greatebrandday_module_gaoyong_expose", jo.toString())
            }
        } catch (e: Exception) {
            DebugLog.logException(e)
        }
    }

    /**
     * The isInitialized check lets this run before initView without touching an unset view.
     */
    private fun resetGoodsExposeStatus() {
        try {
            if (!::mGoodsRV.isInitialized || mGoodsRV.childCount <= 0) {
                return
            }
            val firstVisibleItem = ViewUtils.getRvFirstVisibleItem(mGoodsRV)
            if (firstVisibleItem == -1) {
                return
            }
            val lastVisibleItem = ViewUtils.getRvLastVisibleItem(mGoodsRV)
            val visibleCount = lastVisibleItem - firstVisibleItem
            //不可见 或 不在解析器中
            if (visibleCount > mGoodsRV.childCount) {
                return
            }
            for (i in firstVisibleItem..lastVisibleItem) {
                // Maps positions to children by offset from the first visible one: with first 4,
                // position 6 reads child 2. This relies on the children being ordered by position.
                val child = mGoodsRV.getChildAt(i - firstVisibleItem)
                val vh = mGoodsRV.getChildViewHolder(child)
                if (vh is CommonGoodsListHolder) {
                    val vo = vh.currentItem
                    vo?._hasExposed = false
                }
            }
        } catch (e: Exception) {
            DebugLog.logException(e)
        }
    }

    /**
     * Called when the fragment hides and when the goods list reaches the top; the guard returns
     * early before initView or when nothing is attached.
     */
    private fun resetModuleExposeStatus() {
        try {
            if (!::mHeaderListView.isInitialized || mHeaderListView.childCount <= 0) {
                return
            }
            // Clears the flags for the positions of the attached children.
            for (i in 0 until mHeaderListView.childCount) {
                adapter.setExposed(mHeaderListView.getChildLayoutPosition(mHeaderListView.getChildAt(i)), false)
            }
        } catch (e: Exception) {
            DebugLog.logException(e)
        }
    }

    /**
     * True while the module list is the first visible child; it makes the reset in the scroll
     * listener happen once per switch to the goods list.
     */
    private var isNeedResetExpose = false

    /**
     * The change is posted to the button's queue, and the animation only plays when visibility
     * actually changes, so repeated onScrolled calls do not restart it.
     */
    private fun showGoTopView(show: Boolean) {
        goTopView?.let {
            it.post {
                val showAnim =
                    AnimationUtils.loadAnimation(BaseApplication.getAppContext(), R.anim.trans_in_right)
                val hideAnim =
                    AnimationUtils.loadAnimation(BaseApplication.getAppContext(), R.anim.trans_out_right)
                if (show) {
                    if (it.visibility != View.VISIBLE) {
                        it.visibility = View.VISIBLE
                        it.clearAnimation()
                        it.startAnimation(showAnim)
                    }
                } else {
                    if (it.visibility != View.GONE) {
                        it.visibility = View.GONE
                        it.clearAnimation()
                        it.startAnimation(hideAnim)
                    }
                }
            }

        }
    }

    /**
     * The presenter's loading flag is cleared before every request. A first-page request also
     * resets the presenter and sorts by commissionRate with sort value "2".
     */
    private fun requestCommonProductList(isLoadMore: Boolean) {
        mCommonListPresenter.loading = false
        if (!isLoadMore) {
            mCommonListPresenter.reset()
            mCommonListPresenter.sort = "2"
            mCommonListPresenter.sortFieldName = "commissionRate"
        }
        mCommonListPresenter.requestListData(isLoadMore, false)
    }

    /**
     * Stops the footer's loading state on every success. The first page builds the filter bar and
     * title and replaces the list; later pages append.
     */
    override fun onGetGoodsListSuccess(
        isLoadMore: Boolean, isLastPage: Boolean,
        sortField: String?, sortType: String?, currentPage: Int,
        data: CommonPageGoodsListModel.Entity
    ) {
        mGoodsRV.visibility = View.VISIBLE
        mGoodsRV.stopLoadMore()
        if (!isLoadMore) {

            // 1.筛选和排序条件View
            if (filterView == null) {
                // The filter view is created only while none exists, so later first-page responses
                // reuse it instead of adding a second one.
                filterView = CommonFilterView(
                    requireContext(),
                    mCommonListPresenter,
                    data.filterFieldList,
                    data.filterContentList,
                    data.sortFieldList
                )
                mFilterLayout.addView(filterView)
                mFilterLayout.visibility = View.VISIBLE
                // Sort status is applied only when both values are present; sortType is parsed
                // with toInt, so it must be numeric text.
                if (!(sortField.isNullOrEmpty() || sortType.isNullOrEmpty())) {
                    filterView?.setSortStatus(sortField, sortType.toInt())
                }
                filterView?.setOnFilterSelectedListener {
                    // Choosing a filter scrolls the outer layout until the filter bar is at the
                    // top and hides the tips text.
                    mScrollerContent?.scrollToChild(mFilterLayout)
                    mShowTipsTV.visibility = View.GONE
                }
            }
            //若没有筛选和排序条件，则不显示这个View
            if (CollectionUtils.isEmpty(data.filterContentList)
                && CollectionUtils.isEmpty(data.filterFieldList)
                && CollectionUtils.isEmpty(
                    data.sortFieldList
                )
            ) {
                // A response with no filter, filter content or sort lists removes the bar and
                // nulls it, so a later response with lists builds a new one.
                mFilterLayout.removeAllViews()
                mFilterLayout.visibility = View.GONE
                filterView = null
            }
            // 2.标题
            if (!TextUtils.isEmpty(mGoodsTitle)) {
                mGoodsTitleView.visibility = View.VISIBLE
                mGoodsTitleTV.text = mGoodsTitle
            } else {
                mGoodsTitleView.visibility = View.GONE
            }
            // 3.choice item
            val headerItemData = WrapItemData(1, data)
            // The first page replaces the adapter data; on load more a null list is skipped.
            commonGoodsListAdapter?.setData(data.list)
        } else {
            data.list?.let {
                commonGoodsListAdapter?.addData(it)
            }
        }
        // On the last page, load more is turned off and the footer hint stays shown.
        if (isLastPage) {
            mGoodsRV.setPullLoadEnable(false)
            mGoodsRV.setFooterHintTextAndShow("已经到底了")
        }
    }

    override fun onGetGoodsListEmpty() {

    }

    /**
     * A failed load-more ends paging the same way the last page does. A failed first page hides
     * the goods list, its title and the filter bar.
     */
    override fun onGetGoodsListFailed(isLoadMore: Boolean, status: VipAPIStatus?) {
        mGoodsRV.stopLoadMore()
        if (isLoadMore) {
            mGoodsRV.setPullLoadEnable(false)
            mGoodsRV.setFooterHintTextAndShow("已经到底了")
        } else {
            mGoodsRV.visibility = View.GONE
            mGoodsTitleView.visibility = View.GONE
            mFilterLayout.visibility = View.GONE
        }
    }

    /**
     * Logs the goods click with a fixed index of "-1", then the module click for the same ad code.
     */
    private fun cpGoodsClick(goodsId: String, cuponId: String) {
        val jo = JSONObject()
            .put("ad_code", cuponId)
            .put("module", "gaoyongshangpin")
            .put("goodsId", goodsId)
            .put("index", "-1")
        LogSender.sendLog("active_weixiangke_greatebrandday_module_goods_click", jo)
        cpModuleClick(cuponId)
    }

    /**
     * Logs the share click with the same fields as a goods click, then the module click.
     */
    private fun cpShareClick(goodsId: String, cuponId: String) {
        val jo = JSONObject()
            .put("ad_code", cuponId)
            .put("module", "gaoyongshangpin")
            .put("goodsId", goodsId)
            .put("index", "-1")
        LogSender.sendLog("active_weixiangke_greatebrandday_module_share_click", jo)
        cpModuleClick(cuponId)
    }

    /**
     * Shared by the goods-click and share-click logs, so each item action sends two events.
     */
    private fun cpModuleClick(cuponId: String) {
        val jo = JSONObject()
            .put("ad_code", cuponId)
            .put("module", "gaoyongshangpin")
            .put("index", "-1")
        LogSender.sendLog("active_weixiangke_greatebrandday_module_click", jo)
    }

    /**
     * Left empty; initView turns pull refresh off for the goods list.
     */
    override fun onRefresh() {

    }

    /**
     * Each footer load asks the presenter for the next page without resetting its sort or paging
     * state.
     */
    override fun onLoadMore() {
        requestCommonProductList(true)
    }


    companion object {
        /**
         * Argument key under which the serialized DordaNorResult is read in onViewCreated.
         */
        const val BIG_DAY_RESULT = "big_day_result"
    }
}
