package share.agent;

/**
 * Local broadcast actions about share results. The social-share results sent after a WeChat or
 * Xiaohongshu share are the same actions the share pages listen for.
 */
public final class ShareEventConstants {

    /** Share done. */
    public static final String SHARE_SUCCESS = "share_event_success";
    /** The user cancelled the share. */
    public static final String SHARE_USER_CANCEL = "share_event_user_cancel";
    /** The share app refused the share (unsupported). */
    public static final String SHARE_ERR_UNSUPPORT = "share_event_err_unsupport";
    /** Any other share error. */
    public static final String SHARE_ERR_DEFAULT = "share_event_err_default";

    public static final String SHARE_SOCIAL_SUCCESS = SHARE_SUCCESS;
    public static final String SHARE_SOCIAL_CANCEL = SHARE_USER_CANCEL;
    public static final String SHARE_SOCIAL_BAN = SHARE_ERR_UNSUPPORT;
    public static final String SHARE_SOCIAL_FAIL = SHARE_ERR_DEFAULT;

    /** Sent after a Xiaohongshu share succeeded. */
    public static final String SHARE_SUCCESS_ACTION = SHARE_SUCCESS;
    public static final String SHARE_EVENT_ACTION = SHARE_SUCCESS;

    /** Results of the share agent's own pages, which close on any of them. */
    public static final String ACTION_SHARE_SUCCESS = "share_agent_success";
    public static final String ACTION_SHARE_FAIL = "share_agent_fail";
    public static final String ACTION_SHARE_CANCEL = "share_agent_cancel";
    public static final String ACTION_SHARE_CLOSE = "share_agent_close";

    /** A goods share finished. */
    public static final String ACTION_GOODS_SHARE_FINISH = "share_goods_finish";

    private ShareEventConstants() {
    }
}
