/*
 * Hosts a GridFragment in grid mode under the rebate sites title and closes when the title bar's
 * left button is pressed. On each resume it logs a page-enter event, except when CpFrontBack
 * reports exactly one activity.
 */
package com.jalsalia.vswxk.rebate.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.synerel.sdk.logger.CpFrontBack;
import com.synerel.sdk.logger.CpPage;
import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.base.ui.widget.TitleBarView;
import com.jalsalia.vswxk.rebate.ui.fragment.GridFragment;

import constants.PageNames;

public class VipRebateBuyActivity extends BaseCommonActivity {
	private TitleBarView mTitleBarView;

	@Override
	protected int provideLayoutResId() {
		return R.layout.activity_rebate_sites;
	}
	
	@Override
	protected void initView(Bundle savedInstanceState) {
		initTitleBar();
		initFragment();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
        // When CpFrontBack counts exactly one activity, the method returns before logging, so no
        // page-enter event is sent for that resume.
        if (CpFrontBack.getActivityCount() == 1) {
            return;
        }
		CpPage.enter(new CpPage(PageNames.PREFIX + "preferential_ purchase"));
	}

	private void initTitleBar(){
		mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
		mTitleBarView.setTitle(R.string.title_rebate_sites);
		mTitleBarView.setLeftBtnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void initFragment() {
		// Added once under a fixed tag, so the fragment can be looked up as
		// "GridFragment_More".
		// A fragment restored after recreation keeps only its default mode, so grid mode is set
		// on it again.
		GridFragment restored = (GridFragment) getSupportFragmentManager().findFragmentByTag("GridFragment_More");
		if (restored != null) {
			restored.setShowGridMode(true);
			return;
		}
		// Grid mode is set before the add is committed, so the new fragment starts in grid mode.
		GridFragment gridFragment = new GridFragment();
		gridFragment.setShowGridMode(true);
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.add(R.id.fl_rebate_sites, gridFragment,"GridFragment_More");
		fragmentTransaction.commit();
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		
	}

	@Override
	protected void initListener() {
		
	}
}
