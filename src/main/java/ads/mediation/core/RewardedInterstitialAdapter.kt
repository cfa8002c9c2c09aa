/*
 * Adapts an AdMob rewarded interstitial ad for monitoring. The constructor fixes the SDK, the
 * format, the expected activity class and an extractor factory keyed to the audio-track config id.
 * Init then loads the adapter config and initializes with the ad, its info and the
 * rewarded-interstitial HTML type. Once the ad loads, its WebView is looked up asynchronously and
 * attached to the WebView listener. Once it is displayed, either an ExoPlayer tracker starts or
 * the current AdActivity is given to the ad unit. refreshConfig reloads this config before the ad
 * unit's.
 */
package ads.mediation.core

import android.webkit.WebView
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.google.android.gms.ads.AdActivity

internal class RewardedInterstitialAdapter(adLoadPayload: AdLoadPayload) : AdNetworkAdapter(
    adLoadPayload,
    AdInitParams(
        adLoadPayload.sessionContext,
        adLoadPayload.scope,
        AdSdk.ADMOB,
        AdFormat.REWARDED_INTERSTITIAL,
        "com.google.android.gms.ads.AdActivity",
        ExtractorFactory(
            AdExtractionConfig(
                AdSdk.ADMOB,
                AdFormat.REWARDED_INTERSTITIAL,
                adLoadPayload.scope,
                AdConfigId.ADMOB_REWARDED_INTERSTITIAL_AUDIO_TRACK
            )
        )
    ),
    false
) {

    var config: AdmobRewardedAdapter? = null

    /**
     * loadConfig runs first and throws when no config exists, so construction fails before
     * initialize is reached.
     */
    init {
        loadConfig()
        initialize(
            adLoadPayload.ad,
            adLoadPayload.adInfo,
            AdHtmlType.REWARDED_INTERSTITIAL_AD_HTML,
            null
        )
    }

    /**
     * The ad unit gets the config object held at the time of this call, along with the JSON config
     * id.
     */
    override fun createAdUnit(ad: Any?, adInfo: AdInfo?) {
        this.adUnit = RewardedAdUnit(
            ad,
            adInfo,
            config,
            AdConfigId.ADMOB_REWARDED_INTERSTITIAL_JSON
        )
    }

    override fun onAdLoaded(ad: Any?) {
        super.onAdLoaded(ad)
        // The config!! here relies on the check in init. The MD is looked up under the REWARDED
        // format, using the ad unit's fallback SDK.
        ListenerFactory.findAsync(
            AdConfigId.ADMOB_REWARDED_INTERSTITIAL_WEBVIEW,
            WebView::class.java,
            ad,
            config!!.webViewConfig.getActualMd(adUnit.fallbackSdk, AdFormat.REWARDED),
            WebViewReadyListener<WebView> {
                webViewListener.attachWebView(it)
            }
        )
    }

    override fun onAdDisplayed(ad: Any?) {
        super.onAdDisplayed(ad)

        // Nothing is tracked when the AdMob AdActivity class is not on the classpath, so the
        // AdActivity type check below never runs in that case.
        if (ClassUtils.isClassAvailable("com.google.android.gms.ads.AdActivity")) {
            val activity =
                ActivityHelper.getCurrentActivity()
            // Gives tags such as RewardedInterstitialAdapter_activity and
            // RewardedInterstitialAdapter_exoplayer.
            val tagPrefix = this::class.java.simpleName

            // Without activity settings the activity is handed to the ad unit directly
            config?.activityConfig?.let {
                ExoPlayerTracker(
                    it,
                    config?.exoPlayerConfig,
                    config?.trackingConfig,
                    payload.scope,
                    initParams.eventDispatcher,
                    adUnit
                ).track(
                    activity,
                    "${tagPrefix}_activity",
                    "${tagPrefix}_exoplayer"
                )
            } ?: run {
                // The ad unit is attached and the display event sent only when the current activity
                // is an AdActivity.
                if (activity is AdActivity) {
                    adUnit.setActivity(activity)
                    initParams.eventDispatcher
                        .send(AdEvent.onAdActivityDisplayed, activity)
                }
            }

        }
    }

    override fun refreshConfig() {
        loadConfig()
        adUnit.refreshConfig()
    }

    fun loadConfig() {
        val adConfig =
            ConfigManager.getInstance().getAdConfig(AdSdk.ADMOB, AdFormat.REWARDED_INTERSTITIAL)
        if (adConfig != null) {
            // A config of any other type fails here with ClassCastException.
            config = adConfig as AdmobRewardedAdapter
        } else {
            throw NullPointerException("null cannot be cast to non-null type ads.mediation.core.AdmobRewardedAdapter")
        }
    }

}
