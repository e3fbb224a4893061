/*
 * Builds the screen for creating or editing a product list: a non-empty edit id in the launching
 * intent switches on edit mode, and the fragment then asks the view model for enum and config
 * data. It renders the cover choices, the share title and text fields and a product list, all
 * driven by the view model's LiveData. Products arrive as an action code plus a list, and imports
 * come in through EventBus DataList posts or stashed snapshot products read at startup. In create
 * mode the user selects products and taps the confirm button; in edit mode products can be
 * dragged, moved to the top or deleted, and the title bar's save button submits. Both submit paths
 * check the title (at most 15 characters) and the content (at most 60) before calling the view
 * model, then post QDCreatedEvent and finish the activity.
 */
package com.jalsalia.vswxk.main.ui.fragment

import android.annotation.SuppressLint
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.synerel.sdk.base.utils.AndroidUtils
import com.synerel.sdk.base.utils.ToastUtils
import com.synerel.sdk.customui.consecutivescroller.ConsecutiveScrollerLayout
import com.synerel.sdk.customui.fragment.BaseFragment
import com.synerel.sdk.customui.listener.OnMultiClickListener
import com.synerel.sdk.logger.CpPage
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.R
import com.jalsalia.vswxk.base.ui.widget.LoadingLayout4Home
import com.jalsalia.vswxk.base.ui.widget.TitleBarView
import com.jalsalia.vswxk.base.ui.widget.ViewType
import com.jalsalia.vswxk.base.ui.widget.dialog.GeneralCommonDialog
import com.jalsalia.vswxk.base.ui.widget.dragrecyclerview.OnRecyclerItemClickListener
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.main.constants.LoadState
import com.jalsalia.vswxk.main.controller.MainController
import com.jalsalia.vswxk.main.controller.QDController
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity.GoodsListItemVo
import com.jalsalia.vswxk.main.model.reponse.AdpQDListDetail
import com.jalsalia.vswxk.main.model.reponse.QDCreateConfigData
import com.jalsalia.vswxk.main.model.reponse.QDMultiEnumData
import com.jalsalia.vswxk.main.ui.adapt.QDCoverAdapter
import com.jalsalia.vswxk.main.ui.adapt.QDProductAdapter
import com.jalsalia.vswxk.main.ui.viewmodel.CreateQDViewModel
import com.jalsalia.vswxk.productitem.QDActionType
import com.jalsalia.vswxk.promotion.ui.utils.HorizontalItemDecorationV2
import com.jalsalia.vswxk.utils.QDUtil
import com.jalsalia.vswxk.widget.HFAdapterDelegate
import com.jalsalia.vswxk.widget.MixStreamRecyclerView
import app.action.ActivityItemClickAction
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.gson.EventBusUtils
import promo.DataList
import promo.QDCreatedEvent
import promo.QDExitEvent

/**
 * Registered on EventBus in initView and unregistered in onDestroy, so onConfirmImportEvent can
 * receive DataList posts between those two calls.
 */
