/*
 * Hosts two message fragments in one container and switches between them when the left or right
 * header area is tapped. The left fragment (show type 3) is created or restored in initData under
 * the tag "xt_message"; the right fragment (show type 4) is only created on the first right tap.
 * Switching shows one fragment and hides the other with separate transactions, so both stay added
 * and keep their state.
 */
package com.jalsalia.vswxk.main.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.main.ui.fragment.MessageFragment;
import com.jalsalia.vswxk.main.ui.fragment.NewCustomMessageFragment;

public class MessageFragmentCombineActivity extends BaseCommonActivity implements View.OnClickListener {

    private MessageFragment xtMessageFragment;
    private NewCustomMessageFragment xsznMessageFragment;

    private FragmentManager mFragmentManager;
    private RelativeLayout leftContainer;
    private RelativeLayout rightContainer;

    private FragmentTransaction fragmentTransaction;

    @Override
    protected int provideLayoutResId() {
        return R.layout.fragment_categorysearch;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        leftContainer =  (RelativeLayout) findViewById(R.id.left_container);
        rightContainer =  (RelativeLayout) findViewById(R.id.right_container);
        leftContainer.setOnClickListener(this);
        rightContainer.setOnClickListener(this);

        mFragmentManager = this.getSupportFragmentManager();

        fragmentTransaction=mFragmentManager.beginTransaction();


    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        Intent intent = getIntent();
        int originId = 0;
        if (intent != null) {
            originId = intent.getIntExtra("key_OriginId", 0);
        }

        // After recreation the FragmentManager has already re-added the tagged fragment, so it is
        // looked up rather than added a second time.
        Fragment restored = savedInstanceState == null ? null : mFragmentManager.findFragmentByTag("xt_message");
        if (restored instanceof MessageFragment) {
            xtMessageFragment = (MessageFragment) restored;
            xtMessageFragment.setIsShowBackBtn(true);
            xtMessageFragment.setOriginId(originId);
            // The restored fragment only needs its back-button flag and origin id set again,
            // because these are plain fields and not arguments.
            return;
        }

        Bundle messgeBundle = new Bundle();
        messgeBundle.putInt("msg_show_type", 3);
        xtMessageFragment = (MessageFragment) Fragment.instantiate(this, MessageFragment.class.getName(), messgeBundle);
        xtMessageFragment.setIsShowBackBtn(true);
        xtMessageFragment.setOriginId(originId);

        FragmentTransaction ft = mFragmentManager.beginTransaction();
        // The tag is what lets the lookup above find this fragment after recreation.
        ft.add(R.id.vg_root, xtMessageFragment, "xt_message").commitAllowingStateLoss();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        int id=view.getId();
        switch (id){
            case R.id.left_container:
                // Acts only when the left fragment is added and currently hidden; tapping the tab
                // that is already showing does nothing. hideFragment ignores a null right
                // fragment.
                if (xtMessageFragment!=null&&xtMessageFragment.isAdded()&&xtMessageFragment.isHidden()){
                    showFragment(xtMessageFragment);
                    hideFragment(xsznMessageFragment);
                }
                break;
            case R.id.right_container:
                // The first right tap creates the right fragment lazily and adds it over the left
                // one, which is then hidden; later taps only toggle visibility.
                if (xsznMessageFragment==null){
                    Bundle messgeBundle = new Bundle();
                    messgeBundle.putInt("msg_show_type", 4);
                    xsznMessageFragment = (NewCustomMessageFragment) Fragment.instantiate(this, NewCustomMessageFragment.class.getName(), messgeBundle);
                    mFragmentManager.beginTransaction().add(R.id.vg_root, xsznMessageFragment).commitAllowingStateLoss();
                    hideFragment(xtMessageFragment);
                }else if (xsznMessageFragment.isAdded()&&xsznMessageFragment.isHidden()){
                    showFragment(xsznMessageFragment);
                    hideFragment(xtMessageFragment);
                }
                break;
        }
    }

    /**
     * Each call starts its own transaction and commits it right away; a null fragment is skipped,
     * so callers can pass a fragment that was never created.
     */
    private void hideFragment(Fragment fragment){
        fragmentTransaction=mFragmentManager.beginTransaction();
        if (fragmentTransaction!=null&&fragment!=null){
            fragmentTransaction.hide(fragment).commit();
        }
    }

    private void showFragment(Fragment fragment){
        fragmentTransaction=mFragmentManager.beginTransaction();
        if (fragmentTransaction!=null&&fragment!=null){
            fragmentTransaction.show(fragment).commit();
        }
    }
}
