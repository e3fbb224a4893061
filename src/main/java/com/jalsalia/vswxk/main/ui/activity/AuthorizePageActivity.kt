/*
 * Hosts the Flutter invitation authorization page below a native title bar. The title is set in
 * initView, and the bundle picks the fixed authorize_page route.
 */
package com.jalsalia.vswxk.main.ui.activity

import android.os.Bundle
import res.CommonParams
import app.res2.ResourceIds2
import com.jalsalia.vswxk.base.ui.activity.BaseFlutterActivity
import com.jalsalia.vswxk.base.ui.widget.TitleBarView

class AuthorizePageActivity : BaseFlutterActivity() {

    override fun provideLayoutResId(): Int {
        return CommonParams.flutterTitleLayout
    }

    override fun initView(savedInstanceState: Bundle?) {
        val titleBar = findViewById<TitleBarView>(ResourceIds2.titleBar)
        titleBar.setTitle("邀请授权")
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun initListener() {
    }

    override fun getFragmentBundle(): Bundle {
        val bundle = Bundle()
        // A constant route, so the intent's extras are not passed on to the Flutter side.
        bundle.putString("initial_route", "wxkrouter://user/authorize_page")
        return bundle
    }

    override fun getFragmentTag(): String {
        return "AuthorizePageFragment"
    }
}
