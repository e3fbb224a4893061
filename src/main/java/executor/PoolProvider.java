/*
 * Builds its pool lazily through the subclass's createPool on the first execute, under a private
 * lock, and hands that task and every later task to the same pool.
 */
package executor;

public abstract class PoolProvider {
    private ManagedThreadPool pool;
    private Object lock = new Object();

    public abstract ManagedThreadPool createPool();

    public void execute(Runnable task) {
        synchronized (this.lock) {
            if (this.pool == null) {
                this.pool = createPool();
            }
        }
        this.pool.execute(task);
    }
}
