/*
 * Chooses the tracker for a load from the winning network's name, resolved through AdSdk.fromName.
 */
package ads.mediation.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

public final class AdLoadFactory {

    private AdLoadFactory() {
    }

    /**
     * The handler of the network named: Chartboost's and Facebook's interstitial handlers, and for
     * AdMob the handler of the format the payload's AdInfo states (rewarded or rewarded
     * interstitial); null for a network or format without one.
     */
    @Nullable
    public static AdTracker create(@NonNull AdSdk mediator, @Nullable String placement, boolean bidding, @Nullable String network, @NonNull AdLoadPayload payload) {
        // Placement and bidding appear only in this log line; they play no part in the choice.
        AppLogger.debug("Handler for " + network + " through " + mediator + " placement[" + placement + "] bidding[" + bidding + "]", true);
        AdSdk adSdk = AdSdk.fromName(network);
        if (adSdk == AdSdk.CHARTBOOST) {
            return new ChartboostInterstitialHandler(payload);
        }
        if (adSdk == AdSdk.FACEBOOK) {
            return new FacebookInterstitialHandler(payload);
        }
        if (adSdk == AdSdk.ADMOB) {
            // AdMob's format comes from the payload's AdInfo, asked with INTERSTITIAL; any format
            // other than the two rewarded kinds falls through to null.
            AdFormat format = payload.getAdInfo().getFormatConfig(AdFormat.INTERSTITIAL).adFormat;
            if (format == AdFormat.REWARDED) {
                return new AdmobRewardedHandler(payload);
            }
            if (format == AdFormat.REWARDED_INTERSTITIAL) {
                return new RewardedInterstitialAdapter(payload);
            }
        }
        // Reached for every other network.
        return null;
    }
}
