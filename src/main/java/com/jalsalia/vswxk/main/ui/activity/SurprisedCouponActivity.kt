/*
 * Shows the surprise coupon screen. onCreate reports a page load, sets the title, and attaches one
 * root fragment. It reuses the fragment already registered under TAG, or adds a new
 * SurprisedCouponParentFragmentV2 whose arguments are copied from the intent extras. The root
 * fragment reference is kept so that a title-bar double tap and a result for
 * UN_LOCK_PAGE_JUMP_REQUEST_CODE can be forwarded to it, but only if it implements
 * CouponListController. initView, initListener and initData are empty, so all setup happens in
 * onCreate after super.onCreate.
 */
package com.jalsalia.vswxk.main.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import click.ClickActions
import com.jalsalia.vswxk.R
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.base.ui.widget.TitleBarView
import com.jalsalia.vswxk.main.ui.fragment.SurprisedCouponParentFragmentV2
import com.jalsalia.vswxk.utils.doubleclick.DoubleClick
import app.share.ui.CouponListController
import toast.ToastHelper
import app.albedor.PageTracking

/**
 * 惊喜红包
 * */
class SurprisedCouponActivity : BaseCommonActivity() {

    companion object {

        /**
         * Fragment-manager tag that initFragments uses to find the root fragment again after the
         * activity is recreated.
         */
        const val TAG = "SurprisedCouponFragment"

        /**
         * A result with this request code refreshes the coupon lists.
         */
        const val UN_LOCK_PAGE_JUMP_REQUEST_CODE = 11

    }

    /**
     * 标题栏
     * */
    private val titleBarView by lazy { findViewById<TitleBarView>(R.id.title_bar_view) }

    /**
     * Set by initFragments and stays null until onCreate has run it.
     */
    private var mSurprisedCouponRootFragment: Fragment? = null

    val titleBar get() = titleBarView

    override fun initView(savedInstanceState: Bundle?) {

    }

    private fun initFragments(){
        // After recreation, the FragmentManager has already restored the fragment under TAG, so it
        // is shown instead of a second copy being added.
        var fragment = supportFragmentManager.findFragmentByTag(TAG)
        fragment?.also {
            supportFragmentManager.beginTransaction().show(it).commitAllowingStateLoss()
        }?:also {
            val newFragment = SurprisedCouponParentFragmentV2().apply {
                arguments = getFragmentBundle()
            }
            fragment = newFragment
            // The commit runs asynchronously, so the stored fragment may not be attached yet when
            // initFragments returns.
            supportFragmentManager.beginTransaction().add(R.id.fragment_container,newFragment, TAG).commitAllowingStateLoss()
        }
        mSurprisedCouponRootFragment = fragment
    }

    /**
     * Does nothing when the root fragment is null or does not implement CouponListController.
     */
    private fun refreshAllCouponList(){
        mSurprisedCouponRootFragment?.also {
            (mSurprisedCouponRootFragment as? CouponListController)?.apply {
                // 刷新列表数据
                refreshAllCouponList()
            }
        }
    }

    /**
     * A missing extra is stored as a null string under the same key.
     */
    fun getFragmentBundle() = Bundle().apply {
        val entranceInfo = intent?.getStringExtra("entranceInfo")
        val selectedTab = intent?.getStringExtra("selected_tab")
        putString("entranceInfo",entranceInfo)
        putString("selected_tab",selectedTab)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode is not checked, so a cancelled result also triggers the refresh.
        if (requestCode == UN_LOCK_PAGE_JUMP_REQUEST_CODE){
            refreshAllCouponList()
        }
    }

    override fun provideLayoutResId() = R.layout.activity_surprised_coupon

    override fun initListener() {

    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val getString = getString(R.string.WXTrackMain0_ExperienceActivity)
        // The callback passed to ToastHelper.start reports the page load through PageTracking.
        ToastHelper.start(getString) {
            PageTracking.reportPageLoad(it)
        }
        titleBarView.setTitle("惊喜红包")
        initFragments()
        // A single tap does nothing; a double tap asks the root fragment to scroll its current
        // list to the top.
        titleBarView.setOnClickListener(DoubleClick(object : ClickActions{
            override fun onSingleClick(view: View) {

            }
            override fun onDoubleClick(view: View) {
                val curFragment = mSurprisedCouponRootFragment as? CouponListController
                curFragment?.also {
                    (curFragment as? CouponListController)?.scrollCurFragmentTop()
                }
            }
        }))
    }
}
