/*
 * Tab strip that adds privacy and login gates to tab selection and helpers to reach particular
 * tabs. setupWithFragment keeps the adapter when it is a HomeTabAdapter. The tab-view getters ask
 * that adapter for a code's position and return the tab only if it is a HomeTabView.
 * setTabSelected lets only position 0 through before the privacy policy is agreed. After that,
 * while the session is not remembered, it holds the user-center and income tabs behind a login
 * callback.
 */
package com.jalsalia.vswxk.base.ui.widget.hometab;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.synerel.sdk.customui.activity.BaseActivity;
import com.synerel.sdk.customui.tablayout.TabAdapter;
import com.synerel.sdk.customui.tablayout.VipTabLayout;
import com.synerel.sdk.customui.tablayout.widget.VipTabView;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.widget.PrivacyPolicyDialog;

import java.util.List;

import app.res3.SessionUtils;

/**
 * 指示器 TabLayout
 */
public class HomeTabLayout extends VipTabLayout {

    /**
     * Stays null until setupWithFragment receives a HomeTabAdapter; until then every tab getter
     * returns null.
     */
    private HomeTabAdapter mTabViewAdapter;

    public HomeTabLayout(Context context) {
        super(context);
    }

    public HomeTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HomeTabView getDiscoveryTabView() {
        if (mTabViewAdapter == null) {
            return null;
        }
        // The instanceof check yields null both for a missing tab and for a tab view of another
        // type.
        VipTabView tabAt = getTabAt(mTabViewAdapter.getDiscoveryPosition());
        if (tabAt instanceof HomeTabView) {
            return (HomeTabView) tabAt;
        } else {
            return null;
        }
    }

    public HomeTabView getHomeTabView() {
        if (mTabViewAdapter == null) {
            return null;
        }
        VipTabView tabAt = getTabAt(mTabViewAdapter.getHomePosition());
        if (tabAt instanceof HomeTabView) {
            return (HomeTabView) tabAt;
        } else {
            return null;
        }
    }

    public HomeTabView getIncomeTabView() {
        if (mTabViewAdapter == null) {
            return null;
        }
        VipTabView tabAt = getTabAt(mTabViewAdapter.getIncomePosition());
        if (tabAt instanceof HomeTabView) {
            return (HomeTabView) tabAt;
        } else {
            return null;
        }
    }

    public HomeTabView getPgcTabView() {
        if (mTabViewAdapter == null) {
            return null;
        }
        VipTabView tabAt = getTabAt(mTabViewAdapter.getPgcPosition());
        if (tabAt instanceof HomeTabView) {
            return (HomeTabView) tabAt;
        } else {
            return null;
        }
    }

    public HomeTabAdapter getTabViewAdapter() {
        return mTabViewAdapter;
    }

    public HomeTabView getTimelinesTabView() {
        if (mTabViewAdapter == null) {
            return null;
        }
        VipTabView tabAt = getTabAt(mTabViewAdapter.getTimelinesPosition());
        if (tabAt instanceof HomeTabView) {
            return (HomeTabView) tabAt;
        } else {
            return null;
        }
    }

    /**
     * Assumes setupWithFragment has supplied an adapter. If the gate in setTabSelected blocks the
     * change, the fragment returned is the one still current, not home.
     */
    public Fragment goToHomeFragment() {
        int pos = mTabViewAdapter.getHomePosition();
        if (getSelectedTabPosition() != pos) {
            setTabSelected(pos);
        }
        return getCurrentFragment();
    }

    /**
     * Puts a fresh home fragment at the home position, which is 0 if no home tab exists.
     */
    public void replaceHomeFragment() {
        replaceFragment(mTabViewAdapter.getHomePosition(), mTabViewAdapter.createHomeFragment());
    }

    @Override
    public void setTabSelected(final int position) {
        // Before privacy agreement, position 0 is selected directly and any higher position only
        // opens the privacy dialog, leaving the selection unchanged.
        if (!MainController.isAgreedPrivacy()) {
            if (position > 0) {
                Context context = getContext();
                // Unwraps a MutableContextWrapper so the instanceof check can reach the hosting
                // activity.
                if (context instanceof MutableContextWrapper) {
                    context = ((MutableContextWrapper) context).getBaseContext();
                }
                if (context instanceof BaseActivity) {
                    PrivacyPolicyDialog.showPrivacyDialog((BaseActivity) context, null);
                }
            } else {
                super.setTabSelected(position);
            }
        } else {
            // A remembered session skips the login checks entirely.
            if (SessionUtils.isRemembered()) {
                super.setTabSelected(position);
            } else {
                Context context = getContext();
                if (getContext() instanceof MutableContextWrapper) {
                    context = ((MutableContextWrapper) getContext()).getBaseContext();
                }
                // Without an adapter the code is empty and falls to the default branch, which
                // selects directly.
                String tabFlag = mTabViewAdapter == null ? "" : mTabViewAdapter.getTabCode(position, "");

                switch (tabFlag) {
                    case HomeTabAdapter.KEY_USER:
                        if (context instanceof BaseCommonActivity) {
                            ((BaseCommonActivity) context).userCenterLoginForCallback(loginContext -> super
                                    .setTabSelected(position), true);
                        }
                        break;
                    case HomeTabAdapter.KEY_INCOME:
                        if (context instanceof BaseCommonActivity) {
                            ((BaseCommonActivity) context).requestLoginForCallback(loginContext -> super
                                    .setTabSelected(position), true);
                        }
                        break;
                    default:
                        super.setTabSelected(position);
                        break;
                }
            }

        }
    }

    /**
     * Empty or unknown codes are ignored; known ones still pass through the privacy and login
     * gate.
     */
    public void setTabSelectedByTab(String tabCode) {

        if (TextUtils.isEmpty(tabCode)) {
            return;
        }

        if (mTabViewAdapter != null) {
            int position = mTabViewAdapter.getPosition(tabCode, -1);
            if (position >= 0) {
                setTabSelected(position);
            }
        }
    }

    /**
     * Goes straight to the parent and skips both the privacy and the login gates.
     */
    public void setTabSelectedWithoutLogin(int position) {
        super.setTabSelected(position);
    }

    @Override
    public void setupWithFragment(FragmentManager manager, int containerIdRes, List<Fragment> fragments, TabAdapter adapter, boolean reuseFragment) {
        // Any other adapter type clears the stored adapter, so the lookups fall back to null
        // results.
        super.setupWithFragment(manager, containerIdRes, fragments, adapter, reuseFragment);
        if (adapter instanceof HomeTabAdapter) {
            this.mTabViewAdapter = (HomeTabAdapter) adapter;
        } else {
            this.mTabViewAdapter = null;
        }
    }

}
