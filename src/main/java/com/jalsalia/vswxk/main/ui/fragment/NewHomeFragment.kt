/*
 * Hosts the home screen: a title bar with search, photo search, link transfer and message entries
 * sits above a pull-to-refresh frame that holds a WxkHomeFragment child, and the
 * HomeFragmentCallback overrides recolor those views when the child reports colors.
 * Pull-to-refresh, a tap on the refresh tip, the first data fetch and a session broadcast all end
 * in reloadAll, which requests tabs and restarts the child's loading. A shared Calendar and two
 * tip runnables schedule a refresh tip that appears around 10:00 and hides after 60 seconds, and
 * onCreate must record the opening hour before setupRefreshTip first runs. Hot words are fetched
 * on each visible switch and cached in the cross-process store, and the search entry and button
 * read them back for navigation and event logging.
 */
package com.jalsalia.vswxk.main.ui.fragment

import app.res3.SessionUtils
import app.config.AppConfig
import app.gson.GsonHolder
import app.gson.HandlerUtils
import app.image.FrescoHelper
import app.image.ImageLoadListener
import app.image.ImageSuccessListener
import res.Colors
import res.Dimens
import res.Drawables
import res.Ids
import app.session.SessionActions
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.graphics.PointF
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.JsonObject
import com.synerel.sdk.api.SignedParams
import com.synerel.sdk.base.utils.AndroidUtils
import com.synerel.sdk.base.utils.AppLog
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.appstart.AsyncInflateManager
import com.jalsalia.vswxk.base.operationswitch.SwitchManager
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.base.ui.widget.PtrHeaderLoadingView
import com.jalsalia.vswxk.base.ui.widget.dialog.UnlockUserCustomerDialog
import com.jalsalia.vswxk.base.utils.DebugLog
import com.jalsalia.vswxk.base.utils.FragmentUtils
import com.jalsalia.vswxk.base.utils.DateUtils2
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.base.utils.StatusBarHelper
import com.jalsalia.vswxk.base.utils.StringUtils
import com.jalsalia.vswxk.commons.utils.AppContext
import com.jalsalia.vswxk.commons.utils.KvStore
import com.jalsalia.vswxk.main.dordanor.presenter.DordaNorPresenter
import com.jalsalia.vswxk.main.controller.HomeViewManager
import com.jalsalia.vswxk.main.controller.MainController
import com.jalsalia.vswxk.main.controller.MainJumpController
import com.jalsalia.vswxk.main.controller.MessageController
import com.jalsalia.vswxk.main.cp.CpTracker
import com.jalsalia.vswxk.main.manager.AppStartupManager
import com.jalsalia.vswxk.main.manager.SearchManager
import com.jalsalia.vswxk.main.model.entity.AdPositionData
import com.jalsalia.vswxk.main.model.entity.DordaNorTabResult
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity
import com.jalsalia.vswxk.main.model.reponse.EntryWordEntity
import com.jalsalia.vswxk.main.model.reponse.HotWordAndSearchDiscoverResult
import com.jalsalia.vswxk.main.ui.manager.SalePopupWindowManager
import com.jalsalia.vswxk.main.ui.util.AppGlobalConfig
import com.jalsalia.vswxk.main.ui.util.GoodsIdManager
import com.jalsalia.vswxk.main.ui.util.NewHomeGuideManager
import com.jalsalia.vswxk.main.ui.view.HomeTitleBarView
import com.jalsalia.vswxk.promotion.model.entity.FindProductModel
import com.jalsalia.vswxk.widget.BaseFragmentEx
import com.jalsalia.vswxk.widget.IndexSearchWordViewSwitcher
import router.actions.ProductFilterRouter
import broadcast.LocalBroadcastHelper
import java.util.Calendar

class NewHomeFragment : BaseFragmentEx(), PtrHandler, HomeFragmentCallback, View.OnClickListener {
    companion object {
        @JvmField
        val DEF_TOP_BG_COLOR: Int = Color.parseColor("#f2f2f2")
        const val DEF_BG_COLOR: Int = Color.WHITE
        const val TAB_DATA = "tab_data"
    }

    private lateinit var title_bar: View
    private lateinit var refresh_tips: TextView
    private lateinit var ptr_frame_layout: PtrFrameLayout
    private lateinit var ptrExpandFrameLayoutHeader: PtrHeaderLoadingView
    private lateinit var title_layout: HomeTitleBarView
    private lateinit var transfer_link_btn: TextView
    private lateinit var title_bar_bg: SimpleDraweeView
    private var msg_img_view: ImageView? = null
    private var msg_count_txt: TextView? = null
    private var search_input: IndexSearchWordViewSwitcher? = null
    private lateinit var search_btn: TextView
    private var mHomeFragment: WxkHomeFragment? = null
    /**
     * Title bar height in pixels, plus the status bar height on API 23 and up; initView sets it
     * and then applies it as the title bar's height.
     */
    private var statusAndTitleBarHeight = 0

    /**
     * Words currently shown in the search switcher, set at the end of the hot-word callback;
     * getCurrentHotWord returns null while this is null or empty.
     */
    private var hotWords: List<HotWordAndSearchDiscoverResult.HotWordVO>? = null
    /**
     * Created on first use by reloadAll; both constructor callbacks are empty, so tab results
     * arrive only through the lambda passed to requestTab.
     */
    private val presenter: DordaNorPresenter by lazy { DordaNorPresenter({}, {}) }

