/*
 * Hosts a single QDDetailFragment in activity_qd_detail, keyed by TAG so a fragment the manager
 * already holds is reused.
 */
package com.jalsalia.vswxk.main.ui.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.res2.R
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.main.ui.fragment.QDDetailFragment

class QDDetailActivity : BaseCommonActivity() {

    companion object {
        const val TAG = "QDDetailActivity"

        /**
         * Integer codes, unlike the string keys below, so they go through an Int extra rather than
         * a String one.
         */
        const val SOURCE_RECOMMEND = 1
        const val SOURCE_NORMAL = 2

        const val PRAMS_SOURCE = "PRAMS_SOURCE"
        const val PRAMS_QD_ID = "PRAMS_QD_ID"
        const val PRAMS_QD_TYPE = "PRAMS_QD_TYPE"
    }



    override fun provideLayoutResId(): Int {
        return R.layout.activity_qd_detail
    }

    override fun initView(savedInstanceState: Bundle?) {
        initFragments()
    }

    /**
     * If a fragment tagged TAG exists it is shown instead of creating a second one on top of it.
     * commitAllowingStateLoss avoids an exception when this runs after state saving, at the price
     * of the transaction possibly being dropped on restore.
     */
    private fun initFragments() {
        val fm = supportFragmentManager
        var currentFragment: Fragment? = fm.findFragmentByTag(TAG)
        if (null == currentFragment) {
            currentFragment = QDDetailFragment()
            fm.beginTransaction().add(R.id.fl_container, currentFragment, TAG).commitAllowingStateLoss()
        } else {
            fm.beginTransaction().show(currentFragment).commitAllowingStateLoss()
        }
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun initListener() {

    }
}
