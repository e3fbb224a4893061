/*
 * Shows a screen of the user's own lists plus recommended lists, loaded page by page through
 * QDListViewModel. The view model posts (isLoadMore, list) pairs to mRequestResultData, and the
 * fragment observes them to replace or append adapter data and to switch load-more on or off by
 * mIsLast. Adapter callbacks pass an integer action code that routes to share, edit, delete,
 * detail or select. Each async share or delete call shows a progress dialog first and dismisses it
 * at the start of its callback. EventBus is registered in initView and unregistered in
 * onDestroyView, and a QDCreatedEvent reloads the first page.
 */
package com.jalsalia.vswxk.main.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.gson.EventBusUtils
import com.google.gson.JsonObject
import com.synerel.sdk.base.utils.ToastUtils
import com.synerel.sdk.customui.fragment.BaseFragment
import com.synerel.sdk.customui.widget.ProgressDialogHelper
import com.synerel.sdk.logger.CpPage
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.purchase.shareagent.model.AdpCommonShareModel
import com.jalsalia.purchase.shareagent.utils.Constants
import com.jalsalia.vswxk.base.ui.widget.LoadingLayout4Home
import com.jalsalia.vswxk.base.ui.widget.TitleBarView
import com.jalsalia.vswxk.base.ui.widget.dialog.GeneralCommonDialog
import com.jalsalia.vswxk.base.ui.widget.listview.HeaderWrapAdapter
import com.jalsalia.vswxk.base.ui.widget.listview.XRecyclerView
import com.jalsalia.vswxk.base.utils.FragmentUtils
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.base.utils.StatusBarHelper
import com.jalsalia.vswxk.main.controller.JumpIntentController
import com.jalsalia.vswxk.main.controller.MainJumpController
import com.jalsalia.vswxk.main.controller.QDController
import com.jalsalia.vswxk.main.controller.ShareController
import com.jalsalia.vswxk.main.model.entity.AdpUserJingXuanListQueryEntity
import com.jalsalia.vswxk.main.model.entity.CommonShareVo
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity
import com.jalsalia.vswxk.main.model.reponse.QDVipListData
import com.jalsalia.vswxk.main.model.request.ShareInfoV2Param
import com.jalsalia.vswxk.main.ui.adapt.QDListAdapterV2
import com.jalsalia.vswxk.main.ui.viewmodel.QDListViewModel
import com.jalsalia.vswxk.productitem.model.WrapItemData
import app.config.PermissionConfig
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject
import promo.QDCreatedEvent
import res.R

/**
 * Requires rootView to be inflated before initView runs, because several lazy fields and init
 * helpers look views up in it.
 */
class QDListFragmentV2 : BaseFragment() {
    /**
     * Scoped to this fragment through ViewModelProvider(this), so it outlives configuration
     * changes but is not shared with the host activity.
     */
    private val mViewModel: QDListViewModel by lazy {
        ViewModelProvider(this)[QDListViewModel::class.java]
    }

    /**
     * Looked up on first access, so it must not be touched before rootView exists.
     */
    private val mRecycleView: XRecyclerView by lazy {
        rootView.findViewById<XRecyclerView>(R.id.recycle_view)
    }

    /**
     * Assigned in initLoadingLayout; every use goes through ?. so calls made before that
     * assignment do nothing.
     */
    private var mLoadingLayout: LoadingLayout4Home? = null

    /**
     * Built with requireContext() on first access, which throws if the fragment is not attached at
     * that moment.
     */
    internal val mQDListAdapter: QDListAdapterV2 by lazy {
        QDListAdapterV2(requireContext())
    }

    /**
     * The RecyclerView gets this wrapper, while all data changes go to mQDListAdapter underneath
     * it.
     */
    private val mDelegateAdapter: HeaderWrapAdapter by lazy {
        HeaderWrapAdapter(mQDListAdapter)
    }

    /**
     * Read once from the host activity's intent, with an empty string when the extra is absent. It
     * is passed to every controller launch, share request and page-tracking call.
     */
    private val mEntranceInfo: String by lazy {
        activity?.intent?.getStringExtra("entranceInfo") ?: ""
    }

    override fun provideLayoutResId(): Int {
        return R.layout.fragment_qd_list_v2
    }

