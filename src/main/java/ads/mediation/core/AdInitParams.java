/*
 * Keeps the event sender and the format from the values it is given. AdNetworkAdapter reads the
 * format to set up its WebView monitor and sends ad events through getEventDispatcher.
 */
package ads.mediation.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import kotlinx.coroutines.CoroutineScope;

/**
 * What a handler is for: its format, and where its events go.
 */
public class AdInitParams {
    @NonNull
    public final EventSender eventSender;
    @NonNull
    public final AdFormat adFormat;

    public AdInitParams(@NonNull EventSender eventSender, @NonNull CoroutineScope scope, @NonNull AdSdk adSdk, @NonNull AdFormat adFormat,
                        @NonNull String activityClass, @Nullable ExtractorFactory extractorFactory) {
        this.eventSender = eventSender;
        this.adFormat = adFormat;
    }

    @NonNull
    public EventSender getEventDispatcher() {
        return eventSender;
    }
}
