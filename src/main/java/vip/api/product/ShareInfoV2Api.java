/*
 * Sends a share-info request to the V2 endpoint with the user secret map from RequestUtils, and
 * binds the response to ShareInforV2Result. For one share type it first sets queryWxQRCode on the
 * parameter object.
 */
package vip.api.product;

import android.text.TextUtils;

import app.config.PermissionConfig;
import com.synerel.sdk.api.BaseApiCallback;
import com.synerel.sdk.base.utils.ApiRequestUtil;
import com.jalsalia.vswxk.main.manager.RequestUtils;
import com.jalsalia.vswxk.main.model.reponse.ShareInforV2Result;
import com.jalsalia.vswxk.main.model.request.ShareInfoV2Param;

public class ShareInfoV2Api {

    private static final ShareInfoV2Api INSTANCE = new ShareInfoV2Api();

    private ShareInfoV2Api() {

    }


    /**
     * 获取分享信息V2
     */
    public static void requestShareInfoV2(ShareInfoV2Param requestParam, BaseApiCallback callback) {
        // When shareType equals the sixth entry of PermissionConfig.channelTypes, this writes
        // queryWxQRCode = "1" into the caller's own parameter object before it is sent.
        // TextUtils.equals returns true when both values are null, and channelTypes must have at
        // least six entries.
        if (TextUtils.equals(requestParam.shareType, PermissionConfig.channelTypes[5])){
            requestParam.queryWxQRCode = "1";
        }
        ApiRequestUtil.getRequestWithMap("https://api.shop.example/vsp/common/shareinfoV2", requestParam, RequestUtils.getUserSecretMap(), ShareInforV2Result.class, callback);
    }

}
