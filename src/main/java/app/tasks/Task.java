package app.tasks;

/**
 * Result of work that finishes later: complete with a result, or with an exception.
 */
public abstract class Task {

  public abstract boolean isComplete();

  /** The result; null while running or after a failure. */
  public abstract Object getResult();

  /** The exception the task failed with; null while running or after a success. */
  public abstract Exception getException();

  /** Calls the listener with the result once the task succeeds (at once if it already has). */
  public abstract Task addOnSuccessListener(SuccessListener listener);

  /** Calls the listener with the exception once the task fails (at once if it already has). */
  public abstract Task addOnFailureListener(FailureListener listener);
}
