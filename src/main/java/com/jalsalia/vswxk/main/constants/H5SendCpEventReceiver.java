/*
 * Turns a broadcast carrying an activity name and optional data string into a recorded event. The
 * data is parsed as a JSONObject when possible and kept as raw text otherwise. ActivityLogHelper
 * then fills the parameter, and SmartMateManager records it.
 */
package com.jalsalia.vswxk.main.constants;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.synerel.sdk.base.utils.AppLog;
import com.synerel.sdk.logger.param.NewLEventParam;
import com.jalsalia.vswxk.smartmate.app.ActivityLogHelper;
import com.jalsalia.vswxk.smartmate.app.SmartMateManager;

import org.json.JSONObject;

public class H5SendCpEventReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String activityName = intent.getStringExtra("activityName");
        String data = intent.getStringExtra("data");
        NewLEventParam param = new NewLEventParam();
        param.activity = activityName;
        param.activity_id = activityName;
        // With null or empty data, activity_param and activity_propety stay unset, but the event
        // is still logged and recorded.
        if(!TextUtils.isEmpty(data)){
            try {
                JSONObject json = new JSONObject(data);
                param.activity_param = json;
                param.activity_propety = json;
            } catch (Exception e) {
                AppLog.errorWithCause(H5SendCpEventReceiver.class,"sendActivityCp parse data failed, activityName="+activityName,e);
                // Malformed JSON is not dropped: the raw text goes into both fields, so the event
                // still carries it.
                param.activity_param = data;
                param.activity_propety = data;
            }
        }
        ActivityLogHelper.fillActivityLogParam(param);
        AppLog.info(H5SendCpEventReceiver.class, "sendActivityCp report activityName="+activityName+", data="+data);
        SmartMateManager.INSTANCE.recordEventCp(param);
    }
}