class CreateQDFragment:BaseFragment() {
    /**
     * Every view field is resolved lazily from the root view, so each must first be touched only
     * after the layout from provideLayoutResId has been inflated.
     */
    private val qdRecycleView by lazy { getRootView().findViewById<MixStreamRecyclerView>(R.id.qd_recycle_view) }
    private val coverRecyclerView by lazy { getRootView().findViewById<RecyclerView>(R.id.qdCoverRecyclerView) }
    private val importTv by lazy { getRootView().findViewById<TextView>(R.id.importTv) }
    private val loadingLayout by lazy { getRootView().findViewById<LoadingLayout4Home>(R.id.loadingLayout) }
    private val scrollerLayout by lazy { getRootView().findViewById<ConsecutiveScrollerLayout>(R.id.scrollerLayout) }
    private val coverAdapter by lazy { QDCoverAdapter(requireContext()) }
    private val shareTitleView by lazy { getRootView().findViewById<EditText>(R.id.shareTitleView) }
    private val shareContentView by lazy { getRootView().findViewById<EditText>(R.id.shareContentView) }
    private val refreshView by lazy { getRootView().findViewById<TextView>(R.id.refreshView) }
    private val deleteTitleView by lazy { getRootView().findViewById<View>(R.id.deleteTitleView) }
    private val deleteContentView by lazy { getRootView().findViewById<View>(R.id.deleteContentView) }
    private val selectTv by lazy { getRootView().findViewById<TextView>(R.id.selectTv) }
    private val confirmBtn by lazy { getRootView().findViewById<TextView>(R.id.confirmBtn) }
    private val deleteTv by lazy { getRootView().findViewById<View>(R.id.deleteTv) }
    private val alreadyTv by lazy { getRootView().findViewById<TextView>(R.id.alreadyTv) }
    private val productLayout by lazy { getRootView().findViewById<View>(R.id.productLayout) }
    private val deleteTipsView by lazy { getRootView().findViewById<View>(R.id.deleteTipsView) }
    private val titleLimitTv by lazy { getRootView().findViewById<TextView>(R.id.titleLimitTv) }
    private val contentLimitTv by lazy { getRootView().findViewById<TextView>(R.id.contentLimitTv) }
    private val space by lazy { getRootView().findViewById<View>(R.id.space) }
    private val bottomLayout by lazy { getRootView().findViewById<View>(R.id.bottomLayout) }
    private val checkBox by lazy { getRootView().findViewById<View>(R.id.checkBox) }
    /**
     * An empty value means create mode. isEditMode tests this id, and initView copies it into the
     * view model.
     */
    private val isEditQDId by lazy { activity?.intent?.getStringExtra("PRAMS_IS_EDIT_QD_ID") ?: "" }
    /**
     * Compared with SOURCE_BATCH_SHARE after a successful create, to decide whether the list
     * activity is opened before this one finishes.
     */
    private val source by lazy { activity?.intent?.getStringExtra("PRAMS_SOURCE") ?: "SOURCE_DEFAULT" }
    private val entranceInfo by lazy { activity?.intent?.getStringExtra("entranceInfo") ?: "" }
    /**
     * Scoped to this fragment, so the product, config and enum LiveData live as long as the
     * fragment does.
     */
    private val viewModel by lazy { ViewModelProvider(this).get(CreateQDViewModel::class.java) }
    /**
     * 创建清单商品适配器
     */
    private val createQDAdapter by lazy {
        // The adapter's mode is fixed when it is built. Because the field is lazy, isEditMode is
        // read only once, on first access.
        val adapter = QDProductAdapter(requireContext(), isEditMode())
        // Each selection change rebuilds the "已选N个" label and the check box state through
        // updateShareStatus.
        adapter.selectionListener = {
            onRefreshCount(it)
        }
        adapter.qdActionListener = { position, qdActionType, model ->
            onClickQDListener(position, qdActionType, model)
        }
        adapter
    }

    /**
     * Built in initQDRecycleView. Drags start only from the long-press listener in edit mode,
     * because the callback disables the built-in long-press drag.
     */
    private var mItemTouchHelper: ItemTouchHelper? = null
    /**
     * One-shot flags, so each edit-tracking event is logged at most once per fragment instance.
     */
    private var mIsSendEditText = false
    private var mIsSendEditTitle = false

    override fun provideLayoutResId(): Int {
        return R.layout.add_qd_fragment
    }

    /**
     * Handles stashed products first, then shows loading and sends both requests. Their results
     * come back through the LiveData observed in initListener.
     */
    override fun initData(rootView: View?, savedInstanceState: Bundle?) {
        initSnapIntentData()
        loadingLayout.showLoading()
        viewModel.startRequestMultiEnum()
        viewModel.startRequestCreateConfig()


    }

    override fun initListener() {

        // Observers are bound to viewLifecycleOwner, so updates stop reaching the views once the
        // fragment's view is destroyed.
        viewModel.mQDProductData.observe(viewLifecycleOwner) {
            onQDProductDataListener(it)
        }

        viewModel.mLoadState.observe(viewLifecycleOwner) {
            onLoadStateListener(it)
        }

        viewModel.mMultiEnumData.observe(viewLifecycleOwner) {
            refreshSelectTv(it)
        }

        viewModel.mConfigData.observe(viewLifecycleOwner) {
            onConfigDataListener(it)
        }

        importTv.setOnClickListener {
            toImportQDList()
        }

        selectTv.setOnClickListener {
            showSelectQDDialogFragment()
        }
    }