    /**
     * initLoadingLayout must run before initData calls showLoading, and the adapter listeners set
     * in initRecycleView must exist before the first result arrives.
     */
    override fun initView(rootView: View) {
        EventBusUtils.register(this)
        StatusBarHelper.setStatusBarTransparent(activity?.window)
        StatusBarHelper.setStatusBarLayoutMode(activity?.window, false)

        initLoadingLayout()
        initStatusBar()
        initTitleBar()
        initRecycleView()
        initCreateQDView()
    }

    /**
     * Observing with viewLifecycleOwner stops result delivery once the view is destroyed, so the
     * handler never touches released views.
     */
    override fun initListener() {
        mViewModel.mRequestResultData.observe(
            viewLifecycleOwner
        ) {
            onRequestResultDataListener(it)
        }
    }

    override fun initData(rootView: View?, savedInstanceState: Bundle?) {
        // showAd is true only when the extra equals 1; a missing extra defaults to 0 and gives
        // false.
        mQDListAdapter.showAd = (fragmentActivity?.intent?.getIntExtra("isSupportGiftCoupon", 0) == 1)
        mLoadingLayout?.showLoading()
        // false asks for the first page, and its result replaces the adapter data.
        mViewModel.startRequestData(false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBusUtils.unregister(this)
    }

    /**
     * Opens the tutorial web page with destUrlType 1 and sharing disabled ("0").
     */
    private val mOnClickTutorialListener = View.OnClickListener {
        val param = MainJumpEntity()
        param.destUrl = "https://tutorial.example/guide.php?page_type=guide"
        param.destUrlType = 1
        param.isSupportShare = "0"
        MainJumpController.pageJump(requireContext(), param)
    }

    private val mClickAllListener = View.OnClickListener {
        QDController.startRecommendQDListActivity(requireContext(), mEntranceInfo)
        EventTracker.trackEvent("active_weixiangke_qd_recommend_all")
    }

    private fun initLoadingLayout() {
        mLoadingLayout = rootView.findViewById(R.id.loading_layout)
        // A retry repeats the first-page request and shows the loading state again.
        mLoadingLayout?.setOnRetryClickListener {
            mLoadingLayout?.showLoading()
            mViewModel.startRequestData(false)
        }
    }

    private fun initRecycleView() {
        mQDListAdapter.headerClickListener = mClickAllListener
        // Forwards the adapter's action code unchanged to onCLickQDListItemListener.
        mQDListAdapter.itemListener = { item: AdpUserJingXuanListQueryEntity.AdpUserJingXuanListQueryResultItem, position: Int, type: Int ->
            onCLickQDListItemListener(item, position, type)
        }
        mQDListAdapter.footerClickListener = mOnClickTutorialListener
        // The adapter must pass a QDVipListData here, because the item is cast without a check.
        mQDListAdapter.recommendListenerA = { item ->
            goToQDDetailActivity(item as QDVipListData)
        }
        mQDListAdapter.recommendListenerB = { item ->
            goToShareRecQD(item as QDVipListData)
        }

        mRecycleView.setLayoutManager(LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false))
        // Both pull actions start disabled, and load-more is switched on only after a result
        // reports that more pages exist.
        mRecycleView.setPullRefreshEnable(false)
        mRecycleView.setPullLoadEnable(false)
        mRecycleView.itemAnimator = null
        mRecycleView.footView.setFooterColor(R.color.qd_footer_color)
        mRecycleView.setXListViewListener(object : XRecyclerView.ListViewListener {
            override fun onRefresh() {
                mViewModel.startRequestData(false)
            }

            override fun onLoadMore() {
                // Turning load-more off here blocks a second page request until
                // onRequestResultDataListener decides whether to re-enable it.
                mRecycleView.disablePullLoadEnable()
                mViewModel.startRequestData(true)
            }
        })
        mRecycleView.addOnScrollListener(object : RecyclerView.OnScrollListener() {})
        mRecycleView.addItemDecoration(object : RecyclerView.ItemDecoration() {})
        mRecycleView.adapter = mDelegateAdapter
    }

    /**
     * Tracks the click with the list type and URL, then opens detail mode 1 with an empty id and
     * the type as a string.
     */
    fun goToQDDetailActivity(model: QDVipListData) {
        val properties = JsonObject()
        properties.addProperty("qd_type", model.type)
        properties.addProperty("dest_url", model.destUrl)
        EventTracker.trackEventWithProps("active_weixiangke_qd_recommend_click", properties.toString())
        QDController.startQDDetailActivity(requireContext(), 1, "", model.type.toString(), mEntranceInfo)
    }

