package constants;

import com.synerel.sdk.base.utils.AppConstants;

/**
 * WeChat settings of the app.
 */
public final class WeixinConstants {

    /**
     * The app id registered with WeChat.
     */
    public static final String WEIXIN_SHI_ID = AppConstants.wxAppId;

    private WeixinConstants() {
    }
}
