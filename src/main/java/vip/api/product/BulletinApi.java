/*
 * Wraps the type in a BulletinParam and sends it to the bulletin endpoint through
 * ApiRequestUtil.getRequestWithMap, along with the application's user secret map. The response is
 * bound to BulletinResult and handed to callback.
 */
package vip.api.product;

import com.synerel.sdk.api.BaseApiCallback;
import com.synerel.sdk.base.utils.ApiRequestUtil;
import com.jalsalia.vswxk.base.FinalApplication;
import com.jalsalia.vswxk.main.model.reponse.BulletinResult;
import com.jalsalia.vswxk.main.model.request.BulletinParam;

public class BulletinApi {

    private static final BulletinApi INSTANCE = new BulletinApi();

    private BulletinApi() {
        
    }
    
    /***
     * 公告
     */
    public static void requestBulletin(int type, BaseApiCallback callback) {
        ApiRequestUtil.getRequestWithMap("https://api.shop.example/vsp/bulletin/getBulletinByType", new BulletinParam(type), FinalApplication.getUserSecretMap(), BulletinResult.class, callback);
    }
}
