/*
 * Hosts a Flutter screen for the full withdrawal history. The base Flutter activity takes the
 * fragment tag and the bundle below, whose initial_route names the withdrawal_history route, while
 * this class only sets the title.
 */
package com.jalsalia.vswxk.table.ui.activity;

import res.ViewIds;
import res.LayoutIds;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.jalsalia.vswxk.base.ui.activity.BaseFlutterActivity;
import com.jalsalia.vswxk.base.ui.widget.TitleBarView;

public class WithdrawHistoryActivity extends BaseFlutterActivity {

    @Override
    protected int provideLayoutResId() {
        return LayoutIds.activity_base_flutter;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        TitleBarView titleBarView = findViewById(ViewIds.title_bar);
        titleBarView.setTitle("历史提现记录");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initListener() {

    }

    @NonNull
    @Override
    public String getFragmentTag() {
        return "WithdrawHistoryFragment";
    }

    @NonNull
    @Override
    public Bundle getFragmentBundle() {
        // A new bundle on each call; the initial_route key carries the route the Flutter page
        // opens on.
        Bundle bundle = new Bundle();
        bundle.putString("initial_route", "wxkrouter://user/withdrawal_history");
        return bundle;
    }
}
