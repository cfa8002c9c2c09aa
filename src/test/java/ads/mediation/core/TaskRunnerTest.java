package ads.mediation.core;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.*;

import android.os.Looper;
import java.util.*;
import java.util.concurrent.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class TaskRunnerTest {
    private final TaskRunner t = TaskRunner.getInstance();
    private final List<Boolean> main = new CopyOnWriteArrayList<>();
    private final List<Long> at = new CopyOnWriteArrayList<>();

    private static boolean onMain() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    private Task<Boolean> task() {
        return () -> {
            at.add(System.nanoTime());
            main.add(onMain());
            return onMain();
        };
    }

    @Test
    public void tasksRunOnTheirThreads() {
        t.runBackground(null);
        t.runBackground(task());
        TestSupport.await(() -> main.size() == 1);
        t.runMain(task());
        assertEquals(List.of(false, true), main);
        Boolean[] r = new Boolean[2];
        t.runBackgroundWithCallback(task(), x -> {
            r[0] = x;
            r[1] = onMain();
        });
        TestSupport.await(() -> r[1] != null);
        assertArrayEquals(new Boolean[]{false, true}, r);
        assertFalse(ShadowLog.getLogs().stream().anyMatch(l -> l.throwable instanceof NullPointerException));
    }

    @Test
    public void delayedTasksRunAfterTheirDelay() throws Exception {
        boolean[] p = new boolean[1];
        t.postDelayed(() -> p[0] = true, 100);
        ShadowLooper.idleMainLooper(99, MILLISECONDS);
        assertFalse(p[0]);
        ShadowLooper.idleMainLooper(1, MILLISECONDS);
        assertTrue(p[0]);
        long t0 = System.nanoTime();
        t.scheduleBackground(task(), 50, MILLISECONDS);
        ScheduledFuture<?> f = t.scheduleFuture(task(), 50, MILLISECONDS);
        assertTrue(t.scheduleFuture(task(), 50, MILLISECONDS).cancel(false));
        TestSupport.await(() -> main.size() >= 2);
        Thread.sleep(100);
        assertEquals(List.of(false, false), main);
        for (long a : at) assertTrue(a - t0 >= 50_000_000);
        assertTrue(f.isDone());
    }
}
