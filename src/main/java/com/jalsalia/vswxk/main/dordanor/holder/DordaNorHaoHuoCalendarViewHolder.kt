/*
 * Renders one calendar card: a horizontal date strip and, for the chosen date, a paging banner of
 * topics whose action button either subscribes to sale notifications or opens sharing. onBindView
 * reads the item, sizes the banner and picks the selected date. It then calls dateChoose, which
 * feeds that date's topicList into refreshBanner; picking another date in the strip repeats that
 * path and logs a switch event. The subscription flag mIsSubscribe is held once per holder and
 * read by every banner page as it is filled, so doSubscribeSuccess flips it and rewrites only the
 * tapped label. Sharing and subscribing both ask for login when no session is remembered, and
 * sharing finishes in ShareCallback, which is given this holder.
 */
package com.jalsalia.vswxk.main.dordanor.holder

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.image.FrescoHelper
import app.res.R
import app.res3.SessionUtils

import com.ralvevo.jalsalia.commons.cordova.baseaction.useraction.GotoSysSetting
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.google.gson.JsonObject
import com.synerel.sdk.base.BaseApplication
import com.synerel.sdk.base.utils.AndroidUtils
import com.synerel.sdk.base.utils.CollectionUtils
import com.synerel.sdk.base.utils.ToastUtils
import com.synerel.sdk.customui.activity.BaseActivity
import com.synerel.sdk.customui.widget.ProgressDialogHelper
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.base.utils.AspectRatioSubscriber
import com.jalsalia.vswxk.base.utils.WebViewHelper
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.commons.utils.NumberUtils
import com.jalsalia.vswxk.main.dordanor.adapter.DordaNorHaoHuoCalendarDateAdapter
import com.jalsalia.vswxk.main.dordanor.presenter.DordaNorPresenter
import com.jalsalia.vswxk.main.controller.LoginController
import com.jalsalia.vswxk.main.controller.MainJumpController
import com.jalsalia.vswxk.main.model.entity.DordaNorCalendarSimpleInfo
import com.jalsalia.vswxk.main.model.entity.DordaNorHaoHuoCalendarItem
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity
import com.jalsalia.vswxk.main.ui.manager.PushPermissionHelper
import com.jalsalia.vswxk.xbanner.XBanner

import share.ShareInfoV2Api

import java.text.SimpleDateFormat
import java.util.Date

import org.json.JSONObject

/**
 * 好货专场日历
 */
