/*
 * Singleton wrapper whose methods each fill a new ShareInfoV2Param from their arguments and send
 * it through requestShareInfoV2. That method delegates to the static requestShareInfoV2 in
 * vip.api.product.ShareInfoV2Api, which receives the caller's callback. Fields that a method does
 * not take stay at their defaults in the new parameter object.
 */
package share;

import com.synerel.sdk.api.BaseApiCallback;
import com.jalsalia.vswxk.main.model.request.ShareInfoV2Param;

public class ShareInfoV2Api {

    /**
     * Created eagerly when the class loads and returned by getInstance.
     */
    private static final ShareInfoV2Api INSTANCE = new ShareInfoV2Api ();

    public static ShareInfoV2Api getInstance() {
        return INSTANCE;
    }

    public void requestShareInfoV2(ShareInfoV2Param param,BaseApiCallback callback){
        // The name is fully qualified because the simple name ShareInfoV2Api refers to this class.
        vip.api.product.ShareInfoV2Api.requestShareInfoV2(param, callback);
    }

    public void requestShareInfoById(String adCode, long shareId, String shareType, BaseApiCallback callback) {
        ShareInfoV2Param param = new ShareInfoV2Param();
        param.adCode = adCode;
        // The long id is turned into decimal text, so 42 becomes "42".
        param.shareId = "" + shareId;
        param.shareType = shareType;
        requestShareInfoV2(param, callback);
    }

    public void requestShareInfoByIdWithMethod(String adCode, long shareId, String shareType, String shareMethod, BaseApiCallback callback) {
        ShareInfoV2Param param = new ShareInfoV2Param();
        param.adCode = adCode;
        param.shareId = "" + shareId;
        param.shareType = shareType;
        param.shareMethod = shareMethod;
        requestShareInfoV2(param, callback);
    }

    public void requestShareInfoByUrl(String adCode, String url, String shareType, BaseApiCallback callback) {
        ShareInfoV2Param param = new ShareInfoV2Param();
        param.adCode = adCode;
        param.landUrl = url;
        param.shareType = shareType;
        requestShareInfoV2(param, callback);
    }

    /**
     * Here shareId is already a String and is sent as given, together with the landing URL.
     */
    public void requestShareInfoWithId(String adCode, String url, String shareId, String shareType, BaseApiCallback callback) {
        ShareInfoV2Param param = new ShareInfoV2Param();
        param.adCode = adCode;
        param.landUrl = url;
        param.shareId = shareId;
        param.shareType = shareType;
        requestShareInfoV2(param, callback);
    }

    /**
     * The only variant that sets all five fields, so callers can combine id, URL and share method
     * in one request.
     */
    public void requestShareInfoFull(String adCode, String shareId, String landUrl, String shareType, String shareMethod, BaseApiCallback callback){
        ShareInfoV2Param param = new ShareInfoV2Param();
        param.adCode = adCode;
        param.shareId = shareId;
        param.landUrl = landUrl;
        param.shareType = shareType;
        param.shareMethod = shareMethod;
        requestShareInfoV2(param, callback);
    }
}
