/*
 * Order detail screen built on BaseFlutterActivity. initView sets the title bar text.
 * getFragmentTag and getFragmentBundle hand the base class a tag and an initial route built from
 * intent extras.
 */
package com.jalsalia.vswxk.table.ui.activity;

import res.LayoutIds;
import res.ResourceIds;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.jalsalia.vswxk.base.ui.activity.BaseFlutterActivity;
import com.jalsalia.vswxk.base.ui.widget.TitleBarView;

/**
 * 订单详情页面
 */
public class OrderDetailActivity extends BaseFlutterActivity {

    @Override
    protected int provideLayoutResId() {
        return LayoutIds.activity_order_detail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        TitleBarView titleBarView = findViewById(ResourceIds.title_bar);
        titleBarView.setTitle("订单详情");
    }

    @Override
    protected void initListener() {

    }

    @Override
    @NonNull
    public String getFragmentTag() {
        return "OrderDetailFragment";
    }

    @Override
    @NonNull
    public Bundle getFragmentBundle() {
        // A missing orderSn or contentTabType is concatenated as the text null, since Java string
        // concatenation renders null that way.
        String orderSn = getIntent().getStringExtra("orderSn");
        String contentTabId = getIntent().getStringExtra("id");
        String contentTabType = getIntent().getStringExtra("contentTabType");
        Bundle bundle = new Bundle();
        String routerLink = "wxkrouter://user/order_detail?orderSn=" + orderSn + "&contentTabType=" + contentTabType;

        // id is appended only when non-empty. For example, orderSn A1, contentTabType 2 and id 5
        // end the route with ?orderSn=A1&contentTabType=2&id=5.
        if (!TextUtils.isEmpty(contentTabId)) {
            routerLink = routerLink + "&" + "id=" + contentTabId;
        }
        bundle.putString("initial_route", routerLink);
        return bundle;
    }

}
