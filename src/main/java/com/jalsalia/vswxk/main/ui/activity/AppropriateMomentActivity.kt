/*
 * Abstract activity that schedules two delayed actions on lifecycle.coroutineScope. Creation logs
 * a page event after two seconds unless a subclass turns it off. Each resume of a subclass that
 * also implements PageTypeProvider asks HomeViewManager to show its view two seconds later. Both
 * coroutines are cancelled if the activity is destroyed before the delay ends.
 */
package com.jalsalia.vswxk.main.ui.activity

import android.os.Bundle
import androidx.lifecycle.coroutineScope
import app.share.ui.PageTypeProvider
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.main.controller.HomeViewManager
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

abstract class AppropriateMomentActivity : BaseCommonActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isNeedReportAppropriateMoment()) {
            lifecycle.coroutineScope.launch {
                val delayTime: Long = 2000
                delay(delayTime)
                EventTracker.logActivity("active_weixiangke_page_appropriate_moment")
            }
        }

    }

    override fun onResume() {
        super.onResume()
        if (this is PageTypeProvider) {
            // This is launched on every resume, so two resumes within two seconds lead to two
            // startShowView calls.
            lifecycle.coroutineScope.launch {
                val delayTime: Long = 2000
                delay(delayTime)
                HomeViewManager.getInstance().startShowView()
            }
        }
    }

    /**
     * Subclasses override this to return false and skip the creation event.
     */
    open fun isNeedReportAppropriateMoment(): Boolean {
        return true
    }
}