    /**
     * The dialog shown here is dismissed by onShareRecQDResult. The tracking below fires once the
     * request is issued, whatever its outcome.
     */
    fun goToShareRecQD(model: QDVipListData) {
        ProgressDialogHelper.showDialog(requireContext())
        mViewModel.doShareRecQD(model, mEntranceInfo, ::onShareRecQDResult)

        val properties = JsonObject()
        properties.addProperty("qd_type", model.type)
        properties.addProperty("dest_url", model.destUrl)
        EventTracker.trackEventWithProps("active_weixiangke_qd_recommend_share", properties.toString())
    }

    private fun initCreateQDView() {
        rootView.findViewById<View>(R.id.create_qd_btn).setOnClickListener {
            QDController.startQDCreateActivityV2(requireContext(), "", mEntranceInfo, "SOURCE_DEFAULT")
        }
    }

    /**
     * The status bar is made transparent in initView, so this placeholder view is sized to its
     * height to keep content below it.
     */
    private fun initStatusBar() {
        val statusBarLayout = rootView.findViewById<View>(R.id.status_bar_view)
        val params = statusBarLayout.layoutParams
        params.height = ScreenUtils.getStatusBarHeight(fragmentActivity)
    }

    private fun initTitleBar() {
        val titleBar = rootView.findViewById<TitleBarView>(R.id.title_bar)
        titleBar.setTitle("清单")
        titleBar.setLeftBtnVisiable(true)
        titleBar.updateBackground(0)
        titleBar.changeStyle(1)
    }

    /**
     * Action codes: 1 shares, 2 edits, 3 asks to delete, 4 opens detail mode 2 with the list id,
     * and 6 selects the list and closes the page. Any other code is ignored.
     */
    internal fun onCLickQDListItemListener(model: AdpUserJingXuanListQueryEntity.AdpUserJingXuanListQueryResultItem, position: Int, type: Int) {
        when (type) {
            1 -> doShareMyQD(position, model)
            2 -> {
                // 点击修改
                val properties = JsonObject()
                // The ?: null adds nothing, so a null listModel records a JSON null for qd_id.
                properties.addProperty("qd_id", model.listModel?.id ?: null)
                EventTracker.trackEventWithProps("active_weixiangke_qd_more_edit", properties.toString())

                QDController.startQDCreateActivityV2(requireContext(), model.listModel.id.toString(), mEntranceInfo, "SOURCE_DEFAULT")
            }
            3 -> {
                // 点击删除
                showDeleteDialog(model.listModel, position)
                // This event fires when the dialog opens, before the user confirms; confirmation
                // is tracked separately in showDeleteDialog.
                val properties2 = JsonObject()
                properties2.addProperty("qd_id", model.listModel?.id ?: null)
                EventTracker.trackEventWithProps("active_weixiangke_qd_more_delete", properties2.toString())
            }
            4 -> {
                QDController.startQDDetailActivity(requireContext(), 2, model.listModel.id.toString(), "", mEntranceInfo)
            }
            6 -> {
                // 选中清单：关闭页面并广播所选清单
                fragmentActivity?.finish()
                // Receivers of the "create_qd" action get the event type and a JSON object holding
                // goodsListId and name.
                val intent = Intent("create_qd")
                val data = JsonObject()
                data.addProperty("goodsListId", model.listModel?.goodsListId)
                data.addProperty("name", model.listModel?.jxName)
                intent.putExtra("key_event_type", "event_type_create_qd_result")
                intent.putExtra("key_result_json", data.toString())
                fragmentActivity?.sendBroadcast(intent)
            }
        }
    }

    /**
     *
     * 创建清单列表数据返回监听
     */
    private fun onRequestResultDataListener(result : Pair<Boolean, List<WrapItemData>?>) {
        val isLoadMore = result.first
        val list = result.second
        // Both indicators are stopped whichever kind of request produced this result.
        mRecycleView.stopRefresh()
        mRecycleView.stopLoadMore()
        // A null list means the request failed: the error view is shown and the adapter keeps its
        // old data. An empty list still counts as success and shows the content.
        if (list == null) {
            mLoadingLayout?.showNetworkErrorV2()
        } else {
            mLoadingLayout?.showContent()
            if (isLoadMore) {
                mQDListAdapter.appendData(list)
            } else {
                mQDListAdapter.setData(list)
            }
            // Checked after every successful result. Example: page 1 with mIsLast false enables
            // load-more with the load-more hint, onLoadMore disables it, and if page 2 comes back
            // with mIsLast true it stays off and shows the no-more hint.
            if (mViewModel.mIsLast) {
                mRecycleView.setPullLoadEnable(false)
                mRecycleView.setFooterHintTextAndShow(getString(R.string.footer_hint_no_more))
            } else {
                mRecycleView.setPullLoadEnable(true)
                mRecycleView.setFooterHintText(getString(R.string.footer_hint_load_more))
            }
        }
    }

