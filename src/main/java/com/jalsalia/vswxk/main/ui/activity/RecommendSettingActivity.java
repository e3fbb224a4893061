/*
 * Screen with one switch for personalized recommendations and a privacy text with clickable links.
 * The presenter builds the text, and on every resume it records the page and queries the current
 * setting. With a remembered session, a toggle goes to the presenter behind a progress dialog.
 * Otherwise the choice is stored locally under KEY_RECOMMEND_SWITCH in the cross-process KvStore.
 * Both paths end in updateRecommendSettingSwitchState.
 */
package com.jalsalia.vswxk.main.ui.activity;

import res.R;

import android.content.Context;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.synerel.sdk.customui.widget.NotificationSwitchViewer;
import com.synerel.sdk.customui.widget.ProgressDialogHelper;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.base.ui.widget.TitleBarView;
import com.jalsalia.vswxk.commons.utils.KvStore;
import com.jalsalia.vswxk.main.presenter.RecommendSettingPresenter;

import app.res3.SessionUtils;

import listener.SwitchListener;

public class RecommendSettingActivity extends BaseCommonActivity implements SwitchListener, RecommendSettingPresenter.ItemPanel {

    private NotificationSwitchViewer mRecommendSwitcher;
    private TextView textContent;
    private RecommendSettingPresenter mRecommendSettingPresenter;

    @Override
    protected int provideLayoutResId() {
        return R.layout.activity_recommend_setting;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The presenter is created here and used in onResume, and the text view it fills comes
        // from initView, so initView must run before this.
        mRecommendSettingPresenter  = new RecommendSettingPresenter(this);
        textContent.setText(mRecommendSettingPresenter.buildPrivacyText());
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initTitleBar();
        initSwitchView();
        textContent = findViewById(R.id.text_content);
        // LinkMovementMethod makes the links in the privacy text respond to taps. The transparent
        // highlight hides the box that would otherwise appear behind a tapped link.
        textContent.setHighlightColor(getResources().getColor(android.R.color.transparent));
        textContent.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void onResume() {
        super.onResume();
        mRecommendSettingPresenter.trackPage();
        mRecommendSettingPresenter.queryRecommendSetting();
    }

    private void initSwitchView() {
        mRecommendSwitcher = (NotificationSwitchViewer) findViewById(R.id.recommend_setting_switcher);
        mRecommendSwitcher.setVisibility(View.VISIBLE);
        mRecommendSwitcher.onClick(this);
        mRecommendSwitcher.setImageResource(ui.R.drawable.switcher_on, ui.R.drawable.switcher_off,
                ui.R.drawable.switcher_mask);
        // The switch starts from the locally stored value, or on when nothing is stored.
        // onResume's query can change it afterwards.
        mRecommendSwitcher.setSwitchState(KvStore.getCrossProcess().getBool("KEY_RECOMMEND_SWITCH",true));
    }

    private void requestSetting(boolean setting) {
        ProgressDialogHelper.showDialog(this);
        mRecommendSettingPresenter.setRecommendSwitch(setting);
    }

    @Override
    public void onSwitched(View v, boolean switcherState) {
        switch (v.getId()) {
            case R.id.recommend_setting_switcher:
                // With no remembered session, the choice is kept only on the device and shown
                // right away without a request.
                if (SessionUtils.isRemembered()) {
                    requestSetting(switcherState);
                } else {
                    KvStore.getCrossProcess().setBool("KEY_RECOMMEND_SWITCH",switcherState);
                    updateRecommendSettingSwitchState(switcherState);
                }
                break;
            default:
                break;
        }
    }

    private void initTitleBar() {
        TitleBarView titleBarView = findViewById(R.id.title_bar_view);
        titleBarView.setOnClickListener(v -> finish());
        titleBarView.setTitle("个性化推荐设置");
    }

    /**
     * Called by both toggle paths. It also closes any progress dialog left open by requestSetting.
     */
    @Override
    public void updateRecommendSettingSwitchState(boolean switcherState) {
        mRecommendSwitcher.updateSwitchState(switcherState);
        if (ProgressDialogHelper.isDialogShowing()) {
            ProgressDialogHelper.dismissDialog();
        }
    }

    /**
     * Gives the presenter this activity as its Context.
     */
    @Override
    public Context getContext() {
        return this;
    }
}
