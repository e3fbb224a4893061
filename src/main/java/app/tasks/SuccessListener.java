/*
 * Single-method callback that receives a result as an untyped object.
 */
package app.tasks;

public interface SuccessListener<TResult> {
  void onSuccess(Object obj);
}
