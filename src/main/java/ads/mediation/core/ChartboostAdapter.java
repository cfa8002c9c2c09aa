/*
 * Holds the settings for finding a Chartboost interstitial's WebView and its MRAID activity, read
 * from the network's interstitial part of the remote config. The constructor runs parseConfig,
 * which lets the base class read its part first and then reads the "webView" and "mraid" details
 * into the two public fields.
 */
package ads.mediation.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.configuration.model.adnetworks.RefJsonConfigAdNetworksDetails;

import org.json.JSONObject;

/**
 * The config of Chartboost's interstitial ads: how to find the ad's WebView and its MRAID activity.
 */
public class ChartboostAdapter extends AdConfigBase {
    public RefJsonConfigAdNetworksDetails webViewConfig;
    public RefJsonConfigAdNetworksDetails mraidConfig;

    public ChartboostAdapter(@Nullable JSONObject json) {
        super(AdConfigId.CHARTBOOST_INTERSTITIAL_WEBVIEW, json);
        parseConfig();
    }

    @Override
    public void parseConfig() {
        super.parseConfig();
        webViewConfig = readDetails("webView");
        mraidConfig = readDetails("mraid");
    }

    @NonNull
    public RefJsonConfigAdNetworksDetails getWebViewConfig() {
        return webViewConfig;
    }

    @NonNull
    public RefJsonConfigAdNetworksDetails getMraidConfig() {
        return mraidConfig;
    }
}