    override fun initView(rootView: View?) {
        EventBusUtils.register(this)
        // The view model keeps its own copy of the edit id.
        viewModel.mIsEditQDId = isEditQDId
        initTitleBar()
        initCoverRecyclerView()
        initEditView()
        initQDRecycleView()
        initEditModelView()
        initScrollLayout()
        // A retry resends the same two requests as initData.
        loadingLayout.setOnRetryClickListener {
            loadingLayout.showLoading()
            viewModel.startRequestMultiEnum()
            viewModel.startRequestCreateConfig()
        }


    }

    /**
     * 取出暂存的商品并清空，按导入事件处理
     */
    private fun initSnapIntentData() {
        // The snapshot is read and then cleared before it is handled. An empty list makes
        // onConfirmImportEvent return at once.
        val list = QDUtil.getSnapProducts()
        QDUtil.clearSnapProducts()
        onConfirmImportEvent(DataList(list))
    }

    /**
     * Runs on the main thread for EventBus posts, and is also called directly from
     * initSnapIntentData.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onConfirmImportEvent(event: DataList) {
        if (event.dataList.isEmpty()) {
            return
        }

        //data filter
        val dataSet: MutableList<GoodsListItemVo> = mutableListOf()
        (event.dataList as List<GoodsListItemVo>).forEach {
            if(!viewModel.isProductExist(it.targetId, createQDAdapter.data)){
                dataSet.add(it)
            }
        }

        // Action code 2 matches the prepend branch of onQDProductDataListener, where the size cap
        // and the auto-selection happen.
        viewModel.updateQDProductData(Pair(2, dataSet))
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtils.unregister(this)
    }

    override fun onResume() {
        super.onResume()
        // Page tracking is sent on every resume, not only the first.
        CpPage.enter(CpPage("page_weixiangke_qd_create"))
    }

    private fun initCoverRecyclerView() {
        coverRecyclerView.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        coverRecyclerView.addItemDecoration(
            HorizontalItemDecorationV2(
                AndroidUtils.dipToPxApplication(6f), 
                false, 
                false
            )
        )
        // A cover click selects that cover, resets the text index, stores the cover's page id and
        // shows the cover's first title and subtitle.
        coverAdapter.clickListener = ActivityItemClickAction { first, second ->
            val t = first as QDCreateConfigData; val position = second as Int
            coverAdapter.setSelectedPosition(position)
            // Resetting to 0 makes the next refresh step through the newly chosen cover's text
            // list from the start.
            viewModel.mSwitchContentPos = 0

            //set page id
            viewModel.goodsListPageId = t.goodsListPageId

            //刷新
            val textConfig = t.textConfig[0]
            refreshConfigView(t, textConfig.title, textConfig.subTitle)

            EventTracker.logActivity("active_weixiangke_qd_create_select_cover")
        }
        coverRecyclerView.adapter = coverAdapter
    }

    /**
     * Replaces the refresh listener each time, so the refresh button always cycles through the
     * texts of the cover passed last.
     */
    private fun refreshConfigView(data: QDCreateConfigData, title: String?, subTitle: String?) {
        shareTitleView.setText(title)
        shareContentView.setText(subTitle)
        refreshView.setOnClickListener {
            // The view model picks the next index from the size of the cover's text list, and that
            // index is then used to read textConfig.
            val switchContentPos = viewModel.refreshSwitchContentPos(data.textConfig.size)
            val textConfig = data.textConfig[switchContentPos]
            shareTitleView.setText(textConfig.title)
            shareContentView.setText(textConfig.subTitle)
            EventTracker.logActivity("active_weixiangke_qd_create_change_text")
        }
    }

