/*
 * Hosts the order history route under the title-bar layout and sets the bar's title in initView.
 * It answers PageTypeProvider with a constant and opts in to isNeedReportAppropriateMoment; the
 * other init hooks are empty.
 */
package com.jalsalia.vswxk.main.ui.activity

import android.os.Bundle
import com.jalsalia.vswxk.base.ui.activity.BaseFlutterActivity
import com.jalsalia.vswxk.base.ui.widget.TitleBarView
import app.share.ui.PageTypeProvider
import app.res2.ResourceIds2
import app.res2.ResourceIds3

class OrderHistoryActivity : BaseFlutterActivity() , PageTypeProvider{

    override fun getFragmentBundle(): Bundle {
        return Bundle().apply { putString("initial_route", "wxkrouter://user/order_history") }
    }

    override fun getFragmentTag(): String = "OrderHistoryFragment"

    override fun provideLayoutResId(): Int {
        return ResourceIds3.activity_flutter_title_bar
    }

    /**
     * Fixed at 2 for every instance; nothing in this class changes it.
     */
    override fun getPageType(): Int {
        return 2
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun initListener() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TitleBarView>(ResourceIds2.title_bar_view).apply {
            setTitle("历史推广订单")
        }
    }

    /**
     * Returns true unconditionally for this page.
     */
    override fun isNeedReportAppropriateMoment(): Boolean {
        return true
    }
}
