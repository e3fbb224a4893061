/*
 * Shows a temporary group chat for the task number passed in the intent, with a title bar, a
 * banner, a message list and a bottom bar that depends on the user's role. All screen state comes
 * from WxqTempGroupChatViewModel LiveData (loading, toast, detail, banner, messages,
 * appendAtBottom), which is observed in observe(). User actions either go back to the viewModel
 * (sending text or goods, read cursor, history paging) or leave through UrlRouterManager and the
 * goods picker. initView must bind the views and set up the list before it observes and loads,
 * because the observers use both. Polling runs only between onStart and onStop.
 */
package com.jalsalia.vswxk.timelines.team.tempgroup

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import res.LayoutIds
import res.ViewIds
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams
import com.google.gson.JsonObject
import com.synerel.sdk.base.utils.ToastUtils
import com.synerel.sdk.customui.widget.ProgressDialogHelper
import com.synerel.sdk.logger.CpPage
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.base.ui.widget.TitleBarView
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity
import com.jalsalia.vswxk.timelines.team.tempgroup.data.TempGroupDetail
import com.jalsalia.vswxk.utils.KeyboardUtils
import com.jalsalia.vswxk.utils.ShareCopyUtil

/**
 * 微享客 · 临时群聊主页。
 *
 * 结构：标题栏 → 轮播广告 → 消息列表 → 底部操作条。
 */
class WxqTempGroupChatActivity : BaseCommonActivity() {

    companion object {
        @JvmField
        val EXTRA_TASK_NO: String = "taskNo"
    }

    private lateinit var titleBar: TitleBarView
    private lateinit var rvMessages: RecyclerView
    /**
     * Gets a lambda instead of a value, so the team number is read from the current detail each
     * time it is needed and is empty until the detail loads.
     */
    private lateinit var bannerBinder: TempGroupBannerBinder

    private lateinit var clCaptainInput: View
    private lateinit var etInput: EditText
    private lateinit var btnShareGoods: View

    private lateinit var btnMemberShare: View
    private lateinit var tvEndedBar: TextView

    private val viewModel: WxqTempGroupChatViewModel by lazy {
        ViewModelProvider(this).get(WxqTempGroupChatViewModel::class.java)
    }

    /**
     * Stays empty only if initView finished early; otherwise it is forwarded unchanged to the
     * goods picker.
     */
    private var taskNo: String = ""
    /** 只在首次拿到 detail 时上报一次页面埋点。 */
    private var pageEntered: Boolean = false

    /** 输入框被程序清空时，屏蔽换行发送的监听。 */
    private var suppressInputWatcher: Boolean = false

