package com.jalsalia.purchase.shareagent;

/**
 * Settings of the share channels. The app keys are per-build values that are not part of the
 * source; fill them in for a build that shares to the real apps.
 */
public class ShareConfig {

    /**
     * Title used when a share bean comes without one.
     */
    public static final String VIP_NAME = "好物分享";

    /**
     * Title used for a QQ share whose material has none.
     */
    public static final String EMPTY_TITLE = "分享";

    /**
     * Title used for a WeChat web page share whose material has none.
     */
    public static final String DEFAULT_SHARE_TITLE = "分享";

    public static final String SINA_WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY";
    public static final String SINA_WEIBO_REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
    public static final String SINA_WEIBO_SCOP = "email,direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
            + "follow_app_official_microblog,invitation_write";

    public static final String XHS_APP_ID = "YOUR_XHS_APP_ID";

    /**
     * Authority of the app's FileProvider, the one the other share code hands files out with.
     */
    public static final String FILE_PROVIDER_AUTHORITY = "jalsalia.vswxk.fileprovider";
}
