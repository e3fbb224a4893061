/*
 * Shows the invite reward rules screen with a title bar whose left button closes it. initView
 * binds the text views and title, and initData then fills the intro text with the reward amount
 * from the server config, or "0" when there is none.
 */
package com.jalsalia.vswxk.promotion.ui.activity;

import res.LayoutIds;
import app.res2.StringRes;
import res.ViewIds;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.synerel.sdk.customui.activity.BaseActivity;
import com.jalsalia.vswxk.base.ui.widget.TitleBarView;
import com.jalsalia.vswxk.main.manager.MainManager;
import com.jalsalia.vswxk.main.model.entity.ServerConfigEntity;

public class RewardRulesActivity extends BaseActivity {

    private TextView rewardRuleIntroText;

    private TextView rewardRuleExplainContent23;

    private TitleBarView mTitleBarView;

    @Override
    protected int provideLayoutResId() {
        return LayoutIds.activity_reward_rules;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Relies on initView having already assigned rewardRuleIntroText, otherwise setText would
        // be called on null.
        ServerConfigEntity serverConfigEntity = MainManager.getServerConfig();
        // A null config or an empty inviteRewardNew keeps the default "0", so the format string
        // always gets a value.
        if(serverConfigEntity != null && !TextUtils.isEmpty(serverConfigEntity.inviteRewardNew)){
            this.inviteReward = serverConfigEntity.inviteRewardNew;
        }
        rewardRuleIntroText.setText(getResources().getString(StringRes.reward_rule_intro_format, inviteReward));
    }

    /**
     * The default reward amount shown until initData replaces it with a configured one.
     */
    private String inviteReward = "0";
    @Override
    protected void initListener() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        rewardRuleIntroText = (TextView) findViewById(ViewIds.reward_rule_intro_text);
        rewardRuleExplainContent23 = (TextView) findViewById(ViewIds.reward_rule_explain_text);
        initTitleBar();
    }
    
    private void initTitleBar() {
    	mTitleBarView = (TitleBarView) mRootView.findViewById(ViewIds.title_bar);
    	mTitleBarView.setVisibility(View.VISIBLE);
    	mTitleBarView.setLeftBtnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    	mTitleBarView.setTitle(getResources().getString(StringRes.reward_rules_title));
    }

}
