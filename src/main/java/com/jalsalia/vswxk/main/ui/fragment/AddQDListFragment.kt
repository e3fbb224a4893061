/*
 * A bottom sheet dialog lists QD items so the user can add a target to one of them, open one's
 * detail, or start creating a new one. newInstance stores the starting list, target id, ad code
 * and last-page flag in fields. onViewCreated wires the views, builds the list, observes the view
 * model's result LiveData and then passes the stored list to the view model. Each result goes
 * through onRequestResultDataListener, which replaces or appends adapter data and turns load-more
 * on or off. EventBus is registered for the life of the view: an add-finished event closes the
 * sheet, and a created event reloads the first page.
 */
package com.jalsalia.vswxk.main.ui.fragment

import android.app.Dialog
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.gson.EventBusUtils
import app.res2.ColorRes
import app.res2.ResourceIds2
import app.res2.ResourceIds3
import app.res2.StringRes
import com.google.android.material.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.gson.JsonObject
import com.synerel.sdk.base.utils.AppLog
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.ui.widget.listview.HeaderWrapAdapter
import com.jalsalia.vswxk.base.ui.widget.listview.XRecyclerView
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.base.utils.FragmentUtils
import com.jalsalia.vswxk.main.controller.QDController
import com.jalsalia.vswxk.main.model.entity.AdpUserJingXuanListQueryEntity
import com.jalsalia.vswxk.main.ui.adapt.QDListAdapterV2
import com.jalsalia.vswxk.main.ui.holder.QDMyItemViewHolder
import com.jalsalia.vswxk.main.ui.viewmodel.QDListViewModel
import com.jalsalia.vswxk.productitem.model.WrapItemData
import com.jalsalia.vswxk.utils.QDUtil
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import promo.QDAddOnceFinish
import promo.QDCreatedEvent

class AddQDListFragment:BaseBottomSheetDialogFragment() {
    private var mRecycleView: XRecyclerView? = null
    /**
     * Scoped to this fragment through ViewModelProvider(this) and created on first access.
     */
    private val mViewModel by lazy { ViewModelProvider(this).get(QDListViewModel::class.java) }
    private var mCloseView:View? = null
    /**
     * Only the starting value handed to the view model in setData; paging decisions later read
     * mViewModel.mIsLast.
     */
    private var mIsLast:Boolean = false
    private var mTargetId:String? = null
    private var mAdCode:String? = null
    /**
     * Filled once by newInstance and passed to the view model in onViewCreated.
     */
    private val mDataList:MutableList<AdpUserJingXuanListQueryEntity.AdpUserJingXuanListQueryResultItem> = mutableListOf()
    /**
     * Lazy because requireContext needs the fragment to be attached; the recycler gets it wrapped
     * in mDelegateAdapter.
     */
    private val mQDListAdapter by lazy { QDListAdapterV2(requireContext(),true) }

    private val mDelegateAdapter by lazy { HeaderWrapAdapter(mQDListAdapter) }

    companion object {
        /**
         * Clears and then copies the list, so later changes to the caller's list don't reach this
         * fragment.
         */
        fun newInstance(targetId:String,adCode:String?,dataList:List<AdpUserJingXuanListQueryEntity.AdpUserJingXuanListQueryResultItem>,isLast:Boolean) = AddQDListFragment().apply {
            mDataList.clear()
            mDataList.addAll(dataList)
            mIsLast = isLast
            mTargetId = targetId
            mAdCode = adCode
        }
    }


