/*
 * Passes ad events on only by logging them.
 */
package ads.mediation.core;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Reports the ad's events. They go to the log, tagged with the event's name.
 */
public class EventSender {

    public EventSender(@Nullable Context context) {
    }

    public void send(@NonNull AdEvent event, @Nullable Object data) {
        // The data is joined by string concatenation, so null data shows as "null".
        AppLogger.info("Event " + event + ": " + data, true);
    }
}
