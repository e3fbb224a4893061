/*
 * Static helpers that block a worker thread until a Task completes, and that start a Callable on
 * the shared background pool through one TaskRunner.
 */
package app.tasks;

import java.util.concurrent.Callable;

import taskimpl.TaskRunner;

public abstract class Tasks {
  private static TaskRunner runner;

  static {
    runner = new TaskRunner();
  }

  public static Object await(Task task) {
    try {
      TaskRunner.checkNotMainThread("await must not be called on the UI thread");
      // A task that is already complete is read directly, with no listener registration.
      if (task.isComplete()) {
        return TaskRunner.getResult(task);
      }
      TaskRunner.AwaitListener waiter = new TaskRunner.AwaitListener();
      // Listening for both success and failure lets either outcome end the wait on the latch; the
      // result is read after waking.
      task.addOnSuccessListener(waiter).addOnFailureListener(waiter);
      waiter.latch.await();
      return TaskRunner.getResult(task);
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  public static Task callInBackground(Callable callable) {
    return runner.callInBackground(TaskExecutors.getBackgroundExecutor(), callable);
  }

  // Rethrows checked exceptions from waiting and from the task result without declaring them.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
