package com.mibefen.sdk.engine;

import androidx.annotation.NonNull;

import com.mibefen.sdk.engine.adformat.AdFormat;

import java.util.EnumMap;
import java.util.Map;
import java.util.WeakHashMap;

import ads.mediation.core.AdAdapterBase;

/**
 * Keeps the wrapper of each monitored ad, by format, until the ad is removed.
 */
public final class MibeFen {

    private static final Map<AdFormat, Map<Object, AdAdapterBase<?>>> wrappers = new EnumMap<>(AdFormat.class);

    private MibeFen() {
    }

    public static synchronized void keep(@NonNull Object ad, @NonNull AdFormat format, @NonNull AdAdapterBase<?> wrapper) {
        Map<Object, AdAdapterBase<?>> ads = wrappers.get(format);
        if (ads == null) {
            ads = new WeakHashMap<>();
            wrappers.put(format, ads);
        }
        ads.put(ad, wrapper);
    }

    /**
     * Stops monitoring the ad: its wrapper is released and forgotten.
     */
    private static void remove(@NonNull Object ad, @NonNull AdFormat format) {
        AdAdapterBase<?> wrapper;
        synchronized (MibeFen.class) {
            Map<Object, AdAdapterBase<?>> ads = wrappers.get(format);
            wrapper = ads == null ? null : ads.remove(ad);
        }
        if (wrapper != null) {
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
