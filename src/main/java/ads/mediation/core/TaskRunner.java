/*
 * Process-wide facade over one TaskExecutor that sends tasks to background or main threads, posts
 * runnables, and schedules delayed background work.
 */
package ads.mediation.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class TaskRunner {

    public static TaskRunner instance;
    public static final Object lock = new Object();

    /**
     * Creates the single instance lazily and checks again inside the lock, so concurrent first
     * calls create only one.
     */
    public static TaskRunner getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new TaskRunner();
                }
            }
        }
        return instance;
    }

    public final TaskExecutor executor = new TaskExecutor();

    public TaskExecutor getExecutor() {
        return executor;
    }

    public <T> void runBackground(@Nullable Task<T> task) {
        // A null task is dropped silently; the other methods pass their arguments straight
        // through.
        if (task == null) return;
        executor.execute(task, null, ThreadType.BACKGROUND);
    }

    public <T> void runMain(@NonNull Task<T> task) {
        // Uses executeImmediately with the main thread type, whereas runBackground uses execute.
        executor.executeImmediately(task, null, ThreadType.MAIN);
    }

    public void post(@NonNull Runnable task) {
        executor.post(task);
    }


    public void postDelayed(@NonNull Runnable task, long delay) {
        executor.postDelayed(task, delay);
    }

    public <T> void runBackgroundWithCallback(@NonNull Task<T> task, @Nullable WebViewReadyListener<T> callback) {
        executor.execute(task, callback, ThreadType.BACKGROUND);
    }

    public <T> void scheduleBackground(
            @NonNull Task<T> task,
            long delay,
            @NonNull TimeUnit unit
    ) {
        // Schedules with no callback and with false for the executor's flag. No handle is
        // returned, so only scheduleFuture gives a way to cancel.
        executor.schedule(task, null, delay, unit, false, ThreadType.BACKGROUND);
    }


    public <T> ScheduledFuture<?> scheduleFuture(
            @NonNull Task<T> task,
            long delay,
            @NonNull TimeUnit unit
    ) {
        return executor.scheduleFuture(task, null, delay, unit, ThreadType.BACKGROUND);
    }

}
