/*
 * Hosts the order list page on the Flutter base activity. getFragmentBundle turns the launching
 * intent's string extras into one route URI and stores it under "initial_route", and initView sets
 * up the title bar. The title bar's right button opens the order history route and logs a tracking
 * event. A double tap on the title bar asks the hosted fragment to scroll the order list back to
 * its top.
 */
package com.jalsalia.vswxk.main.ui.activity

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import app.res2.R
import app.share.ui.PageTypeProvider
import click.ClickActions
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.ui.activity.BaseFlutterActivity
import com.jalsalia.vswxk.base.ui.widget.TitleBarView
import com.jalsalia.vswxk.utils.doubleclick.DoubleClick

class OrderListActivity : BaseFlutterActivity(), PageTypeProvider {

    override fun getPageType(): Int = 2

    override fun getFragmentTag(): String {
        return "OrderListFragment"
    }

    override fun getFragmentBundle(): Bundle {
        val isUpdateOrderCache = intent.getStringExtra("isUpdateOrderCache")
        val tab = intent.getStringExtra("tab")
        val bundle = Bundle()
        val url = "wxkrouter://user/order_list"
        val adCodes = intent.getStringExtra("adCodes")
        val orderTimeStart = intent.getStringExtra("orderTimeStart")
        val orderTimeEnd = intent.getStringExtra("orderTimeEnd")
        val uriBuilder = Uri.parse(url).buildUpon()
        if (!TextUtils.isEmpty(isUpdateOrderCache)) {
            uriBuilder.appendQueryParameter(
                "isUpdateOrderCache",
                isUpdateOrderCache.toString()
            )
        }

        val intent = intent
        val userId = intent.getStringExtra("bUserId")
        val giftCouponId = intent.getStringExtra("giftCouponId")
        if (!TextUtils.isEmpty(userId)) {
            uriBuilder.appendQueryParameter("bUserId", userId.toString())
        }

        if (!TextUtils.isEmpty(tab)) {
            uriBuilder.appendQueryParameter("tab", tab.toString())
        }
        if (!TextUtils.isEmpty(adCodes)) {
            uriBuilder.appendQueryParameter("adCodes", adCodes.toString())
        }
        if (!TextUtils.isEmpty(orderTimeStart)) {
            uriBuilder.appendQueryParameter("orderTimeStart", orderTimeStart.toString())
        }
        if (!TextUtils.isEmpty(orderTimeEnd)) {
            uriBuilder.appendQueryParameter("orderTimeEnd", orderTimeEnd.toString())
        }
        if (!TextUtils.isEmpty(giftCouponId)) {
            uriBuilder.appendQueryParameter("giftCouponId", giftCouponId.toString())
        }
        bundle.putString("initial_route", uriBuilder.toString())
        return bundle
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TitleBarView>(R.id.bb_id_title_bar).apply {
            setTitle("我的推广订单")
            setRightBtnVisiable(true)
            setRightBtnText("全部历史订单")
            setRightBtnClickListener {
                //点击全部历史订单
                UrlRouterManager.getInstance()
                    .startRoute(this@OrderListActivity, "wxkrouter://user/order_history")
                EventTracker.logActivity("active_weixiangke_order_history_click")
            }
            // Single taps do nothing; only a double tap, detected by DoubleClick, scrolls. It
            // passes the same route string that getFragmentBundle starts from, and while
            // mFlutterFragment is still null the tap is ignored.
            setOnClickListener(DoubleClick(object : ClickActions {
                override fun onDoubleClick(view: View?) {
                    mFlutterFragment?.scrollTop("wxkrouter://user/order_list")
                }

                override fun onSingleClick(view: View?) {

                }
            }))
        }
    }

    override fun initListener() {

    }

    override fun isNeedReportAppropriateMoment(): Boolean {
        return true
    }


}
