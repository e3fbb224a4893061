/*
 * Hosts a single RecommendQDListFragment in recommendQdListContainer. It reuses the instance the
 * fragment manager already holds under TAG instead of adding a second one.
 */
package com.jalsalia.vswxk.main.ui.activity

import android.os.Bundle
import app.res2.ResourceIds2
import app.res2.ResourceIds3
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.main.ui.fragment.RecommendQDListFragment

class RecommendQDListActivity : BaseCommonActivity() {
    companion object {
        const val TAG = "RecommendQDListActivity"
    }

    override fun provideLayoutResId(): Int = ResourceIds3.activityRecommendQdList

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun initView(savedInstanceState: Bundle?) {
        initFragments()
    }

    private fun initFragments() {
        // After recreation the manager restores the fragment under TAG, so looking it up first
        // avoids stacking a duplicate. commitAllowingStateLoss lets the commit run even after
        // state has been saved.
        var mHomeTabFragment = supportFragmentManager.findFragmentByTag(TAG)
        if (null == mHomeTabFragment) {
            mHomeTabFragment = RecommendQDListFragment()
            supportFragmentManager.beginTransaction().add(ResourceIds2.recommendQdListContainer, mHomeTabFragment, TAG).commitAllowingStateLoss()
        } else {
            supportFragmentManager.beginTransaction().show(mHomeTabFragment).commitAllowingStateLoss()
        }
    }

    override fun initListener() {

    }
}
