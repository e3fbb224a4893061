/*
 * Hosts one QD list fragment and picks QDListFragmentV1 or QDListFragmentV2 from the global V2
 * switch. Key presses and the permission callback are forwarded only when the hosted fragment is
 * V1.
 */
package com.jalsalia.vswxk.main.ui.activity

import android.os.Bundle
import android.view.KeyEvent
import androidx.fragment.app.Fragment
import app.res2.R
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.main.ui.fragment.QDListFragmentV1
import com.jalsalia.vswxk.main.ui.fragment.QDListFragmentV2
import com.jalsalia.vswxk.main.ui.util.AppGlobalConfig

class QDListActivity : BaseCommonActivity() {

    companion object {
        const val TAG = "QDListActivity"
    }

    private var mQDListFragment: Fragment? = null
    /**
     * Read once when the activity object is built, so a later change in AppGlobalConfig does not
     * swap the fragment of a running activity.
     */
    private val mIsNewQDSwitch = AppGlobalConfig.isV2Mode()

    override fun provideLayoutResId(): Int {
        return R.layout.activity_qd_list
    }

    override fun initView(savedInstanceState: Bundle?) {

    }

    override fun initData(savedInstanceState: Bundle?) {
        initFragments()
    }

    /**
     * When the hosted fragment is V1, its result is returned as is and the activity's default key
     * handling, including back, is skipped. With V2 or no fragment yet, the call falls through to
     * super.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        (mQDListFragment as? QDListFragmentV1)?.run {
            return this.onKeyDown(keyCode,event)
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun initListener() {

    }

    /**
     * super runs first, then a V1 fragment gets the same callback; a V2 fragment gets nothing.
     */
    override fun permissionPass() {
        super.permissionPass()
        (mQDListFragment as? QDListFragmentV1)?.run {
            this.permissionPass()
        }
    }

    /**
     * Called from initData rather than initView. A fragment found by TAG keeps its own version
     * even if the switch has changed since it was added.
     */
    private fun initFragments() {
        var currentFragment: Fragment?
        val fm = supportFragmentManager
        currentFragment = fm.findFragmentByTag(TAG)
        if (null == currentFragment) {
            currentFragment = if (mIsNewQDSwitch) {
                QDListFragmentV2()
            } else {
                QDListFragmentV1()
            }
            fm.beginTransaction().add(R.id.fl_container, currentFragment, TAG)
                .commitAllowingStateLoss()
        } else {
            fm.beginTransaction().show(currentFragment).commitAllowingStateLoss()
        }
        // Assigned on both branches, so onKeyDown and permissionPass see whichever fragment is
        // actually hosted.
        mQDListFragment = currentFragment
    }
}
