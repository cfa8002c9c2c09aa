/*
 * Checks the threading of the TaskRunner singleton. Background tasks run off the main looper and
 * main tasks run on it. A background task's callback gets the task's result on the main thread,
 * and postDelayed fires only once its delay has passed on Robolectric's paused main looper.
 */
package ads.mediation.core;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TaskRunnerTest extends TestSupport {
    private final TaskRunner runner = TaskRunner.getInstance();
    /**
     * A thread-safe list, because background tasks append to it from another thread while the test
     * reads it.
     */
    private final List<Boolean> ranOnMain = new CopyOnWriteArrayList<>();

    private static boolean onMain() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** A task that notes whether it ran on the main thread. */
    private Task<Boolean> task() {
        return () -> {
            ranOnMain.add(onMain());
            return onMain();
        };
    }

    @Test
    public void tasksRunOnTheirThreadsAfterTheirDelay() {
        runner.runBackground(task());
        // The wait pins the order: the background entry must be in the list before the main task
        // adds its own.
        await(() -> ranOnMain.size() == 1);
        runner.runMain(task());
        assertEquals(List.of(false, true), ranOnMain);
        Boolean[] result = new Boolean[2];
        runner.runBackgroundWithCallback(task(), value -> {
            result[0] = value;
            result[1] = onMain();
        });
        // result[1] is written last, so once it is non-null both values are in.
        await(() -> result[1] != null);
        assertArrayEquals(new Boolean[] {false, true}, result);
        boolean[] posted = new boolean[1];
        runner.postDelayed(() -> posted[0] = true, 100);
        // 99 ms of looper time is one short of the 100 ms delay, so the runnable must not have run
        // yet; one more millisecond reaches it.
        ShadowLooper.idleMainLooper(99, MILLISECONDS);
        assertFalse(posted[0]);
        ShadowLooper.idleMainLooper(1, MILLISECONDS);
        assertTrue(posted[0]);
    }
}
