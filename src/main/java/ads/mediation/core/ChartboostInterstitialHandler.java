/*
 * Handles a Chartboost interstitial. It initializes without an ad object and builds its ad unit
 * from the payload's extra data, cast to ChartboostConfig. The load and display callbacks both
 * start a WebView extraction on the object they receive, tagged with the event name. On display,
 * an Activity is attached to the ad unit and announced; any other object goes to MRAID activity
 * tracking.
 */
package ads.mediation.core;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

public class ChartboostInterstitialHandler extends AdNetworkAdapter {

    public ChartboostAdapter adapter;

    public ChartboostInterstitialHandler(@NonNull AdLoadPayload adLoadPayload) {
        super(adLoadPayload, new AdInitParams(
                adLoadPayload.getSessionContext(),
                adLoadPayload.getScope(),
                AdSdk.CHARTBOOST,
                AdFormat.INTERSTITIAL,
                "com.chartboost.sdk.view.CBImpressionActivity",
                null
        ), false);
        initAdapter();
        // The ad is passed as null; the payload's ad info is still used.
        initialize(null, adLoadPayload.getAdInfo(), null, null);
    }

    @Override
    public void createAdUnit(Object ad, AdInfo adInfo) {
        // getExtraData is cast, so a payload whose extra data is not a ChartboostConfig throws
        // ClassCastException here.
        this.adUnit = new ChartboostEventHandler(ad, adInfo, null, (ChartboostConfig) getPayload().getExtraData());
    }

    @Override
    public void onAdLoaded(Object obj) {
        super.onAdLoaded(obj);
        startWebViewExtraction(obj, "onAdLoaded");
    }

    @Override
    public void onAdDisplayed(Object obj) {
        super.onAdDisplayed(obj);

        // An Activity is attached and reported directly; any other object goes to the MRAID helper
        // together with the dispatcher.
        if (obj instanceof Activity) {
            Activity activity = (Activity) obj;
            adUnit.setActivity(activity);
            getInitParams().getEventDispatcher().send(AdEvent.onAdActivityDisplayed, activity);
        } else {
            ChartboostMraidHelper.trackMraidActivity(obj, AdConfigId.CHARTBOOST_INTERSTITIAL_MRAID_ACTIVITY, adapter.getMraidConfig(), adUnit, getInitParams().getEventDispatcher());
        }

        // Runs after the activity handling in both branches.
        startWebViewExtraction(obj, "onAdDisplayed");
    }

    @Override
    public void refreshConfig() {
        // Only the adapter is reloaded; the ad unit is not refreshed.
        initAdapter();
    }

    public final void initAdapter() {
        this.adapter = (ChartboostAdapter) ConfigManager.getInstance().getAdConfig(AdSdk.CHARTBOOST, AdFormat.INTERSTITIAL);
    }

    public final void startWebViewExtraction(Object obj, String event) {
        // The depth comes from the WebView config for Chartboost interstitials. The handler class
        // and event name travel with the params, so extractions from load and from display can be
        // told apart.
        getExtractor().startExtraction(new ExtractionParams(getPayload().getScope(), AdConfigId.CHARTBOOST_INTERSTITIAL_WEBVIEW, obj, adapter.getWebViewConfig().getActualMd(adUnit.getAdSdk(), AdFormat.INTERSTITIAL), webViewListener, ChartboostInterstitialHandler.class, event));
    }
}
