package action;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs numbered actions of one listener off the caller's thread, one at a time per action number.
 */
public class ActionDispatcher {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final ActionListener listener;
    private final Set<Integer> running = new HashSet<>();

    public ActionDispatcher(ActionListener listener) {
        this.listener = listener;
    }

    public void execute(final int action, final Object... params) {
        synchronized (running) {
            if (running.contains(action)) {
                listener.onActionIdle(action, params);
                return;
            }
            running.add(action);
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Object result = listener.onActionLoad(action, params);
                    listener.onActionDone(action, result, params);
                } catch (Exception e) {
                    listener.onActionException(action, e, params);
                } finally {
                    synchronized (running) {
                        running.remove(action);
                    }
                }
            }
        });
    }
}
