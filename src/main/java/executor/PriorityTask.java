/*
 * Base for pool tasks that carry an Android thread priority and a cancel flag. run applies the
 * priority and an optional thread name to the worker thread and skips the work when the task is
 * cancelled. Otherwise it calls doWork and then posts onComplete to the main thread through
 * TaskDispatcher.
 */
package executor;

import android.text.TextUtils;

public abstract class PriorityTask implements Runnable, Comparable {
    private boolean cancelled;
    private int priority = 10;
    private String threadName;


    public abstract void doWork();

    public void onComplete() {
    }



    @Override
    public int compareTo(Object another) {
        return comparePriority((PriorityTask) another);
    }

    /**
     * Lower priority numbers compare as smaller, so a PriorityBlockingQueue hands them out first;
     * two tasks with the default 10 compare as 0.
     */
    public int comparePriority(PriorityTask another) {
        if (this.priority > another.priority) {
            return 1;
        }
        return this.priority < another.priority ? -1 : 0;
    }

    @Override
    public final void run() {
        android.os.Process.setThreadPriority(priority);

        if (!TextUtils.isEmpty(threadName)) {
            Thread.currentThread().setName(threadName);
        }
        android.os.Process.setThreadPriority(priority);

        if (!TextUtils.isEmpty(threadName)) {
            Thread.currentThread().setName(threadName);
        }
        if (!cancelled) {
            doWork();
            TaskDispatcher.runOnMain(new Runnable() {
                public void run() {
                    PriorityTask.this.onComplete();
                }
            });
        }
    }
}
