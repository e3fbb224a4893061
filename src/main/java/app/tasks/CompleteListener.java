/*
 * Single-method callback that receives a Task in onComplete, usable as a lambda.
 */
package app.tasks;

public interface CompleteListener<TResult> {
  void onComplete(Task task);
}
