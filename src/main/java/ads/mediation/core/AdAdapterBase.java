/*
 * Base for wrappers that report a network ad's load and show to the app's AHListener. The
 * constructor registers the wrapper with MibeFen for its ad and format. A subclass wires itself to
 * the ad by overriding the create, attach and detach hooks, which registerListeners and release
 * call in a fixed order.
 */
package ads.mediation.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.engine.MibeFen;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.mibefen.sdk.engine.listeners.AHListener;

/**
 * The base of the network wrappers. A wrapper is kept by MibeFen under its ad and format until
 * the ad is removed; the subclass puts its listener on the ad through registerListeners().
 */
public abstract class AdAdapterBase<T> extends BaseAdWrapper<T> {
    @Nullable
    public final AHListener ahListener;

    public AdAdapterBase(@NonNull AdContext adContext, @Nullable AHListener ahListener, @Nullable T ad, @NonNull AdFormat format) {
        super(ad, format, adContext);
        this.ahListener = ahListener;
        // A null ad is not registered, so nothing is kept for it.
        if (ad != null) {
            MibeFen.keep(ad, format, this);
        }
    }

    public void registerListeners() {
        // The listener is created before it is attached, so attachAdListener can rely on it
        // existing.
        createListener();
        attachAdListener();
    }

    public void release() {
        // Detached first so that no ad callback reaches the wrapper while destroy() tears it down.
        detachAdListener();
        destroy();
    }

    /**
     * Tells the app's listener that the ad has loaded.
     */
    public void notifyLoaded() {
        if (ahListener != null) {
            // If adRef no longer holds the ad, the listener receives null.
            ahListener.onAdLoaded(adRef.get());
        }
    }

    /**
     * Tells the app's listener that the ad shows.
     */
    public void notifyShown() {
        if (ahListener != null) {
            ahListener.onAdShown(adRef.get());
        }
    }

    public void createListener() {
    }

    public void attachAdListener() {
    }

    public void detachAdListener() {
    }

    @Nullable
    public Object getAdView() {
        return null;
    }

    @Nullable
    public Object getAdListener() {
        return null;
    }
}
