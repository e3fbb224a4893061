/*
 * Shows a ranked user list under a header that scrolls away, with a loading, empty and error
 * overlay on top of it. initView builds the adapter, whose click callbacks go to the tracker and
 * navigator, and initData collects the view model's UI state and starts the first load of 20.
 * initListener links the scroll offset to the header background and the title bar fade. Follow
 * state changes from the item's follow button and from EventBus follow events, and login or
 * register broadcasts reload the list. EventBus is registered in initListener and unregistered in
 * onDestroy.
 */
package com.jalsalia.vswxk.timelines.influence

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.gson.EventBusUtils
import app.model.ViewState2
import app.res2.ResourceIds
import app.res2.ResourceIds2
import app.res2.ResourceIds3
import app.session.SessionActions
import com.synerel.sdk.customui.consecutivescroller.ConsecutiveScrollerLayout
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.base.ui.widget.LoadingLayout4Home
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.base.utils.StatusBarHelper
import com.jalsalia.vswxk.timelines.influence.model.InfluenceRankItemModel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class InfluenceRankActivity : BaseCommonActivity() {

    internal val viewModel: InfluenceRankViewModel by lazy {
        ViewModelProvider(this).get(InfluenceRankViewModel::class.java)
    }

    internal lateinit var adapter: InfluenceRankListAdapter
    /**
     * Holds the last applied value of shouldUseDarkText, so the back icon and status bar style
     * switch only when progress crosses 0.5. It starts false, which matches the light status bar
     * style set in initView.
     */
    private var isLightTitleBar = false

    private val rankingType: String by lazy {
        // Falls back to "influencer" when the extra is absent. It is used only for the enter
        // tracking event.
        intent.getStringExtra("ranking_type") ?: "influencer"
    }

    private val scrollerLayout: ConsecutiveScrollerLayout by lazy {
        findViewById(ResourceIds2.scrollerLayout)
    }
    private val headerBg: ImageView by lazy {
        findViewById(ResourceIds2.headerBg)
    }
    private val headerContent: View by lazy {
        findViewById(ResourceIds2.headerContent)
    }
    private val titleBar: View by lazy {
        findViewById(ResourceIds2.titleBar)
    }
    private val titleBarBg: View by lazy {
        findViewById(ResourceIds2.titleBarBg)
    }
    private val statusBarSpace: View by lazy {
        findViewById(ResourceIds2.statusBarSpace)
    }
    private val toolbarTitle: TextView by lazy {
        findViewById(ResourceIds2.toolbarTitle)
    }
    private val recyclerView: RecyclerView by lazy {
        findViewById(ResourceIds2.recyclerView)
    }
    internal val loadingView: LoadingLayout4Home by lazy {
        findViewById(ResourceIds2.loadingView)
    }
    private val backBtn: ImageView by lazy {
        findViewById(ResourceIds2.backBtn)
    }

    override fun provideLayoutResId(): Int = ResourceIds3.activityInfluenceRank

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.setStatusBarTransparent(window)
        StatusBarHelper.setStatusBarColorCompat(this, Color.TRANSPARENT, false)
        // The status bar is transparent and the content draws under it, so this spacer takes the
        // real status bar height.
        statusBarSpace.layoutParams = statusBarSpace.layoutParams.apply {
            height = ScreenUtils.getStatusBarHeight(this@InfluenceRankActivity)
        }

        adapter = InfluenceRankListAdapter(
            onItemClick = { li, position ->
                InfluenceRankTracker.trackDetailAvatarClick(li, position)
                InfluenceRankNavigator.openTimelines(this, li)
            },
            onFollowClick = { li, position ->
                val isFollow = li.isFollowed != true
                InfluenceRankTracker.trackDetailFollowClick(li, position, isFollow)
                InfluenceRankNavigator.toggleFollow(this, li) { isFollowSuccess ->
                    viewModel.updateFollowState(li.userId?.toString(), isFollowSuccess)
                    // The view model is updated before the adapter row. The row index is the
                    // callback position minus one, and the copied item takes the returned result
                    // as its follow state.
                    adapter.updateItem(position - 1, li.copy(isFollowed = isFollowSuccess))
                }
            }
        )

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter

        loadingView.apply {
            showBackBtn(false)
            setEmptyTip("暂无榜单数据")
            setNeedRecommendData(false)
            setOnRetryClickListener {
                // Retry reloads with the same count of 20 as the initial load in initData.
                viewModel.loadRankList(20)
            }
        }

        backBtn.setOnClickListener { finish() }
        // Applies scroll offset 0 up front, so the title bar background and title start fully
        // transparent before any scroll event.
        updateTitleBarByScroll(0)
        InfluenceRankTracker.trackRankingDetailEnter(rankingType)
    }

    override fun initData(savedInstanceState: Bundle?) {
        lifecycleScope.launch {
            // collectLatest drops the handling of a state once a newer one arrives. lifecycleScope
            // ends the collection when the activity is destroyed.
            viewModel.uiState.collectLatest { state ->
                when (state) {
                    is InfluenceRankUiState.Loading -> {
                        loadingView.visibility = View.VISIBLE
                        loadingView.showLoading()
                    }
                    is InfluenceRankUiState.Success -> {
                        loadingView.showContent()
                        // The overlay is hidden after showContent so it does not cover the list.
                        // Loading, Empty and Error make it visible again.
                        loadingView.visibility = View.GONE
                        adapter.submitList(state.list)
                    }
                    is InfluenceRankUiState.Empty -> {
                        loadingView.visibility = View.VISIBLE
                        loadingView.showEmpty()
                    }
                    is InfluenceRankUiState.Error -> {
                        loadingView.visibility = View.VISIBLE
                        loadingView.showError()
                    }
                    else -> {
                    }
                }
            }
        }
        viewModel.loadRankList(20)
    }

    override fun initListener() {
        EventBusUtils.register(this)
        scrollerLayout.setOnVerticalScrollChangeListener { _, l, _, _ ->
            headerBg.translationY = -l.toFloat()
            updateTitleBarByScroll(l)
        }
    }

    override fun onDestroy() {
        EventBusUtils.unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFollowChanged(event: ViewState2) {
        // event.text is compared with userId strings and event.isVisible is used as the follow
        // flag. Only a Success list is patched, and in any other state only the view model is
        // updated.
        viewModel.updateFollowState(event.text, event.isVisible)
        val state = viewModel.uiState.value
        if (state is InfluenceRankUiState.Success) {
            state.list?.let { list ->
                val newList = list.map {
                    if (it.userId?.toString() == event.text) {
                        it.copy(isFollowed = event.isVisible)
                    } else it
                }
                adapter.submitList(newList)
            }
        }
    }

    override fun provideBroadcastActions(): Array<String> {
        // Adds the session actions to the parent's actions, treating a null parent array as empty.
        return (super.provideBroadcastActions()?.asList() ?: emptyList()).toMutableList().apply {
            add(SessionActions.ACTION_OTHER_LOGIN_SUCCESS)
            add(SessionActions.ACTION_LOGIN_SUCCESS)
            add(SessionActions.ACTION_REGISTER_SUCCESS)
        }.toTypedArray()
    }

    override fun onReceiveBroadcast(action: String?, intent: Intent?) {
        super.onReceiveBroadcast(action, intent)
        if (action == SessionActions.ACTION_OTHER_LOGIN_SUCCESS ||
            action == SessionActions.ACTION_LOGIN_SUCCESS ||
            action == SessionActions.ACTION_REGISTER_SUCCESS
        ) {
            // After any login or registration the list is fetched again with the same count of 20.
            viewModel.loadRankList(20)
        }
    }

    private fun updateTitleBarByScroll(scrollY: Int) {
        // Before layout, or when the view has height 0 as in the initView call, the height falls
        // back to 206 dp.
        val headerHeight = headerContent.height.takeIf { it > 0 } ?: DensityUtils.dp2px(206)
        // The fade distance is the header height minus the title bar height, held at least 1 so
        // the division never sees zero or a negative value. Example: header 600 and title bar 150
        // give 450, so scrollY 225 gives progress 0.5, and scrollY 900 is capped at 1.
        val triggerHeight = (headerHeight - (titleBar.height.takeIf { it > 0 }
            ?: (ScreenUtils.getStatusBarHeight(this) + DensityUtils.dp2px(44))))
            .coerceAtLeast(1)
        val progress = minOf(1f, scrollY.toFloat() / triggerHeight)
        titleBarBg.alpha = progress
        toolbarTitle.alpha = progress

        val shouldUseDarkText = progress >= 0.5f
        // Runs only on a change across the 0.5 threshold, not on every scroll callback.
        if (shouldUseDarkText != isLightTitleBar) {
            isLightTitleBar = shouldUseDarkText
            if (shouldUseDarkText) {
                backBtn.setImageResource(ResourceIds.backArrowDark)
                StatusBarHelper.setStatusBarColorCompat(this, Color.TRANSPARENT, true)
            } else {
                backBtn.setImageResource(ResourceIds.backArrowLight)
                StatusBarHelper.setStatusBarColorCompat(this, Color.TRANSPARENT, false)
            }
        }
    }
}
