/*
 * Flutter-backed selection queue screen. Like the push settings screen, it builds initial_route
 * from the groupNo extra and sets the native title in initView.
 */
package com.jalsalia.vswxk.main.ui.activity

import android.os.Bundle
import app.res2.ResourceIds2
import com.jalsalia.vswxk.base.ui.activity.BaseFlutterActivity
import com.jalsalia.vswxk.base.ui.widget.TitleBarView

class RobotSelectionQueueActivity: BaseFlutterActivity() {

    override fun getFragmentTag(): String = "RobotSelectionQueueFragment"

    override fun getFragmentBundle(): Bundle {
        // A missing or non-String groupNo yields an empty string, so the route is still built,
        // ending in groupNo=.
        val groupNo = (intent.getSerializableExtra("groupNo") as? String).orEmpty()
        val initialRoute = "wxkrouter://user/robot_selection_queue?groupNo=$groupNo"
        return Bundle().apply {
            putString("initial_route", initialRoute)
        }
    }

    override fun initData(savedInstanceState: Bundle?) {}

    override fun initView(savedInstanceState: Bundle?) {
        val titleBarView = findViewById<TitleBarView>(ResourceIds2.titleBar)
        titleBarView.setTitle("我的选品队列")
    }

    override fun initListener() {}
}
