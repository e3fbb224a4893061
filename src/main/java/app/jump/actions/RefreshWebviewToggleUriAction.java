/*
 * Lets an H5 page turn pull-to-refresh on or off for its SpecialCordovaWebActivity host, based on
 * a flag parameter in the params extra. A host of any other type is left untouched and gets a
 * result without success set.
 */
package app.jump.actions;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.cordova.CordovaParam;
import com.ralvevo.jalsalia.commons.cordova.JsonUtil;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.urlrouter.ActionHandler;
import com.jalsalia.vswxk.base.ui.widget.pulltorefresh.PullToRefreshBase;
import com.jalsalia.vswxk.promotion.ui.activity.SpecialCordovaWebActivity;

import java.util.List;

import org.json.JSONArray;

public class RefreshWebviewToggleUriAction implements ActionHandler {
    @Override
    public Object callAction(Context context, Intent intent) {
        String params = intent.getStringExtra("params");
        CordovaResult result = new CordovaResult();
        if(context instanceof SpecialCordovaWebActivity) {
            try {
                List<CordovaParam> list = JsonUtil.toList(new JSONArray(params));
                String flag = null;
                // Only the first flag pair is used.
                for(CordovaParam para : list) {
                    if ("flag".equals(para.key)) {
                        flag = para.value;
                        break;
                    }
                }
                PullToRefreshBase refreshWebView = ((SpecialCordovaWebActivity)context).getRefreshWebview();
                if(refreshWebView != null) {
                    // Only the exact string 1 enables it. A missing flag or any other value, such
                    // as true, disables it.
                    if(TextUtils.equals("1", flag)) {
                        refreshWebView.setPullRefreshEnabled(true);
                    } else {
                        refreshWebView.setPullRefreshEnabled(false);
                    }
                }
                // Success is reported even when the activity has no refresh view to change. Only a
                // parse error skips it.
                result.isSuccess = true;
            } catch (Exception e) {

            }
        }
        return result;
    }
}