    private fun doShareMyQD(position: Int, model: AdpUserJingXuanListQueryEntity.AdpUserJingXuanListQueryResultItem) {
        val productItemList = model.listItemList
        // A share is refused with a toast when the list has no items or its first item is flagged
        // _isEmpty. In that case no dialog, request or tracking happens.
        if (productItemList == null || productItemList.isEmpty() || (productItemList.getOrNull(0)?._isEmpty == true)) {
            ToastUtils.showLongToast("请先添加商品进入清单~")
            return
        }
        ProgressDialogHelper.showDialog(requireContext())
        mViewModel.doShareMyQD(model, mEntranceInfo, ::onShareMyQDResult)

        val properties = JsonObject()
        properties.addProperty("qd_id", model.listModel?.id ?: null)
        EventTracker.trackEventWithProps("active_weixiangke_qd_share", properties.toString())
    }

    /**
     * The dialog is dismissed before the active check, so it closes even when the fragment has
     * gone. A failure shows nothing here.
     */
    fun onShareMyQDResult(isSuccess: Boolean, msg: String?, data: Any?, model: AdpUserJingXuanListQueryEntity.AdpUserJingXuanListQueryResultItem, param : ShareInfoV2Param) {
        ProgressDialogHelper.dismissDialog();
        if (!FragmentUtils.isActive(this, fragmentActivity)) {
            return
        }
        if (isSuccess && data is CommonShareVo) {
            val shareMap = HashMap<String, String>()
            // Own lists use channelTypes[4], while recommended lists use channelTypes[11] in
            // onShareRecQDResult.
            shareMap["type"] = PermissionConfig.channelTypes[4]
            shareMap["target_id"] = "" + model.listModel.id
            shareMap["ad_code"] = model.listModel.adCode
            shareMap["url"] = model.listModel.destUrl
            val shareJson = JSONObject()
            // A JSONException is only logged, and shareJson then goes on as an empty object.
            try {
                shareJson.put(Constants.SHARE_OWNER_ENUM.JINGXUAN_SHARE.toString(), JSONObject(shareMap as Map<*, *>))
            } catch (e1: JSONException) {
                e1.printStackTrace()
            }

            // The middle-page share activity is used only when sharePanel is 2 and both
            // commonShareInfo and middlePageInfo are present. Otherwise the normal share starts
            // with shareJson.
            if (data.sharePanel == 2 && (data.commonShareInfo != null) && (data.commonShareInfo.middlePageInfo != null)) {
                val intent = ShareController.getInstance().getCommonNewShareCreateActivityIntent(fragmentActivity, param, data.commonShareInfo)
                // covert may return null, so the extra can be null.
                intent.putExtra("BEST_SELL_GOODS_LIST", covert(model.listItemList))
                JumpIntentController.pageJumpActor(intent, fragmentActivity)
            }else{
                ShareController.getInstance().startCommonNormalShare(activity, data, param.localOriginId, shareJson.toString())
            }
        }
    }

    /**
     * Keeps items with an empty statusName, takes at most the first three and copies their display
     * fields. Example: 5 items with 2 carrying a status give 3; 6 without status give the first 3.
     * It returns null for null or empty input, but an empty list when every item has a status.
     */
    private fun covert(_itemList: List<GoodsListQueryEntity.GoodsListItemVo>?): java.util.ArrayList<AdpCommonShareModel.GoodsResult>? {
        if (_itemList != null && _itemList.isNotEmpty()) {
            var itemList = ArrayList<GoodsListQueryEntity.GoodsListItemVo>()

            _itemList.forEach {
                if (TextUtils.isEmpty(it.statusName)) {
                    itemList.add(it)
                }
            }

            // 分享最多展示3个商品
            if (itemList.size > 3) {
                // Copying the subList gives an independent list instead of a view over the longer
                // one.
                itemList = ArrayList(itemList.subList(0, 3))
            }

            val goodsList = java.util.ArrayList<AdpCommonShareModel.GoodsResult>(itemList.size)
            for (item in itemList) {
                val model = AdpCommonShareModel.GoodsResult()
                model.name = item.name
                model.marketPrice = item.marketPrice
                model.vipPrice = item.vipPrice
                model.priceTag = item.priceTag
                model.smallImage = item.smallImage
                model.logoUrl = item.brandLogoFull
                goodsList.add(model)
            }
            return goodsList
        }
        return null
    }

