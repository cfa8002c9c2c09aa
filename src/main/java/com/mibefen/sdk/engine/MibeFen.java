/*
 * A static registry that ties each monitored ad to its wrapper, with one WeakHashMap per format,
 * all under a single class lock. keep registers a wrapper, and the per-format remove methods
 * release it and forget it.
 */
package com.mibefen.sdk.engine;

import androidx.annotation.NonNull;

import com.mibefen.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;
import java.util.EnumMap;
import java.util.Map;
import java.util.WeakHashMap;

import ads.mediation.core.AdAdapterBase;

/**
 * Keeps the wrapper of each monitored ad, by format, until the ad is removed. The ad and its
 * wrapper are held weakly: the listener the wrapper puts on the ad keeps the wrapper alive.
 */
public final class MibeFen {

    /**
     * WeakHashMap matches keys by equals and is not thread safe, so every access holds the class
     * lock.
     */
    private static final Map<AdFormat, Map<Object, WeakReference<AdAdapterBase<?>>>> wrappers = new EnumMap<>(AdFormat.class);

    private MibeFen() {
    }

    public static synchronized void keep(@NonNull Object ad, @NonNull AdFormat format, @NonNull AdAdapterBase<?> wrapper) {
        Map<Object, WeakReference<AdAdapterBase<?>>> ads = wrappers.get(format);
        if (ads == null) {
            ads = new WeakHashMap<>();
            wrappers.put(format, ads);
        }
        // Keeping an ad again for the same format replaces its wrapper without releasing the old
        // one. Other formats keep their own entries.
        ads.put(ad, new WeakReference<>(wrapper));
    }

    /**
     * Stops monitoring the ad: its wrapper is released and forgotten.
     */
    private static void remove(@NonNull Object ad, @NonNull AdFormat format) {
        WeakReference<AdAdapterBase<?>> wrapperRef;
        synchronized (MibeFen.class) {
            Map<Object, WeakReference<AdAdapterBase<?>>> ads = wrappers.get(format);
            wrapperRef = ads == null ? null : ads.remove(ad);
        }
        // A wrapper already collected, or an ad never kept, leaves nothing to release.
        AdAdapterBase<?> wrapper = wrapperRef == null ? null : wrapperRef.get();
        if (wrapper != null) {
            // Called outside the lock, so a slow release does not block other keep or remove
            // calls.
            wrapper.release();
        }
    }

    public static void removeBannerView(@NonNull Object ad) {
        remove(ad, AdFormat.BANNER);
    }

    public static void removeInterstitial(@NonNull Object ad) {
        remove(ad, AdFormat.INTERSTITIAL);
    }

    public static void removeRewardedAd(@NonNull Object ad) {
        remove(ad, AdFormat.REWARDED);
    }

    public static void removeRewardedInterstitialAd(@NonNull Object ad) {
        remove(ad, AdFormat.REWARDED_INTERSTITIAL);
    }
}
