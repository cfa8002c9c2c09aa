/*
 * Turns the current remote config into per-network, per-format ad configs, and answers whether a
 * network is enabled. Both methods read SdkSettings' remote config on each call and cache nothing,
 * so a config set later is used by the next call. Each config is a new object.
 */
package ads.mediation.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import org.json.JSONObject;

/**
 * Builds the networks' configs from the remote config, where each network has its part under its
 * SDK's name (for example "ADMOB"), holding "enabled" and a part for each format.
 */
public class ConfigManager {
    private static final ConfigManager instance = new ConfigManager();

    @NonNull
    public static ConfigManager getInstance() {
        return instance;
    }

    /**
     * A new config built from the remote config as it is now, or null for a network and format
     * this SDK has no config for.
     */
    @Nullable
    public AdConfigBase getAdConfig(@NonNull AdSdk adSdk, @NonNull AdFormat adFormat) {
        // A missing network part or format part leaves json null, and the config is still built
        // from null rather than skipped; for example, a remote config with no "CHARTBOOST" key
        // still gives a ChartboostAdapter for INTERSTITIAL.
        JSONObject sdkPart = SdkSettings.instance.getRemoteConfig().optJSONObject(adSdk.name());
        JSONObject json = sdkPart == null ? null : sdkPart.optJSONObject(adFormat.name());
        // Only these pairs have configs: ADMOB rewarded and rewarded interstitial (the same
        // adapter class with different ids), CHARTBOOST and FACEBOOK interstitial, and UNITY
        // rewarded. Every other pair gives null.
        switch (adSdk) {
            case ADMOB:
                if (adFormat == AdFormat.REWARDED) {
                    return new AdmobRewardedAdapter(AdConfigId.ADMOB_REWARDED_JSON, json);
                }
                if (adFormat == AdFormat.REWARDED_INTERSTITIAL) {
                    return new AdmobRewardedAdapter(AdConfigId.ADMOB_REWARDED_INTERSTITIAL_JSON, json);
                }
                return null;
            case CHARTBOOST:
                return adFormat == AdFormat.INTERSTITIAL ? new ChartboostAdapter(json) : null;
            case FACEBOOK:
                return adFormat == AdFormat.INTERSTITIAL ? new FacebookInterstitialAdapter(json) : null;
            case UNITY:
                return adFormat == AdFormat.REWARDED ? new UnityRewardedAd(json) : null;
            default:
                return null;
        }
    }

    /**
     * A network is enabled unless its part of the remote config says "enabled": false.
     */
    public boolean isSdkEnabled(@NonNull AdSdk adSdk) {
        JSONObject sdkPart = SdkSettings.instance.getRemoteConfig().optJSONObject(adSdk.name());
        // optBoolean also accepts the strings "true" and "false" in any case, so "FALSE" disables
        // a network; any other value keeps the default true.
        return sdkPart == null || sdkPart.optBoolean("enabled", true);
    }
}
