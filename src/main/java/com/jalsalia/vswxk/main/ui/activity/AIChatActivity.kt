/*
 * Hosts a Flutter screen in the layout from CommonParams.aiChatLayout with a transparent status
 * bar, opening the team detail route. The SalesTeamData passed in the intent extra salesTeamData
 * is turned into JSON and carried in that route's query string.
 */
package com.jalsalia.vswxk.main.ui.activity

import android.os.Bundle
import res.CommonParams
import com.google.gson.Gson
import com.jalsalia.vswxk.base.ui.activity.BaseFlutterActivity
import com.jalsalia.vswxk.base.utils.StatusBarHelper
import com.jalsalia.vswxk.main.model.requestandresponse.IncomeSalesTeamContent
import java.net.URLEncoder

class AIChatActivity : BaseFlutterActivity() {

    override fun provideLayoutResId(): Int {
        return CommonParams.aiChatLayout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        banBaseImmersive()
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate, once banBaseImmersive has been called before the base setup.
        StatusBarHelper.setStatusBarTransparent(this.window);
    }

    override fun initView(savedInstanceState: Bundle?) {
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun initListener() {
    }

    override fun getFragmentBundle(): Bundle {
        val data = intent.getSerializableExtra("salesTeamData") as IncomeSalesTeamContent.SalesTeamData
        // URL-encoding keeps characters such as &, = and ? in the JSON from splitting the query
        // string, e.g. {"a":1} becomes %7B%22a%22%3A1%7D.
        val salesTeamData = URLEncoder.encode(Gson().toJson(data), Charsets.UTF_8.name())
        val url = "wxkrouter://user/team_detail" + "?salesTeamData=${salesTeamData}"
        val bundle = Bundle()
        // BaseFlutterActivity receives the route under the key initial_route in the bundle this
        // method returns.
        bundle.putString("initial_route", url)
        return bundle
    }

    override fun getFragmentTag(): String {
        return "AIChatFragment"
    }
}
