/*
 * Base of ad units. It holds the ad and the activity it shows in through weak references, so the
 * unit does not keep them reachable. Reading values out of the ad is left to subclasses, and all
 * of these getters return null by default. refreshConfig and AdNetworkAdapter.onAdLoaded reach the
 * unit's load result through getAdHandler, and destroy clears both references.
 */
package ads.mediation.core;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.engine.AdSdk;

import java.lang.ref.WeakReference;

/**
 * An ad unit: the ad a handler tracks, weakly held with its activity, and what is read out of it.
 */
public abstract class AdTokenBase {
    @NonNull
    public WeakReference<Object> adRef = new WeakReference<>(null);
    @NonNull
    public WeakReference<Activity> activityRef = new WeakReference<>(null);

    public void setAdRef(@NonNull WeakReference<Object> adRef) {
        // Keeps the caller's WeakReference object itself, so destroy's clear() also empties the
        // caller's reference.
        this.adRef = adRef;
    }

    /**
     * The ad, which the unit's requests read.
     */
    @Nullable
    public Object getRequestKey() {
        return adRef.get();
    }

    public void setActivity(@Nullable Activity activity) {
        // A null activity is wrapped too, which leaves an empty reference.
        activityRef = new WeakReference<>(activity);
    }

    /**
     * Reloads the load result's config, then makes the unit ready again.
     */
    public void refreshConfig() {
        AdLoadResult<?> result = getAdHandler();
        if (result != null) {
            // The config is reloaded before onReady, so the unit becomes ready under the new
            // config; with no load result only onReady runs.
            result.refreshConfig();
        }
        onReady();
    }

    @NonNull
    public abstract AdSdk getAdSdk();

    @Nullable
    public AdLoadResult getAdHandler() {
        return null;
    }

    public void reset(@Nullable Object ref) {
    }

    public void onReady() {
    }

    public void destroy() {
        // clear() empties the references in place instead of replacing them.
        adRef.clear();
        activityRef.clear();
    }

    @Nullable
    public String resolveToken(@Nullable Object object) {
        return null;
    }

    @Nullable
    public String getAdUnitId() {
        return null;
    }

    @Nullable
    public String resolveValue() {
        return null;
    }

    @Nullable
    public AdFormatConfig getAdLoadParams() {
        return null;
    }

    @Nullable
    public String getPlacementId() {
        return null;
    }

    @Nullable
    public AdSdk getFallbackSdk() {
        return null;
    }

    @Nullable
    public String getPlacement() {
        return null;
    }
}
