package action;

/**
 * Callbacks of an {@link ActionDispatcher}: onActionLoad runs on a background thread, the others
 * report its outcome on that same thread.
 */
public interface ActionListener {

    Object onActionLoad(int action, Object... params);

    void onActionDone(int action, Object result, Object... params);

    void onActionException(int action, Exception e, Object... params);

    /**
     * The action was asked for while the same action was still running; it is not run again.
     */
    void onActionIdle(int action, Object... params);
}
