/*
 * Holds the setting for finding a Facebook interstitial's WebView. The constructor runs
 * parseConfig once, which reads the "webView" details after the base class has read its part.
 */
package ads.mediation.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.configuration.model.adnetworks.RefJsonConfigAdNetworksDetails;

import org.json.JSONObject;

/**
 * The config of Facebook's interstitial ads: how to find the ad's WebView.
 */
public class FacebookInterstitialAdapter extends AdConfigBase {
    public RefJsonConfigAdNetworksDetails webViewConfig;

    public FacebookInterstitialAdapter(@Nullable JSONObject json) {
        super(AdConfigId.FACEBOOK_INTERSTITIAL_WEBVIEW, json);
        parseConfig();
    }

    @Override
    public void parseConfig() {
        super.parseConfig();
        webViewConfig = readDetails("webView");
    }

    @NonNull
    public RefJsonConfigAdNetworksDetails getWebViewConfig() {
        return webViewConfig;
    }
}
