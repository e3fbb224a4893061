/*
 * Keeps named thread pools in a static map and gives each pool's executor an overflow queue for
 * rejected tasks. getOrCreate builds a pool once per name; later calls with the same name return
 * that pool and ignore their size arguments. When the executor rejects a task, RejectHandler puts
 * it in the overflow queue. A DrainTask on a shared single-thread scheduler then resubmits one
 * queued task every 1500 ms, so a task that is rejected again goes back to the tail of the queue.
 */
package executor;

import java.util.HashMap;
import java.util.Queue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ManagedThreadPool {
    /**
     * Maps each pool name to its pool; every read and write of this map happens inside a
     * synchronized block on the map itself.
     */
    private static HashMap pools;
    private static ScheduledExecutorService scheduler;
    private ThreadPoolExecutor executor;
    /**
     * Zero-length array used only as the monitor that serialises drainQueue calls.
     */
    private Byte[] lock;
    private String name;
    /**
     * Overflow queue for rejected tasks; it is a concurrent queue because both the submitting
     * threads and the scheduler thread touch it.
     */
    private Queue queue;

    
    private class RejectHandler implements RejectedExecutionHandler {
        RejectHandler() {
        }

        @Override
        public void rejectedExecution(Runnable task, ThreadPoolExecutor executor) {
            ManagedThreadPool.this.queue.offer(task);
        }
    }

    
    private class DrainTask implements Runnable {
        DrainTask() {
        }

        @Override
        public void run() {
            ManagedThreadPool.this.drainQueue();
        }
    }

    /**
     * Moves at most one task per call, so a backlog of three rejected tasks needs about three
     * scheduler ticks, 1.5 s apart, to clear.
     */
    private void drainQueue() {
        synchronized (this.lock) {
            if (hasPending()) {
                Runnable runnable = (Runnable) this.queue.poll();
                if (runnable != null) {
                    execute(runnable);
                }
            }
        }
    }

    private boolean hasPending() {
        return !this.queue.isEmpty();
    }

    /**
     * A null task is ignored instead of reaching the executor.
     */
    public void execute(Runnable task) {
        if (task != null) {
            this.executor.execute(task);
        }
    }

    private ManagedThreadPool(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit timeUnit, boolean priority) {
        this.executor = null;
        this.lock = new Byte[0];
        this.queue = new ConcurrentLinkedQueue();
        if (scheduler == null) {
            // Created lazily by the first pool, and only inside getOrCreate's lock; each later
            // pool adds its own DrainTask to the same scheduler thread.
            scheduler = Executors.newSingleThreadScheduledExecutor();
        }
        scheduler.scheduleAtFixedRate(new DrainTask(), 0, 1500, TimeUnit.MILLISECONDS);
        BlockingQueue<Runnable> queue;
        // PriorityBlockingQueue orders tasks by compareTo, so every task must be Comparable, and
        // its 16 is only an initial capacity; LinkedBlockingQueue holds at most 16 tasks before
        // the executor grows toward maximumPoolSize and then rejects.
        if (priority) {
            queue = new PriorityBlockingQueue<Runnable>(16);
        } else {
            queue = new LinkedBlockingQueue<Runnable>(16);
        }
        this.executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, timeUnit, queue, new RejectHandler());
    }

    static {
        pools = new HashMap();
    }

    public static ManagedThreadPool getOrCreate(String name, int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit timeUnit, boolean priority) {
        ManagedThreadPool managedThreadPool;
        synchronized (pools) {
            ManagedThreadPool pool = (ManagedThreadPool) pools.get(name);
            if (pool == null) {
                pool = new ManagedThreadPool(corePoolSize, maximumPoolSize, keepAliveTime, timeUnit, priority);
                pool.name = name;
                pools.put(name, pool);
            }
            managedThreadPool = pool;
        }
        return managedThreadPool;
    }
}
