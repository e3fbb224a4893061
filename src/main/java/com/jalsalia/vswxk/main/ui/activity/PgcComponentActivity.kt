/*
 * Hosts PgcComponentFragment in fl_id_fragment under a title bar whose left button closes the
 * activity.
 */
package com.jalsalia.vswxk.main.ui.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.res2.R
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.base.ui.widget.TitleBarView
import com.jalsalia.vswxk.pgc.fragment.PgcComponentFragment

class PgcComponentActivity : BaseCommonActivity() {


    override fun provideLayoutResId(): Int {
        return R.layout.activity_pgc_component
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun initView(savedInstanceState: Bundle?) {
        initTitleBar()
        // Each initView call builds a fresh fragment with Fragment.instantiate and replaces
        // whatever sits in fl_id_fragment. No existing instance is looked up by tag first, and the
        // commit runs asynchronously.
        supportFragmentManager.run {
            beginTransaction().replace(
                R.id.fl_id_fragment, Fragment.instantiate(
                    this@PgcComponentActivity,
                    PgcComponentFragment::class.java.name
                )
            ).commit()
        }
    }

    private fun initTitleBar() {
        findViewById<TitleBarView>(R.id.title_bar_view).run {
            setLeftBtnClickListener { finish() }
            setTitle("素材")
        }
    }

    override fun initListener() {

    }

}
