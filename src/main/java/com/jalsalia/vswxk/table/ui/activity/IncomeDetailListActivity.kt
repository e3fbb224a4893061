/*
 * Hosts a Flutter page for the income detail list inside a native screen with a title bar.
 * getFragmentBundle and getFragmentTag supply the starting route and the tag for the Flutter
 * fragment. A double tap on the title bar asks that fragment to scroll the same page back to the
 * top.
 */
package com.jalsalia.vswxk.table.ui.activity

import android.os.Bundle
import android.view.View
import click.ClickActions
import com.jalsalia.vswxk.base.ui.activity.BaseFlutterActivity
import com.jalsalia.vswxk.base.ui.widget.TitleBarView
import com.jalsalia.vswxk.utils.doubleclick.DoubleClick
import res.R

/**
 * <p>收入明细列表（Flutter）
 */
class IncomeDetailListActivity : BaseFlutterActivity() {
    /**
     * 获取Fragment数据参数
     * @return bundle
     */
    override fun getFragmentBundle(): Bundle {
        val bundle = Bundle()
        // The same route string is passed to scrollTop on double tap, so change both together.
        bundle.putString("initial_route", "wxkrouter://user/income_detail")
        return bundle
    }

    override fun getFragmentTag(): String {
        return "IncomeDetailFragment"
    }

    override fun provideLayoutResId() = R.layout.activity_flutter_income_detail_list

    override fun initView(savedInstanceState: Bundle?) {
        val mTitleBarView = findViewById<TitleBarView>(R.id.titleBar)
        mTitleBarView.setTitle("收入明细")
        // DoubleClick splits taps into single and double. A single tap does nothing here, and only
        // a double tap scrolls.
        mTitleBarView.setOnClickListener(DoubleClick(object : ClickActions {
            override fun onSingleClick(v: View) {

            }

            override fun onDoubleClick(v: View) {
                // The ?. call skips the scroll while mFlutterFragment is null.
                mFlutterFragment?.scrollTop("wxkrouter://user/income_detail")
            }

        }))
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun initListener() {
    }
}
