/*
 * Shows the sale calendar alone: requestCalendarList fills a DordaNorCalendarFragment inside a
 * container, and any unusable answer shows a reload view instead, inflated from a ViewStub the
 * first time it is needed.
 */
package com.jalsalia.vswxk.main.dordanor.activity;

import res.R;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.synerel.sdk.base.utils.CollectionUtils;
import com.synerel.sdk.customui.widget.ProgressDialogHelper;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.base.ui.widget.TitleBarView;
import com.jalsalia.vswxk.main.dordanor.fragment.DordaNorCalendarFragment;
import com.jalsalia.vswxk.main.dordanor.presenter.DordaNorPresenter;
import com.jalsalia.vswxk.main.model.entity.DordaNorResult;

public class DordaNorCalendarActivity extends BaseCommonActivity {
    /**
     * Stays null until showEmptyView first inflates mEmptyViewStub; after that the stub is spent
     * and this view is toggled instead.
     */
    private View mEmptyView;
    private ViewStub mEmptyViewStub;
    private DordaNorPresenter mPresenter;

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Unlike DordaNorActivity, the dialog is shown on every request, including reloads.
        mPresenter = new DordaNorPresenter(() -> {
            ProgressDialogHelper.showDialog(DordaNorCalendarActivity.this);
            return null;
        }, () -> {
            if (ProgressDialogHelper.isDialogShowing()) {
                ProgressDialogHelper.dismissDialog();
            }
            return null;
        });

        refreshData();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mEmptyViewStub = findViewById(R.id.empty_view);
        TitleBarView titleBarView = findViewById(R.id.title_bar);
        titleBarView.setTitle("特卖日历");
    }

    @Override
    protected void initListener() {

    }

    private void refreshData() {
        mPresenter.requestCalendarList((result, e, success) -> {
            // Failure, a null result, a non-calendar result and an empty calendarList all lead to
            // the empty view, whose button calls refreshData again.
            if (!success || result == null || !result.isCalendar() || CollectionUtils.isEmpty(result.calendarList)) {
                showEmptyView(true);
                return null;
            }
            // Hides the empty view left from an earlier failure; on the first success this still
            // inflates the stub, since showEmptyView inflates before toggling.
            showEmptyView(false);
            FragmentManager manager = getSupportFragmentManager();
            Fragment fragment = new DordaNorCalendarFragment();
            Bundle arguments = new Bundle();
            arguments.putSerializable("dordaNorResult", result);
            fragment.setArguments(arguments);
            // replace drops any fragment from an earlier load, so a reload leaves one calendar
            // fragment; commitAllowingStateLoss lets the commit run even if the callback arrives
            // after state was saved.
            manager.beginTransaction().replace(R.id.big_day_calendar_fragment_container, fragment).commitAllowingStateLoss();
            return null;
        });
    }

    private void showEmptyView(boolean show) {
        if (mEmptyView == null) {
            // ViewStub.inflate works only once, hence the null check; the reload listener is
            // attached at that same moment.
            mEmptyView = mEmptyViewStub.inflate();
            View view = mEmptyView.findViewById(R.id.btn_reload);
            view.setOnClickListener(v -> refreshData());
        }
        mEmptyView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    protected int provideLayoutResId() {
        return R.layout.activity_big_day_calendar;
    }
}
