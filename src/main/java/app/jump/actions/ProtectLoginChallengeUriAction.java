/*
 * Handles the end of a login protection challenge run in H5. It gathers challengeId,
 * challengeToken and state from the params extra. When a token is present and the state is not
 * fail, it reports success and broadcasts the token and id to receivers in this app. Afterwards
 * the hosting activity is finished if the context is an Activity.
 */
package app.jump.actions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.cordova.CordovaParam;
import com.ralvevo.jalsalia.commons.cordova.JsonUtil;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.urlrouter.ActionHandler;
import com.synerel.sdk.base.BaseApplication;
import com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.event.ProtectLoginEvent;
import app.session.SessionActions;

import java.util.List;

import org.json.JSONArray;

public class ProtectLoginChallengeUriAction implements ActionHandler {

    @Override
    public Object callAction(Context mContext, Intent intent) {
        CordovaResult result = new CordovaResult();
        ProtectLoginEvent event = new ProtectLoginEvent();
        String params = intent.getStringExtra("params");
        String state = "";
        List<CordovaParam> list = null;
        try {
            list = JsonUtil.toList(new JSONArray(params));
            // Later pairs with the same key overwrite earlier ones.
            for (CordovaParam para : list) {
                if ("challengeId".equals(para.key)) {
                    event.challengeId = para.value;
                } else if("challengeToken".equals(para.key)) {
                    event.challengeToken = para.value;
                } else if ("state".equals(para.key)) {
                    state = para.value;
                }
            }
        } catch (Exception e) {

        } finally {
            // Placed in finally, so a parse error leaves the token empty and skips the broadcast
            // instead of escaping. An absent state counts as success; only the exact value fail
            // blocks it.
            if(!state.equals("fail") && !TextUtils.isEmpty(event.challengeToken)) {
                result.isSuccess = true;
                Intent localIntent = new Intent();
                localIntent.putExtra("KEY_CHALLENGE_SUCESS_TOKEN", event.challengeToken);
                localIntent.putExtra("KEY_CHALLENGE_SUCESS_CHALLENGED_ID", event.challengeId);
                localIntent.setAction(SessionActions.ACTION_CHALLENGE_SUCCESS_FOR_LOGIN);
                // Setting the package limits delivery to receivers in this app.
                localIntent.setPackage(BaseApplication.getAppContext().getPackageName());
                BaseApplication.getAppContext().sendBroadcast(localIntent);
            }
        }

        if (mContext instanceof Activity) {
            ((Activity) mContext).finish();
        }
        return result;
    }

}
