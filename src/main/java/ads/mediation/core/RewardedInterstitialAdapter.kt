package ads.mediation.core

import android.webkit.WebView
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.google.android.gms.ads.AdActivity

internal class RewardedInterstitialAdapter(adNetworkParams: AdLoadPayload) : AdNetworkAdapter(
    adNetworkParams,
    AdActivityHandler(
        adNetworkParams.eventsMonitor,
        adNetworkParams.coroutineScope,
        AdSdk.ADMOB,
        AdFormat.REWARDED_INTERSTITIAL,
        "com.google.android.gms.ads.AdActivity",
        AdTrackerWrapper(
            AdTrackerConfig(
                AdSdk.ADMOB,
                AdFormat.REWARDED_INTERSTITIAL,
                adNetworkParams.coroutineScope,
                AdConfigId.ADMOB_REWARDED_INTERSTITIAL_AUDIO_TRACK
            )
        )
    ),
    false
) {

    var config: RewardedConfig? = null

    /**
     * loadConfig must run before initialize and throws when no config exists, so construction
     * fails rather than leaving config null.
     */
    init {
        loadConfig()
        initialize(
            adNetworkParams.eventsAdSdkHandler,
            adNetworkParams.apAdLoadParams,
            AdHtmlType.REWARDED_INTERSTITIAL_AD_HTML,
            null
        )
    }

    override fun createMetaDataBridge(adView: Any?, mediatorExtraData: AdInfo?) {
        this.metaDataBridge = RewardedAdUnit(
            adView,
            mediatorExtraData,
            config,
            AdConfigId.ADMOB_REWARDED_INTERSTITIAL_JSON
        )
    }

    override fun extractWebView(adNetworkView: Any?) {
        super.extractWebView(adNetworkView)
        // The config!! here relies on the check in init. The MD is looked up under the REWARDED
        // format, using the bridge's fallback SDK.
        ListenerFactory.extractWithListener(
            AdConfigId.ADMOB_REWARDED_INTERSTITIAL_WEBVIEW,
            WebView::class.java,
            adNetworkView,
            config!!.mdDetails.getActualMd(metaDataBridge.fallbackSdk, AdFormat.REWARDED),
            WebViewReadyListener<WebView> {
                webAdBlockMonitor.attachWebView(it)
            }
        )
    }

    override fun onAdActivityShown(activityObj: Any?) {
        super.onAdActivityShown(activityObj)

        // The class is checked by name before AdActivity is used, so apps without it skip this
        // block.
        if (ClassFinder.isClassAvailable("com.google.android.gms.ads.AdActivity")) {
            val activity =
                ActivityProvider.currentActivity()
            val playerTag = this::class.java.simpleName

            // Without dynamic poller details the activity is handed to the meta data bridge directly
            config?.activityPollerDetails?.let {
                // Tags derive from the class name, e.g. "RewardedInterstitialAdapter_activity" and
                // "RewardedInterstitialAdapter_exoplayer".
                ExoPlayerLauncher(
                    it,
                    config?.playerPollerDetails,
                    config?.genericConfigDetails,
                    eventBus.coroutineScope,
                    anomalyApi.eventsMonitor,
                    metaDataBridge
                ).launch(
                    activity,
                    "${playerTag}_activity",
                    "${playerTag}_exoplayer"
                )
            } ?: run {
                // The bridge is attached and the display event sent only when the current activity
                // is an AdActivity.
                if (activity is AdActivity) {
                    metaDataBridge.attachActivity(activity)
                    anomalyApi.eventsMonitor
                        .onEvent(AdEvent.onAdActivityDisplayed, activity)
                }
            }

        }
    }

    override fun refresh() {
        // This throws in the same way as in init if the config is gone.
        loadConfig()
        metaDataBridge.onReady()
    }

    fun loadConfig() {
        val extract =
            ConfigManager.getInstance().getAdNetworkConfig(AdSdk.ADMOB, AdFormat.REWARDED_INTERSTITIAL)
        if (extract != null) {
            // A config of a different type fails this cast with ClassCastException.
            config = extract as RewardedConfig
        } else {
            throw NullPointerException("null cannot be cast to non-null type com.mibefen.sdk.configuration.entities.adnetworks.AdmobRewardedInterstitialConfig")
        }
    }

}
