/*
 * Hosts the content review page in the Flutter fragment from BaseFlutterActivity. It passes a
 * fixed initial route and sets the title bar text; there are no extras or listeners.
 */
package com.jalsalia.vswxk.main.ui.activity

import android.os.Bundle
import com.jalsalia.vswxk.R
import com.jalsalia.vswxk.base.ui.activity.BaseFlutterActivity
import com.jalsalia.vswxk.base.ui.widget.TitleBarView

/**
 * 唯享圈-朋友圈内容审核
 * */
class TimelinesReviewActivity : BaseFlutterActivity() {

    override fun getFragmentTag() = "TimelinesReviewFragment"

    override fun getFragmentBundle(): Bundle {
        return Bundle().apply {
            // The route is fixed, so the intent's extras do not affect which page opens.
            putString("initial_route","wxkrouter://main/timelines_review")
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        val titleBarView = findViewById<TitleBarView>(R.id.title_bar_view)
        titleBarView.setTitle("唯享圈内容审核")
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun initListener() {

    }

    override fun provideLayoutResId() = R.layout.activity_flutter

}
