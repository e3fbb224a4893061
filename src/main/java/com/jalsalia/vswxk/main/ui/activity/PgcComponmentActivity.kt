/*
 * Hosts PgcComponentFragment in the same layout as PgcComponentActivity, without setting up a
 * title bar and with the fragment's isNeedPaddingTop flag turned off.
 */
package com.jalsalia.vswxk.main.ui.activity

import android.os.Bundle
import app.res2.R
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.pgc.fragment.PgcComponentFragment

class PgcComponmentActivity : BaseCommonActivity() {

    override fun provideLayoutResId(): Int {
        return R.layout.activity_pgc_component
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun initView(savedInstanceState: Bundle?) {
        // The flag is set on the new instance before the transaction is committed, so it is
        // already in place when the fragment is attached.
        val fragment = supportFragmentManager.fragmentFactory.instantiate(classLoader, PgcComponentFragment::class.java.name)
        (fragment as PgcComponentFragment).isNeedPaddingTop = false
        supportFragmentManager.beginTransaction().replace(R.id.fl_id_fragment, fragment).commit()
    }

    override fun initListener() {

    }

}
