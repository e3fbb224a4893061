/*
 * Hosts a Flutter screen through BaseFlutterActivity: it supplies a fragment tag, a Bundle
 * carrying an initial_route router URL and the activity_flutter_layout layout, then sets the
 * native title bar text in initView, leaving initData and initListener empty.
 */
package com.jalsalia.vswxk.main.ui.activity

import android.os.Bundle
import com.jalsalia.vswxk.R
import com.jalsalia.vswxk.base.ui.activity.BaseFlutterActivity
import com.jalsalia.vswxk.base.ui.widget.TitleBarView

class FescoRegisterActivity : BaseFlutterActivity(){

    override fun getFragmentTag(): String {
        return "FescoRegisterFragment"
    }

    override fun getFragmentBundle(): Bundle {
        val bundle = Bundle()
        bundle.putString("initial_route","wxkrouter://user/user_fesco_register")
        return bundle
    }

    override fun provideLayoutResId(): Int {
        return R.layout.activity_flutter_layout
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun initView(savedInstanceState: Bundle?) {
        val titleBar = findViewById<TitleBarView>(R.id.title_bar)
        // The title reads "sign agreement".
        titleBar.setTitle("签署协议")
    }

    override fun initListener() {

    }
}
