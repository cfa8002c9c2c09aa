/*
 * Immutable bundle that a handler is built from: the AdInfo, the network's ad object, the event
 * sender, a coroutine scope and extra data. AdNetworkAdapter keeps the payload and reads the ad
 * and the sender from it.
 */
package ads.mediation.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.engine.listeners.AHListener;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.GlobalScope;

/**
 * What a handler is built from. Without a scope of its own the handler works in the global one.
 */
public class AdLoadPayload {
    @NonNull
    private final AdInfo adInfo;
    @Nullable
    private final Object ad;
    @NonNull
    private final EventSender eventSender;
    @NonNull
    private final CoroutineScope scope;
    @Nullable
    private final Object extraData;

    public AdLoadPayload(@Nullable AdContext adContext, @NonNull AdInfo adInfo, @Nullable Object ad, @NonNull EventSender eventSender,
                         @Nullable AHListener listener, @Nullable CoroutineScope scope, @Nullable Object extraData, @Nullable Object tag) {
        this.adInfo = adInfo;
        this.ad = ad;
        this.eventSender = eventSender;
        // GlobalScope has no Job to cancel, so work launched in it outlives the handler unless
        // that work is stopped some other way.
        this.scope = scope != null ? scope : GlobalScope.INSTANCE;
        this.extraData = extraData;
    }

    @NonNull
    public EventSender getSessionContext() {
        return eventSender;
    }

    @NonNull
    public CoroutineScope getScope() {
        return scope;
    }

    @Nullable
    public Object getAd() {
        // Null when the payload is built without an ad; AdNetworkAdapter gives this to its WebView
        // monitor and to its close and click events.
        return ad;
    }

    @NonNull
    public AdInfo getAdInfo() {
        return adInfo;
    }

    @Nullable
    public Object getExtraData() {
        return extraData;
    }
}