    private var qdView: TextView? = null
    private var searchPicView: View? = null
    private lateinit var search_icon_img: ImageView;
    private lateinit var vg_searchbar_root: View;
    //强制刷新
    private var logoutReloadAll: Boolean = false
    //记录 00:00~10:00 时打开 APP
    private var enterLteHour10 = false
    /**
     * Shared scratch calendar: cmp and calcRefreshTime move it to a target time and restore the
     * saved millis before returning, so callers must set timeInMillis first.
     */
    private val calendarNow = Calendar.getInstance()
    /**
     * Runs once from onCreate and sets enterLteHour10 only when the fragment is created before
     * 10:00:00. Example: at 09:30 cmp returns -1, so the flag is true; at 10:00:30 it returns 0,
     * so the flag stays false.
     */
    private fun checkEnterLteHour10() {
        calendarNow.timeInMillis = getNowMills()
        enterLteHour10 = cmp(calendarNow, 10) < 0
    }

    //倒计时刷新base 是否可刷新
    private fun canRefresh(nowMills: Long): Boolean {
        // True when the stored last refresh time is in the future or more than 60,000 ms before
        // nowMills; the default 0 counts as long ago. Example: a stored time 30 s ago gives false,
        // and one 2 min ago gives true. saveLastRefreshTime writes the value when the tip is
        // tapped.
        val lastRefreshTime = KvStore.getDefault()
            .getLong("KEY_BIG_DAY_LAST_REFRESH_TIME", 0L)
        val ret = if (lastRefreshTime > nowMills || lastRefreshTime < nowMills - 60000) {
            true
        } else {
            false
        }
        if (AppConfig.getInstance().isSwitchOn) {
            Log.i("${NewHomeFragment::class.java.simpleName}", "canRefresh:ret=${ret}")
        }
        return ret
    }

    /**
     * Returns -1 if the calendar's time is before hour:00:00, 0 from then up to hour:minute (one
     * minute later by default), and 1 after that, then restores the time. The millisecond field
     * keeps its original value because it is never set. Example with hour 10: 09:59 gives -1,
     * 10:00:40 gives 0 and 10:05 gives 1.
     */
    private fun cmp(myCalendar: Calendar, hour: Int, minute: Int = 1): Int {
        val memTime = myCalendar.timeInMillis
        myCalendar.set(Calendar.HOUR_OF_DAY, hour)
        myCalendar.set(Calendar.MINUTE, 0)
        myCalendar.set(Calendar.SECOND, 0)
        var ret = -1
        if (memTime >= myCalendar.timeInMillis) {
            myCalendar.set(Calendar.MINUTE, minute)
            ret = if (memTime > myCalendar.timeInMillis) {
                1
            } else {
                0
            }
        }
        myCalendar.timeInMillis = memTime
        if (AppConfig.getInstance().isSwitchOn) {
            Log.i(
                "${NewHomeFragment::class.java.simpleName}",
                "cmp:hour=${hour},minute=${minute} ,ret=${ret}"
            )
        }
        return ret
    }

    /**
     * Milliseconds from the calendar's time to nextHour:minute:second of the same day, negative
     * once that moment has passed; the calendar is restored afterwards. Example: at 08:00,
     * calcRefreshTime(cal, 10) returns 7,200,000.
     */
    private fun calcRefreshTime(
        myCalendar: Calendar,
        nextHour: Int,
        minute: Int = 0,
        second: Int = 0
    ): Long {
        val memTime = myCalendar.timeInMillis
        myCalendar.set(Calendar.HOUR_OF_DAY, nextHour)
        myCalendar.set(Calendar.MINUTE, minute)
        myCalendar.set(Calendar.SECOND, second)
        val ret = myCalendar.timeInMillis - memTime
        myCalendar.timeInMillis = memTime
        if (AppConfig.getInstance().isSwitchOn) {
            Log.i(
                "${NewHomeFragment::class.java.simpleName}",
                "calcRefreshTime:nextHour=${nextHour},minute=${minute},second=${second},ret=${ret}"
            )
        }
        return ret

    }

    /**
     * Shows the tip for 60 s: it drops any pending hide, records the show time so setupRefreshTip
     * can resume the countdown, and posts a new hide. The hide runnable is declared below, but it
     * is read only when this runs, after construction.
     */
    private val refreshTipShowRunnable = Runnable {
        refresh_tips.visibility = View.VISIBLE
        HandlerUtils.removeCallbacks(refreshTipHideRunnable)
        refreshTipLastShowTime = getNowMills()
        HandlerUtils.postDelayedMillis(60000, refreshTipHideRunnable)
    }

    /**
     * Hides the tip, clears the show time and calls setupRefreshTip, so the next show is scheduled
     * without waiting for a visibility change.
     */
    private val refreshTipHideRunnable = Runnable {
        refresh_tips.visibility = View.GONE
        refreshTipLastShowTime = -1
        setupRefreshTip()
    }

