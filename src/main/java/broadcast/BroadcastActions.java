package broadcast;

/**
 * Local broadcast actions that pages register for to refresh their data.
 */
public final class BroadcastActions {

    public static final String ACTION_CLOSE = "broadcast.ACTION_CLOSE";
    public static final String ACTION_TASK_UPDATED = "broadcast.ACTION_TASK_UPDATED";
    public static final String ACTION_REBATE_UPDATED = "broadcast.ACTION_REBATE_UPDATED";
    public static final String ACTION_USER_UPDATED = "broadcast.ACTION_USER_UPDATED";
    public static final String CONTENT_UPDATED = "broadcast.CONTENT_UPDATED";
    public static final String DATA_CHANGED = "broadcast.DATA_CHANGED";
    public static final String REFRESH_DATA = "broadcast.REFRESH_DATA";
    public static final String RELOAD_DATA = "broadcast.RELOAD_DATA";
    public static final String STATE_CHANGED = "broadcast.STATE_CHANGED";

    private BroadcastActions() {
    }
}
