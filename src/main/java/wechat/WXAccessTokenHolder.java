package wechat;

import com.synerel.sdk.session.otherplatform.weixin.WXAccessToken;

/**
 * Read view of the stored WeChat token: access token, open id and union id ("" when none is
 * stored).
 */
public class WXAccessTokenHolder {

    private final WXAccessToken token;

    public WXAccessTokenHolder(WXAccessToken token) {
        this.token = token;
    }

    public String getAccessToken() {
        return token != null ? token.getAccess_token() : "";
    }

    public String getOpenId() {
        return token != null ? token.getOpenid() : "";
    }

    public String getWechatUnionId() {
        return token != null ? token.getUnionid() : "";
    }
}
