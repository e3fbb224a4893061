/*
 * Shows a pull-to-refresh list of entries for one tab, with a background image that follows
 * scrolling, an empty view with a reload button and a sale-reminder subscribe toggle. A fetch or
 * pull-down calls onRefresh, which asks the presenter for data and gets it back in
 * onSuperBrandResult. That method stores the returned style, updates the parent's title bar and
 * the background, sets the subscription state and fills the adapter or shows the empty view. The
 * background image's load state reaches the adapter through bgLoadingState, and updateListView
 * keeps the list's scroll position while it changes. firstLoad decides whether the presenter
 * callbacks show a progress dialog.
 */
package com.jalsalia.vswxk.main.dordanor.fragment

import config.AppConfig
import image.ImageLoader
import app.image.ImageLoadListener
import app.image.ImageSuccessListener
import res.R
import app.res3.SessionUtils
import android.graphics.Color
import android.graphics.PointF
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.AbsListView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.JsonObject
import com.synerel.sdk.base.BaseApplication
import com.synerel.sdk.base.utils.ToastUtils
import com.synerel.sdk.customui.listener.OnMultiClickListener
import com.synerel.sdk.customui.widget.ProgressDialogHelper
import com.synerel.sdk.logger.CpPage
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.base.ui.widget.listview.XListView
import com.jalsalia.vswxk.base.ui.widget.listview.XListViewHeader
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.main.dordanor.adapter.DordaNorAdapter
import com.jalsalia.vswxk.main.dordanor.presenter.DordaNorPresenter
import com.jalsalia.vswxk.main.model.entity.DordaNorResult
import com.jalsalia.vswxk.main.model.entity.DordaNorTabEntity
import com.jalsalia.vswxk.main.ui.fragment.HomeFragmentCallback
import com.jalsalia.vswxk.main.ui.fragment.HomeFragmentMarker
import com.jalsalia.vswxk.main.ui.fragment.NewHomeFragment
import com.jalsalia.vswxk.widget.BaseFragmentEx
import com.jalsalia.vswxk.widget.OnScrollListenerWrapper
import java.text.SimpleDateFormat
import java.util.Date

