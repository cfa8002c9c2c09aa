/*
 * The ad resolution, ad object and ad JSON are overridden to come from the response, the payload
 * and the ad unit instead of the ad passed in. On display, the handler sends the displayed and
 * player-ready events itself without calling the superclass. Then, if the Audience Network
 * activity class is present, it attaches the current activity and searches that activity for a
 * WebView.
 */
package ads.mediation.core;

import android.app.Activity;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.facebook.ads.AudienceNetworkActivity;

import org.json.JSONObject;

/**
 * Facebook interstitial handler built on AdNetworkAdapter with an UNCACHEABLE extraction
 * config.
 */
public class FacebookInterstitialHandler extends AdNetworkAdapter {

    public FacebookInterstitialAdapter adapter;

    public FacebookInterstitialHandler(@NonNull AdLoadPayload adLoadPayload) {
        super(adLoadPayload, new AdInitParams(
                adLoadPayload.getSessionContext(),
                adLoadPayload.getScope(),
                AdSdk.FACEBOOK,
                AdFormat.INTERSTITIAL,
                "com.facebook.ads.AudienceNetworkActivity",
                new ExtractorFactory(new AdExtractionConfig(
                        AdSdk.FACEBOOK,
                        AdFormat.INTERSTITIAL,
                        adLoadPayload.getScope(),
                        AdConfigId.UNCACHEABLE)
                )
        ), false);
        initAdapter();
        initialize(adLoadPayload.getAd(), adLoadPayload.getAdInfo(), null, null);
    }

    @Override
    public void createAdUnit(Object ad, AdInfo adInfo) {
        adUnit = new FacebookAdTracker(ad, adInfo);
    }

    @Nullable
    @Override
    public Object resolveAd(@Nullable Object response, @Nullable String url) {
        // The response is returned unchanged as the ad; url is ignored.
        return response;
    }

    @Override
    public void onAdDisplayed(@Nullable Object adObj) {

        // super.onAdDisplayed is not called, and these two sends stand in its place. The main
        // looper is sent as the data of the player-ready event.
        getInitParams().getEventDispatcher().send(AdEvent.onAdDisplayed, adObj);
        getInitParams().getEventDispatcher().send(AdEvent.AdPlayerDataReady, Looper.getMainLooper());

        // Without the activity class, display handling ends after the two events and no activity
        // is reported.
        if (!ClassUtils.isClassAvailable("com.facebook.ads.AudienceNetworkActivity")) {
            return;
        }
        Activity activity = ActivityHelper.getCurrentActivity();

        // Only an AudienceNetworkActivity is attached to the ad unit. The activity event goes out
        // for whatever activity is current, even null.
        if (activity instanceof AudienceNetworkActivity) {
            adUnit.setActivity(activity);
        }
        getInitParams().getEventDispatcher().send(AdEvent.onAdActivityDisplayed, activity);

        // A null current activity skips the WebView search. The search uses the JSON depth from
        // the WebView config.
        if (activity != null) {
            getExtractor().startExtraction(new ExtractionParams(getPayload().getScope(), AdConfigId.FACEBOOK_INTERSTITIAL_WEBVIEW, activity, adapter.getWebViewConfig().getJsonMD(), webViewListener, FacebookInterstitialHandler.class, "onAdDisplayed"));
        }
    }

    @Nullable
    @Override
    public Object getAdObject(@Nullable Object object) {
        // Ignores its argument and reads the ad object stored on the payload's AdInfo.
        return getPayload().getAdInfo().getAdObject();
    }

    @Nullable
    @Override
    public JSONObject getAdJson(@NonNull Object object) {
        // Casts the ad handler's result to JSONObject; the argument is not used.
        return (JSONObject) adUnit.getAdHandler().getResult();
    }

    public final void initAdapter() {
        this.adapter = (FacebookInterstitialAdapter) ConfigManager.getInstance().getAdConfig(AdSdk.FACEBOOK, AdFormat.INTERSTITIAL);
    }
}
