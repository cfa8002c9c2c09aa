/*
 * Extends the base config with four more parts: webView, activity, exoPlayer and tracking. All of
 * them are parsed in the constructor, so every getter returns its value as soon as the object
 * exists, and only the activity getter can return null.
 */
package ads.mediation.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.configuration.model.adnetworks.RefJsonConfigAdNetworksDetails;
import com.mibefen.sdk.configuration.model.adnetworks.RefPlayerConfigAdNetworksDetails;

import org.json.JSONObject;

/**
 * The config of AdMob's rewarded and rewarded interstitial ads. Without an "activity" part there
 * are no player settings, and getActivityConfig() is null.
 */
public class AdmobRewardedAdapter extends AdConfigBase {
    public RefJsonConfigAdNetworksDetails webViewConfig;
    public RefJsonConfigAdNetworksDetails activityConfig;
    public RefPlayerConfigAdNetworksDetails exoPlayerConfig;
    public RefJsonConfigAdNetworksDetails trackingConfig;

    public AdmobRewardedAdapter(AdConfigId configId, @Nullable JSONObject json) {
        super(configId, json);
        // The override below runs from this call, so callers never see the new fields unset.
        parseConfig();
    }

    @Override
    public void parseConfig() {
        // The base parts are parsed first, so details and regexConfig are set together with the
        // new parts.
        super.parseConfig();
        webViewConfig = readDetails("webView");
        // has() is true even when "activity" is not an object, and readDetails then gives defaults
        // rather than null, so null means only that the key is absent.
        activityConfig = nativeObject.has("activity") ? readDetails("activity") : null;
        JSONObject player = nativeObject.optJSONObject("exoPlayer");
        // Read by hand because the player config has a different type from what readDetails
        // returns; a missing part gives default player settings.
        exoPlayerConfig = player == null ? new RefPlayerConfigAdNetworksDetails() : JsonMapper.fromJson(player.toString(), RefPlayerConfigAdNetworksDetails.class);
        trackingConfig = readDetails("tracking");
    }

    @NonNull
    public RefJsonConfigAdNetworksDetails getWebViewConfig() {
        return webViewConfig;
    }

    @Nullable
    public RefJsonConfigAdNetworksDetails getActivityConfig() {
        return activityConfig;
    }

    @NonNull
    public RefPlayerConfigAdNetworksDetails getExoPlayerConfig() {
        return exoPlayerConfig;
    }

    @NonNull
    public RefJsonConfigAdNetworksDetails getTrackingConfig() {
        return trackingConfig;
    }
}
