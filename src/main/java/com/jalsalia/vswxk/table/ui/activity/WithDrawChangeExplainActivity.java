/*
 * Explains a change of withdrawal method, with optional tips text, a confirm button and a
 * never-warn toggle. The presenter builds the tips, tracks page entry and receives the confirm
 * choice.
 */
package com.jalsalia.vswxk.table.ui.activity;

import res.ViewIds;
import res.LayoutIds;
import res.StringIds;
import app.wallet.WithdrawChangeTipsPresenter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.base.ui.widget.TitleBarView;

public class WithDrawChangeExplainActivity extends BaseCommonActivity implements WithdrawChangeTipsPresenter.Host {

    private WithdrawChangeTipsPresenter presenter;
    /**
     * On withdraw, the presenter gets true while never-warn is unselected; tapping never-warn only
     * flips its selected state, so the choice is read at confirm time.
     */
    private final View.OnClickListener onClickListener = v -> {
        int id = v.getId();
        if (id == ViewIds.tv_withdraw) {
            presenter.confirm(!this.tvNeverWarn.isSelected());

        } else if (id == ViewIds.tv_never_warn) {
            this.tvNeverWarn.setSelected(!this.tvNeverWarn.isSelected());

        }
    };
    private TextView tvTips;
    private TextView tvWithdraw;
    private TextView tvNeverWarn;

    /**
     * Needs initView to have assigned tvTips; empty or null tips leave the view at its layout
     * visibility.
     */
    private void setTips() {
        CharSequence tips = presenter.buildChangeTips();
        if (!TextUtils.isEmpty(tips)) {
            tvTips.setText(tips);
            tvTips.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int provideLayoutResId() {
        return LayoutIds.activity_withdraw_change_explain;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Created here rather than at declaration, so the click listener and onResume rely on
        // initData having run first.
        presenter = new WithdrawChangeTipsPresenter(this);
        setTips();
    }

    @Override
    protected void initListener() {
        tvNeverWarn.setOnClickListener(onClickListener);
        tvWithdraw.setOnClickListener(onClickListener);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        TitleBarView titleBarView = findViewById(ViewIds.title_bar);
        tvTips = findViewById(ViewIds.tv_tips);
        tvWithdraw = findViewById(ViewIds.tv_withdraw);
        tvNeverWarn = findViewById(ViewIds.tv_never_warn);
        titleBarView.setTitle(getString(StringIds.wallet_withdraw_method_change));
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.trackPageEnter();
    }


    @Override
    public Context getContext() {
        return this;
    }
}
