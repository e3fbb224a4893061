/*
 * A demo screen that embeds a Flutter page: it sets the title bar text and places a
 * BaseFlutterFragment, given the Flutter route to open, into the content layout.
 */
package com.jalsalia.vswxk.main.ui.activity;

import app.res2.ResourceIds2;
import app.res2.ResourceIds3;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.base.ui.fragment.BaseFlutterFragment;
import com.jalsalia.vswxk.base.ui.widget.TitleBarView;

/**
 * Flutter 页面接入 Demo
 */
public class FlutterDemoActivity extends BaseCommonActivity {
    @Override
    protected int provideLayoutResId() {
        return ResourceIds3.activity_flutter_demo;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        TitleBarView titleBarView = findViewById(ResourceIds2.titleBarView);
        titleBarView.setTitle("Flutter Demo");
        Fragment flutterFragment = new BaseFlutterFragment();
        // Flutter 页面路由
        String routerName = "wxkrouter://flutter_demo";
        Bundle bundle = new Bundle();
        // The route goes into the fragment's arguments under the "initial_route" key.
        bundle.putString("initial_route", routerName);
        flutterFragment.setArguments(bundle);
        // replace drops any fragment already in contentLayout. commitAllowingStateLoss lets the
        // commit go through even after the activity's state has been saved, and in that case the
        // change may be lost if the activity is recreated.
        getSupportFragmentManager().beginTransaction().replace(ResourceIds2.contentLayout, flutterFragment).commitAllowingStateLoss();
    }
}
