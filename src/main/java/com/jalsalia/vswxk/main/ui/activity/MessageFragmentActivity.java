/*
 * Hosts a single MessageFragment in a bare activity: the origin id from the launch intent (0 if
 * missing) and a show-type argument of 3 are handed to the fragment, which is shown with its back
 * button enabled. All setup happens in initView, and the listener and data hooks are left empty.
 */
package com.jalsalia.vswxk.main.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.KeyEvent;

import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.main.ui.fragment.MessageFragment;

/**
 * @Description：消息
 */
public class MessageFragmentActivity extends BaseCommonActivity {
    private MessageFragment mMessageFragment;
    private FragmentManager mFragmentManager;

    @Override
    protected int provideLayoutResId() {
        return R.layout.fragment_categorysearch;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        int originId = 0;
        if (intent != null) {
            originId = intent.getIntExtra("key_OriginId", 0);
        }
        mFragmentManager = this.getSupportFragmentManager();

        Bundle messgeBundle = new Bundle();
        messgeBundle.putInt("msg_show_type", 3);
        // The show type goes in as a fragment argument, while the back-button flag and origin id
        // are set directly on the instance before it is added.
        mMessageFragment = (MessageFragment) Fragment.instantiate(this, MessageFragment.class.getName(), messgeBundle);
        mMessageFragment.setIsShowBackBtn(true);
        mMessageFragment.setOriginId(originId);

        FragmentTransaction ft = mFragmentManager.beginTransaction();
        // commitAllowingStateLoss lets the add go through even if the state has already been
        // saved.
        ft.add(R.id.vg_root, mMessageFragment).commitAllowingStateLoss();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

}