    //最后 show tip 的时间
    private var refreshTipLastShowTime = -1L
    /**
     * Registered in onCreate and unregistered in onDestroy. Each of the five session actions only
     * raises logoutReloadAll; the reload waits until the next visible switch, which then calls
     * reloadAll instead of checkRefresh.
     */
    private val logoutReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val action = intent?.action
            if (action == SessionActions.ACTION_LOGOUT
                || action == SessionActions.ACTION_TOKEN_CHANGE
                || action == SessionActions.ACTION_OTHER_LOGIN_SUCCESS
                || action == SessionActions.ACTION_LOGIN_SUCCESS
                || action == SessionActions.ACTION_REGISTER_SUCCESS
            ) {
                logoutReloadAll = true
            }
        }
    }

    /**
     * Only the first tab of a non-empty list reaches the child's top view. The error and success
     * flag are not read, so a failed or empty result leaves the view unchanged.
     */
    internal fun onRequestTabResult(
        result: DordaNorTabResult?,
        e: Throwable?,
        success: Boolean
    ) {
        val list = result?.list
        if (!list.isNullOrEmpty()) {
            mHomeFragment?.updateTopView(list[0])
        }
    }

    override fun selectTopTab() {}

    private fun initViewPager() {}

    /**
     * Logs an exposure of the word now shown in the search switcher; the switcher callback calls
     * it each time the word changes. With no current word, content and mr are null.
     */
    internal fun sendSearchEntranceExpose() {
        //慢图模式下，不曝光
        if (AppContext.getInstance().isSlowImageEnabled) {
            return
        }
        val jsonObject = JsonObject()
        val current = getCurrentHotWord()
        jsonObject.addProperty("content", current?.showWord)
        val current2 = getCurrentHotWord()
        jsonObject.addProperty("mr", current2?.tid)
        jsonObject.addProperty("sr", "0")
        EventTracker.logActivityWithParam("active_weixiangke_search_entrance_word_expose", jsonObject)
    }

    fun onAdPositionDataResult(positionId: Int, list: List<AdPositionData.AdvertGroup>?) = false

    /**
     * Binds views and wires listeners; onCreateView calls it, and it must finish before any
     * lateinit field is used. The title bar's subviews come from title_layout.initView(), not from
     * the fragment layout.
     */
    private fun initView(view: View) {
        ptr_frame_layout = view.findViewById(Ids.ptr_frame_layout)
        title_bar = ptr_frame_layout.findViewById(Ids.title_bar)
        title_layout = title_bar.findViewById(Ids.title_layout)
        title_bar_bg = title_bar.findViewById(Ids.title_bar_bg)
        // A focus point at the horizontal center and the bottom edge makes any cropping of the
        // background image keep its lower part.
        title_bar_bg.getHierarchy().setActualImageFocusPoint(PointF(0.5f, 1.0f))

        val titleView = title_layout.initView()
        qdView = titleView.findViewById(Ids.qd_view)
        searchPicView = titleView.findViewById(Ids.search_pic)
        search_icon_img = titleView.findViewById(Ids.search_icon_img);
        transfer_link_btn = titleView.findViewById(Ids.transfer_link_btn)
        msg_img_view = titleView.findViewById(Ids.msg_img_view)
        search_input = titleView.findViewById(Ids.search_input)
        search_btn = titleView.findViewById(Ids.search_btn)
        msg_count_txt = titleView.findViewById(Ids.msg_count_txt)
        vg_searchbar_root = titleView.findViewById(Ids.vg_searchbar_root);
        vg_searchbar_root.setOnClickListener(this);
        searchPicView?.setOnClickListener(this)
        transfer_link_btn.setOnClickListener(this)
        titleView.findViewById<View>(Ids.msg_entry)?.setOnClickListener(this)

        //显示 引导 转链按钮
        NewHomeGuideManager.notifyShowTransferLinkGuide(transfer_link_btn);

        refresh_tips = view.findViewById<TextView>(Ids.refresh_tips)
        refresh_tips.setOnClickListener(this)

        //控制 圖搜入口
        if (AppStartupManager.getInstance().isSearchImgEnabled) {
            searchPicView?.setVisibility(View.VISIBLE)
            search_icon_img.setVisibility(View.GONE)
        } else {
            searchPicView?.setVisibility(View.GONE)
            search_icon_img.setVisibility(View.VISIBLE)
        }

        initViewPager()
        ptrExpandFrameLayoutHeader = PtrHeaderLoadingView(requireActivity())
        statusAndTitleBarHeight = view.resources.getDimensionPixelSize(Dimens.title_bar_height)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val statusBarHeight = ScreenUtils.getStatusBarHeight(view.context)
            // Example: a 144 px title bar with a 72 px status bar gives 216 px, and title_layout
            // gets a 72 px top margin so it sits below the status bar; Int.MAX_VALUE is passed for
            // the other sides.
            statusAndTitleBarHeight += statusBarHeight
            title_layout.background = null
            AndroidUtils.setViewMargins(
                title_layout,
                Int.MAX_VALUE,
                Int.MAX_VALUE,
                statusBarHeight,
                Int.MAX_VALUE
            )
        }
        // 设置头部的高度
        AndroidUtils.setViewSize(title_bar, Int.MAX_VALUE, statusAndTitleBarHeight)
        // The header stays visible while loading and closes in 200 ms. This fragment is the
        // PtrHandler, so checkCanDoRefresh gates each pull and onRefreshBegin starts the reload.
        // Horizontal drags do not start a pull.
        ptr_frame_layout.setKeepHeaderWhenRefresh(true)
        ptr_frame_layout.setHeaderView(ptrExpandFrameLayoutHeader)
        ptr_frame_layout.setDurationToCloseHeader(200)
        ptr_frame_layout.addPtrUIHandler(ptrExpandFrameLayoutHeader)
        ptr_frame_layout.setPtrHandler(this)
        ptr_frame_layout.disableWhenHorizontalMove(true)
        ptrExpandFrameLayoutHeader.initValues(ptr_frame_layout)

        // The child is created here, so mHomeFragment is null until initView runs and every
        // delegating method uses a safe call; commitAllowingStateLoss lets the replace go through
        // even after state has been saved.
        mHomeFragment = WxkHomeFragment()
        // 添加首页
        childFragmentManager.beginTransaction().replace(Ids.home_fragment_container, mHomeFragment!!)
            .commitAllowingStateLoss()
        initQDStyleView()
    }

    private fun initQDStyleView() {
        // The sign-in view gets a click handler only in V2 mode; a click opens the product list
        // page with destUrlType 2 and logs the click.
        if (AppGlobalConfig.isV2Mode()) {
            qdView?.setOnClickListener {
                val entity = MainJumpEntity()
                entity.destUrl = "productlist"
                entity.destUrlType = 2
                MainJumpController.pageJump(activity, entity)
                CpTracker.logEventWithParams(
                    "active_weixiangke_home_qd_click",
                    JsonObject()
                )
            }
        }
    }

    /**
     * Hot words arrive asynchronously. An empty list falls back to the last cached JSON under
     * key_new_guide_show, and a non-empty list replaces that cache. Each word gets the status tid,
     * the list is cut to carouselNum entries (3 when that is 0 or missing), and only then is
     * hotWords set. Example: 8 words with carouselNum 5 keep the first 5; with 0 they keep 3.
     */
    private fun initSearchWord() {
        SearchManager.getHotWords { result, status ->
            var result = result
            if (result?.hotWordList.isNullOrEmpty()) {
                val searchResultJson =
                    KvStore.getCrossProcess().getString("key_new_guide_show")!!
                if (searchResultJson.isNotEmpty()) {
                    result = GsonHolder.getGson()
                        .fromJson<HotWordAndSearchDiscoverResult>(
                            searchResultJson,
                            HotWordAndSearchDiscoverResult::class.java
                        )
                }
            } else {
                KvStore.getCrossProcess().setString(
                    "key_new_guide_show",
                    GsonHolder.getGson().toJson(result)
                )
            }
            var data: List<HotWordAndSearchDiscoverResult.HotWordVO> = result?.hotWordList ?: emptyList()
            for (info in data) {
                info.tid = status?.tid
            }
            val carouselShowNum = result?.carouselNum ?: 0
            val realShowNum = if (carouselShowNum == 0) 3 else carouselShowNum
            if (data.size > realShowNum) {
                data = data.subList(0, realShowNum)
            }
            // Stores the whole result, not the shortened list, so the global config still holds
            // every word.
            AppGlobalConfig.setHotWordResult(result)
            search_input?.data = data
            search_input?.switcherCallback = (object :
                IndexSearchWordViewSwitcher.SwitcherCallback {
                override fun onSwitched() {
                    sendSearchEntranceExpose()
                }
            })
            hotWords = data
        }
        // The button listener is attached only after initView has run, and each call sets it
        // again, replacing the previous listener.
        if (this::search_btn.isInitialized) {
            search_btn.setOnClickListener { clickSearchBtn() }
        }
    }

    /**
     * Starts a pull-to-refresh animation that leads to onRefreshBegin; initView must have run
     * first because ptr_frame_layout is lateinit.
     */
    fun refresh() {
        ptr_frame_layout.autoRefresh()
    }

    /**
     * Dispatches by view id, and each branch returns after its own navigation and logging. The
     * message entry asks the host activity to log in first and opens the message page only in that
     * callback.
     */
    override fun onClick(v: View) {
        val id = v.id
        if (id == Ids.transfer_link_btn) {
            val routerParams = UrlRouterParams()
            routerParams.pageUrl = "wxkrouter://main/link_transfer"
            routerParams.isNeedLogin = true
            routerParams.paramMap["origin"] = "popup"
            UrlRouterManager.getInstance().startRoute(context, routerParams)
            EventTracker.logActivity("active_weixiangke_tranurl_click")
            return
        }
        if (id == Ids.search_pic) { // 搜图功能
            // 搜图功能
            MainJumpController.gotoSearchCamera(requireContext())
            val params = JsonObject()
            params.addProperty("origin", "首页")
            EventTracker.logActivityWithParam(
                "active_weixiangke_photo_search_click",
                params
            )
            return
        }
        if (id == Ids.msg_entry) {// 消息入口
            (activity as BaseCommonActivity).requestLoginForCallback(true) { _ ->
                MessageController.startMessageV2Activity(requireActivity(), 0)
            }
            return
        }
        if (id == Ids.vg_searchbar_root) { // 搜索框
            // 搜索框
            goToSearchShowListActivity(false)
            return
        }

        // 刷新
        if (id == Ids.refresh_tips) {
            // Tapping hides the tip at once, records the refresh time that canRefresh checks, and
            // reloads. The hide runnable posted earlier still runs later and schedules the next
            // show.
            refresh_tips.visibility = View.GONE
            saveLastRefreshTime()
            reloadAll()
        }
    }

    /**
     * Writes the current time for canRefresh and flushes only when the write reports success.
     */
    private fun saveLastRefreshTime(){
        val kvStore = KvStore.getDefault();
        val sp = kvStore.setLong("KEY_BIG_DAY_LAST_REFRESH_TIME", getNowMills())
        if (sp) {
            kvStore.flush(true)
        }
    }

    /**
     * Every timestamp in the tip logic comes from here: wall-clock time when the AppConfig switch
     * is on, otherwise SignedParams.getElapsedTime(). The calendar math uses either value as epoch
     * millis.
     */
    private fun getNowMills(): Long {
        return if (AppConfig.getInstance().isSwitchOn) {
            System.currentTimeMillis()
        } else {
            SignedParams.getElapsedTime()
        }
    }

    /**
     * Opens the search list page with the current hot word, then logs the entry with mr passed
     * through StringUtils.defaultZero and with the isFromButton flag.
     */
    private fun goToSearchShowListActivity(isFromButton: Boolean) { // 跳转到搜索显示列表页
        // 跳转到搜索显示列表页
        MainController.startSearchShowListActivity(
            requireActivity(),
            "0",
            "top",
            getCurrentHotWord()
        )
        val jsonObject = JsonObject()
        val current = getCurrentHotWord()
        jsonObject.addProperty("content", current?.showWord)
        jsonObject.addProperty("origin", "top")
        val current2 = getCurrentHotWord()
        jsonObject.addProperty("mr", StringUtils.defaultZero(current2?.tid))
        jsonObject.addProperty("sr", "0")
        jsonObject.addProperty("is_from_btn", isFromButton)
        EventTracker.logActivityWithParam("active_weixiangke_search_entrance_word", jsonObject)
    }

    /**
     * Builds an entry from the switcher's current item. The type is swapped, so source type 1
     * becomes 2 and 2 becomes 1; any other type leaves the field unset. clickSearchBtn checks the
     * swapped value, so this mapping and that check must change together.
     */
    private fun getCurrentHotWord():EntryWordEntity?  {
        if (search_input == null || hotWords == null || hotWords!!.isEmpty()) {
            return null
        }
        var result: EntryWordEntity? = null
        val current = search_input?.obtainCurrentData()
        if (current != null) {
            result = EntryWordEntity()
            result.showWord = current.showWord
            result.typeValue = current.typeValue
            if ("1" == current.type) {
                result.type = "2"
            } else if ("2" == current.type) {
                result.type = "1"
            }
            result.adcode = current.adCode
            result.tid = current.tid
        }
        return result
    }

    /**
     * Ignores isStickTop and always scrolls the child back to the top.
     */
    override fun stickTabTop(isStickTop: Boolean) {
        mHomeFragment?.scrollToTopWhenFilterClick()
    }

    /**
     * With a current word, both showWord and typeValue must be non-empty: type 2 (source type 1)
     * opens a web page, any other type opens the goods search list, and a second event is logged.
     * If either field is empty, only the first event is logged and nothing opens. With no current
     * word, the search list page opens with isFromButton true.
     */
    private fun clickSearchBtn() {
        val current = getCurrentHotWord()
        val jsonObject = JsonObject()
        // Serializes the whole word list and the current word as JSON strings; a missing value
        // becomes the JSON of an empty string.
        jsonObject.addProperty("words", GsonHolder.getGson().toJson(search_input?.data ?: ""))
        jsonObject.addProperty("current_word", GsonHolder.getGson().toJson(current ?: ""))
        EventTracker.logActivityWithParam(
            "active_weixiangke_click_search_btn",
            jsonObject
        )
        if (current != null) {
            if (!TextUtils.isEmpty(current.showWord) && !TextUtils.isEmpty(current.typeValue)) {
                if (TextUtils.equals(current.type, "2")) {
                    openH5Activity(current.typeValue, current.adcode)
                } else {
                    openSearchList(current.typeValue, current.adcode, current.tid)
                }
                val params = JsonObject()
                params.addProperty("origin", "top")
                params.addProperty("keyword", current.typeValue)
                params.addProperty("mr", current.tid)
                params.addProperty("sr", "0")
                EventTracker.logActivityWithParam(
                    "active_weixiangke_home_search_button_click",
                    params
                )
            }
        } else {
            goToSearchShowListActivity(true)
        }
    }

    /**
     * Colors the refresh frame and the header, and tells the header whether the color is dark.
     * When switch 2221 is on, both are overwritten with gray_mode_bg right after. Returns early if
     * called before initView.
     */
    override fun updateBgColor(bgColor: Int) {
        if (!this::ptr_frame_layout.isInitialized) {
            return
        }
        ptr_frame_layout.setBackgroundColor(bgColor)
        if (this::ptrExpandFrameLayoutHeader.isInitialized) {
            ptrExpandFrameLayoutHeader.setBgColor(
                bgColor,
                isDarkColor(bgColor)
            )
            //2221 开关
            if (SwitchManager.getInstance().getSwitchById("2221")) {
                //背景图色值
                ptr_frame_layout.setBackgroundColor(
                    ContextCompat.getColor(
                        requireContext(),
                        Colors.gray_mode_bg
                    )
                )
                ptrExpandFrameLayoutHeader.setBgColor(
                    ContextCompat.getColor(requireContext(), Colors.gray_mode_bg),
                    isDarkColor(ContextCompat.getColor(requireContext(), Colors.gray_mode_bg))
                )
            }
        }
    }

    /**
     * Uses the child's isDarkTitleBar. Only when the let block yields null, as it does with no
     * child, does it fall back to DEF_TOP_BG_COLOR, which is light, so the result is false.
     */
    private fun isDarkTabTopBgColor(): Boolean {
        return mHomeFragment?.let {
            mHomeFragment?.isDarkTitleBar
        } ?: run {
            isDarkColor(
                DEF_TOP_BG_COLOR
            )
        }

    }

    /**
     * Does nothing while the fragment is not active. The same dark flag drives the status bar and
     * the button style, where dark selects the black icon set.
     */
    override fun updateDarkColor(darkColor: Int) {
        if(!FragmentUtils.isActive(this,activity)){
            return
        }

        setupStatusBar(isDarkColor(darkColor))
        switchTitleBarBtnStyle(isDarkColor(darkColor))
    }

    /**
     * When switch 2221 is on, a hardware layer paint with saturation 0 turns the whole title bar
     * gray; saturation 1 leaves colors unchanged. A failure to set the layer is only logged.
     */
    override fun updateTitleBarBgColor(bgColor: Int) {
        if (!this::title_bar.isInitialized) {
            return
        }
        title_bar.setBackgroundColor(bgColor)
        val cm = ColorMatrix()

        //2221 开关
        if (SwitchManager.getInstance().getSwitchById("2221")) {
            //背景图色值
            cm.setSaturation(0f)
        } else {
            cm.setSaturation(1f)
        }
        val paint = Paint()
        paint.colorFilter = ColorMatrixColorFilter(cm)
        try {
            title_bar.setLayerType(View.LAYER_TYPE_HARDWARE, paint)
        } catch (e: Exception) {
            DebugLog.logDebug(NewHomeFragment::class.java, e.message)
        }
    }

    /**
     * Relative luminance below 0.3 counts as dark. Example: pure black has 0 and is dark; #f2f2f2
     * has about 0.89 and is light.
     */
    private fun isDarkColor(colorInt: Int): Boolean {
        return ColorUtils.calculateLuminance(colorInt) < 0.3
    }

    /**
     * A pull is allowed only when the child allows it, and it is refused when there is no child.
     */
    override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View?, header: View?): Boolean {
        val headerRefresh = mHomeFragment?.canPtrPullDownRefresh()
        return headerRefresh ?: false
    }

    /**
     * Sets the global switch flag and refreshes the goods id list before reloading;
     * refreshComplete later closes the header.
     */
    override fun onRefreshBegin(frame: PtrFrameLayout) {
        AppGlobalConfig.isSwitchOpen = true;
        GoodsIdManager.refreshMixFlowItemList()
        reloadAll()
    }


    /**
     * The badge is hidden first and shown again only for a remembered session with a positive
     * count. Example: 150 shows 99+ and 7 shows 7. With a count of 0 and a new message, the text
     * is cleared and the badge stays hidden.
     */
    override fun refreshUnreadCount(unReadCount: Int, isHasNewMsg: Boolean) {
        if (msg_count_txt == null) {
            return
        }
        if(!FragmentUtils.isActive(this,activity)){
            return
        }
        msg_count_txt?.setVisibility(View.GONE)
        if (!SessionUtils.isRemembered()) {
            return
        }
        if (unReadCount > 0) {
            msg_count_txt?.text = if (unReadCount > 99) "99+" else unReadCount.toString()
            msg_count_txt?.setVisibility(View.VISIBLE)
        } else if (isHasNewMsg) {
            msg_count_txt?.text = ""
        }
    }

    /**
     * Closes the pull-to-refresh header; before initView the check makes it do nothing.
     */
    override fun refreshComplete() {
        if (this::ptr_frame_layout.isInitialized) {
            ptr_frame_layout.refreshComplete()
        }
    }

    /**
     * Shared end point for pull-to-refresh, the tip tap, the first fetch and a session change: it
     * requests tabs, whose result goes to onRequestTabResult, and restarts the child's loading.
     */
    override fun reloadAll() {
        AppLog.info(
            WxkHomeFragment::class.java,
            "NewHomeFragment reloadAll"
        )
        presenter.requestTab { result: DordaNorTabResult?, e: Throwable?, success: Boolean ->
            onRequestTabResult(result,
                e,
                success
            )
        }
        mHomeFragment?.startInitWare()
    }

    /**
     * Pairs with the receiver registration in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastHelper.unregisterReceiver(logoutReceiver)
    }

    /**
     * Both runnables touch refresh_tips, so pending posts are dropped together with the view;
     * setupRefreshTip posts them again on the next visible switch.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        HandlerUtils.removeCallbacks(refreshTipShowRunnable);
        HandlerUtils.removeCallbacks(refreshTipHideRunnable);
    }

    /**
     * Builds a web jump entity (destUrlType 1) for a search word, with fixed values for share
     * support, origin id 49 and search as the page origin.
     */
    fun getMainJumpEntity(url: String, adCode: String): MainJumpEntity {
        val entity = MainJumpEntity()
        entity.destUrlType = 1
        entity.destUrl = url
        entity.isSupportShare = "1"
        entity.originid = "49"
        entity.pageOrigin = "search"
        entity.adCode = adCode
        return entity
    }

    /**
     * Routes to the goods search list and passes the keyword, ad code and tid in a
     * FindProductModel under ProductFilterRouter.productTag.
     */
    private fun openSearchList(keyWord: String, adCode: String, tid: String?) {
        val model = FindProductModel()
        model.keyWord = keyWord
        model.adCode = adCode
        model.originId = "0"
        model.fromWhere = "top"
        model.tid = tid
        val params = UrlRouterParams()
        params.pageUrl = "wxkrouter://search/search_goodslist"
        params.paramMap[ProductFilterRouter.productTag] = model
        UrlRouterManager.getInstance().startRoute(activity, params)
    }

    private fun openH5Activity(url: String, adCode: String) {
        val entity = getMainJumpEntity(url, adCode)
        MainJumpController.pageJump(activity, entity)
    }

    /**
     * The opening hour is recorded before any view exists because setupRefreshTip reads it on the
     * first visible switch. The receiver registered here stays registered until onDestroy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        checkEnterLteHour10()
        LocalBroadcastHelper.registerActions(
            logoutReceiver,
            SessionActions.ACTION_LOGOUT,
            SessionActions.ACTION_TOKEN_CHANGE,
            SessionActions.ACTION_OTHER_LOGIN_SUCCESS,
            SessionActions.ACTION_LOGIN_SUCCESS,
            SessionActions.ACTION_REGISTER_SUCCESS
        )
        checkShowUnlockUserCustomerDialog()
    }

    //检查是否展示解锁用户客服弹窗
    private fun checkShowUnlockUserCustomerDialog() {
        // Runs only with notifications enabled and a non-empty sessionId, and only while the shown
        // flag is not 1. The sessionId is loaded as an image URL; on success a mutable ARGB_8888
        // copy goes into the dialog, which HomeViewManager queues at level 15. The flag is set
        // only after queuing, so a failed load or an exception leaves it unset and the check runs
        // again on the next creation.
        if (!AppGlobalConfig.isNotifyEnabled || TextUtils.isEmpty(AppGlobalConfig.sessionId)) {
            return
        }
        //如果已经展示过了，直接返回
        if (KvStore.getCrossProcess()
                .getInt("KEY_SHOW_UN_LOCK_USER_CUSTOMER_DIALOG") == 1
        ) {
            return
        }
        val sessionId = AppGlobalConfig.sessionId
        val request = FrescoHelper.urlRequest(sessionId)
            .asBitmap()
            .setListener(object : ImageSuccessListener() {
                override fun onSuccess(data: ImageLoadListener.ImageResult?) {
                    // The load finishes asynchronously, so the fragment may no longer be active;
                    // in that case nothing is shown and the flag stays unset.
                    if(!FragmentUtils.isActive(this@NewHomeFragment,activity)){
                        return
                    }
                    try {
                        val bitmap = data?.bitmap?.copy(Bitmap.Config.ARGB_8888, true) ?: return
                        val dialog = UnlockUserCustomerDialog()
                        dialog.mFragmentManager = childFragmentManager
                        dialog.mImageBitMap = bitmap
                        val viewModule = HomeViewManager.ViewModule<Any>()
                        viewModule.view = dialog
                        viewModule.uCode = SessionUtils.getUcode()
                        viewModule.onlyShowInHome = false
                        viewModule.level = 15
                        HomeViewManager.getInstance().addViewAndShow(viewModule)
                        KvStore.getCrossProcess()
                            .setInt("KEY_SHOW_UN_LOCK_USER_CUSTOMER_DIALOG", 1)
                    } catch (e: Exception) {
                        AppLog.errorWithThrowable(NewHomeFragment::class.java, e)
                    }
                }

                override fun onFailure() {}
            }).build()
        request.fetch()
    }

    /**
     * Gets the layout by name from AsyncInflateManager and binds it through initView.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view =
            AsyncInflateManager.getAsyncInflateView("frag_new_home", requireContext())
        initView(view)
        return view
    }

    /**
     * An empty URL hides the background. Otherwise the view is shown, and a loaded image sets its
     * aspect ratio; for example, 1080 by 360 gives 3.0. A failed load hides the view again.
     */
    override fun updateTitleBarBg(imgUrl: String?) {
        if (!this::title_bar_bg.isInitialized) {
            return
        }
        if (TextUtils.isEmpty(imgUrl)) {
            title_bar_bg.visibility = View.GONE
            return
        }
        title_bar_bg.visibility = View.VISIBLE
        val controller = FrescoHelper.urlRequest(imgUrl)
            .asBitmap()
            .setListener(object : ImageSuccessListener() {
                override fun onSuccess(result: ImageLoadListener.ImageResult) {
                    title_bar_bg.aspectRatio =
                        result.width.toFloat() / result.height
                }

                override fun onFailure() {
                    title_bar_bg.visibility = View.GONE
                }
            }).build()
        controller.loadInto(title_bar_bg)
    }

    /**
     * First keeps a tip that is already on screen: after 60,000 ms it is hidden; with time left,
     * the hide is reposted for the rest and the method returns; a zero or negative delta falls
     * through. Then one show is posted. Example: opened at 08:00 and visible at 09:15 gives
     * 2,700,000 ms. Opened at 14:00, the next-day sum gives 35,999,000 + 36,000,000 = 71,999,000
     * ms.
     */
    private fun setupRefreshTip() {
        val nowMills = getNowMills()
        if (refreshTipLastShowTime > 0) {
            HandlerUtils.removeCallbacks(refreshTipHideRunnable);
            val delta = nowMills - refreshTipLastShowTime
            if (delta >= 60000L) {
                refresh_tips.visibility = View.GONE
                refreshTipLastShowTime = -1
            } else if (delta > 0) {
                HandlerUtils.postDelayedMillis(60000 - delta, refreshTipHideRunnable)
                return
            }
        }
        HandlerUtils.removeCallbacks(refreshTipShowRunnable);
        calendarNow.timeInMillis = nowMills
        val res: Long = if (enterLteHour10) {
            val cmpRet = cmp(calendarNow, 10)
            when {
                cmpRet < 0 -> {
                    //  10点前
                    calcRefreshTime(calendarNow, 10)
                }
                cmpRet > 0 -> {
                    //  超过10点
                    //  到下次第二天的10点  =  ( 23:59:59-nowMills  ) + 10:00:00(10*3600*1000)
                    calcRefreshTime(calendarNow, 23, 59, 59) + 10 * 3600 * 1000
                }
                // Reached only when cmp returns 0. Example: at 10:00:30 calcRefreshTime returns
                // -30,000, so the max clamps it to 0 and the tip shows at once.
                canRefresh(nowMills) -> {
                    //  刚好10点,并且可以刷新
                    Math.max(
                        calcRefreshTime(calendarNow, 10),
                        0
                    )
                }
                else -> {
                    //  刚好10点，但是刷新过了
                    //  到下次第二天的10点
                    //  )  =  ( 23:59:59-nowMills  ) + 10:00:00(10*3600*1000)
                    calcRefreshTime(calendarNow, 23, 59, 59) + 10 * 3600 * 1000
                }
            }
        } else {
            //  超过10点
            //  到下次第二天的10点  =  ( 23:59:59-nowMills  ) + 10:00:00(10*3600*1000)
            calcRefreshTime(calendarNow, 23, 59, 59) + 10 * 3600 * 1000
        }
        if (res >= 0) {
            HandlerUtils.postDelayed(refreshTipShowRunnable, res)
        }
    }

    /**
     * Forwards visibility to the child as a hidden flag and pauses or resumes the word switcher.
     * On becoming visible it restyles the status bar, reschedules the tip and reloads hot words. A
     * pending session change then triggers reloadAll and skips checkRefresh; otherwise the sale
     * popup is dismissed and checkRefresh runs.
     */
    override fun onFragmentVisibleChanged(visible: Boolean) {
        super.onFragmentVisibleChanged(visible)
        mHomeFragment?.onHiddenChanged(!visible)
        if (visible) {
            search_input?.onResume()
        } else {
            search_input?.onPause()
        }
        if (!visible) {
            return
        }
        setupStatusBar()
        setupRefreshTip()
        if (search_input != null) {
            initSearchWord()
            search_input?.onResume()
        }
        if (logoutReloadAll) {
            logoutReloadAll = false
            reloadAll()
            return
        } else {
            SalePopupWindowManager.dismissPopup()
        }
        checkRefresh()
    }

    /**
     * The first data fetch reuses the full reload.
     */
    override fun onFragmentFetchData() {
        reloadAll()
    }

    override fun onResume() {
        super.onResume()
        search_input?.onResume()
    }

    override fun onPause() {
        super.onPause()
        search_input?.onPause()
    }

    /**
     * Defaults to the darkness of the top background and passes color 0 and the negated flag to
     * StatusBarHelper.
     */
    private fun setupStatusBar(isDark: Boolean = isDarkTabTopBgColor()) {
        activity?.let {
            StatusBarHelper.setStatusBarColorCompat(it, 0, isDark.not())
        }
    }

    override fun isEndStickTop(): Boolean {
        return mHomeFragment?.isEndStickTop ?: false
    }

    /**
     * Starts an auto refresh when DateUtils2.isOutsideTenAmWindow returns true for the stored
     * key_home_refresh_data_time, which defaults to 0; before initView nothing happens.
     */
    private fun checkRefresh() {
        if (DateUtils2.isOutsideTenAmWindow(
                KvStore.getCrossProcess().getLong("key_home_refresh_data_time", 0L)
            )
        ) {
            if (this::ptr_frame_layout.isInitialized) {
                ptr_frame_layout.autoRefresh()
            }
        }
    }

    override fun closePopwindow() {
        mHomeFragment?.closePopWindow()
    }

    override fun onTabReselected() {
        mHomeFragment?.onTabReselected()
    }

    override fun selectTabItemByPosition(position: Int) {
        mHomeFragment?.selectTabItemByPosition(position)
    }

    fun scrollToTopWhenFilterClick() {
        mHomeFragment?.scrollToTopWhenFilterClick()
    }

    private fun switchQDIconStyle(blackStyle: Boolean) {
        qdView?.setBackgroundResource(
            if (blackStyle) Drawables.qd_icon_black
            else Drawables.qd_icon_white
        )
    }

    private fun switchTransferViewStyle(blackStyle: Boolean) {
        if (!this::transfer_link_btn.isInitialized) {
            return
        }
        transfer_link_btn.setBackgroundResource(
            if (blackStyle) Drawables.transfer_link_black
            else Drawables.transfer_link_white
        )
    }


    private fun switchMsgViewStyle(blackStyle: Boolean) {
        msg_img_view?.setImageResource(
            if (blackStyle) Drawables.msg_icon_black
            else Drawables.msg_icon_white
        )
    }

    /**
     * Switches the message, transfer-link and sign-in icons between the black and white sets.
     * switchTransferViewStyle returns early before initView, and the other two use safe calls.
     */
    private fun switchTitleBarBtnStyle(blackStyle: Boolean) {
        switchMsgViewStyle(blackStyle)
        switchTransferViewStyle(blackStyle)
        switchQDIconStyle(blackStyle)
    }

}
