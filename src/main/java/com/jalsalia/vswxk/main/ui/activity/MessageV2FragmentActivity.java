/*
 * Hosts a single MessageV2Fragment in a container and configures it to show its back button,
 * passing along the origin id taken from the launching intent. On recreation, the fragment manager
 * already holds the fragment. initView then reuses it and applies the same settings again instead
 * of adding a second copy.
 */
package com.jalsalia.vswxk.main.ui.activity;

import app.res2.ResourceIds2;
import app.res2.ResourceIds3;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.main.ui.fragment.MessageV2Fragment;

public class MessageV2FragmentActivity extends BaseCommonActivity {
    private MessageV2Fragment mMessageFragment;
    private FragmentManager mFragmentManager;

    @Override
    protected int provideLayoutResId() {
        return ResourceIds3.activityMessageV2Fragment;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        int originId = 0;
        if (intent != null) {
            // A missing intent and a missing extra both leave the origin id at 0.
            originId = intent.getIntExtra("key_OriginId", 0);
        }
        mFragmentManager = getSupportFragmentManager();
        Fragment restored = mFragmentManager.findFragmentById(ResourceIds2.messageFragmentContainer);
        if (restored instanceof MessageV2Fragment) {
            mMessageFragment = (MessageV2Fragment) restored;
            mMessageFragment.setIsShowBackBtn(true);
            mMessageFragment.setOriginId(originId);
            return;
        }
        Bundle bundle = new Bundle();
        mMessageFragment = (MessageV2Fragment) Fragment.instantiate(this, MessageV2Fragment.class.getName(), bundle);
        mMessageFragment.setIsShowBackBtn(true);
        mMessageFragment.setOriginId(originId);
        // commitAllowingStateLoss lets the add go through even after state has been saved, at the
        // cost of the transaction being dropped if the activity is later restored from that state.
        mFragmentManager.beginTransaction().add(ResourceIds2.messageFragmentContainer, mMessageFragment).commitAllowingStateLoss();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }
}
