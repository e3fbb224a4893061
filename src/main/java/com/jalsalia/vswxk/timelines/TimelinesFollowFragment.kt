/*
 * Shows a horizontal strip of followed accounts above a child update list, which shows updates
 * filtered by the chosen account. requestUserFollowing fetches the follow list, adds a leading
 * entry for all accounts, restores the selection kept in selectedUCode and tells the child list to
 * reload for it. Pull-to-refresh, retry, login and register broadcasts, ViewState2 events and
 * updateArguments all lead into that same request. selectedUCode is the shared state: null or
 * empty means the leading entry is selected.
 */
package com.jalsalia.vswxk.timelines

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.model.ViewState2
import app.gson.EventBusUtils
import app.netresult.BizResult
import app.res2.ResourceIds2
import app.res2.ResourceIds3
import app.session.SessionActions
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.synerel.sdk.customui.widget.ProgressDialogHelper
import com.jalsalia.vswxk.base.net.util.NetErrorMapper
import com.jalsalia.vswxk.base.ui.fragment.BaseCommonFragment
import com.jalsalia.vswxk.base.ui.widget.LoadingLayout4Home
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.main.model.entity.TimelinesUserInfo
import com.jalsalia.vswxk.promotion.ui.utils.HorizontalItemDecorationV2
import com.jalsalia.vswxk.timelines.adapter.TimelinesFollowingUserAdapter
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * @Description 关注页面的fragment
 */
class TimelinesFollowFragment : BaseCommonFragment() {

    private val recyclerView: RecyclerView by lazy {
        mRootView.findViewById(ResourceIds2.followingUserList)
    }

    private val refreshLayout: SmartRefreshLayout by lazy {
        mRootView.findViewById(ResourceIds2.refreshLayout)
    }

    /**
     * The lazy block sets up the layout once, on first access; retry shows the progress dialog and
     * requests the list again.
     */
    private val loadingLayout: LoadingLayout4Home by lazy {
        val layout: LoadingLayout4Home = mRootView.findViewById(ResourceIds2.loadingLayout)
        layout.showBackBtn(false)
        layout.showEmptyRetryLoadBtn(false)
        layout.setNeedRecommendData(false)
        layout.setEmptyTip("暂无关注账号，赶紧去关注吧~")
        layout.setOnRetryClickListener {
            ProgressDialogHelper.showDialog(fragmentActivity)
            requestUserFollowing()
        }
        layout
    }

    private var fragment: TimelinesUpdateListFragment? = null
    private val mAdapter = TimelinesFollowingUserAdapter()
    /**
     * Code of the chosen account. It is kept across reloads so that a reload can restore the
     * choice.
     */
    private var selectedUCode: String? = null

    override fun initListener() {
        refreshLayout.setOnRefreshListener {
            // Clearing the code first makes a pull-to-refresh fall back to the leading entry
            // instead of the last chosen account.
            selectedUCode = null
            TimeLinesConfig.requestTimelinesDataConfig()
            requestUserFollowing()
        }
    }

