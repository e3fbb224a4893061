/*
 * Shows a screen of label and value rows built from PromotionInfoHelper. initView creates the
 * helper with this activity as its InfoHost, then appends one EggsItemView per value to the
 * container. The ad code and URL rows read their values from the launching intent.
 */
package com.jalsalia.vswxk.promotion.ui.activity;

import app.res2.ResourceIds2;
import app.res2.ResourceIds3;

import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.promotion.ui.presenter.PromotionInfoHelper;
import com.jalsalia.vswxk.promotion.ui.view.EggsItemView;

public class AdHiddenEggsActivity extends BaseCommonActivity implements PromotionInfoHelper.InfoHost {

    private LinearLayout mItemContainer;

    private PromotionInfoHelper mPresenter;

    /**
     * Builds one row; each call makes a new view, so rows appear in the order they are added.
     */
    private EggsItemView createEggsItemView(String key, String value) {
        EggsItemView itemView = new EggsItemView(AdHiddenEggsActivity.this);
        itemView.setKey(key);
        itemView.setValue(value);

        return itemView;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mPresenter = new PromotionInfoHelper(AdHiddenEggsActivity.this);
        mItemContainer = (LinearLayout) findViewById(ResourceIds2.eggsItemContainer);

        // Rows are added in this fixed order. Each label is only text, and the value comes from
        // the helper call beside it.
        mItemContainer.addView(createEggsItemView("UCODE:", mPresenter.getUserCredentials()));
        mItemContainer.addView(createEggsItemView("MID:", mPresenter.getAppVersion()));
        mItemContainer.addView(createEggsItemView("PHONE:", mPresenter.getDeviceInfo()));
        mItemContainer.addView(createEggsItemView("VERSION:", mPresenter.getDeviceId()));

        // The current intent is passed in, so these two values depend on the extras the activity
        // was started with.
        mItemContainer.addView(createEggsItemView("ADCODE:", mPresenter.getAdCode(getIntent())));
        mItemContainer.addView(createEggsItemView("URL:", mPresenter.getUrl(getIntent())));

    }

    @Override
    protected int provideLayoutResId() {
        return ResourceIds3.activityAdHiddenEggs;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initListener() {

    }

    /**
     * Supplies this activity as a Context; the class implements InfoHost and passes itself to the
     * helper.
     */
    public Context getContext() {
        return this;
    }
}