class DordaNorFragment : BaseFragmentEx(), HomeFragmentMarker, XListView.XListViewListener,
    OnScrollListenerWrapper.XScrollCallback {
    private var tabEntity: DordaNorTabEntity? = null

    private lateinit var list_view: XListView
    private lateinit var list_view_bg: SimpleDraweeView

    private lateinit var big_day_empty_vs: ViewStub
    private var big_day_empty: ViewGroup? = null

    private lateinit var header: XListViewHeader

    /**
     * Lazy because requireContext() throws until the fragment is attached, so the adapter must not
     * be touched before onCreate.
     */
    internal val adapter: DordaNorAdapter by lazy { DordaNorAdapter(requireContext()) }

    private lateinit var show_tips_tv: TextView

    private var isSubscribe = false

    private var style: DordaNorResult.Style? = null

    private var onScrollListenerWrapper: OnScrollListenerWrapper? = null

    /**
     * The first callback shows a progress dialog only while firstLoad is true. The second
     * dismisses the dialog if it is showing and only then clears firstLoad.
     */
    private val presenter by lazy {
        DordaNorPresenter({
            if (firstLoad) {
                ProgressDialogHelper.showDialog(activity)
            }
        }, {
            if (ProgressDialogHelper.isDialogShowing()) {
                ProgressDialogHelper.dismissDialog()
                firstLoad = false
            }
        })
    }

    var firstLoad = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The arguments must hold a DordaNorTabEntity under "tab_data". The non-nullable cast
        // throws if they are missing.
        tabEntity = arguments?.getSerializable("tab_data") as DordaNorTabEntity

        adapter.adCode = tabEntity?.adCode?:""
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.layout_fragment_big_day, container, false)

        initView(view)

        return view
    }

    override fun onFragmentFetchData() {
        onRefresh()
    }

    override fun onFragmentVisibleChanged(shown: Boolean) {
        super.onFragmentVisibleChanged(shown)
        if (!shown) return
        // The list counts as empty when the view is not built yet, because a visibility change can
        // arrive before onCreateView.
        val dataEmpty = !(::list_view.isInitialized && list_view.childCount > 0)

        CpPage.enter(CpPage("page_weixiangke_greatebrandday_home"))

        updateTitleBarAndBg()

        if (!dataEmpty) {
            if (list_view.firstVisibleItem == 0) {
                list_view.getChildAt(0)?.let {
                    // A header stuck partly open, from 1 to 9 px high (for example 5 px), is
                    // reset. A height of 0, or 10 px and up, is left alone.
                    if (it is XListViewHeader && it.height > 0 && it.height < 10) {
                        list_view.resetHeaderHeight()
                    }
                }
            }
        }
    }

    private fun initView(contentView: View) {
        list_view = contentView.findViewById(R.id.list_view)

        list_view_bg = contentView.findViewById(R.id.list_view_bg)
        // A focus point of (0.5, 0) keeps the top centre of the image in view when it is cropped.
        list_view_bg.hierarchy.setActualImageFocusPoint(PointF(0.5f, 0.0f));

        big_day_empty_vs = contentView.findViewById(R.id.big_day_empty_vs)

        if (list_view.childCount > 0) {
            val child = list_view.getChildAt(0)
            if (child is XListViewHeader) {
                header = child
            }
        }

        list_view.setAdapter(adapter)
        list_view.setXListViewListener(this)
        onScrollListenerWrapper = OnScrollListenerWrapper().setOnScrollCallback(this)
        list_view.setOnScrollListener(onScrollListenerWrapper)
        list_view.setPullRefreshEnable(true)
        // Loading more is off, which is why onLoadMore is empty and the footer hint is blank and
        // hidden.
        list_view.setPullLoadEnable(false)
        list_view.setFooterHintText("")
        list_view.setVisibleFootHitView(false)

        val show_tips= contentView.findViewById<TextView>(R.id.show_tips)
        show_tips.setOnClickListener(object : OnMultiClickListener() {
            override fun onMultiClick(v: View?) {
                doSaleTipsClickAction()
            }
        })

        show_tips_tv = show_tips

    }

    private fun doSaleTipsClickAction() {
        // When no session is remembered, only a login is requested, with an empty callback. The
        // subscription is not sent, so the user must tap again after logging in.
        if(!SessionUtils.isRemembered()){
            //打开登录
            ((requireActivity() as BaseCommonActivity)).requestLoginForCallback {  }
        } else {
            val params = JsonObject()
            // The tracking day is the current local date in yyyyMMdd form.
            val dt =SimpleDateFormat("yyyyMMdd").format(Date(System.currentTimeMillis()))
            // Logs the action about to happen: "cancel" when currently subscribed, "subscribe"
            // otherwise.
            params.addProperty("activity",if(isSubscribe)"cancel" else "subscribe")
            params.addProperty("dt",dt)
            EventTracker.logActivityWithParam("active_weixiangke_greatebrandday_forecast_click", params)
            // Asks for the opposite of the current state. isSubscribe itself changes only in the
            // success callback.
            presenter.doSubscribe(!isSubscribe){
                doSubscribeSuccess()
            }
        }
    }

    private fun doSubscribeSuccess() {

        // Flips the local flag instead of reading it from the server. This relies on the flag
        // still matching the value sent to doSubscribe.
        isSubscribe = !isSubscribe
        updateSaleTipsStatus()

        ToastUtils.showLongToast(if(isSubscribe) "已为您订阅大牌日的开售通知" else "已取消订阅大牌日的开售通知")
    }

    override fun onXScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, scrollY: Int) {
        // Scroll tracking is also switched off by showDefListViewBg when the background is hidden,
        // so this early return covers events still in flight.
        if (list_view_bg.visibility != View.VISIBLE) {
            return
        }

        list_view_bg.y = scrollY.toFloat()
    }

    override fun onRefresh() {
        presenter.requestSuperBrand(::onSuperBrandResult)
    }

    override fun onLoadMore() {
    }

    internal fun onSuperBrandResult(result: DordaNorResult?, error: Throwable?, success: Boolean) {
        var hideEmptyView = false

        // Both indicators stop on every result, success or failure.
        list_view.stopRefresh()
        list_view.stopLoadMore()

        if (success) {
            val listEx = result?.getListEx()
            style = result?.style

            updateTitleBarAndBg()

            // Only the value 1 counts as subscribed. A null result or any other value means not
            // subscribed.
            isSubscribe = (result?.isSubscribe == 1)
            updateSaleTipsStatus()

            // A successful but empty list leaves the adapter's old items in place and shows the
            // empty view over them.
            if (listEx != null && listEx.isNotEmpty()) {
                hideEmptyView = true
                firstLoad = false

                showEmptyView(false)
                adapter.update(listEx)
            }
        }

        if (!hideEmptyView) {
            showEmptyView(true)
        }
    }

    private fun updateSaleTipsStatus() {
        val iconRes = if(isSubscribe) R.mipmap.ic_sale_tips_on else R.mipmap.ic_sale_tips
        val text = if(isSubscribe) "已开启" else "开售提醒"

        // setCompoundDrawables draws with the drawable's own bounds, so the icon is given a 12 dp
        // square first.
        val drawable = ContextCompat.getDrawable(BaseApplication.getAppContext(),iconRes)?.also {
            it.setBounds(0,0,ScreenUtils.dpToPx(12f),ScreenUtils.dpToPx(12f))
        }
        show_tips_tv.setCompoundDrawables(drawable,null,null,null)
        show_tips_tv.text = text
    }

    private fun showEmptyView(show: Boolean) {
        // A ViewStub can be inflated only once, so the null check on big_day_empty guards the
        // single inflate.
        if (show && big_day_empty == null) {
            big_day_empty = big_day_empty_vs.inflate() as? ViewGroup

            big_day_empty?.findViewById<View>(R.id.reload_img)?.setOnClickListener {
                // Setting firstLoad again makes the presenter show its progress dialog on the
                // retry.
                firstLoad = true
                onRefresh()
            }
        }

        if (show) {
            big_day_empty?.visibility = View.VISIBLE
        } else {
            big_day_empty?.visibility = View.GONE
        }
    }

    private fun updateTitleBarAndBg() {
        // This can run from onFragmentVisibleChanged before initView has set the background view.
        if (::list_view_bg.isInitialized) {
            showListViewBg(style?.bgImg)
        }

        // Only a parent that implements HomeFragmentCallback gets the top image and colours. Any
        // other parent gets nothing.
        if (parentFragment is HomeFragmentCallback) {

            val titleBar = parentFragment as HomeFragmentCallback

            titleBar.updateTitleBarBg(topImg())
            titleBar.updateTitleBarBgColor(topBgColor())
            titleBar.updateBgColor(bgColor())
        }
    }

    private fun topImg(): String? {
        return style?.topImg
    }

    // The parsed color is cached on the style; Int.MAX_VALUE marks it as not parsed yet
    private fun topBgColor(): Int {
        // With no style loaded yet, the default top colour is used and nothing is cached.
        val style = style ?: return NewHomeFragment.DEF_TOP_BG_COLOR

        if (style.__topBgColor == Int.MAX_VALUE) {
            // A colour that fails to parse, including a null string, caches the default. Parsing
            // is therefore tried only once per style object.
            style.__topBgColor = try {
                Color.parseColor(style.topBgColor)
            } catch (e: Exception) {
                if (AppConfig.getInstance().isDebug()) {
                    Log.e(style.javaClass.simpleName, "topBgColor", e)
                }
                NewHomeFragment.DEF_TOP_BG_COLOR
            }
        }

        return style.__topBgColor
    }

    // The parsed color is cached on the style; Int.MAX_VALUE marks it as not parsed yet
    private fun bgColor(): Int {
        // With no style loaded yet, the background falls back to white.
        val style = style ?: return Color.WHITE

        if (style.__bgColor == Int.MAX_VALUE) {
            style.__bgColor = try {
                Color.parseColor(style.bgColor)
            } catch (e: Exception) {
                if (AppConfig.getInstance().isDebug()) {
                    Log.e(style.javaClass.simpleName, "bgColor", e)
                }
                Color.WHITE
            }
        }

        return style.__bgColor
    }

    private fun isDarkColor(color: Int): Boolean {
        // Luminance runs from 0 to 1. Black (0) counts as dark, white (1) does not, and mid grey
        // sits near the 0.5 line.
        return ColorUtils.calculateLuminance(color) < 0.5
    }

    fun isDarkTitleBar() : Boolean {
        return isDarkColor(topBgColor())
    }

    fun canPtrPullDownRefresh() : Boolean {
        // Always false: pull-down refresh from the parent is never allowed, and the list's own
        // pull-to-refresh is used instead.
        return false
    }

    private fun showListViewBg(bgImg: String?) {
        // A null or empty URL goes straight to the default state without a network load.
        if (bgImg.isNullOrEmpty()) {
            showDefListViewBg()
            return
        }

        onScrollListenerWrapper?.setCheckOnScroll(true)
        list_view_bg.visibility = View.VISIBLE

        // State 0 is set while the image loads, 2 once it has loaded, and 1 when the default
        // background is used.
        updateListView {
            adapter.bgLoadingState = 0
        }

        ImageLoader.load(bgImg)
            .options()
            .setListener(object : ImageSuccessListener() {
                override fun onFailure() {
                    showDefListViewBg()
                }

                override fun onSuccess(imageResult: ImageLoadListener.ImageResult?) {
                    if (imageResult != null) {
                        onScrollListenerWrapper?.setCheckOnScroll(true)

                        updateListView {
                            adapter.bgLoadingState = 2
                        }

                        // The aspect ratio comes from the image's own size. For example, 1080 by
                        // 1920 gives 0.5625, so the view's height follows its width.
                        list_view_bg.setAspectRatio(
                            imageResult.width.toFloat() / imageResult.height
                        )
                    } else {
                        showDefListViewBg()
                    }
                }
            })
            .build()
            .into(list_view_bg)
    }

    /**
     * Saves the first visible position and its top offset before the adapter changes. After the
     * next layout pass it restores them, so changing the state does not make the list jump. For
     * example, item 3 at top -40 comes back at item 3, -40.
     */
    private fun updateListView(setBgLoadingState: () -> Unit) {
        val firstVisibleItem = list_view.firstVisibleItem
        var top = 0
        if (list_view.childCount > 0) {
            top = list_view.getChildAt(0).top
        }

        setBgLoadingState()

        // Restores the position only when the list reports a first visible item of 0 or more.
        if (firstVisibleItem >= 0) {
            list_view.post {
                list_view.setSelectionFromTop(firstVisibleItem, top)
            }
        }
    }

    private fun showDefListViewBg() {
        // Hides the image and stops scroll tracking together, so onXScroll no longer moves a
        // hidden view.
        list_view_bg.visibility = View.GONE
        onScrollListenerWrapper?.setCheckOnScroll(false)

        updateListView {
            adapter.bgLoadingState = 1
        }
    }
}