    private fun initEditModelView() {
        // Edit mode hides the bottom bar, select-all check box and spacer and shows the clear-all
        // control. Create mode does the opposite and wires confirm and select-all.
        if (isEditMode()) {
            bottomLayout.visibility = View.GONE
            deleteTv.visibility = View.VISIBLE
            deleteTipsView.visibility = View.VISIBLE
            productLayout.setBackgroundResource(R.color.qd_edit_product_bg)
            deleteTv.setOnClickListener {
                showDeleteAllProductsDialog()
            }
            space.visibility = View.GONE
            checkBox.visibility = View.GONE
        } else {
            bottomLayout.visibility = View.VISIBLE
            checkBox.visibility = View.VISIBLE
            deleteTipsView.visibility = View.GONE
            deleteTv.visibility = View.GONE
            confirmBtn.text = "完成"
            productLayout.setBackgroundResource(R.color.qd_create_product_bg)
            confirmBtn.setOnClickListener {
                onClickConfirmBtn()
            }
            alreadyTv.setOnClickListener {
                onClickAlreadyTv()
            }
            // The check box forwards to alreadyTv, so both run the same select-all toggle in
            // onClickAlreadyTv.
            checkBox.setOnClickListener {
                alreadyTv.performClick()
            }
            space.visibility = View.VISIBLE
        }
    }

    private fun onClickAlreadyTv() {
        // Toggles the selection. With nothing selected every item is selected; otherwise, for
        // example with 3 selected, isSelect is false and all are deselected.
        val isSelect = createQDAdapter.selectedList.isEmpty()
        checkBox.isSelected = isSelect
        createQDAdapter.allSelected(isSelect)
        // The label and check box are then rebuilt from the adapter's new selection.
        updateShareStatus(createQDAdapter.selectedList)
    }

    private fun initEditView() {
        shareTitleView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The clear icon shows only while the field has text.
                if (s.isNullOrEmpty()) {
                    deleteTitleView.visibility = View.GONE
                } else {
                    deleteTitleView.visibility = View.VISIBLE
                }

                // Over the limit, for example 16 characters, the field shows a tip and a warning
                // background. The text is not cut; both submit paths reject it.
                if (s != null && s.length > 15) {
                    titleLimitTv.visibility = View.VISIBLE
                    shareTitleView.setBackgroundResource(R.drawable.qd_bg_1)
                } else {
                    titleLimitTv.visibility = View.GONE
                    shareTitleView.setBackgroundResource(R.drawable.bg_radius_4)
                }

                if (!mIsSendEditTitle && shareTitleView.hasFocus()) {
                    EventTracker.logActivity("active_weixiangke_qd_create_edit_title")
                    mIsSendEditTitle = true
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        shareContentView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s.isNullOrEmpty()) {
                    deleteContentView.visibility = View.GONE
                } else {
                    deleteContentView.visibility = View.VISIBLE
                }

                // Uses the same 60-character limit that onClickConfirmBtn and the save button
                // enforce.
                if (s != null && s.length > 60) {
                    contentLimitTv.visibility = View.VISIBLE
                    shareContentView.setBackgroundResource(R.drawable.qd_bg_1)
                } else {
                    contentLimitTv.visibility = View.GONE
                    shareContentView.setBackgroundResource(R.drawable.bg_radius_4)
                }

                // Requiring focus keeps programmatic setText calls, such as those from
                // refreshConfigView, from logging a user edit. The title watcher uses the same
                // check.
                if (!mIsSendEditText && shareContentView.hasFocus()) {
                    EventTracker.logActivity("active_weixiangke_qd_create_edit_text")
                    mIsSendEditText = true
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        // Clearing the text fires the watcher, which hides this clear icon again.
        deleteTitleView.setOnClickListener {
            shareTitleView.setText("")
        }

        deleteContentView.setOnClickListener {
            shareContentView.setText("")
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updateShareStatus(list: List<GoodsListItemVo>) {
        val finalText = SpannableStringBuilder()
        val firstPart = SpannableString("已选")
        firstPart.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.qd_selected_label)),
            0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        finalText.append(firstPart)

        val numberText = SpannableString(list.size.toString())
        numberText.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.qd_selected_count)),
            0, numberText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        finalText.append(numberText)

