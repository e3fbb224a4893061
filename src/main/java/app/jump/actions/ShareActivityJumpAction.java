/*
 * Starts a share for an activity page. A share param is built from the __url__ and adCode extras,
 * and SignTaskZoneShareHelper reports the share when it judges them valid. A ShareInfoV2Param is
 * then filled with the land url and activity details and requested through ShareHelper.
 */
package app.jump.actions;

import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.urlrouter.ActionHandler;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.main.model.request.ShareInfoV2Param;
import com.jalsalia.vswxk.main.signtaskzone.SignTaskZoneShareHelper;
import com.jalsalia.vswxk.promotion.ui.utils.ShareHelper;

public class ShareActivityJumpAction implements ActionHandler {
    @Override
    public Object callAction(Context pContext, Intent pIntent){
        CordovaResult cordovaResult = new CordovaResult();
        cordovaResult.isSuccess = true;

        String landUrl = pIntent.getStringExtra("landUrl");
        String adcode = pIntent.getStringExtra("adCode");
        String shareType = pIntent.getStringExtra("shareType");
        String activityName = pIntent.getStringExtra("activityName");
        String activityId = pIntent.getStringExtra("activityId");
        String shareId = pIntent.getStringExtra("share_id");
        String url = pIntent.getStringExtra("__url__");

        String shareParam = SignTaskZoneShareHelper.buildShareParam(url,adcode);
        SignTaskZoneShareHelper.reportShareIfValid(pContext,url,adcode);

        // The share param string from the sign task helper is combined with the land url. The
        // remaining share fields are copied straight from the extras.
        ShareInfoV2Param param = ShareHelper.buildShareParam(shareParam,landUrl,0,"");
        param.shareType = shareType;
        param.activityName = activityName;
        param.activityId = activityId;
        param.shareId = shareId;

        // The context is cast to BaseCommonActivity, so callers must be such an activity.
        ShareHelper.requestAndStartShare((BaseCommonActivity)pContext,param,true);

        return cordovaResult;
    }
}
