/*
 * Hosts a Flutter screen for withdrawal records under its own fragment tag, starting on the
 * withdrawal_record route. It adds a title-bar button that opens the full history.
 */
package com.jalsalia.vswxk.table.ui.activity;

import res.ViewIds;
import res.LayoutIds;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.jalsalia.vswxk.base.ui.activity.BaseFlutterActivity;
import com.jalsalia.vswxk.base.ui.widget.TitleBarView;

public class WithdrawRecordActivity extends BaseFlutterActivity {

    @Override
    protected int provideLayoutResId() {
        return LayoutIds.activity_base_flutter;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        TitleBarView titleBarView = findViewById(ViewIds.title_bar);
        titleBarView.setTitle("提现记录");
        titleBarView.setRightBtnVisiable(true);
        titleBarView.setRightBtnText("全部提现记录");
        // Goes through the URL router to the same withdrawal_history route string that the history
        // activity's bundle uses.
        titleBarView.setRightBtnClickListener(v -> {
            UrlRouterManager.getInstance().startRoute(this, "wxkrouter://user/withdrawal_history");
        });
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
        return "WithdrawRecordFragment";
    }

    @NonNull
    @Override
    public Bundle getFragmentBundle() {
        Bundle bundle = new Bundle();
        // Differs from the history screen only in this route, the fragment tag and the title bar.
        bundle.putString("initial_route", "wxkrouter://user/withdrawal_record");
        return bundle;
    }
}