    override fun initView(rootView: View?) {
        fragment = TimelinesUpdateListFragment()
        val bundle = Bundle()
        bundle.putString("sceneType", "2")
        bundle.putBoolean("isFocus", true)
        fragment?.arguments = bundle
        // commitAllowingStateLoss lets the transaction run even after the host state was saved,
        // but that change may then be lost on restore.
        childFragmentManager.beginTransaction().replace(ResourceIds2.updateListContainer, fragment!!).commitAllowingStateLoss()
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, RecyclerView.HORIZONTAL, false)
        val itemDecoration = HorizontalItemDecorationV2(
            DensityUtils.dp2px(12), DensityUtils.dp2px(12), true, true
        )
        recyclerView.addItemDecoration(itemDecoration)
        recyclerView.adapter = mAdapter
        mAdapter.userSelectedListener = (object : TimelinesFollowingUserAdapter.UserSelectedListener{
            override fun onUserSelected(info: TimelinesUserInfo) {
                // Choosing the account that is already selected does nothing, so there is no
                // dialog and no reload. TextUtils.equals also counts two nulls as equal.
                if (TextUtils.equals(selectedUCode,info?.ucode)) return
                ProgressDialogHelper.showDialog(fragmentActivity)
                selectedUCode = info?.ucode
                fragment?.refreshList(selectedUCode, info?.type)
            }
        })
        // A ucode passed in the arguments selects that account once the list loads.
        selectedUCode = arguments?.getString("ucode")
        EventBusUtils.register(this)
    }

    override fun isCancelPreloadData(): Boolean = true

    override fun loadData() {
        // launchWhenResumed holds the request until the fragment is resumed.
        lifecycleScope.launchWhenResumed {
            requestUserFollowing()
        }
    }

    private fun requestUserFollowing() {
        loadingLayout.showLoading()
        lifecycleScope.launch {
            var result = TimelinesRepository.requestFollowingList()
            when(result){
                is BizResult.SuccessResult ->{
                    refreshLayout.finishRefresh()
                    ProgressDialogHelper.dismissDialog() // 关闭加载框

                    // The list is copied into a mutable list so the leading entry can be inserted.
                    // A null at any level of the response counts as empty.
                    val listData = result.data?.data?.userList?.toMutableList()
                    if (listData.isNullOrEmpty()){
                        loadingLayout.showEmpty()
                        return@launch
                    }

                    // The synthetic entry is marked selected only when no code is chosen.
                    // Inserting it at index 0 makes position 0 stand for all accounts.
                    val allItemInfo = TimelinesUserInfo()
                    allItemInfo.nickname = "全部"
                    allItemInfo.avatarUrl = "http://cdn.example/upload/actpics/cps/0/2025/06/23/19/3oq2s3t4g7m6jqr.png"
                    if (selectedUCode.isNullOrEmpty()){
                        allItemInfo.isSelected = true
                    }
                    listData.add(0,allItemInfo)
                    mAdapter.setDataSources(listData)

                    // If the chosen code is no longer in the list, the selection falls back to
                    // index 0 and is cleared. For example, a code of "A" with entries [leading, B,
                    // C] selects the leading entry and sends null to the child list.
                    if (!selectedUCode.isNullOrEmpty()) {
                        val selectedInfo = listData.find { selectedUCode == it.ucode }
                        if (selectedInfo != null){
                            mAdapter.updateUserStatus(selectedInfo)
                        }else{
                            listData[0].isSelected = true
                            selectedUCode = null
                        }
                    }
                    // With a null code, this matches an entry only if its ucode is also null. A
                    // result of -1 falls back to position 0.
                    var nextPosition = listData.indexOfFirst { selectedUCode == it.ucode }
                    if (nextPosition == -1) nextPosition = 0
                    recyclerView.scrollToPosition(nextPosition)
                    // The child list reloads with the chosen code and that entry's type, which
                    // keeps the strip and the updates in step.
                    fragment?.refreshList(selectedUCode, listData[nextPosition].type)
                    loadingLayout.showContent()
                }
                is BizResult.ErrorResult ->{
                    loadingLayout.showError(result.errorCode)
                    refreshLayout.finishRefresh()
                    ProgressDialogHelper.dismissDialog() // 关闭加载框
                }
                is BizResult.ThrowableResult ->{
                    // A thrown failure is first mapped to a numeric code, so the error view
                    // handles it the same way as a server error.
                    val errorCode = NetErrorMapper.toErrorCode(result.throwable).toInt()
                    loadingLayout.showError(errorCode)
                    refreshLayout.finishRefresh()
                    ProgressDialogHelper.dismissDialog() // 关闭加载框
                }
            }
        }
    }

    override fun initData(rootView: View?, savedInstanceState: Bundle?) {

    }

    override fun provideLayoutResId(): Int {
        return ResourceIds3.timelinesFollowFragment
    }

    override fun onDestroy() {
        super.onDestroy()
        // This pairs with the registration in initView, so no events arrive after the fragment is
        // destroyed.
        EventBusUtils.unregister(this)
    }

    override fun onReceiveBroadcast(action: String?, intent: Intent?) {
        super.onReceiveBroadcast(action, intent)
        if ((action == SessionActions.ACTION_OTHER_LOGIN_SUCCESS) ||
            (action == SessionActions.ACTION_LOGIN_SUCCESS) ||
            (action == SessionActions.ACTION_REGISTER_SUCCESS)
        ) {
            requestUserFollowing()
        }
    }

    override fun provideBroadcastActions(): Array<String> {
        // The base class actions are kept and the three session actions are added, so
        // onReceiveBroadcast receives them. A null result from the base class is treated as no
        // actions.
        var supperAction = (super.provideBroadcastActions() ?: emptyArray()).toMutableList()
        supperAction.add(SessionActions.ACTION_OTHER_LOGIN_SUCCESS)
        supperAction.add(SessionActions.ACTION_LOGIN_SUCCESS)
        supperAction.add(SessionActions.ACTION_REGISTER_SUCCESS)
        return supperAction.toTypedArray()
    }

    fun refresh(){
        // Calls made before the view exists or after detach are ignored. Only the child update
        // list reloads, not the strip of accounts.
        if (!isAdded || mRootView == null) return
        fragment?.onRefresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshUserFollowing(event: ViewState2){
        // Any ViewState2 posted on the bus fetches the follow list again, whatever the event
        // holds.
        requestUserFollowing()
    }

    fun updateArguments(arguments: Bundle?){
        // New arguments replace the selection and trigger a reload, so an open fragment can switch
        // to a given account.
        selectedUCode = arguments?.getString("ucode")
        loadData()
    }
}
