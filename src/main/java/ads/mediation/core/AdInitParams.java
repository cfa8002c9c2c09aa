package ads.mediation.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import kotlinx.coroutines.CoroutineScope;

/**
 * What a handler is for: its network, format and ad activity, and where its events go.
 */
public class AdInitParams {
    @NonNull
    public final EventSender eventSender;
    @NonNull
    public final CoroutineScope scope;
    @NonNull
    public final AdSdk adSdk;
    @NonNull
    public final AdFormat adFormat;
    @NonNull
    public final String activityClass;
    @Nullable
    public final ExtractorFactory extractorFactory;

    public AdInitParams(@NonNull EventSender eventSender, @NonNull CoroutineScope scope, @NonNull AdSdk adSdk, @NonNull AdFormat adFormat,
                        @NonNull String activityClass, @Nullable ExtractorFactory extractorFactory) {
        this.eventSender = eventSender;
        this.scope = scope;
        this.adSdk = adSdk;
        this.adFormat = adFormat;
        this.activityClass = activityClass;
        this.extractorFactory = extractorFactory;
    }

    @NonNull
    public EventSender getEventDispatcher() {
        return eventSender;
    }
}