        val lastPart = SpannableString("个")
        lastPart.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.qd_selected_label)),
            0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        finalText.append(lastPart)

        alreadyTv.text = finalText

        // The check box shows selected whenever at least one item is selected, so it also tracks
        // per-item selection changes.
        checkBox.isSelected = list.isNotEmpty()
    }

    private fun initQDRecycleView() {
        // Load-more stays off until onQDProductDataListener knows whether more pages exist.
        qdRecycleView.setPullLoadEnable(false)
        qdRecycleView.setFooterHintText("")
        qdRecycleView.setDelegateAdapter(createQDAdapter)
        qdRecycleView.itemAnimator = null
        qdRecycleView.layoutManager = LinearLayoutManager(requireContext())

        // In create mode each item gets 10dp of space on the left, right and top and none at the
        // bottom. Edit mode adds no spacing.
        if (!isEditMode()) {
            val one = DensityUtils.dpToPx(10)
            qdRecycleView.addItemDecoration(
                object : RecyclerView.ItemDecoration() {
                    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                        super.getItemOffsets(outRect, view, parent, state)
                        outRect.left = one
                        outRect.right = one
                        outRect.top = one
                        outRect.bottom = 0
                    }
                })
        }

        // A long press starts a drag only in edit mode; in create mode it does nothing.
        qdRecycleView.addOnItemTouchListener(object : OnRecyclerItemClickListener(qdRecycleView) {
            override fun onItemLongClick(viewHolder: RecyclerView.ViewHolder) {
                if (isEditMode()) {
                    mItemTouchHelper?.startDrag(viewHolder)
                }
            }

            override fun onItemClick(viewHolder: RecyclerView.ViewHolder) {}
        })

        qdRecycleView.isFocusable = false

        //商品拖动
        mItemTouchHelper =
            ItemTouchHelper(object : ItemTouchHelper.Callback() {

                /**
                 * 设置拖动方向：网格布局可上下左右拖动，列表只能上下拖动，不支持滑动
                 */
                override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
                    // The layout manager set above is a LinearLayoutManager, so the vertical-only
                    // branch is the one that runs here. Swipe flags are 0 in both branches.
                    return if (recyclerView.layoutManager is GridLayoutManager) {
                        val moveFlag = ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
                        makeMovementFlags(moveFlag, 0)
                    } else {
                        val dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN
                        makeMovementFlags(dragFlags, 0)
                    }
                }

                override fun onMove(
                    recyclerView: RecyclerView,
                    srcHolder: RecyclerView.ViewHolder,
                    targetHolder: RecyclerView.ViewHolder
                ): Boolean {
                    val from = srcHolder.adapterPosition
                    val to = targetHolder.adapterPosition
                    // A move onto an HFAdapterDelegate.HFViewHolder is refused, so list items
                    // never swap with it.
                    if (targetHolder is HFAdapterDelegate.HFViewHolder) return false
                    // The view model reorders the adapter's data list first, then the adapter is
                    // told about the move so the rows animate to match.
                    viewModel.reSortListAdapter(createQDAdapter.data, from, to)
                    createQDAdapter.notifyItemMoved(from, to)
                    return true
                }

                override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                }

                override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
                    super.onSelectedChanged(viewHolder, actionState)
                }

                override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                    super.clearView(recyclerView, viewHolder)
                }

                //不使用默认的长按拖动，由长按监听在编辑模式下开始拖动
                override fun isLongPressDragEnabled(): Boolean {
                    return false
                }

            })
        mItemTouchHelper!!.attachToRecyclerView(qdRecycleView)
    }

    private fun initScrollLayout() {
        // Paging is driven by the outer ConsecutiveScrollerLayout reaching its bottom, not by the
        // list's own pull-to-load.
        scrollerLayout.setOnVerticalScrollChangeListener { _, _, _, scrollState ->
            onScrollStateChanged(scrollState)
        }
    }

    private fun onLoadStateListener(loadState: LoadState?) {
        // A null state is ignored; other states not listed leave the loading layout as it is.
        loadState ?: return

        when (loadState) {
            LoadState.Loading -> loadingLayout.showLoading()
            LoadState.Success -> loadingLayout.showContent()
            LoadState.Empty -> loadingLayout.showEmpty()
            LoadState.Error -> loadingLayout.showNetworkErrorV2()
            else -> {}
        }
    }

    /**
     * first is the existing list detail, used only in edit mode; second is the cover configs. A
     * missing config list, or a missing detail in edit mode, shows the network error view.
     */
    private fun onConfigDataListener(data: Pair<AdpQDListDetail?, List<QDCreateConfigData>?>) {
        val detail: AdpQDListDetail? = data.first
        val list: List<QDCreateConfigData>? = data.second
        if (list == null) {
            loadingLayout.showNetworkErrorV2()
            return
        }

        if(isEditMode() && detail == null) {
            loadingLayout.showNetworkErrorV2()
            return
        }

        // In create mode there is no detail, so the ad code is empty.
        createQDAdapter.mAdCode = detail?.adCode ?: ""

        //make the content visible
        loadingLayout.showContent()

        //set the content
        var title: String?
        var subTitle: String?
        var index = 0

        //编辑情况下使用后台提供的数据
        if (isEditMode()) {
            // In edit mode the saved name and description take the place of the cover's default
            // texts.
            title = detail?.jxName ?: ""
            subTitle = detail?.listDesc ?: ""
            val goodsListPageId = detail?.goodsListPageId

            //查找条目位置
            list.forEachIndexed { i, qdCreateConfigData ->
                if (qdCreateConfigData.goodsListPageId == goodsListPageId) {
                    index = i
                }
            }
            coverAdapter.setSelectedPosition(index)
            // The second scroll aligns the selected cover to the start of the row, offset 0.
            coverRecyclerView.scrollToPosition(index)
            (coverRecyclerView.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(index, 0)
        } else {
            index = 0
            // Create mode starts on the first cover and its first text.
            val textConfig = list[index].textConfig[0]
            title = textConfig.title
            subTitle = textConfig.subTitle
        }


        // The cover data is set after the selected position, so the first bind already shows the
        // selection.
        coverAdapter.setData(list, )

        //set page id
        viewModel.goodsListPageId = list[index].goodsListPageId

        //refresh view
        refreshConfigView(list[index], title, subTitle)
    }

    private fun onQDProductDataListener(data: Pair<Int, List<GoodsListItemVo>>) {
        val action = data.first
        // Items with a non-empty statusName are dropped before any branch runs.
        var list: List<GoodsListItemVo> = data.second.filter { it.statusName.isNullOrEmpty() }

        when (action) {
            // 0 replaces the list, 1 appends a page and 2 prepends imported items.
            0 -> {
                createQDAdapter.setData(list)
            }
            1 -> {
                createQDAdapter.appendData(list)
            }

            2 -> {
                // The count that counts toward the cap is every item in edit mode, but only the
                // selected items in create mode.
                val currentSize = if (isEditMode()) {
                    createQDAdapter.data.size
                } else {
                    createQDAdapter.selectedList.size
                }

                // Over the cap, the tip is shown and only the leading items that fit are kept. For
                // example, with a maximum of 50, current 45 and 8 incoming, the first 5 are kept.
                if ((list.size + currentSize) > viewModel.mMaxProductSize) {
                    showLimitExceedTips()
                    list = list.subList(0, viewModel.mMaxProductSize - currentSize)
                }

                //列表数据
                createQDAdapter.prependData(list)

                //选择列表数据
                if (!isEditMode()) {
                    // In create mode imported items are also added to the selection, and the label
                    // is refreshed.
                    createQDAdapter.prependSelectedData(list)
                    updateShareStatus(createQDAdapter.selectedList)
                }
            }
        }

        //第一页数据
        if (createQDAdapter.itemCount > 0) {
            qdRecycleView.visibility = View.VISIBLE

            //end
            if (viewModel.mIsEnd) {
                qdRecycleView.stopLoadMore()
                qdRecycleView.setPullLoadEnable(false)
                qdRecycleView.setFooterHintText(getString(R.string.refresh_not_more))
            } else {
                qdRecycleView.setPullLoadEnable(true)
                qdRecycleView.setFooterHintText(getString(R.string.pull_more), false)
            }

            if (isEditMode()) {
                deleteTv.visibility = View.VISIBLE
                alreadyTv.visibility = View.GONE
            } else {
                deleteTv.visibility = View.GONE
                alreadyTv.visibility = View.VISIBLE
                updateShareStatus(createQDAdapter.selectedList)
            }
            productLayout.visibility = View.VISIBLE
        } else {
            // With no items, the product area and both action labels are hidden and load-more is
            // turned off.
            deleteTv.visibility = View.GONE
            alreadyTv.visibility = View.GONE
            productLayout.visibility = View.GONE
            qdRecycleView.setPullLoadEnable(false)
            qdRecycleView.setFooterHintText("")
        }
    }

    private fun refreshSelectTv(dataList: List<QDMultiEnumData>?) {
        dataList ?: return
        // getOrNull leaves the label unchanged when the stored position is outside the list.
        val data = dataList.getOrNull(viewModel.mSwitchQDPos)
        data ?: return
        // Shows the name followed by the total in full-width parentheses, for example "name（12）".
        selectTv.text = "${data.name}（${data.totalNum}）"
    }

    private fun isEditMode(): Boolean = !TextUtils.isEmpty(isEditQDId)

    /**
     * 刷新已选商品数
     */
    fun onRefreshCount(list: List<GoodsListItemVo>) {
        updateShareStatus(list)
    }

    /**
     * 创建清单item商品的action事件
     */
    fun onClickQDListener(position: Int, qDActionType: QDActionType, model: GoodsListItemVo) {
        // DELETE asks for confirmation first. TOP moves the item to index 0 and redraws the whole
        // list, because every item before it shifts down by one.
        when (qDActionType) {

            QDActionType.DELETE -> {
                showDeleteProductDialog(position, model)
            }

            QDActionType.TOP -> {
                viewModel.reSortListAdapter(createQDAdapter.data, position, 0)
                createQDAdapter.notifyDataSetChanged()
            }
            else -> {}
        }
    }

    /**
     * 确认完成按钮点击
     */
    private fun onClickConfirmBtn() {
        //模板check
        if (TextUtils.isEmpty(shareTitleView.text)) {
            ToastUtils.showLongToast("标题不能为空")
            return
        }

        // Uses the same limits the text watchers warn about; the content may be empty, but the
        // title may not.
        if (shareTitleView.text.length > 15) {
            ToastUtils.showLongToast("标题超过15个字啦，请修改")
            return
        }

        if (shareContentView.text.length > 60) {
            ToastUtils.showLongToast("内容超过60个字啦，请修改")
            return
        }

        // Sends all of the adapter's data together with the two texts. The callback runs after the
        // view model reports success.
        viewModel.createQD(
            requireContext(),
            shareTitleView.text.toString(),
            shareContentView.text.toString(),
            createQDAdapter.data
        ) {
            EventBusUtils.post(QDCreatedEvent())

            // Only batch-share entry opens the list activity before this one finishes.
            if (source == "SOURCE_BATCH_SHARE") {
                MainController.getQDListActivityIntent(context).let {
                    startActivity(it)
                }
            }
            activity?.finish()
        }
    }


    /**
     * 清空商品对话框弹出
     */
    private fun showDeleteAllProductsDialog() {
        GeneralCommonDialog(requireContext(), "是否清空所有商品？", "取消", "确认", object : GeneralCommonDialog.GeneralDialogListener {
            override fun onRightClick(v: View) {
                // Clearing is done by the view model; the list view is hidden here right away.
                viewModel.clearAllProducts()
                qdRecycleView.visibility = View.GONE
            }

            override fun onLeftClick(v: View) {}
            override fun onSubmitClick(v: View) {}
        }).show()
    }

    /**
     * 删除商品对话框弹出
     */
    private fun showDeleteProductDialog(pos: Int, model: GoodsListItemVo) {
        GeneralCommonDialog(requireContext(), "确定删除商品吗？", "取消", "确认", object : GeneralCommonDialog.GeneralDialogListener {
            override fun onRightClick(v: View) {
                // Removes the item from the adapter, and hides the list once nothing is left.
                createQDAdapter.removeItem(model, pos)

                if (createQDAdapter.data.isEmpty()) {
                    qdRecycleView.visibility = View.GONE
                }
            }

            override fun onLeftClick(v: View) {}
            override fun onSubmitClick(v: View) {}
        }).show()
    }

    private fun initTitleBar() {
        // By default the back button finishes at once. Edit mode replaces that listener below with
        // a confirmation dialog.
        val titleBarView = getRootView().findViewById<TitleBarView>(R.id.titleBarView)
        titleBarView.setLeftBtnClickListener(object : OnMultiClickListener() {
            override fun onMultiClick(v: View) {
                requireActivity().finish()
            }
        })

        if (isEditMode()) {
            titleBarView.setTitle("编辑清单")
            titleBarView.setRightBtnVisiable(true)
            titleBarView.setRightBtnText("保存")
            titleBarView.setRightBtnTextColor(ContextCompat.getColor(requireContext(), R.color.title_bar_right_text))

            titleBarView.setRightBtnClickListener(object : OnMultiClickListener() {
                override fun onMultiClick(v: View) {
                    // Save is ignored unless content is showing, so nothing is submitted while
                    // loading or after an error.
                    if (loadingLayout.getViewType() != ViewType.CONTENT) {
                        return
                    }


                    //模板check
                    if (TextUtils.isEmpty(shareTitleView.text)) {
                        ToastUtils.showLongToast("标题不能为空")
                        return
                    }

                    if (shareTitleView.text.length > 15) {
                        ToastUtils.showLongToast("标题超过15个字啦，请修改")
                        return
                    }
                    if (shareContentView.text.length > 60) {
                        ToastUtils.showLongToast("内容超过60个字啦，请修改")
                        return
                    }

                    // On success the activity finishes and both QDCreatedEvent and QDExitEvent are
                    // posted.
                    viewModel.editQD(
                        requireContext(),
                        shareTitleView.text.toString(),
                        shareContentView.text.toString(),
                        createQDAdapter.data
                    ) {
                        activity?.finish()
                        EventBusUtils.post(QDCreatedEvent())
                        EventBusUtils.post(QDExitEvent())
                    }
                }

            })

            titleBarView.setLeftBtnClickListener {
                showQuitDialog()
            }

        } else {
            titleBarView.setTitle("新建清单")
        }
    }


    private fun showQuitDialog() {
        // Only the right button, "确定", leaves without saving.
        GeneralCommonDialog(fragmentActivity, "确定不保存吗？", "取消", "确定", object : GeneralCommonDialog.GeneralDialogListener {
            override fun onSubmitClick(v: View) {}

            override fun onRightClick(v: View) {
                activity?.finish()
            }

            override fun onLeftClick(v: View) {}
        }).show()
    }

    /**
     * 导入清单入口点击事件
     */
    private fun toImportQDList() {
        // Uses the same count basis as the prepend branch: all items in edit mode, selected items
        // in create mode.
        val count = if (isEditMode()) {
            createQDAdapter.data.size
        } else {
            createQDAdapter.selectedList.size
        }
        // The check uses >=, so at exactly the cap the tip is shown and the import screen does
        // not open.
        if (count >= viewModel.mMaxProductSize) {
            showLimitExceedTips()
            return
        }

        //剩余可选商品数
        val maxCount = viewModel.mMaxProductSize - count

        // Without enum data for the current position, nothing opens and nothing is tracked.
        val value = viewModel.getCurQDMultiEnumData() ?: return

        //跳转导入清单商品
        QDController.startImportQDActivity(requireContext(), value.type, value.name, maxCount)
        val jsonObject = JsonObject()
        jsonObject.addProperty("import_type", value.type)
        EventTracker.logActivityWithParam("active_weixiangke_qd_create_import", jsonObject)
    }

    /**
     * 选择清单
     */
    private fun showSelectQDDialogFragment() {
        val dataList = viewModel.mMultiEnumData.value ?: return
        // Choosing an entry stores its position, refreshes the label and opens the import screen
        // right away.
        val fragment = SelectQDListFragment.newInstance(dataList.toMutableList(), viewModel.mSwitchQDPos) { position ->
            viewModel.mSwitchQDPos = position
            refreshSelectTv(viewModel.mMultiEnumData.value)
            //导入清单
            toImportQDList()
        }
        fragment.show(childFragmentManager,"SelectQDListFragment")
    }

    private fun showLimitExceedTips() {
        // The message includes the view model's current maximum.
        ToastUtils.showLongToast("最多只能选择${viewModel.mMaxProductSize}个商品")
    }

    fun onScrollStateChanged(scrollState: Int) {
        // Scroll callbacks can arrive after the fragment is detached, so they are ignored then.
        if (!isAdded) return
        // Within 70dp of the bottom, and only while more pages remain, the footer shows loading
        // and the next page is requested.
        if (scrollerLayout.isScrollBottom(DensityUtils.dpToPx(70))) {
            if (!viewModel.mIsEnd) {
                qdRecycleView.startLoadMore()
                viewModel.loadNextProductData()
            }
        }
    }
}
