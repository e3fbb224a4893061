/*
 * Flutter-backed push settings screen for one group. The groupNo extra is appended as a query
 * parameter to the initial_route handed to the base activity, and initView sets the native title.
 */
package com.jalsalia.vswxk.main.ui.activity

import android.os.Bundle
import app.res2.ResourceIds2
import app.res2.ResourceIds3
import com.jalsalia.vswxk.base.ui.activity.BaseFlutterActivity
import com.jalsalia.vswxk.base.ui.widget.TitleBarView

class RobotPushSettingActivity: BaseFlutterActivity() {
    override fun getFragmentTag(): String = "RobotPushSettingFragment"

    override fun getFragmentBundle(): Bundle =
        Bundle().apply {
            // Read as a serializable extra. A missing or non-String value becomes empty, which
            // gives a route ending in groupNo=.
            val groupNo = (intent.getSerializableExtra("groupNo") as? String).orEmpty()
            val initialRoute = "wxkrouter://user/robot_push_setting?groupNo=$groupNo"
            putString("initial_route", initialRoute)
        }

    override fun initData(savedInstanceState: Bundle?) {}

    override fun initView(savedInstanceState: Bundle?) {
        val titleBarView = findViewById<TitleBarView>(ResourceIds2.titleBar)
        titleBarView.setTitle("推送设置")
    }

    override fun initListener() {}

    override fun provideLayoutResId(): Int = ResourceIds3.activityRobotFlutter
}
