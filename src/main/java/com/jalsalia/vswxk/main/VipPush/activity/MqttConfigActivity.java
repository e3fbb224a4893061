/*
 * Developer screen for the long-connection (MQTT) setup. It picks one of four environments, stored
 * as 0 to 3 under "mqtt_env_config" in the cross-process KvStore, and toggles "mqtt_log_config".
 * It can also push a pasted JSON array of messages into the MessageDispatcher singleton and shows
 * that dispatcher's message log. The activity registers on the event bus in initData and
 * unregisters in onDestroy, and each MqttLogEvent re-renders the whole log list.
 */
package com.jalsalia.vswxk.main.VipPush.activity;

import res.R;

import app.gson.EventBusUtils;

import mqtt.MqttLogEvent;

import push.MessageDispatcher;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.synerel.sdk.base.utils.AppLog;
import com.synerel.sdk.base.utils.JsonUtils;
import com.synerel.sdk.base.utils.TaskUtils;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.customui.listener.OnMultiClickListener;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.base.ui.widget.TitleBarView;
import com.jalsalia.vswxk.commons.utils.KvStore;
import com.jalsalia.vswxk.main.VipPush.model.PubOneMessage;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 长链环境变量配置
 */
public class MqttConfigActivity extends BaseCommonActivity implements View.OnClickListener {

    /**
     * Environment codes used by load and save: production 0, pre 1, staging 2, error 3.
     */
    private RadioButton cb_error, cb_staging, cb_pre, cb_production;

    private Button sendBtn;
    private EditText editText;

    private RecyclerView mRecyclerView;
    /**
     * Reads the dispatcher's shared messages list directly, so it only changes on screen when
     * onMqttLogEvent calls notify.
     */
    private MqttLogAdapter mAdapter;
    private CheckBox mLogEnable;

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Without this registration onMqttLogEvent is never delivered; it is paired with
        // unregister in onDestroy.
        EventBusUtils.register(this);
    }

    @Override
    protected int provideLayoutResId() {
        return R.layout.activity_mqtt_environment_config;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        TitleBarView titleView = (TitleBarView) findViewById(R.id.title_view);
        titleView.setTitle("长链环境配置");

        cb_production = (RadioButton) findViewById(R.id.cb_production);
        cb_pre = (RadioButton) findViewById(R.id.cb_pre);
        cb_staging = (RadioButton) findViewById(R.id.cb_staging);
        cb_error = (RadioButton) findViewById(R.id.cb_error);
        cb_production.setOnClickListener(this);
        cb_pre.setOnClickListener(this);
        cb_staging.setOnClickListener(this);
        cb_error.setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);

        // A missing key gives 0 and selects production. A stored value outside 0 to 3 leaves every
        // button unchecked.
        int env = KvStore.getCrossProcess().getInt("mqtt_env_config", 0);
        if (env == 0) {
            cb_production.setChecked(true);
        } else if (env == 1) {
            cb_pre.setChecked(true);
        } else if (env == 2) {
            cb_staging.setChecked(true);
        } else if (env == 3) {
            cb_error.setChecked(true);
        }

        mRecyclerView = (RecyclerView) findViewById(R.id.pullLayoutView);
        mRecyclerView.setLayoutManager(new VirtualLayoutManager(this, VirtualLayoutManager.VERTICAL));
        mAdapter = new MqttLogAdapter(this);
        mRecyclerView.setAdapter(mAdapter);

        mLogEnable = findViewById(R.id.log_enable_cb);
        // The listener is attached before the saved value is restored. If setChecked changes the
        // box state, the listener fires and writes the same value back.
        mLogEnable.setOnCheckedChangeListener((buttonView, isChecked) -> {
            KvStore.getCrossProcess().setBool("mqtt_log_config", isChecked);
        });
        boolean enable = KvStore.getCrossProcess().getBool("mqtt_log_config", false);
        mLogEnable.setChecked(enable);


        editText = findViewById(R.id.input_edit_text);
        sendBtn = findViewById(R.id.send_one_message_btn);

        sendBtn.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                String pushContent = editText.getText().toString();
                // Empty input only shows a toast; nothing is parsed or saved.
                if (TextUtils.isEmpty(pushContent)) {
                    ToastUtils.showLongToast("请输入推送内容");
                    return;
                }
                // Parsing and saving run inside TaskUtils.execTask. Any exception from converting
                // the text to a PubOneMessage list or from saveMessages is caught, logged, and its
                // message shown in a toast.
                TaskUtils.execTask(() -> {
                    try {
                        ArrayList<PubOneMessage> messageList = JsonUtils.jsonArrayToList(pushContent, PubOneMessage.class);
                        MessageDispatcher.getInstance().saveMessages(messageList);
                        ToastUtils.showLongToast("已发送");
                    } catch (Exception e) {
                        AppLog.errorWithThrowable(MqttConfigActivity.class, e);
                        ToastUtils.showLongToast("发送失败" + e.getMessage());
                    }
                });
            }
        });
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onClick(View v) {
        // A radio click re-checks the clicked button; only btn_save persists the choice.
        if (v.getId() == R.id.back_btn) {
            finish();
        } else if (v.getId() == R.id.cb_production) {
            cb_production.setChecked(true);
        } else if (v.getId() == R.id.cb_pre) {
            cb_pre.setChecked(true);
        } else if (v.getId() == R.id.cb_staging) {
            cb_staging.setChecked(true);
        } else if (v.getId() == R.id.cb_error) {
            cb_error.setChecked(true);
        } else if (v.getId() == R.id.btn_save) {
            String enviroment = "";
            // The buttons are tested in the order production, pre, staging, error, and the first
            // checked one decides the stored code. For example, with cb_staging checked, 2 is
            // written.
            if (cb_production.isChecked()) {
                KvStore.getCrossProcess().setInt("mqtt_env_config", 0);
                enviroment = "生产环境";
            } else if (cb_pre.isChecked()) {
                KvStore.getCrossProcess().setInt("mqtt_env_config", 1);
                enviroment = "预发布环境";
            } else if (cb_staging.isChecked()) {
                KvStore.getCrossProcess().setInt("mqtt_env_config", 2);
                enviroment = "staging环境";
            } else if (cb_error.isChecked()) {
                KvStore.getCrossProcess().setInt("mqtt_env_config", 3);
                enviroment = "失败模拟环境";
            }

            // If no button was checked, nothing is written and the toast starts with the empty
            // environment name. Saving only writes the store; the toast tells the user to kill the
            // process and reopen the app.
            ToastUtils.showLongToast(enviroment + "配置成功，请杀进程重新进入app才生效！！");

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMqttLogEvent(MqttLogEvent event) {
        // The event carries no position, so every row is rebound from the dispatcher's current
        // list.
        mAdapter.notifyDataSetChanged();
    }
}
