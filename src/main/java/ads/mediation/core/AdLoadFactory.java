package ads.mediation.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.engine.AdSdk;

public final class AdLoadFactory {

    private AdLoadFactory() {
    }

    /**
     * The interstitial handler of the network named, or null for a network without one.
     */
    @Nullable
    public static AdTracker create(@NonNull AdSdk mediator, @Nullable String placement, boolean bidding, @Nullable String network, @NonNull AdLoadPayload payload) {
        AppLogger.debug("Handler for " + network + " through " + mediator + " placement[" + placement + "] bidding[" + bidding + "]", true);
        AdSdk adSdk = AdSdk.fromName(network);
        if (adSdk == AdSdk.CHARTBOOST) {
            return new ChartboostInterstitialHandler(payload);
        }
        if (adSdk == AdSdk.FACEBOOK) {
            return new FacebookInterstitialHandler(payload);
        }
        return null;
    }
}
