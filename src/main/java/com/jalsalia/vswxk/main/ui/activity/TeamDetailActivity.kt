/*
 * Hosts the team detail page inside a Flutter fragment supplied by BaseFlutterActivity.
 * getFragmentBundle turns the serialized SalesTeamData extra into JSON, URL-encodes it, and passes
 * it as a query parameter of the initial route. initView sets the title and forwards a title-bar
 * double tap to the Flutter fragment as a scroll-to-top for that route.
 */
package com.jalsalia.vswxk.main.ui.activity

import android.os.Bundle
import android.view.View
import click.ClickActions
import com.google.gson.Gson
import com.jalsalia.vswxk.R
import com.jalsalia.vswxk.base.ui.activity.BaseFlutterActivity
import com.jalsalia.vswxk.base.ui.widget.TitleBarView
import com.jalsalia.vswxk.main.model.requestandresponse.IncomeSalesTeamContent
import com.jalsalia.vswxk.utils.doubleclick.DoubleClick
import java.net.URLEncoder

/**
 * 团队/团队详情(Flutter)
 */
class TeamDetailActivity : BaseFlutterActivity() {

    override fun getFragmentTag(): String = "TeamDetailFragment"

    override fun getFragmentBundle(): Bundle {
        // The non-null cast throws if the extra is missing or has another type.
        val salesTeamData = intent.getSerializableExtra("salesTeamData") as IncomeSalesTeamContent.SalesTeamData
        // Encoding keeps the JSON valid inside the query string; for example, a space becomes "+".
        val obj = URLEncoder.encode(Gson().toJson(salesTeamData), "UTF-8")
        val initialRoute = "wxkrouter://user/team_detail?salesTeamData=$obj"
        return Bundle().apply {
            putString("initial_route",initialRoute)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        val titleBarView = findViewById<TitleBarView>(R.id.title_bar_view)
        titleBarView.setTitle("团队详情")
        titleBarView.setOnClickListener(DoubleClick(object : ClickActions{
            override fun onSingleClick(view: View) {

            }

            override fun onDoubleClick(view: View) {
                val mFlutterFragment = this@TeamDetailActivity.mFlutterFragment
                // Uses the route without its query string; nothing happens while mFlutterFragment
                // is null.
                mFlutterFragment?.scrollTop("wxkrouter://user/team_detail")
            }
        }))
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun initListener() {

    }

    override fun provideLayoutResId() = R.layout.activity_flutter

}
