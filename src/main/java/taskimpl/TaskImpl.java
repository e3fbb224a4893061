package taskimpl;

import java.util.ArrayList;
import java.util.List;

import app.tasks.FailureListener;
import app.tasks.SuccessListener;
import app.tasks.Task;

/**
 * Task completed once through setResult or setException; listeners run on the thread that
 * completes it, or at once on the caller's thread when it is already complete.
 */
public final class TaskImpl extends Task {

  private final Object lock = new Object();
  private boolean complete;
  private Object result;
  private Exception exception;
  private final List<SuccessListener> successListeners = new ArrayList<>();
  private final List<FailureListener> failureListeners = new ArrayList<>();

  @Override
  public boolean isComplete() {
    synchronized (lock) {
      return complete;
    }
  }

  @Override
  public Object getResult() {
    synchronized (lock) {
      return result;
    }
  }

  @Override
  public Exception getException() {
    synchronized (lock) {
      return exception;
    }
  }

  @Override
  public Task addOnSuccessListener(SuccessListener listener) {
    synchronized (lock) {
      if (!complete) {
        successListeners.add(listener);
        return this;
      }
    }
    if (exception == null) {
      listener.onSuccess(result);
    }
    return this;
  }

  @Override
  public Task addOnFailureListener(FailureListener listener) {
    synchronized (lock) {
      if (!complete) {
        failureListeners.add(listener);
        return this;
      }
    }
    if (exception != null) {
      listener.onFailure(exception);
    }
    return this;
  }

  public void setResult(Object obj) {
    List<SuccessListener> toCall;
    synchronized (lock) {
      if (complete) {
        throw new IllegalStateException("Task is already complete");
      }
      complete = true;
      result = obj;
      toCall = new ArrayList<>(successListeners);
      successListeners.clear();
      failureListeners.clear();
    }
    for (SuccessListener listener : toCall) {
      listener.onSuccess(obj);
    }
  }

  public void setException(Exception e) {
    List<FailureListener> toCall;
    synchronized (lock) {
      if (complete) {
        throw new IllegalStateException("Task is already complete");
      }
      complete = true;
      exception = e;
      toCall = new ArrayList<>(failureListeners);
      successListeners.clear();
      failureListeners.clear();
    }
    for (FailureListener listener : toCall) {
      listener.onFailure(e);
    }
  }
}
