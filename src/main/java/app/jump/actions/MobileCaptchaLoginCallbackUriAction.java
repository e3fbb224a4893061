/*
 * Receives the result of a mobile captcha login from H5 and forwards it to the app as a
 * package-scoped broadcast. The params extra is parsed into key/value pairs, and the callback
 * counts only if some pair is name=wxk_login. The value of the pair keyed params is then decoded
 * as a JSON object for three token fields. The hosting activity is finished whether or not the
 * callback was valid.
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
import com.jalsalia.vswxk.commons.utils.VSLog;
import app.session.SessionActions;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MobileCaptchaLoginCallbackUriAction implements ActionHandler {

    @Override
    public Object callAction(Context context, Intent intent) {
        VSLog.debug("ChallengeSysResult WXKLoginCallbackUriAction");
        CordovaResult result = new CordovaResult();
        boolean isValid = false;
        String saturn = "";
        String viptank = "";
        String client = "";
        String params = intent.getStringExtra("params");
        List<CordovaParam> list = null;
        try {
            list = JsonUtil.toList(new JSONArray(params));
            if (list != null && list.size() > 0) {
                int index = 0;
                // Defaults to the first pair when no pair is keyed params.
                int isValidIndex = 0;
                // The loop scans every pair, so if several pairs are keyed params, the last one
                // wins.
                for (; index < list.size(); index++) {
                    if ("name".equals(list.get(index).key) && "wxk_login".equals(list.get(index).value)) {
                        isValid = true;
                    }
                    if ("params".equals(list.get(index).key)) {
                        isValidIndex = index;
                    }
                }
                if(isValid && !TextUtils.isEmpty(list.get(isValidIndex).value)) {
                    String newProduct_params = list.get(isValidIndex).value;
                    JSONObject jsonObject = new JSONObject(newProduct_params);
                    // Each field is optional. A missing one stays an empty string in the
                    // broadcast.
                    if(jsonObject.has("saturn")) {
                        saturn = jsonObject.getString("saturn");
                    }
                    if(jsonObject.has("vipTank")) {
                        viptank = jsonObject.getString("vipTank");
                    }
                    if (jsonObject.has("clientId")) {
                        client = jsonObject.getString("clientId");
                    }
                }
            }
        } catch (Exception e) {
            // isValid is set before the nested JSON is parsed. So a failure here still sends the
            // broadcast with whatever fields were read, possibly all empty.
            e.printStackTrace();
        }
        // Success is reported regardless of parsing or validation.
        result.isSuccess = true;
        if(isValid) {
            Intent localIntent = new Intent();
            localIntent.putExtra("KEY_MOBILECAPTCHALOGIN_SATURN", saturn);
            localIntent.putExtra("KEY_MOBILECAPTCHALOGIN_VIPTANK", viptank);
            localIntent.putExtra("KEY_MOBILECAPTCHALOGIN_CLIENTID", client);
            localIntent.setAction(SessionActions.ACTION_MOBILE_CAPTCHA_LOGIN);
            // Setting the package limits delivery to receivers in this app.
            localIntent.setPackage(BaseApplication.getAppContext().getPackageName());
            BaseApplication.getAppContext().sendBroadcast(localIntent);
        }
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
        return result;
    }
}
