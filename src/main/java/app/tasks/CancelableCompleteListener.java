/*
 * Completion callback for a Task that also exposes a cancel operation.
 */
package app.tasks;

public interface CancelableCompleteListener<TResult> {
  void cancel();

  void onComplete(Task task);
}