    /**
     * Follows onShareMyQDResult but has no target_id, uses model.itemList for goods, and toasts
     * msg on both success and failure.
     */
    fun onShareRecQDResult(isSuccess: Boolean, msg: String?, data: Any?, model: QDVipListData, param : ShareInfoV2Param) {
        ProgressDialogHelper.dismissDialog()
        if (!FragmentUtils.isActive(this, fragmentActivity)) {
            return
        }
        if (isSuccess && data is CommonShareVo) {
            val shareMap = HashMap<String, String>()
            shareMap["type"] = PermissionConfig.channelTypes[11]
            shareMap["ad_code"] = model.adCode
            shareMap["url"] = model.destUrl
            val shareJson = JSONObject()
            try {
                shareJson.put(
                    Constants.SHARE_OWNER_ENUM.JINGXUAN_SHARE.toString(),
                    JSONObject(shareMap as Map<*, *>)
                )
            } catch (e1: JSONException) {
                e1.printStackTrace()
            }

            if (data.sharePanel == 2 && (data.commonShareInfo != null) && (data.commonShareInfo.middlePageInfo != null)) {
                val intent = ShareController.getInstance().getCommonNewShareCreateActivityIntent(fragmentActivity, param, data.commonShareInfo)
                intent.putExtra("BEST_SELL_GOODS_LIST", covert(model.itemList))
                JumpIntentController.pageJumpActor(intent, fragmentActivity)
            } else {
                ShareController.getInstance().startCommonNormalShare(activity, data, param.localOriginId, shareJson.toString())
            }
        }
        // The toast is skipped when the fragment is inactive, because the check above returns
        // first.
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.showLongToast(msg)
        }
    }

    /**
     * Only the right-hand confirm button acts; the other two callbacks do nothing, so cancelling
     * just closes the dialog.
     */
    private fun showDeleteDialog(listModel: AdpUserJingXuanListQueryEntity.AdpUserJingXuanListModel, position: Int) {
        GeneralCommonDialog(
            requireContext(),
            "确定删除清单吗？",
            "取消",
            "确认",
            object : GeneralCommonDialog.GeneralDialogListener {
                override fun onSubmitClick(view: View) {}

                override fun onLeftClick(view: View) {}

                override fun onRightClick(view: View) {
                    ProgressDialogHelper.showDialog(requireContext())
                    // The dialog is dismissed before the active check, so it closes even if the
                    // fragment has been destroyed meanwhile.
                    mViewModel.deleteQD(listModel, position) {
                        ProgressDialogHelper.dismissDialog()
                        if (!FragmentUtils.isActive(this@QDListFragmentV2, fragmentActivity)) {
                            return@deleteQD
                        }
                        // Removes by the adapter position captured when the dialog opened, not
                        // by id. A failure is toasted by the view model's DeleteQDCallback.
                        mQDListAdapter.removeItem(position)
                    }
                    val properties = JsonObject()
                    // The confirm event is sent when the request is issued, before its result is
                    // known.
                    properties.addProperty("qd_id", listModel.id)
                    EventTracker.trackEventWithProps("active_weixiangke_qd_more_delete_confirm", properties.toString())
                }
            }).show()
    }

    /**
     * Delivered on the main thread because it scrolls the list and starts a request that updates
     * views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onQDRefreshEvent(ev : QDCreatedEvent) {
        if (!FragmentUtils.isActive(this, fragmentActivity)) {
            return
        }

        // Scrolls to the top, then reloads the first page, which replaces all adapter data,
        // including any pages already appended.
        mRecycleView.smoothScrollToPosition(0)
        mViewModel.startRequestData(false);
    }

    /**
     * A page view is recorded on every resume, including a return from detail, edit or share
     * screens, with the entrance info attached.
     */
    override fun onResume() {
        super.onResume()
        val cpPage = CpPage("page_weixiangke_qd_list")
        val param = JsonObject()
        param.addProperty("entrance_info", mEntranceInfo)
        CpPage.property(cpPage, param.toString())
        CpPage.enter(cpPage)
    }
}
