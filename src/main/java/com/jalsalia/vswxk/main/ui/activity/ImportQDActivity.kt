/*
 * Hosts a single ImportQDFragment in the layout's fragment container, tagged with TAG so it can be
 * found again. initView calls initFragments, which adds a new fragment when none is registered
 * under the tag and otherwise only shows the existing one.
 */
package com.jalsalia.vswxk.main.ui.activity

import res.Ids
import res.Layouts

import android.os.Bundle

import androidx.fragment.app.FragmentManager

import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.main.ui.fragment.ImportQDFragment

class ImportQDActivity : BaseCommonActivity() {
    companion object {
        const val TAG = "ImportQDActivity"
        const val PRAMS_TYPE = "PRAMS_TYPE"
        const val PRAMS_TITLE = "PRAMS_TITLE"
        const val PRAMS_MAX_SIZE = "PRAMS_MAX_SIZE"
    }
    private fun initFragments() {
        val fm: FragmentManager = supportFragmentManager
        val rankFragment = fm.findFragmentByTag(TAG)

        // A null result means no fragment with this tag exists yet, as on a first launch. Adding
        // only in that case keeps a recreated activity from stacking a second copy over the one
        // the FragmentManager restored.
        if (rankFragment == null) {
            supportFragmentManager?.beginTransaction()
                    ?.add(Ids.fragment_container, ImportQDFragment(), TAG)
                    ?.commitAllowingStateLoss()
        } else {
            supportFragmentManager?.beginTransaction()
                    ?.show(rankFragment)
                    ?.commitAllowingStateLoss()
        }

    }

    override fun initView(savedInstanceState: Bundle?) {
        initFragments()
    }

    override fun provideLayoutResId(): Int = Layouts.activity_import_qd

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun initListener() {
    }

}
