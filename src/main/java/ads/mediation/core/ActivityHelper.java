/*
 * Tracks one current activity through lifecycle callbacks, which have to be registered on the
 * Application to take effect. Only resume and destroy change it. The activity is held only through
 * a weak reference.
 */
package ads.mediation.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

/**
 * Follows the app's activities: the current one is the last resumed until it is destroyed.
 */
public final class ActivityHelper {
    /**
     * Volatile so that a swapped reference is seen on other threads; a new WeakReference replaces
     * the old one because a WeakReference cannot be re-pointed.
     */
    private static volatile WeakReference<Activity> current = new WeakReference<>(null);

    private ActivityHelper() {
    }

    @Nullable
    public static Activity getCurrentActivity() {
        // Null before any resume, after the current activity is destroyed, or once it has been
        // collected.
        return current.get();
    }

    public static final Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityResumed(@NonNull Activity activity) {
            current = new WeakReference<>(activity);
        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {
            // Compared by identity, so destroying an older activity does not clear a newer one
            // that has resumed since.
            if (current.get() == activity) {
                current = new WeakReference<>(null);
            }
        }

        @Override
        public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle state) {
        }

        @Override
        public void onActivityStarted(@NonNull Activity activity) {
        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {
        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle state) {
        }
    };
}
