/*
 * Shows an upgrade screen: the activity uses LayoutRes.activityUpgrade, sets up its title bar, and
 * puts one UpgradeFragment from DefaultSDKFragmentCreator into fragmentContainer, which does the
 * rest of the screen's work. The left title button finishes the activity and the right one is
 * hidden; initListener and initData add nothing.
 */
package com.synerel.sdk.session.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.androidquery.AQuery;
import com.synerel.sdk.custom.DefaultSDKFragmentCreator;
import com.synerel.sdk.custom.ISDKFragmentCreator;
import com.synerel.sdk.customui.activity.BaseActivity;
import com.synerel.sdk.session.ui.fragment.UpgradeFragment;

import res.IdRes;
import app.res3.LayoutRes;

public class UpgradeActivity extends BaseActivity implements View.OnClickListener {

    private UpgradeFragment upgradeFragment;
    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;

    /**
     * Registers this activity as the left button's click handler, which onClick tells apart by id;
     * the right button is set to GONE, so it takes no layout space.
     */
    private void initTitleBar() {
        AQuery title = new AQuery(this);
        title.id(IdRes.titleLeftBtn).clicked(this);
        title.id(IdRes.titleRightBtn).getView().setVisibility(View.GONE);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initTitleBar();
        fragmentManager = getSupportFragmentManager();
        // A new fragment is added to fragmentContainer unless one was restored. The cast requires
        // the creator to return an UpgradeFragment for this type.
        if (savedInstanceState != null) {
            upgradeFragment = (UpgradeFragment) fragmentManager.findFragmentById(IdRes.fragmentContainer);
        }
        if (upgradeFragment == null) {
            transaction = fragmentManager.beginTransaction();
            upgradeFragment = (UpgradeFragment) DefaultSDKFragmentCreator.getFragment(ISDKFragmentCreator.SDKFragmentType.SDK_SESSION_UpgradeFragment);
            transaction.add(IdRes.fragmentContainer, upgradeFragment);
            transaction.commit();
        }
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    /**
     * Only the left title button is handled; clicks from any other view do nothing.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.titleLeftBtn) {
            finish();
        }
    }

	@Override
	protected int provideLayoutResId() {
		return LayoutRes.activityUpgrade;
	}

}
