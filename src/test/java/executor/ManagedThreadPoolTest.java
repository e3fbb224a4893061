package executor;

import org.junit.Test;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;

/** A task that a full pool parks runs once the pool frees up, in every named pool, not the first one alone. */
public class ManagedThreadPoolTest {
    @Test
    public void secondPoolRunsTheTaskItParked() throws Exception {
        ManagedThreadPool.getOrCreate("test-first", 1, 1, 1, TimeUnit.SECONDS, false);
        ManagedThreadPool second = ManagedThreadPool.getOrCreate("test-second", 1, 1, 1, TimeUnit.SECONDS, false);
        CountDownLatch busy = new CountDownLatch(1);
        CountDownLatch ran = new CountDownLatch(18);
        // One task holds the only thread, sixteen fill the queue and the eighteenth is parked.
        for (int i = 0; i < 18; i++) {
            second.execute(() -> {
                try {
                    busy.await();
                } catch (InterruptedException e) {
                    return;
                }
                ran.countDown();
            });
        }
        busy.countDown();

        assertTrue(ran.await(5, TimeUnit.SECONDS));
    }
}
