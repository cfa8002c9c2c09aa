/*
 * Runs Task work on the main looper or on a two-thread daemon pool and delivers results through
 * WebViewReadyListener callbacks on the main thread. Every path ends in run, which calls the task
 * and posts its result. execute picks the thread, executeImmediately skips the hop when the caller
 * is already on the right kind of thread, and the schedule methods wait on the pool before calling
 * execute.
 */
package ads.mediation.core;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Runs tasks on the main thread or on background threads. A task's result goes to its callback
 * on the main thread; a task that throws is logged and gives no result.
 */
public class TaskExecutor {

    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Two daemon threads, so background work does not keep the process from exiting and at most
     * two tasks run at once; delayed tasks share these same threads.
     */
    public final ScheduledExecutorService background = Executors.newScheduledThreadPool(2, runnable -> {
        Thread thread = new Thread(runnable, "MibeFen-background");
        thread.setDaemon(true);
        return thread;
    });

    public <T> void execute(@NonNull Task<T> task, @Nullable WebViewReadyListener<T> callback, @NonNull ThreadType threadType) {
        Runnable runnable = () -> run(task, callback);
        if (threadType == ThreadType.MAIN) {
            mainHandler.post(runnable);
        } else {
            background.execute(runnable);
        }
    }

    /**
     * Runs the task at once when the caller is already on a thread of that type, else as execute.
     */
    public <T> void executeImmediately(@NonNull Task<T> task, @Nullable WebViewReadyListener<T> callback, @NonNull ThreadType threadType) {
        boolean onMain = Looper.myLooper() == Looper.getMainLooper();
        // Compares being on main with wanting main: on main asking MAIN, or on any other thread
        // asking BACKGROUND, runs inline. The callback is still posted, so it never runs inside
        // this call.
        if (onMain == (threadType == ThreadType.MAIN)) {
            run(task, callback);
        } else {
            execute(task, callback, threadType);
        }
    }

    public void post(@NonNull Runnable runnable) {
        mainHandler.post(runnable);
    }

    public void postDelayed(@NonNull Runnable runnable, long delay) {
        mainHandler.postDelayed(runnable, delay);
    }

    /**
     * Runs the task once after the delay. repeat is not read.
     */
    public <T> void schedule(@NonNull Task<T> task, @Nullable WebViewReadyListener<T> callback, long delay, @NonNull TimeUnit unit, boolean repeat, @NonNull ThreadType threadType) {
        // After the delay, the pool thread only hands the task to execute, which then posts it to
        // main or queues it on the pool again.
        background.schedule(() -> execute(task, callback, threadType), delay, unit);
    }

    /**
     * Cancelling the returned future before the delay stops the task; after that, the task has
     * already been passed to execute and runs.
     */
    public <T> ScheduledFuture<?> scheduleFuture(@NonNull Task<T> task, @Nullable WebViewReadyListener<T> callback, long delay, @NonNull TimeUnit unit, @NonNull ThreadType threadType) {
        return background.schedule(() -> execute(task, callback, threadType), delay, unit);
    }

    private <T> void run(@NonNull Task<T> task, @Nullable WebViewReadyListener<T> callback) {
        final T result;
        try {
            result = task.call();
        } catch (Exception e) {
            AppLogger.log(e);
            return;
        }
        // The callback is posted even when run is already on main, so it runs after the current
        // message; a null result is still delivered.
        if (callback != null) {
            mainHandler.post(() -> callback.onReady(result));
        }
    }
}
