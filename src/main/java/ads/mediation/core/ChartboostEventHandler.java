package ads.mediation.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.engine.AdSdk;

import java.lang.ref.WeakReference;

/**
 * The ad unit of a Chartboost interstitial.
 */
public class ChartboostEventHandler extends AdTokenBase {
    @Nullable
    public final AdInfo adInfo;
    @Nullable
    public final AdLoadResult<?> loadResult;
    @Nullable
    public final ChartboostConfig config;

    public ChartboostEventHandler(@Nullable Object ref, @Nullable AdInfo adInfo, @Nullable AdLoadResult<?> loadResult, @Nullable ChartboostConfig config) {
        setAdRef(new WeakReference<>(ref));
        this.adInfo = adInfo;
        this.loadResult = loadResult;
        this.config = config;
    }

    @Nullable
    @Override
    public AdLoadResult getAdHandler() {
        return loadResult;
    }

    @NonNull
    @Override
    public AdSdk getAdSdk() {
        return AdSdk.CHARTBOOST;
    }
}
