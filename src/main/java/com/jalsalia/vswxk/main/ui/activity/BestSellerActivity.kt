/*
 * Shows BestSellerFragmentV2 in a native container and tracks how long the page stays open.
 * onStart records the first start time. onDestroy reports the elapsed time once as browse_time,
 * then clears the start time.
 */
package com.jalsalia.vswxk.main.ui.activity

import android.os.Bundle
import res.CommonParams
import app.res2.ResourceIds2
import app.res2.StringRes
import app.albedor.PageTracking
import com.google.gson.JsonObject
import com.synerel.sdk.logger.CpPage
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.main.ui.fragment.BestSellerFragmentV2
import toast.ToastHelper

class BestSellerActivity : BaseCommonActivity() {

    /**
     * Zero means there is no visit open. It holds the time of the first onStart until the duration
     * is reported.
     */
    private var mPageEnterTimeMs: Long = 0

    override fun provideLayoutResId(): Int {
        return CommonParams.bestSellerLayout
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate, passing the page text and PageTracking::reportPageLoad to
        // ToastHelper.
        ToastHelper.showToastWatcher(getString(StringRes.bestSellerPageText), PageTracking::reportPageLoad)
        super.onCreate(savedInstanceState)
    }

    override fun initListener() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Replacing rather than adding keeps just one fragment in the container.
        supportFragmentManager.beginTransaction()
            .replace(ResourceIds2.fragmentContainer, BestSellerFragmentV2())
            .commitAllowingStateLoss()
    }

    override fun onDestroy() {
        reportRanklistStay()
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        CpPage.enter(CpPage("page_weixiangke_selling_list"))
        // The time is set only when unset, so returning from the background does not restart the
        // timer. The duration then covers the whole visit.
        if (mPageEnterTimeMs <= 0) {
            mPageEnterTimeMs = System.currentTimeMillis()
        }
    }

    private fun reportRanklistStay() {
        if (mPageEnterTimeMs <= 0) return
        // For example, a start at 1,000,000 ms and a destroy at 1,045,000 ms gives 45000.
        val duration = System.currentTimeMillis() - mPageEnterTimeMs
        // Clearing the start time first means a second call returns early instead of reporting
        // twice.
        mPageEnterTimeMs = 0
        // A zero or negative difference, which can happen if the system clock moved back, is not
        // reported.
        if (duration <= 0) return
        val param = JsonObject().apply {
            addProperty("browse_time", duration)
        }
        EventTracker.logActivityWithParam("active_weixiangke_ranklist_stay", param)
    }
}
