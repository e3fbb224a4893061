package app.jump.actions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.cordova.CordovaParam;
import com.ralvevo.jalsalia.commons.cordova.JsonUtil;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.urlrouter.ActionHandler;

import org.json.JSONArray;

import java.util.List;

import app.session.SessionActions;

/**
 * Relays the result of the verification page: broadcasts its status, pid and message within this
 * app as {@link SessionActions#ACTION_CHALLENGE_RESULT}, then closes the page.
 */
public class NewChallengeSysCallbackAction implements ActionHandler {

    @Override
    public Object callAction(Context context, Intent intent) {
        CordovaResult result = new CordovaResult();
        String status = null;
        String pid = null;
        String msg = null;
        try {
            List<CordovaParam> list = JsonUtil.toList(new JSONArray(intent.getStringExtra("params")));
            for (CordovaParam para : list) {
                if ("status".equals(para.key)) {
                    status = para.value;
                } else if ("pid".equals(para.key)) {
                    pid = para.value;
                } else if ("msg".equals(para.key)) {
                    msg = para.value;
                }
            }
            result.isSuccess = true;
        } catch (Exception e) {
            result.isSuccess = false;
        }
        Intent localIntent = new Intent(SessionActions.ACTION_CHALLENGE_RESULT);
        localIntent.putExtra("KEY_CHALLENGE_RESULT_STATUS", status);
        localIntent.putExtra("KEY_CHALLENGE_RESULT_PID", pid);
        localIntent.putExtra("KEY_CHALLENGE_RESULT_MSG", msg);
        localIntent.setPackage(context.getPackageName());
        context.sendBroadcast(localIntent);
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
        return result;
    }
}
