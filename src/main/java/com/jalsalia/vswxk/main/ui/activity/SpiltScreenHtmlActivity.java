/*
 * Opens a fixed web page for split-screen use: the base web activity's URL is replaced with a
 * constant address plus common parameters, and a split-screen view is hidden after the layout is
 * created.
 */
package com.jalsalia.vswxk.main.ui.activity;

import resources.ViewIds;

import android.os.Bundle;
import android.view.View;

import com.jalsalia.vswxk.base.utils.UrlUtils;
import com.jalsalia.vswxk.promotion.ui.activity.SpecialCordovaWebActivity;

import java.util.HashMap;

/**
 * 用作分屏的公共h5
 */
public class SpiltScreenHtmlActivity extends SpecialCordovaWebActivity {

    private static final String SCREEN_URL = "https://mst.shop.example/JMqyfOjPqCjAFPwJBqEvaw.php?wapid=mst_100117364&_src=mst&extra_banner=115117364&nova=1&nova_platform=1&mst_page_type=guide&channelUrlType=3";

    @Override
    public void initIntentData() {
        super.initIntentData();
        // Set after super.initIntentData(), so it overrides any URL the base class took from the
        // intent. The empty map adds no extra parameters beyond the common ones.
        mChallengeUrl = UrlUtils.addCommonParams(SCREEN_URL, new HashMap<>());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = findViewById(ViewIds.splitScreenHideView);
        // The null check allows the layout to lack this view.
        if (view != null){
            view.setVisibility(View.GONE);
        }
    }
}
