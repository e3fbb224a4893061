/*
 * Hosts a single CreateQDFragment in the shared base layout, reusing one the fragment manager
 * already holds under TAG.
 */
package com.jalsalia.vswxk.main.ui.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.res2.R
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.main.ui.fragment.CreateQDFragment

class QDCreateActivityV2 : BaseCommonActivity() {

    companion object {
        const val TAG = "QDCreateActivityV2"
        const val PRAMS_SOURCE = "PRAMS_SOURCE"
        const val SOURCE_BATCH_SHARE = "SOURCE_BATCH_SHARE"
        const val SOURCE_DEFAULT = "SOURCE_DEFAULT"
        /**
         * The stored key is "PRAMS_IS_EDIT_QD_ID", not the constant's name, so writers and readers
         * of this extra must both go through the constant.
         */
        const val PRAMS_EDIT_QD_ID = "PRAMS_IS_EDIT_QD_ID"
    }



    override fun provideLayoutResId(): Int {
        return R.layout.activity_base_layout
    }

    override fun initView(savedInstanceState: Bundle?) {
        initFragments()
    }

    /**
     * Looking up TAG first means a fragment the manager already holds, for example after a
     * restore, is only shown and never added a second time. commitAllowingStateLoss lets the
     * commit go through even after state was saved, but then the change is not kept in that saved
     * state.
     */
    private fun initFragments() {
        val fm = supportFragmentManager
        var currentFragment: Fragment? = fm.findFragmentByTag(TAG)
        if (null == currentFragment) {
            currentFragment = CreateQDFragment()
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
