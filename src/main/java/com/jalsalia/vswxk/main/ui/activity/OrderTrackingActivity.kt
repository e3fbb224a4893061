/*
 * Hosts the order tracking route on the Flutter base activity, passing along the launching
 * intent's couponItem extra and setting the title bar text.
 */
package com.jalsalia.vswxk.main.ui.activity

import android.net.Uri
import android.os.Bundle
import app.res2.R
import com.jalsalia.vswxk.base.ui.activity.BaseFlutterActivity
import com.jalsalia.vswxk.base.ui.widget.TitleBarView

class OrderTrackingActivity : BaseFlutterActivity() {

    override fun getFragmentTag(): String {
        return "OrderTrackingFragment"
    }

    override fun getFragmentBundle(): Bundle {
        val stringExtra = intent.getStringExtra("couponItem")
        // The couponItem parameter is always present, empty when the extra is missing, and
        // Uri.encode escapes reserved characters so a value holding & or = cannot split into extra
        // parameters.
        val url = "wxkrouter://user/order_tracking?couponItem=${Uri.encode(stringExtra ?: "")}"
        val bundle = Bundle()
        bundle.putString("initial_route", url)
        return bundle
    }

    override fun provideLayoutResId(): Int {
        return R.layout.activity_order_tracking
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TitleBarView>(R.id.bb_id_title_bar).apply {
            setTitle("惊喜红包跟单")
        }
    }

    override fun initListener() {
    }

}
