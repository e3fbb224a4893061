/*
 * Subclasses BaseCommonActivity and overrides its hooks for the layout resource, view setup,
 * listener setup and data setup; initView and initData have empty bodies.
 */
package com.jalsalia.vswxk.promotion.ui.activity

import android.os.Bundle

import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity

class SearchCameraActivity:BaseCommonActivity() {
    override fun provideLayoutResId(): Int {
        TODO("Not yet implemented")
    }

    override fun initView(savedInstanceState: Bundle?) {
    }

    override fun initListener() {
        TODO("Not yet implemented")
    }

    override fun initData(savedInstanceState: Bundle?) {
    }


}