class DordaNorHaoHuoCalendarViewHolder(context: Context, view: View)
    : AbsDordaNorViewHolder<DordaNorHaoHuoCalendarItem>(context, view) {

    /**
     * Builds the holder from a parent by inflating the calendar layout, the same layout
     * onCreateView inflates; in both paths initView runs but leaves the view untouched.
     */
    constructor(context: Context, parent: ViewGroup, inflater: LayoutInflater)
            :this(context, inflater.inflate(R.layout.view_big_day_haohuo_calendar, parent, false)) {
        initView(itemView)
    }

    private var itemData: DordaNorHaoHuoCalendarItem? = null

    private var mBannerView: XBanner? = null

    private var mSwichCalendar: DordaNorCalendarSimpleInfo? = null


    private val mDateAdapter by lazy {
        DordaNorHaoHuoCalendarDateAdapter(context)
    }

    /**
     * Created on first use and given two lambdas: one shows the shared progress dialog, the other
     * dismisses it only if a dialog is showing.
     */
    private val presenter by lazy {
        DordaNorPresenter({
            ProgressDialogHelper.showDialog(context)
        }, {
            if (ProgressDialogHelper.isDialogShowing()) {
                ProgressDialogHelper.dismissDialog()
            }
        })
    }

    /**
     * Whether the user is subscribed to sale notifications; it is reset from the item on every
     * bind, flipped by doSubscribeSuccess, and read by banner pages for their label.
     */
    private var mIsSubscribe = false

    private var pos = 0

    override fun initView(view: View) {
    }

    override fun onCreateView(parent: ViewGroup, inflater: LayoutInflater): View {
        val itemView = inflater.inflate(R.layout.view_big_day_haohuo_calendar, parent, false)
        initView(itemView)
        return itemView
    }

    @SuppressLint("SimpleDateFormat")
    override fun onBindView(data: DordaNorHaoHuoCalendarItem, position: Int, view: View) {
        itemData = data
        this.pos = position
        // Only an isSubscribe of exactly 1 counts as subscribed; any other value, such as 0 or 2,
        // leaves the flag false.
        mIsSubscribe = data.isSubscribe == 1

        val bannerView = itemView.findViewById<XBanner>(R.id.xb_big_day_haohuo_calendar_banner)
        mBannerView = bannerView
        bannerView.setViewPagerMargin(ScreenUtils.dpToPx(4f))
        val layoutParams = bannerView.layoutParams
        // The banner spans the screen minus 38dp and keeps a 2.1:1 ratio; on a 1080px screen at
        // density 3 that is 1080 - 114 = 966px wide and 966 / 2.1 = 460px high.
        layoutParams.width = ScreenUtils.getScreenWidth() - AndroidUtils.dipToPxApplication(38F)
        layoutParams.height = (layoutParams.width * 1.0f / 2.1f).toInt()
        bannerView.layoutParams = layoutParams

        // Banner models are cast to DordaNorCalendarSimpleInfo, so the banner must only be given
        // that type, as refreshBanner does.
        bannerView.setOnItemClickListener { banner, model, view, position -> onBannerClick(model as DordaNorCalendarSimpleInfo) }

        //设置时间列表
        val dataRV = itemView.findViewById<RecyclerView>(R.id.rv_big_day_haohuo_calendar_date)
        dataRV.adapter = mDateAdapter!!
        val linearLayoutManager = VirtualLayoutManager(context)
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL)
        dataRV.layoutManager = linearLayoutManager
        // Selecting a date rebuilds the banner from that date's topics and logs a switch event
        // with the date formatted from startTime.
        mDateAdapter.setOnDateSelectListener { item, position ->
            dateChoose(item)
            dateSwitch(SimpleDateFormat("yyyy年MM月dd日").format(Date(item.startTime)), item.adCode, item.topTimeSubTitle)
        }

        // With a single date the strip is hidden and its adapter gets no data; only that date's
        // banner is shown.
        val size = data!!.calendarList!!.size
        if (size == 1) {
            dataRV.visibility = View.GONE
            mSwichCalendar = data!!.calendarList.get(0)
            dateChoose(data!!.calendarList.get(0))
        } else {
            // The index starts from tabSwitchIndex, but the last item already marked _isSelected
            // wins; for example tabSwitchIndex 2 with item 3 marked gives 3, and with neither
            // present the loop falls back to 0.
            var dateIndex = data!!.tabSwitchIndex?.toInt()
            data!!.calendarList.forEachIndexed { index, item -> if (item._isSelected) dateIndex = index }
            var selectedIndex = 0
            for (i in 0 until size) { //选中 tabSwitchIndex 指定或已标记选中的一项
                val calendarItem = data!!.calendarList?.get(i)
                if (calendarItem != null) {
                    // Items before the chosen index are cleared and the loop stops at the chosen
                    // one; an index at or beyond size selects nothing, leaves selectedIndex at 0
                    // and never calls dateChoose.
                    calendarItem._isSelected = (i == (dateIndex ?: 0))
                    if (calendarItem._isSelected) {
                        mSwichCalendar = data!!.calendarList.get(i)
                        dateChoose(data!!.calendarList.get(i))
                        selectedIndex = i
                        break
                    }
                }
            }
            mDateAdapter!!.setDataSources(data!!.calendarList)
            // Scrolls the strip so the selected date sits at its leading edge.
            linearLayoutManager.scrollToPositionWithOffset(selectedIndex, 0)
            dataRV.visibility = View.VISIBLE
        }
    }

    private fun onBannerClick(item: DordaNorCalendarSimpleInfo) {
        // Navigation happens only when saleStatus is not "0" and both destUrl and destUrlType are
        // non-empty; the jump is marked shareable and not needing login.
        if (!TextUtils.equals("0", item.saleStatus)) {
            if (!TextUtils.isEmpty(item.destUrl) && !TextUtils.isEmpty(item.destUrlType)) {
                val entity = MainJumpEntity()
                entity.adCode = item.adCode
                entity.destUrl = item.destUrl
                entity.destUrlType = NumberUtils.parseDestUrlType(item.destUrlType)
                entity.isSupportShare = "1"
                entity.isNeedLogin = "0"
                MainJumpController.pageJump(context, entity)
            }
        }
        // The click is logged in every case, including when no navigation took place; a null
        // adCode is logged as an empty string.
        val params = JSONObject().put("greatebrandday_title", item.topTimeSubTitle)
        params.put("adCode", item.adCode ?: "")
        params.put("saleStatus", item.saleStatus)
        EventTracker.logActivityWithParam("active_weixiangke_greatebrandday_calendar_click", params)
    }

    /**
     * 选中日期后刷新banner
     */
    private fun dateChoose(item: DordaNorCalendarSimpleInfo) {
        // topicSwitchIndex picks the starting banner page, defaulting to 0 when null; a date with
        // an empty topicList leaves the banner showing its previous pages.
        val pos = item.topicSwitchIndex?.toInt()
        if (!CollectionUtils.isEmpty(item.topicList)) {
            refreshBanner(item.topicList as List<DordaNorCalendarSimpleInfo>, pos ?: 0)
        }
    }

    /**
     * banner数据
     */
    private fun refreshBanner(bannerData: List<DordaNorCalendarSimpleInfo>, switchPosition: Int) {
        // The banner is only looked up in onBindView, so a call before the first bind does
        // nothing.
        if (mBannerView == null) return
        val bannerView = mBannerView!!
        //定制banner的填充
        bannerView.loadImage { banner, model, view, position ->
            val imageView = view.findViewById<VipImageView>(R.id.iv_big_day_haohuo_calendar_banner_banner)
            var tv_tips = view.findViewById<TextView>(R.id.tv_big_day_calendar_desc)
            var tv_share = view.findViewById<TextView>(R.id.tv_big_day_calendar_sub)
            var click = view.findViewById<View>(R.id.rl_big_day_calendar)
            if (model is DordaNorCalendarSimpleInfo) {
                FrescoHelper.urlRequest(model.listPicUrl)
                        .getDisplayOptions()
                        .setImageLoadCallback(AspectRatioSubscriber(imageView))
                        .getBuilder()
                        .loadInto(imageView)
                tv_tips.text = model.tipsText

                // A saleStatus of "0" turns the button into a subscribe toggle with no icon and a
                // label that follows mIsSubscribe; any other status shows the share icon and label
                // and opens sharing.
                if (TextUtils.equals("0", model.saleStatus)) {
                    tv_share.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                    if (mIsSubscribe) {
                        tv_share.text = "已订阅开售通知"
                    } else {
                        tv_share.text = "订阅 开售通知"
                    }
                    // The tapped label is passed along so that only it is rewritten when the
                    // subscription changes.
                    click.setOnClickListener { doSubscribe(tv_share) }
                } else {
                    click.setOnClickListener { goShare(model) }
                    tv_share.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_calendar_share_banner, 0, 0, 0)
                    tv_share.text = "分享会场"
                }
            }
        }
        // Auto play is enabled and then force-stopped, in that order, before the new pages are
        // set.
        bannerView.setAutoPlayAble(true)
        bannerView.forceStopAutoPlay()
        bannerView.setBannerData(R.layout.view_big_day_haohuo_calendar_banner, bannerData)
        // Set after setBannerData so the index refers to the new pages; when the ViewPager is null
        // the position is skipped.
        bannerView.viewPager?.currentItem = switchPosition
    }

    private fun dateSwitch(date: String, adCode: String?, title: String?) {
        EventTracker.logActivityWithParam("active_weixiangke_greatebrandday_calendar_switch", JSONObject().put("date", date).put("ad_code", adCode).put("greatebrandday_title", title))
    }

    private fun goShare(calendarItem: DordaNorCalendarSimpleInfo) {
        // With a remembered session sharing starts at once; otherwise a BaseCommonActivity asks
        // for login and shares in its callback.
        if (SessionUtils.isRemembered()) {
            gotoShareInternal(calendarItem)
            return
        }

        if (context is BaseCommonActivity) {
            (context as BaseCommonActivity).requestLoginForCallback(true) {
                gotoShareInternal(calendarItem)
            }
        } else {
            // Any other context only opens the login page, and sharing is not resumed afterwards.
            LoginController.getInstance().startVipLoginActivity(context)
        }
    }

    private fun gotoShareInternal(calendarItem: DordaNorCalendarSimpleInfo) {
        // The dialog shown here is dismissed by ShareCallback on success, failure or network
        // error.
        ProgressDialogHelper.showDialog(context)
        val adCode = calendarItem.adCode
        val landUrl = WebViewHelper.appendAreaParams(calendarItem.destUrl)
        // The landing URL gets area parameters appended, and ShareCallback receives the same
        // adCode, landUrl and "subject" type so it can build the share parameters.
        ShareInfoV2Api.getInstance().requestShareInfoFull(adCode, null, landUrl, "subject"
                , null, ShareCallback(adCode, landUrl, "subject", null, null, this))

        EventTracker.logActivityWithParam("active_weixiangke_greatebrandday_calendar_share_click"
                , JSONObject().put("ad_code", calendarItem.adCode).put("greatebrandday_title", calendarItem.topTimeSubTitle))
    }

    /**
     * 点击了已订阅按钮
     */
    @SuppressLint("SimpleDateFormat")
    private fun doSubscribe(tvShare: TextView) {
        // A signed-out user is only sent to log in. The subscription is not retried afterwards and
        // no click event is logged. Other contexts open the login page directly.
        if (!SessionUtils.isRemembered()) {
            if (context is BaseCommonActivity) {
                (context as BaseCommonActivity).requestLoginForCallback {
                }
            } else {
                LoginController.getInstance().startVipLoginActivity(context)
            }
            return
        }

        // A subscribed user toggles without any permission check; subscribing goes straight
        // through only when notifications are enabled.
        if (mIsSubscribe || ScreenUtils.isNotificationEnabled()) {
            presenter.doSubscribe(!mIsSubscribe) {
                doSubscribeSuccess(tvShare)
            }
        } else {
            // Otherwise a permission dialog is shown with request code 223; the cast requires the
            // context to be a BaseActivity.
            PushPermissionHelper.showPushPermissionDialog(223, "hhpd", activity = context as BaseActivity) { code, resultCode, data ->
                if (code == 223) {
                    // On return the permission is checked again and the subscription runs only if
                    // notifications are now on; the status check below runs for code 223 either
                    // way.
                    if (ScreenUtils.isNotificationEnabled()) {
                        presenter.doSubscribe(!mIsSubscribe) {
                            doSubscribeSuccess(tvShare)
                        }
                    }
                    GotoSysSetting.checkNotificationStatusAndSendCp(BaseApplication.getAppContext())
                }
            }
        }

        val params = JsonObject()
        // The event records the flag as read here, "cancel" when it is true and "subscribe"
        // otherwise, with today's date as yyyyMMdd.
        params.addProperty("activity", if (mIsSubscribe) "cancel" else "subscribe")
        val date = SimpleDateFormat("yyyyMMdd").format(Date(System.currentTimeMillis()))
        params.addProperty("dt", date)
        EventTracker.logActivityWithParam("active_weixiangke_greatebrandday_forecast_click", params)
    }

    fun doSubscribeSuccess(tvShare: TextView) {
        // Runs from the presenter's success callback; it flips the flag, rewrites the tapped label
        // and shows a toast matching the new state.
        mIsSubscribe = !mIsSubscribe
        updateSubscribeStatus(tvShare)
        ToastUtils.showLongToast(if (mIsSubscribe) "您已订阅，大牌活动开售时会提醒您" else "您已取消订阅，后续大牌活动开售将不会再提醒您")
    }

    private fun updateSubscribeStatus(tvShare: TextView) {
        if (mIsSubscribe) {
            tvShare.text = "已订阅开售通知"
        } else {
            tvShare.text = "订阅开售通知"
        }
    }

    private fun cpExpose() {
        EventTracker.logActivity("active_weixiangke_greatebrandday_calendar_expose")
    }

    /**
     * Exposure of the card is logged as a single event with no parameters.
     */
    override fun doExpose() {
        cpExpose()
    }
}
