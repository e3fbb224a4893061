/*
 * Full-screen host for the new-user v2 route. It differs from the plain section only in passing an
 * optional association config id from the launching intent into the route as a query parameter.
 */
package com.jalsalia.vswxk.main.ui.activity

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import com.jalsalia.vswxk.base.ui.activity.BaseFlutterActivity
import com.jalsalia.vswxk.base.utils.StatusBarHelper
import app.res2.ResourceIds3

class NewUserSectionV2Activity : BaseFlutterActivity() {

    override fun getFragmentBundle(): Bundle {
        val associationConfigId = intent.getStringExtra("associationConfigId")
        val uriBuild = Uri.parse("wxkrouter://user/new_user_v2_section").buildUpon()
        if (!TextUtils.isEmpty(associationConfigId)) {
            uriBuild.appendQueryParameter("associationConfigId" , associationConfigId)
        }
       return Bundle().apply {
            putString("initial_route" , uriBuild.toString())
        }
    }

    override fun getFragmentTag(): String = "NewUserSectionV2Fragment"

    override fun onCreate(savedInstanceState: Bundle?) {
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
