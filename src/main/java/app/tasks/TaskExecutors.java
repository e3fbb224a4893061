/*
 * Builds one shared set of executors when the class loads: a background pool and a main-thread
 * executor from ExecutorFactory, plus one that runs work on the caller's thread.
 */
package app.tasks;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

import taskimpl.ExecutorFactory;

public final class TaskExecutors {

    private static final TaskExecutors instance;
    private final ExecutorService ioExecutor;
    private final Executor mainExecutor;
    private final Executor inlineExecutor;

    static {
        instance = new TaskExecutors();
    }

    private TaskExecutors() {
        this.ioExecutor = ExecutorFactory.backgroundExecutor();
        this.inlineExecutor = new InlineExecutor();
        this.mainExecutor = ExecutorFactory.mainThreadExecutor();
    }

    /**
     * Package-private, so only app.tasks code such as Tasks can reach the background pool.
     */
    static ExecutorService getBackgroundExecutor() {
        return instance.ioExecutor;
    }

    public static Executor getMainExecutor() {
        return instance.mainExecutor;
    }

    static final class InlineExecutor implements Executor {
        @Override
        public final void execute(Runnable runnable) {
            // Runs the work at once; any exception reaches the caller of execute.
            runnable.run();
        }
    }
}
