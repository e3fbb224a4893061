/*
 * Opens any typed URI through the system. initView sets the title, then the jump button wraps the
 * input text in an ACTION_VIEW intent and starts it, showing a toast when no activity can handle
 * it. initData registers the activity with EventBusUtils, and initListener is empty.
 */
package com.jalsalia.vswxk.main.ui.activity;

import app.res2.ResourceIds2;
import app.res2.ResourceIds3;

import app.gson.EventBusUtils;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.synerel.sdk.base.utils.ToastUtils;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.base.ui.widget.TitleBarView;

public class SchemeTestActivity extends BaseCommonActivity {
    @Override
    protected void initData(Bundle bundle) {
        EventBusUtils.register(this);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView(Bundle bundle) {

        TitleBarView titleBarView = findViewById(ResourceIds2.titleBar);
        titleBarView.setTitle("Scheme Jump TEST");

        Button button = (Button) findViewById(ResourceIds2.jumpButton);
        EditText editText = (EditText)findViewById(ResourceIds2.inputEdit);
        button.setOnClickListener(v -> {
            try{
                // The text is parsed on each click. Only ActivityNotFoundException is caught, so
                // other failures from startActivity propagate.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(editText.getText().toString()));
                startActivity(intent);
            }catch (ActivityNotFoundException e) {
                ToastUtils.showLongToast("无法跳转");
            }
        });
    }


    @Override
    protected int provideLayoutResId() {
        return ResourceIds3.schemeTestLayout;
    }
}
