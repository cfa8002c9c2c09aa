/*
 * Ad unit for a Chartboost interstitial that reports Chartboost as its SDK and holds the ad object
 * only weakly.
 */
package ads.mediation.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.engine.AdSdk;

import java.lang.ref.WeakReference;

/**
 * The ad unit of a Chartboost interstitial.
 */
public class ChartboostEventHandler extends AdTokenBase {

    public ChartboostEventHandler(@Nullable Object ref, @Nullable AdInfo adInfo, @Nullable AdLoadResult<?> loadResult, @Nullable ChartboostConfig config) {
        // Only ref is kept, and weakly, so the ad unit does not keep the ad alive; adInfo,
        // loadResult and config are not stored.
        setAdRef(new WeakReference<>(ref));
    }

    @NonNull
    @Override
    public AdSdk getAdSdk() {
        return AdSdk.CHARTBOOST;
    }
}
