package app.state;

import com.synerel.sdk.session.otherplatform.weixin.WXAccessTokenKeeper;

import wechat.WXAccessTokenHolder;

/**
 * The local third-party sign-in state (the stored WeChat token): read it, or clear it when the
 * user signs out.
 */
public final class LocalStateCleaner {

    private LocalStateCleaner() {
    }

    public static void clear() {
        WXAccessTokenKeeper.clear();
    }

    public static WXAccessTokenHolder getTokenHolder() {
        return new WXAccessTokenHolder(WXAccessTokenKeeper.readAccessToken());
    }

    public static WXAccessTokenHolder getAccessTokenHolder() {
        return getTokenHolder();
    }

    public static WXAccessTokenHolder getInstance() {
        return getTokenHolder();
    }
}
