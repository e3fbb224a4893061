package taskimpl;

import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

import app.tasks.FailureListener;
import app.tasks.SuccessListener;
import app.tasks.Task;

/**
 * Runs callables as tasks and reads finished tasks for Tasks.
 */
public final class TaskRunner {

  /** Throws IllegalStateException with the message when called on the main thread. */
  public static void checkNotMainThread(String message) {
    if (Looper.myLooper() != null && Looper.myLooper() == Looper.getMainLooper()) {
      throw new IllegalStateException(message);
    }
  }

  /** The result of a finished task; its failure comes back wrapped in ExecutionException. */
  public static Object getResult(Task task) throws ExecutionException {
    Exception exception = task.getException();
    if (exception != null) {
      throw new ExecutionException(exception);
    }
    return task.getResult();
  }

  /** Runs the callable on the executor; the task takes its value or the exception it throws. */
  public Task callInBackground(Executor executor, final Callable callable) {
    final TaskImpl task = new TaskImpl();
    try {
      executor.execute(new Runnable() {
        @Override
        public void run() {
          Object result;
          try {
            result = callable.call();
          } catch (Exception e) {
            task.setException(e);
            return;
          }
          task.setResult(result);
        }
      });
    } catch (Exception e) {
      task.setException(e);
    }
    return task;
  }

  /** Opens its latch when the task it listens to succeeds or fails. */
  public static final class AwaitListener implements SuccessListener, FailureListener {
    public final CountDownLatch latch = new CountDownLatch(1);

    @Override
    public void onSuccess(Object obj) {
      latch.countDown();
    }

    @Override
    public void onFailure(Exception e) {
      latch.countDown();
    }
  }
}
