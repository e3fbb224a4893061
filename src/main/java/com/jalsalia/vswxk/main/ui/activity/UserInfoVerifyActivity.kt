/*
 * Opens either real-name verification or mobile binding in the Flutter fragment from
 * BaseFlutterActivity. The boolean extra "bind_mobile" chooses the case. getFragmentBundle and
 * initView read it separately, so the route and the title always match. finish hides the keyboard
 * before closing.
 */
package com.jalsalia.vswxk.main.ui.activity

import android.os.Bundle
import com.jalsalia.vswxk.R
import com.jalsalia.vswxk.base.ui.activity.BaseFlutterActivity
import com.jalsalia.vswxk.base.ui.widget.TitleBarView
import com.jalsalia.vswxk.utils.KeyboardUtils

/**
 * 实名认证 / 绑定手机号
 */
class UserInfoVerifyActivity : BaseFlutterActivity() {

    override fun getFragmentTag() = "UserInfoVerifiedFragment"

    override fun getFragmentBundle(): Bundle {
        return Bundle().apply {
            // Example: bind_mobile=true gives the bind_mobile route; a missing extra or a null
            // intent gives user_info_verify.
            putString("initial_route",if (intent != null && intent.getBooleanExtra("bind_mobile", false)) "wxkrouter://user/bind_mobile" else "wxkrouter://user/user_info_verify")
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        val titleBarView = findViewById<TitleBarView>(R.id.title_bar_view)
        // Repeats the route check so the title matches the page that was chosen.
        if (intent != null && intent.getBooleanExtra("bind_mobile", false)) {
            titleBarView.setTitle("绑定手机号")
        } else {
            titleBarView.setTitle("实名认证")
        }
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun initListener() {

    }

    override fun provideLayoutResId() = R.layout.activity_flutter

    /**
     * Hides the keyboard while the activity's window is still present, before super.finish.
     */
    override fun finish() {
        KeyboardUtils.hideKeyboardForActivity(this)
        super.finish()
    }
}
