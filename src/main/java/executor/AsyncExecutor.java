package executor;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/** Runs background work on the app's shared "async" pool. */
public class AsyncExecutor {

    private static ManagedThreadPool pool() {
        return ManagedThreadPool.getOrCreate("async", 2, 4, 30, TimeUnit.SECONDS, false);
    }

    public static <T> Future<T> submit(Callable<T> task) {
        FutureTask<T> future = new FutureTask<>(task);
        pool().execute(future);
        return future;
    }

    /** Runs the task and drops its result; an exception it throws is printed. */
    public static <T> void execute(final Callable<T> task) {
        pool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.call();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
