/*
 * Shows a CategorySearchFragment full screen in vg_root. After recreation it reuses the instance
 * the fragment manager restored instead of adding a second one, and it lets that fragment handle
 * key presses before the activity does.
 */
package com.jalsalia.vswxk.promotion.ui.activity;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import android.view.KeyEvent;

import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.promotion.ui.fragment.CategorySearchFragment;

/**
 * FileName: CategorySearchFragmentActivity
 */
public class CategorySearchFragmentActivity extends BaseCommonActivity{

    private FragmentManager mFragmentManager;
    private CategorySearchFragment mCategorySearchFragment;
    @Override
    protected int provideLayoutResId() {
        return R.layout.fragment_categorysearch;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mFragmentManager = getSupportFragmentManager();
        // On recreation the fragment manager has already re-attached the earlier fragment to
        // vg_root, so looking it up by container id avoids stacking a duplicate.
        Fragment restored = mFragmentManager.findFragmentById(R.id.vg_root);
        if (restored instanceof CategorySearchFragment) {
            mCategorySearchFragment = (CategorySearchFragment) restored;
        } else {
            mCategorySearchFragment = (CategorySearchFragment) Fragment.instantiate(this, CategorySearchFragment.class.getName());
        }
        // These setters run on both the restored and the new instance, so either one gets no back
        // button and origin 0.
        mCategorySearchFragment.setIsShowBackBtn(false);
        mCategorySearchFragment.setOriginId(0);
        // Only a newly created fragment is added, because a restored one is already attached.
        if (mCategorySearchFragment != restored) {
            mFragmentManager.beginTransaction().add(R.id.vg_root, mCategorySearchFragment).commitAllowingStateLoss();
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The fragment gets the first chance at the key. If it returns true the event is consumed;
        // if not, the default activity handling runs.
        if(mCategorySearchFragment.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
