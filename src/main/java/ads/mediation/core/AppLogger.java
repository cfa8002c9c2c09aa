/*
 * Sends SDK messages to android.util.Log under one tag at debug, info, error and verbose levels.
 * Each string method takes a show flag. A Throwable is always logged at error level together with
 * its stack trace.
 */
package ads.mediation.core;

import android.util.Log;

import androidx.annotation.NonNull;

/**
 * The SDK's log. A message passed with show set to false is not logged.
 */
public final class AppLogger {
    public static final String TAG = "MibeFen";

    private AppLogger() {
    }

    public static void debug(@NonNull String message, boolean show) {
        if (show) {
            Log.d(TAG, message);
        }
    }

    public static void info(@NonNull String message, boolean show) {
        if (show) {
            Log.i(TAG, message);
        }
    }

    public static void error(@NonNull String message, boolean show) {
        if (show) {
            Log.e(TAG, message);
        }
    }

    public static void log(@NonNull String message, boolean show) {
        if (show) {
            Log.v(TAG, message);
        }
    }

    public static void log(@NonNull Throwable throwable) {
        // String.valueOf turns a null message into the text "null" rather than passing null to
        // Log.
        Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
    }
}
