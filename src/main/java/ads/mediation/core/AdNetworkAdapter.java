/*
 * Ties one network ad to the app's event sender and to a WebAdBlockMonitor. The constructor builds
 * the monitor with the handler as its AdBlockCallback, along with the ad's format, the payload's
 * ad, the current remote config and an engine flag that is off for passive handlers. A load passes
 * through resolveAd, then through getAdObject into the unit's load result. show, hide and getState
 * go straight to the monitor, while close, click and display become AdEvents on the sender.
 * release cancels extraction, releases the monitor and destroys the unit.
 */
package ads.mediation.core;

import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.engine.AdBlockReason;
import com.mibefen.sdk.engine.AdStateResult;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.Set;

/**
 * The base of the network handlers. It watches the ad's WebView with a WebAdBlockMonitor, whose
 * rules come from the remote config and whose script is loaded when the handler is built; a
 * passive handler's monitor has no engine. The ad unit is made by initialize(), which also stores
 * the ad in its AdInfo, and the hooks resolveAd, getAdObject and getAdJson shape what a load
 * reads.
 */
public abstract class AdNetworkAdapter implements AdTracker, AdBlockCallback {
    @NonNull
    private final AdLoadPayload payload;
    @NonNull
    private final AdInitParams initParams;
    /**
     * One extractor per handler; release cancels whatever it is still extracting.
     */
    @NonNull
    private final WebViewExtractor extractor = new WebViewExtractor();
    @NonNull
    public final WebAdBlockMonitor webViewListener;
    /**
     * Set only by the subclass's createAdUnit. onAdLoaded, refreshConfig and release dereference
     * it, so initialize must have run before them or they throw NullPointerException.
     */
    public AdTokenBase adUnit;

    public AdNetworkAdapter(@NonNull AdLoadPayload payload, @NonNull AdInitParams initParams, boolean passive) {
        this.payload = payload;
        this.initParams = initParams;
        // Passing !passive turns the monitor's engine on only for an active handler.
        this.webViewListener = new WebAdBlockMonitor(this, initParams.adFormat, payload.getAd(), SdkSettings.instance.getRemoteConfig(), !passive);
        // Monitoring starts here, before initialize, with a new script loader and a lifecycle that
        // ignores every event.
        webViewListener.startMonitoring(new RemoteScriptLoader(null, null, null), new AdLifecycle() {
        });
    }

    public void initialize(@Nullable Object ad, @Nullable AdInfo adInfo, @Nullable AdHtmlType htmlType, @Nullable Object extra) {
        AppLogger.debug(getClass().getSimpleName() + " initialized for " + htmlType, true);
        // The ad is stored only when both the ad and its AdInfo are given; the unit is created
        // either way, even when both are null.
        if (ad != null && adInfo != null) {
            adInfo.setAdObject(ad);
        }
        createAdUnit(ad, adInfo);
    }

    public abstract void createAdUnit(Object ad, AdInfo adInfo);

    @NonNull
    public AdLoadPayload getPayload() {
        return payload;
    }

    @NonNull
    public AdInitParams getInitParams() {
        return initParams;
    }

    @NonNull
    public WebViewExtractor getExtractor() {
        return extractor;
    }

    /**
     * Subclasses override these three hooks to change what a load hands the unit and what it logs;
     * by default the object passes through unchanged and no JSON is produced.
     */
    @Nullable
    public Object resolveAd(@Nullable Object response, @Nullable String url) {
        return response;
    }

    @Nullable
    public Object getAdObject(@Nullable Object object) {
        return object;
    }

    @Nullable
    public JSONObject getAdJson(@NonNull Object object) {
        return null;
    }

    /**
     * The ad unit's load result reads the loaded ad.
     */
    @Override
    public void onAdLoaded(@Nullable Object obj) {
        Object ad = resolveAd(obj, null);
        // AdTokenBase's getAdHandler returns null by default, and then nothing is loaded and only
        // the log line below is written.
        AdLoadResult<?> result = adUnit.getAdHandler();
        if (result != null) {
            result.load(new WeakReference<>(getAdObject(ad)));
        }
        // getAdJson is called only for a non-null ad, since its parameter must not be null.
        AppLogger.debug(getClass().getSimpleName() + " loaded " + ad + (ad != null ? " json " + getAdJson(ad) : ""), true);
    }

    @Override
    public void onAdDisplayed(@Nullable Object ad) {
        // Display carries the ad it is given, while close and click below always send the
        // payload's ad.
        initParams.getEventDispatcher().send(AdEvent.onAdDisplayed, ad);
    }

    public void refreshConfig() {
        adUnit.refreshConfig();
    }

    @Override
    public void show() {
        webViewListener.resume();
    }

    @Override
    public void hide() {
        webViewListener.stop();
    }

    @Override
    public AdStateResult getState() {
        return webViewListener.getState();
    }

    @Override
    public void release() {
        // The unit is destroyed last; with AdTokenBase's default destroy this clears its
        // references to the ad and the activity.
        extractor.cancelExtraction();
        webViewListener.release();
        adUnit.destroy();
    }

    @Override
    public void onAdClosed() {
        initParams.getEventDispatcher().send(AdEvent.onAdClosed, payload.getAd());
    }

    @Override
    public void onStop() {
        // Does the same as hide().
        webViewListener.stop();
    }

    @Override
    public void onAdClicked() {
        initParams.getEventDispatcher().send(AdEvent.onAdClicked, payload.getAd());
    }

    @Override
    public void onUrlsBlocked(@NonNull WeakReference<WebView> viewRef, @NonNull Set<AdBlockReason> reasons) {
        // Both block callbacks only log at info level with the class name and "blocked URLs", the
        // text the example's log filter looks for.
        AppLogger.info(getClass().getSimpleName() + " blocked URLs: " + reasons, true);
    }

    @Override
    public void onUrlsBlockedDetailed(@NonNull WeakReference<WebView> viewRef, @NonNull Set<AdBlockReason> reasons, @NonNull Set<AdBlockReason> tags) {
        AppLogger.info(getClass().getSimpleName() + " blocked URLs: " + reasons + " " + tags, true);
    }

    @Override
    public void onWebviewAttached() {
        AppLogger.debug(getClass().getSimpleName() + " watches its WebView", true);
    }
}
