/*
 * Shows the new-user section route in a full-screen layout with a transparent status bar. It adds
 * no views, data or listeners of its own, leaving setup to the base class.
 */
package com.jalsalia.vswxk.main.ui.activity

import android.os.Bundle
import com.jalsalia.vswxk.base.ui.activity.BaseFlutterActivity
import com.jalsalia.vswxk.base.utils.StatusBarHelper
import app.res2.ResourceIds3

class NewUserSectionActivity : BaseFlutterActivity() {

    override fun getFragmentBundle(): Bundle {
       return Bundle().apply {
            putString("initial_route" , "wxkrouter://user/new_user_section")
        }
    }

    override fun getFragmentTag(): String = "NewUserSectionFragment"

    override fun onCreate(savedInstanceState: Bundle?) {
        // banBaseImmersive runs before super.onCreate, and the transparent status bar is applied
        // after it.
        banBaseImmersive()
        super.onCreate(savedInstanceState)
        StatusBarHelper.setStatusBarTransparent(window)
    }

    override fun provideLayoutResId(): Int {
        return ResourceIds3.activity_flutter_full_screen
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun initListener() {
    }

    override fun initView(savedInstanceState: Bundle?) {
    }
}
