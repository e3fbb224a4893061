/*
 * Producer side of a task: it owns one TaskImpl, hands it out as a Task, and forwards a result or
 * an exception into it.
 */
package app.tasks;

import taskimpl.TaskImpl;

public class TaskCompletionSource {

  private final TaskImpl source;

  public TaskCompletionSource() {
    this.source = new TaskImpl();
  }

  public Task getTask() {
    return source;
  }

  public void setException(Exception e) {
    source.setException(e);
  }

  public void setResult(Object obj) {
    source.setResult(obj);
  }
}
