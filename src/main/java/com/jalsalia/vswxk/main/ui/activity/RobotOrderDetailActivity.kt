/*
 * Flutter-backed screen for robot order details. The base activity gets a fragment tag and a
 * bundle whose initial_route points at the robot order detail route, and initView sets the native
 * title bar text.
 */
package com.jalsalia.vswxk.main.ui.activity

import android.os.Bundle
import app.res2.ResourceIds2
import app.res2.ResourceIds3
import com.jalsalia.vswxk.base.ui.activity.BaseFlutterActivity
import com.jalsalia.vswxk.base.ui.widget.TitleBarView

class RobotOrderDetailActivity: BaseFlutterActivity() {
    override fun getFragmentTag(): String = "RobotOrderDetailFragment"

    override fun getFragmentBundle(): Bundle =
        Bundle().apply {
            putString("initial_route", "wxkrouter://user/robot_order_detail")
        }

    override fun initData(savedInstanceState: Bundle?) {}

    override fun initView(savedInstanceState: Bundle?) {
        val titleBarView = findViewById<TitleBarView>(ResourceIds2.titleBar)
        titleBarView.setTitle("自动发单机器人")
    }

    override fun initListener() {}

    /**
     * This layout is shared with RobotPushSettingActivity.
     */
    override fun provideLayoutResId(): Int = ResourceIds3.activityRobotFlutter
}
