package taskimpl;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Executors of the task API: a background pool and the main thread.
 */
public final class ExecutorFactory {

  private ExecutorFactory() {
  }

  /** Pool sized to the processors, for work off the main thread. */
  public static ExecutorService backgroundExecutor() {
    return Executors.newFixedThreadPool(Math.max(2, Runtime.getRuntime().availableProcessors()));
  }

  /** Posts each runnable to the main looper. */
  public static Executor mainThreadExecutor() {
    final Handler handler = new Handler(Looper.getMainLooper());
    return new Executor() {
      @Override
      public void execute(Runnable command) {
        handler.post(command);
      }
    };
  }
}
