/*
 * Handles an AdMob rewarded ad. The constructor builds init params that name the AdMob ad activity
 * and an extractor keyed to the audio-track config, loads the rewarded adapter config, then
 * initializes with the ad, its info and the rewarded HTML type. When the ad loads, the handler
 * searches the ad object asynchronously for a WebView and hands it to the WebView listener. When
 * the ad is displayed, it starts ExoPlayer tracking on the current activity. refreshConfig reloads
 * the adapter and then refreshes the ad unit.
 */
package ads.mediation.core;

import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

public class AdmobRewardedHandler extends AdNetworkAdapter {

    public AdmobRewardedAdapter adapter;

    public AdmobRewardedHandler(@NonNull AdLoadPayload adLoadPayload) {
        super(adLoadPayload, new AdInitParams(
                adLoadPayload.getSessionContext(),
                adLoadPayload.getScope(),
                AdSdk.ADMOB,
                AdFormat.REWARDED,
                "com.google.android.gms.ads.AdActivity",
                new ExtractorFactory(new AdExtractionConfig(
                        AdSdk.ADMOB,
                        AdFormat.REWARDED,
                        adLoadPayload.getScope(),
                        AdConfigId.ADMOB_REWARDED_AUDIO_TRACK)
                )
        ), false);
        // Sets adapter, which createAdUnit and the load and display callbacks all read.
        initAdapter();
        initialize(adLoadPayload.getAd(), adLoadPayload.getAdInfo(), AdHtmlType.REWARDED_AD_HTML, null);
    }

    @Override
    public void createAdUnit(Object ad, AdInfo adInfo) {
        adUnit = new RewardedAdUnit(ad, adInfo, adapter, AdConfigId.ADMOB_REWARDED_JSON);
    }

    @Override
    public void onAdLoaded(Object obj) {
        super.onAdLoaded(obj);
        // The search depth comes from the WebView config for this SDK and the rewarded format; a
        // WebView that is found is passed to webViewListener.attachWebView.
        ListenerFactory.findAsync(AdConfigId.ADMOB_REWARDED_WEBVIEW, WebView.class, obj, adapter.getWebViewConfig().getActualMd(adUnit.getAdSdk(), AdFormat.REWARDED), webViewListener::attachWebView);
    }

    @Override
    public void onAdDisplayed(Object adObj) {
        super.onAdDisplayed(adObj);
        // Tracking is skipped when the AdMob activity class is not on the classpath. The prefix
        // yields the tags AdmobRewardedHandler_activity and AdmobRewardedHandler_exoplayer.
        if (ClassUtils.isClassAvailable("com.google.android.gms.ads.AdActivity")) {
            final String tagPrefix = AdmobRewardedHandler.class.getSimpleName();
            new ExoPlayerTracker(
                    adapter.getActivityConfig(),
                    adapter.getExoPlayerConfig(),
                    adapter.getTrackingConfig(),
                    getPayload().getScope(),
                    getInitParams().getEventDispatcher(),
                    adUnit)
                    .track(
                            ActivityHelper.getCurrentActivity(),
                            tagPrefix + "_activity",
                            tagPrefix + "_exoplayer"
                    );
        }
    }

    @Override
    public void refreshConfig() {
        // Replaces the handler's adapter with the current config before the ad unit refreshes
        // itself.
        initAdapter();
        adUnit.refreshConfig();
    }

    public final void initAdapter() {
        this.adapter = (AdmobRewardedAdapter) ConfigManager.getInstance().getAdConfig(AdSdk.ADMOB, AdFormat.REWARDED);
    }
}
