/*
 * Holds process-wide handlers for the main thread and for a started worker HandlerThread, plus a
 * pool provider whose pool is built on the first runOnPool. The static block sizes that pool
 * before any call can read poolSize.
 */
package executor;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

public abstract class TaskDispatcher {
    private static Handler mainHandler;
    private static PoolProvider poolProvider;
    private static int poolSize;
    private static Handler workerHandler;
    private static HandlerThread workerThread;

    private static class SdkPoolProvider extends PoolProvider {
        @Override
        public ManagedThreadPool createPool() {
            return ManagedThreadPool.getOrCreate("sdk-thread-pool", poolSize, 6, 60L, TimeUnit.SECONDS, true);
        }
    }

    public static void runOnPool(PriorityTask task) {
        poolProvider.execute(task);
    }

    public static void runOnMain(Runnable task) {
        mainHandler.post(task);
    }

    static {
        poolSize = 1;
        mainHandler = new Handler(Looper.getMainLooper());
        workerThread = new HandlerThread("single-task-thread");
        // One core is left free and the result is clamped to 1..6: 8 cores give 7, then 6; a
        // single core gives 0, then 1.
        poolSize = Runtime.getRuntime().availableProcessors() - 1;
        if (poolSize < 1) {
            poolSize = 1;
        }
        if (poolSize > 6) {
            poolSize = 6;
        }
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
        poolProvider = new SdkPoolProvider();
    }
}