    /**
     * Must run after mRecycleView is looked up in onViewCreated; while it is null, the apply block
     * is skipped.
     */
    private fun initRecycleView(){
        mQDListAdapter.itemListener = ::onCLickQDListItemListener
        mRecycleView?.apply {
            layoutManager = LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false)
            // Both gestures start off. onRequestResultDataListener turns load-more back on when
            // the view model isn't at the last page.
            setPullRefreshEnable(false)
            setPullLoadEnable(false)
            itemAnimator = null
            footView.setFooterColor(ColorRes.list_footer_color)
            setXListViewListener(object : XRecyclerView.ListViewListener{
                override fun onRefresh() {
                    mViewModel.startSimpleRequestData(false)
                }

                override fun onLoadMore() {
                    // Turned off before the request so another scroll to the end can't start a
                    // second load; the result listener turns it back on.
                    disablePullLoadEnable()
                    mViewModel.startSimpleRequestData(true)
                }
            })
            addItemDecoration(object :RecyclerView.ItemDecoration(){
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    super.getItemOffsets(outRect, view, parent, state)
                    AppLog.info(QDListFragmentV2::class.java,view.toString())
                    // A view with no adapter position, such as one being removed, gets no offset.
                    if( parent.getChildAdapterPosition(view) == RecyclerView.NO_POSITION){
                        return
                    }
                    val viewType = parent.getChildViewHolder(view)
                    // Only QDMyItemViewHolder rows get a 10dp top gap; other rows keep zero
                    // offsets.
                    if(viewType is QDMyItemViewHolder){
                        outRect.top = DensityUtils.dp2px(10)
                    }
                }
            })
            adapter = mDelegateAdapter
        }
    }


    /**
     * Any type other than 4 or 5 is ignored.
     */
    internal fun onCLickQDListItemListener(data: AdpUserJingXuanListQueryEntity.AdpUserJingXuanListQueryResultItem, pos: Int, type: Int){
        when(type) {
            // 打开QD详情
            4 -> {
                QDController.startQDDetailActivity(requireContext(), 2, data.listModel.id.toString(), "", null)
                EventTracker.logActivityWithParam("active_weixiangke_pop_qd_detail_click", JsonObject().apply {
                    addProperty("ad_code",mAdCode)
                    addProperty("qd_id",data.listModel.id)
                })
            }
            // 添加到QD
            5 -> {
                val targetId = mTargetId
                // A missing or empty target returns before the tracking event, so nothing is
                // logged.
                if (targetId.isNullOrEmpty()) return
                // When the fragment isn't active, the add is skipped, but the click event below is
                // still logged.
                if(FragmentUtils.isActive(this,activity)){
                    // An item with isDefault == 1 goes to the default-QD helper, which takes no QD
                    // id; every other item is added by its id.
                    if(data.listModel.isDefault == 1) {
                        QDUtil.addToDefaultQD(requireContext(),targetId,mAdCode, null, false, false, false)
                    } else {
                        QDUtil.addToQD(
                            requireContext(),
                            data.listModel.id,
                            targetId,
                            mAdCode
                        )
                    }
                }
                EventTracker.logActivityWithParam("active_weixiangke_pop_qd_add_click", JsonObject().apply {
                    addProperty("ad_code",mAdCode)
                    addProperty("qd_id",data.listModel.id)
                })
            }
        }
    }
    /**
     * first tells whether the request was a load-more; second is the list, and when it is null the
     * adapter is left as it is.
     */
    private fun onRequestResultDataListener(result:Pair<Boolean,List<WrapItemData>?>){
        val isLoadMore = result.first
        val data = result.second
        mRecycleView?.stopRefresh()
        mRecycleView?.stopLoadMore()
        if(data == null){
            // This undoes the disable from onLoadMore. Example: page two comes back null while
            // mIsLast is false, so load-more is turned back on and the user can scroll again. A
            // null refresh changes nothing.
            if (isLoadMore && !mViewModel.mIsLast) mRecycleView?.setPullLoadEnable(true)
            return
        }
        if (isLoadMore){
            mQDListAdapter.appendData(data)
        }else{
            mQDListAdapter.setData(data)
        }

        // At the last page the footer shows the no-more-data text; otherwise it shows the normal
        // hint.
        if (mViewModel.mIsLast) {
            // 如果没有更多数据了
            mRecycleView?.setPullLoadEnable(false)
            mRecycleView?.setFooterHintTextAndShow(getString(StringRes.vswxk_funds_no_more_data2))
        } else {
            mRecycleView?.setPullLoadEnable(true)
            mRecycleView?.setFooterHintText(getString(StringRes.list_view_footer_hint_normal2))
        }
    }


    /**
     * The sheet's fixed 509dp height, used by onStart for both the layout height and the peek
     * height.
     */
    private fun getPeekHeight(): Int {
        return DensityUtils.dp2px(509)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Registered here and unregistered in onDestroyView, so events only arrive while the view
        // exists.
        EventBusUtils.register(this)
        return inflater.inflate(ResourceIds3.fragment_add_qd_list, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBusUtils.unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onQDAddFinishEvent(message:QDAddOnceFinish){
        // Closes the sheet on any QDAddOnceFinish, whichever item started the add.
        dismiss()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onQDRefreshEvent(message:QDCreatedEvent){
        // A newly created QD triggers a reload of the first page and a scroll to the top.
        if(FragmentUtils.isActive(this,activity)) {
            mRecycleView?.smoothScrollToPosition(0)
            mViewModel.startSimpleRequestData(false)
        }
    }

    override fun onStart() {
        super.onStart()
        // Returns without changes if there is no dialog or no design_bottom_sheet container.
        val dialog : Dialog = dialog?:return
        val bottomSheetBehavior : FrameLayout = dialog.window?.findViewById(R.id.design_bottom_sheet)?:return
        bottomSheetBehavior.setBackground(ColorDrawable(Color.TRANSPARENT))
        val layoutParams = bottomSheetBehavior.layoutParams
        // Height equals the peek height, so the expanded and peeked sizes are the same. Because
        // isHideable is false, swiping down doesn't dismiss the sheet.
        layoutParams.height = getPeekHeight()
        val behavior:BottomSheetBehavior<FrameLayout> = BottomSheetBehavior.from(bottomSheetBehavior)
        behavior.setPeekHeight(getPeekHeight())
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        behavior.isHideable = false
        this.behavior = behavior
    }

    /**
     * Assigned only in onStart.
     */
    private var behavior: BottomSheetBehavior<FrameLayout>? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mCloseView = view.findViewById(ResourceIds2.close)
        mRecycleView = view.findViewById(ResourceIds2.recyclerView)
        mCloseView?.setOnClickListener {
            dismiss()
        }
        view.findViewById<View>(ResourceIds2.create_qd_bt).setOnClickListener {
            QDController.startQDCreateActivityV2(requireContext(), "",null,"SOURCE_DEFAULT")
            EventTracker.logActivityWithParam("active_weixiangke_pop_qd_create", JsonObject().apply {
                addProperty("ad_code",mAdCode)
            })
        }
        initRecycleView()
        // Tied to viewLifecycleOwner, so results stop arriving once the view is destroyed.
        mViewModel.mRequestResultData.observe(viewLifecycleOwner,Observer<Pair<Boolean,List<WrapItemData>?>>{dt-> onRequestResultDataListener(dt)})
        mViewModel.setData(mDataList,mIsLast)
        // Logged each time the view is created.
        EventTracker.logActivityWithParam("active_weixiangke_pop_qd_expose", JsonObject().apply {
            addProperty("ad_code",mAdCode)
        })
    }






}