    /**
     * 接住商品选择页返回的 selectedGoodsIds，直接交给 viewModel.sendGoods。
     */
    private val pickLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
    ) { result ->
        if (result.resultCode != Activity.RESULT_OK) return@registerForActivityResult
        // A missing or empty list sends nothing, so a confirmed pick with no goods has no effect.
        val ids = result.data?.getStringArrayListExtra("selectedGoodsIds")
        if (!ids.isNullOrEmpty()) viewModel.sendGoods(ids)
    }

    override fun provideLayoutResId(): Int = LayoutIds.activity_wxq_temp_group_chat

    override fun initView(savedInstanceState: Bundle?) {
        // A missing extra becomes an empty string, which shows the error toast and finishes the
        // activity; the return skips all binding, observing and loading.
        taskNo = intent.getStringExtra(EXTRA_TASK_NO).orEmpty()
        if (taskNo.isEmpty()) {
            ToastUtils.showLongToast("参数错误")
            finish(); return
        }
        // The order matters: views and adapter must exist before observe(), and observers must be
        // attached before load() so no emission is missed.
        bindViews()
        setupList()
        setupKeyboardInset()
        observe()
        viewModel.load(taskNo)
    }

    override fun initData(savedInstanceState: Bundle?) {}

    override fun initListener() {}

    private fun bindViews() {
        titleBar = findViewById(ViewIds.title_bar)
        rvMessages = findViewById(ViewIds.rv_messages)
        clCaptainInput = findViewById(ViewIds.cl_captain_input)
        etInput = findViewById(ViewIds.et_input)
        btnShareGoods = findViewById(ViewIds.btn_share_goods)
        btnMemberShare = findViewById(ViewIds.btn_member_share)
        tvEndedBar = findViewById(ViewIds.tv_ended_bar)

        bannerBinder = TempGroupBannerBinder(findViewById(ViewIds.temp_group_banner)) { viewModel.detail.value?.teamNo.orEmpty() }

        titleBar.setTitle("群聊")
        titleBar.setLeftBtnClickListener { finish() }

        // Both buttons open the same picker; renderBottom makes at most one of them visible at a
        // time.
        btnShareGoods.setOnClickListener { openPickGoods() }
        btnMemberShare.setOnClickListener { openPickGoods() }
        setupCaptainInputSend()
    }

    override fun onStart() {
        super.onStart()
        // Turns polling on while the screen is visible and off again in onStop, before
        // super.onStop.
        viewModel.setForegroundPolling(true)
    }

    override fun onStop() {
        viewModel.setForegroundPolling(false)
        super.onStop()
    }

    override fun onDestroy() {
        // Pairs with the registration in setupKeyboardInset.
        KeyboardUtils.unregisterSoftInputChangedListener(this)
        super.onDestroy()
    }

    private fun observe() {
        // A null value is treated like false, so the dialog is dismissed.
        viewModel.loading.observe(this) { loading ->
            if (loading == true) ProgressDialogHelper.showDialog(this) else ProgressDialogHelper.dismissDialog()
        }
        viewModel.toast.observe(this) { msg ->
            if (!msg.isNullOrEmpty()) {
                ToastUtils.showLongToast(msg)
                // Only non-empty messages are shown, and each one shown is then passed to
                // consumeToast.
                viewModel.consumeToast()
            }
        }
        viewModel.detail.observe(this) { d ->
            if (d == null) return@observe
            renderTitle(d)
            renderBottom(d)
            reportPageEnterOnce(d)
        }
        // isCaptain counts as false while the detail has not arrived yet.
        viewModel.banner.observe(this) { r -> bannerBinder.bind(r, viewModel.detail.value?.isCaptain == true) }
        viewModel.messages.observe(this) { list ->
            val oldCount = adapter.itemCount
            val firstVisible = (rvMessages.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: 0
            adapter.submitList(list)
            // An empty list causes no scroll and no read report.
            if (list.isEmpty()) return@observe
            // A null value scrolls to the bottom just like true; only an explicit false keeps the
            // viewport. For example, with oldCount 20, firstVisible 3 and a new list of 30, it
            // scrolls to 13, capped at index 29.
            if (viewModel.appendAtBottom.value != false) {
                rvMessages.scrollToPosition(list.size - 1)
            } else if (oldCount > 0) {
                // 新消息不是追加在末尾：按新增条数平移，保持当前视口
                val added = list.size - oldCount
                if (added > 0) rvMessages.scrollToPosition((firstVisible + added).coerceAtMost(list.size - 1))
            }
            // 滚到位置后再提交已读游标
            list.lastOrNull()?.publicSeq?.let { viewModel.submitRead(it) }
        }
    }

    private fun renderTitle(d: TempGroupDetail) {
        // A null or empty name falls back to the default title, and a null count shows 0; for
        // example, no name and memberCount 5 gives "群聊(5)".
        val name = d.groupName.orEmpty().ifEmpty { "群聊" }
        titleBar.setTitle("$name(${d.memberCount ?: 0})")
    }

    private fun renderBottom(d: TempGroupDetail) {
        // All three views are hidden first so that at most one is shown. Read-only mode is checked
        // before captain, so a captain in read-only mode sees only the ended bar.
        clCaptainInput.visibility = View.GONE
        btnMemberShare.visibility = View.GONE
        tvEndedBar.visibility = View.GONE
        when {
            d.isReadOnlyMode -> {
                // 只读模式：不展示输入与分享入口，只展示只读提示。
                tvEndedBar.visibility = View.VISIBLE
                tvEndedBar.text = "活动已结束，群聊已转为只读"
            }
            d.isCaptain -> clCaptainInput.visibility = View.VISIBLE
            else -> btnMemberShare.visibility = View.VISIBLE
        }
    }

    private fun reportPageEnterOnce(d: TempGroupDetail) {
        // The page event is sent once, with the team number from the first non-null detail; later
        // details do not report it again.
        if (pageEntered) return
        pageEntered = true
        CpPage("page_weixiangke_wxq_team_group").run {
            CpPage.property(this, JsonObject().apply { addProperty("team_no", d.teamNo.orEmpty()) })
            CpPage.enter(this)
        }
    }

    /**
     * Created lazily; first used in setupList. Product clicks ignore the messageId. Title clicks
     * skip empty goods IDs and report a follow share only when a messageId is present. Earn clicks
     * track analytics and then call shareGoods.
     */
    private val adapter: TempGroupMessageAdapter by lazy {
        TempGroupMessageAdapter(
            onProductClick = { goodsId, adCode, _ -> openGoodsDetail(goodsId, adCode) },
            onGoodsTitleClick = { goodsId, adCode, messageId ->
                if (goodsId.isEmpty()) return@TempGroupMessageAdapter
                TempGroupAnalytics.trackGoodsTitleClick(viewModel.currentTeamNo(), goodsId)
                if (!messageId.isNullOrEmpty()) viewModel.reportGroupFollowShare(messageId, goodsId)
                openGoodsDetail(goodsId, adCode)
            },
            onEarnClick = { goods, messageId ->
                TempGroupAnalytics.trackShareClick(viewModel.currentTeamNo(), goods.targetId.orEmpty(), goods.adCode)
                shareGoods(goods, messageId)
            },
            onCopyClick = { messageId, text -> onCopyTemplate(messageId, text) },
            onAvatarClick = { sender -> TempGroupProfileNavigator.openSenderProfile(this, sender) }
        )
    }

    private fun shareGoods(goods: GoodsListQueryEntity.GoodsListItemVo, messageId: String?) {
        val goodsId = goods.targetId.orEmpty()
        // An empty goods ID stops both the follow-share report and the navigation. Optional fields
        // that are null or empty are left out of paramMap instead of being passed as empty
        // strings.
        if (goodsId.isEmpty()) return
        if (!messageId.isNullOrEmpty()) viewModel.reportGroupFollowShare(messageId, goodsId)
        val params = UrlRouterParams().apply {
            pageUrl = "wxkrouter://shopping/product_share"
            paramMap["productId"] = goodsId
            goods.detailUrlApp?.takeIf { it.isNotEmpty() }?.let { paramMap["landUrl"] = it }
            goods.adCode?.takeIf { it.isNotEmpty() }?.let { paramMap["adCode"] = it }
            goods.commission?.takeIf { it.isNotEmpty() }?.let { paramMap["commission"] = it }
            goods.vipPrice?.takeIf { it.isNotEmpty() }?.let { paramMap["goodsPrice"] = it }
            goods.__tid?.takeIf { it.isNotEmpty() }?.let { paramMap["tid"] = it }
        }
        UrlRouterManager.getInstance().startRoute(this, params)
    }

    /**
     * 复制消息文案并提示成功，回调里上报"前往微信"点击。
     */
    private fun onCopyTemplate(messageId: String?, text: String) {
        // Read before copying, so the callback reports the team number as it was at copy time.
        val teamNo = viewModel.currentTeamNo()
        ScreenUtils.copyToClipboard(this, text)
        ShareCopyUtil.handleCopyText(
            "复制文案成功，快去分享！",
            null,
            null,
            callback = { TempGroupAnalytics.trackMsgGoWechatClick(teamNo, messageId) },
        )
    }

    private fun openGoodsDetail(goodsId: String, adCode: String? = null) {
        // Empty IDs are ignored; adCode is added only when it is non-empty.
        if (goodsId.isEmpty()) return
        // 通过 UrlRouter 跳商品详情
        val params = UrlRouterParams().apply {
            pageUrl = "wxkrouter://shopping/product_detail"
            paramMap["productId"] = goodsId
            adCode?.takeIf { it.isNotEmpty() }?.let { paramMap["adCode"] = it }
        }
        UrlRouterManager.getInstance().startRoute(this, params)
    }

    private fun openPickGoods() {
        val d = viewModel.detail.value
        // Reports captain as false and an empty team number if the detail has not loaded yet.
        TempGroupAnalytics.trackShareGoodsClick(d?.teamNo.orEmpty(), d?.isCaptain == true)
        val intent = Intent(this, WxqTempGroupPickGoodsActivity::class.java).apply {
            putExtra("taskNo", taskNo)
            putExtra("groupNo", d?.groupNo.orEmpty())
            putExtra("teamNo", d?.teamNo.orEmpty())
            // True only when a banner exists and isRank() returns true.
            putExtra("rankPickTabs", viewModel.banner.value?.isRank() == true)
        }
        // 返回后由 pickLauncher 把选中商品交给 viewModel.sendGoods
        pickLauncher.launch(intent)
    }

    private fun sendInputText() {
        val text = etInput.text?.toString().orEmpty()
        // Blank input is neither sent nor cleared. After a send, setText("") triggers the
        // TextWatcher with count 0, so it returns without sending again.
        if (text.isBlank()) return
        viewModel.sendText(text)
        etInput.setText("")
    }

    private fun setupCaptainInputSend() {
        // Turns off horizontal scrolling so long input wraps across lines.
        etInput.setHorizontallyScrolling(false)
        etInput.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                sendInputText()
                true
            } else {
                false
            }
        }
        // Enter sends on key-down only; Shift+Enter is not handled here and falls through to the
        // default behaviour.
        etInput.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN && !event.isShiftPressed) {
                sendInputText()
                true
            } else {
                false
            }
        }
        etInput.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // Handles an Enter that arrives as an inserted character instead of a key event:
            // exactly one character was inserted, and it is a newline.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (suppressInputWatcher) return
                if (count != 1 || s?.getOrNull(start) != '\n') return
                // Removes every newline and trims the result; for example, "hi\n" becomes "hi".
                // The flag around setText makes the nested watcher call return at once, and text
                // that is empty after trimming clears the field without sending.
                val text = s.toString().replace("\n", "").trim()
                suppressInputWatcher = true
                etInput.setText("")
                suppressInputWatcher = false
                if (text.isNotEmpty()) viewModel.sendText(text)
            }
            override fun afterTextChanged(s: android.text.Editable?) {}
        })
    }

    private fun setupKeyboardInset() {
        KeyboardUtils.adjustPaddingOnKeyboard(this)
        // A positive visible height means the keyboard has opened, so the list is moved to the
        // newest message.
        KeyboardUtils.registerSoftInputChangedListener(this) { visibleHeight ->
            if (visibleHeight > 0) scrollMessagesToBottom()
        }
    }

    private fun scrollMessagesToBottom() {
        // The last index is taken now, and an empty list does nothing.
        val lastIndex = adapter.itemCount - 1
        if (lastIndex < 0) return
        // Posting delays the scroll until the pending layout has finished.
        rvMessages.post { rvMessages.scrollToPosition(lastIndex) }
    }

    private fun setupList() {
        val lm = LinearLayoutManager(this)
        rvMessages.layoutManager = lm
        rvMessages.adapter = adapter
        rvMessages.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Fires on every upward scroll event while the first or second item is visible, so
            // loadMoreHistory can be called many times during a single swipe near the top.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // 向顶部滚动且接近顶部时 → 拉取更早的历史
                if (dy < 0 && lm.findFirstVisibleItemPosition() <= 1) viewModel.loadMoreHistory()
            }
        })
    }
}
