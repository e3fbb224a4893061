/*
 * Hosts a TimelinesUpdateListFragment and passes it route extras such as groupType, tagId, groupId
 * and the unread query as arguments, with sceneType "1" and page_type "label_timelines". If the
 * title extra is present, the title bar shows it after URL decoding. A page entry is reported on
 * every onStart.
 */
package com.jalsalia.vswxk.timelines

import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.Fragment
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterKeys
import com.synerel.sdk.logger.CpPage
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.base.ui.widget.TitleBarView
import res.Layouts
import res.ViewIds
import java.net.URLDecoder

/**
 * 品牌/品类圈
 */
class LabelTimelinesActivity : BaseCommonActivity() {

    override fun provideLayoutResId(): Int {
        return Layouts.activityLabelTimelines
    }

    override fun initData(savedInstanceState: Bundle?) {}

    override fun initView(savedInstanceState: Bundle?) {
        val titleBarView = findViewById<TitleBarView>(ViewIds.titleBarView)
        val fragment: Fragment = TimelinesUpdateListFragment()
        val bundle = Bundle()
        val intent = intent
        // Without an intent the fragment gets no arguments at all, and the title is left
        // unchanged.
        if (intent != null) {
            val title = intent.getStringExtra(UrlRouterKeys.TITLE_KEY)
            if (!TextUtils.isEmpty(title)) {
                // The text is decoded as URL-encoded UTF-8, so a title of "a+b" is shown as "a b".
                titleBarView.setTitle(URLDecoder.decode(title, "UTF-8"))
            }
            bundle.putString("sceneType", "1")
            bundle.putString("groupType", intent.getStringExtra("groupType"))
            bundle.putString("tagId", intent.getStringExtra("tagId"))
            bundle.putString("groupId", intent.getStringExtra("groupId"))
            bundle.putString("page_type", "label_timelines")
            bundle.putString(UrlRouterKeys.QUERY_UNREAD_KEY, intent.getStringExtra(UrlRouterKeys.QUERY_UNREAD_KEY))
            fragment.arguments = bundle
        }
        // commitAllowingStateLoss lets the replace run even after state was saved, at the risk of
        // losing the transaction on restore.
        supportFragmentManager.beginTransaction().replace(ViewIds.fragmentContainer, fragment).commitAllowingStateLoss()
    }

    override fun initListener() {}

    override fun onStart() {
        super.onStart()
        // This runs on each onStart, so coming back to the activity is logged as another entry.
        val entryPage = CpPage("page_weixiangke_wxq_taglist")
        CpPage.enter(entryPage)
    }
}
