/*
 * Runs execute() with the current thread temporarily renamed to threadName, then restores the old
 * name. An InterruptedException re-sets the thread's interrupt flag before onInterrupted is
 * called. onFinished runs last on every exit, even when execute throws an unchecked exception.
 */
package app.files;

public abstract class NamedRunnable implements Runnable {
    protected final String threadName;

    public NamedRunnable(String threadName) {
        this.threadName = threadName;
    }

    @Override
    public final void run() {
        String oldName = Thread.currentThread().getName();
        Thread.currentThread().setName(this.threadName);
        try {
            execute();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            onInterrupted(e);
        } finally {
            Thread.currentThread().setName(oldName);
            onFinished();
        }
    }

    protected abstract void execute() throws InterruptedException;

    protected abstract void onFinished();

    protected abstract void onInterrupted(InterruptedException e);
}
