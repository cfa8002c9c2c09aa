/*
 * Connects a web ad-blocking engine to a URL checker and an ad lifecycle, and gathers every URL it
 * sees into urlSet. The engine reports page and URL events to webListener, which records the URLs,
 * hands them to the checker and forwards page events to the lifecycle. The checker reports to
 * checkerListener, which sends block results to the callback and collected or filtered ads to the
 * lifecycle. Lifecycle events have no effect until startMonitoring sets the lifecycle. release,
 * which a page reset also triggers, attaches the gathered URLs to the lifecycle once more and then
 * tears everything down.
 */
package ads.mediation.core;

import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.engine.AdBlockReason;
import com.mibefen.sdk.engine.AdStateResult;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * a monitor class responsible for managing web-based ad blocking and URL tracking.
 **********************************************************************************/
public class WebAdBlockMonitor {
    /**
     * Set by startMonitoring and cleared by release. Each use checks for null, so lifecycle events
     * before start or after release are dropped.
     */
    public AdLifecycle lifecycle;
    @Nullable
    public AdBlockCallback callback;

    public final WeakReference<Object> ownerRef;
    /**
     * Accumulates URLs from every path: single URL strings, JSON arrays and sets. Nothing in this
     * class removes entries.
     */
    public UrlSet<String> urlSet = new UrlSet<String>();

    public final UrlChecker urlChecker;
    public final WebAdBlockEngine engine;

    public final UrlBlockListener checkerListener = new UrlBlockListener() {
        @Override
        public void onUrlsBlocked(@NonNull WeakReference<WebView> viewRef, @NonNull Set<AdBlockReason> reasons) {
            callback.onUrlsBlocked(viewRef, reasons);
        }

        @Override
        public void onUrlsBlockedDetailed(@NonNull WeakReference<WebView> viewRef, @NonNull Set<AdBlockReason> reasons, @NonNull Set<AdBlockReason> tags) {
            callback.onUrlsBlockedDetailed(viewRef, reasons, tags);
        }

        @Override
        public void onAdsCollected(@Nullable WeakReference<WebView> viewRef, @NonNull List<AdItem> entries, @NonNull AdViewInfo adViewInfo) {
            if (lifecycle == null) {
                return;
            }
            // The current URL set is attached before the ads are handed over, so the lifecycle
            // already has the URLs gathered so far when it processes them.
            lifecycle.attachUrlSet(urlSet);
            lifecycle.onAdsCollected(viewRef, entries, adViewInfo);
        }

        @Override
        public void onWebViewReady(@Nullable WeakReference<WebView> webViewRef) {
            if (lifecycle == null) {
                return;
            }
            lifecycle.onWebViewReady(webViewRef);
        }

        @Override
        public void onAdsFiltered(@Nullable WeakReference<WebView> viewRef, @NonNull List<AdItem> entries, boolean hasScripts, boolean disableOnFail) {
            if (lifecycle == null) {
                return;
            }
            lifecycle.onAdsFiltered(viewRef, entries, hasScripts, disableOnFail, null);
        }
    };

    public final WebEventListener webListener = new WebEventListener() {
        @Override
        public boolean onUrlsChecked(@NonNull WeakReference<WebView> viewRef, @NonNull Set<String> urls) {
            // URLs are recorded even when there is no checker, and in that case the check reports
            // false.
            addUrls(urls);
            if (urlChecker == null) {
                return false;
            }
            return urlChecker.checkUrls(viewRef, urls);
        }

        @Override
        public void onUrlReceived(@NonNull WeakReference<WebView> viewRef, @NonNull String url) {
            // The string is read as a JSON array of objects with a "url" field. A string that does
            // not parse is only logged, and the raw string still goes to the checker.
            parseUrlString(url);
            if (urlChecker == null) {
                return;
            }
            urlChecker.checkUrl(viewRef, url);
        }

        @Override
        public boolean onUrlArrayChecked(@NonNull WeakReference<WebView> viewRef, @NonNull JSONArray jsonArray) {
            parseUrlArray(jsonArray);
            if (urlChecker == null) {
                return false;
            }
            return urlChecker.checkUrlArray(viewRef, jsonArray);
        }

        @Override
        public void onUrlReported(@Nullable WeakReference<WebView> viewRef, @Nullable String url) {
            if (lifecycle == null) {
                return;
            }
            lifecycle.onUrlReported(viewRef, url);
        }

        @Override
        public void onPageLoaded() {
            if (lifecycle == null) {
                return;
            }
            lifecycle.attachUrlSet(urlSet);
        }

        @Override
        public void onPageFinished() {
            if (lifecycle == null) {
                return;
            }
            lifecycle.onPageFinished();
            // Checks are cleared only after the lifecycle has been told the page finished, and
            // only when a lifecycle exists.
            if (urlChecker == null) {
                return;
            }
            urlChecker.clearChecks();
        }

        @Override
        public void onPageStarted() {
            if (lifecycle == null) {
                return;
            }
            lifecycle.onPageStarted();
        }

        @Override
        public void onPageError() {
            if (lifecycle == null) {
                return;
            }
            lifecycle.onPageError();
        }

        @Override
        public void onPageReset() {
            // A page reset tears down the whole monitor, not just the page state.
            release();
        }
    };

    public WebAdBlockMonitor(@NonNull AdBlockCallback callback,
                      AdFormat adFormat,
                      @Nullable Object owner,
                      @Nullable JsonMapper config,
                      boolean createEngine) {
        this.callback = callback;
        this.ownerRef = new WeakReference<Object>(owner);
        // Both helpers are wired to this object's listeners at construction, but any lifecycle
        // event that arrives before startMonitoring is dropped.
        this.urlChecker = new UrlChecker(config, checkerListener);
        this.engine = new WebAdBlockEngine(webListener, adFormat, createEngine);
    }

    public void startMonitoring(@NonNull BaseAdRequest<?> requestObj, @NonNull AdLifecycle owner) {
        lifecycle = owner;
        // Registers stopListener so that the lifecycle's stop notification also stops the engine.
        lifecycle.addStopListener(stopListener);
        engine.start(requestObj);
    }

    public AdStateResult getState() {
        if (urlChecker == null) {
            return AdStateResult.UNKNOWN;
        }
        return urlChecker.getState();
    }

    public void resume() {
        if (engine == null) {
            return;
        }
        engine.resume();
    }

    public void stop() {
        if (engine == null) {
            return;
        }
        engine.stop();
    }

    public boolean checkUrls(@NonNull Set<String> urlSet) {
        addUrls(urlSet);
        if (engine == null) {
            return false;
        }
        return engine.checkUrls(urlSet);
    }

    public boolean checkUrlsForView(@NonNull WeakReference<WebView> viewRef, @NonNull Set<String> urlSet) {
        addUrls(urlSet);
        // Goes through webListener, so the result is the same as for an engine-reported URL set.
        return webListener.onUrlsChecked(viewRef, urlSet);
    }

    public void clearChecks() {
        if (urlChecker != null) {
            urlChecker.clearChecks();
        }
    }

    public void attachWebView(@Nullable WebView webView) {
        if (engine == null) {
            return;
        }
        engine.attachWebView(webView);
        if (callback != null) {
            callback.onWebviewAttached();
        }
    }

    public void setTimeout(long timeout) {
        if (lifecycle == null) {
            return;
        }
        lifecycle.setTimeout(timeout);
    }

    public void release() {
        if (lifecycle != null) {
            // The URLs gathered so far are attached once more before the lifecycle is released, so
            // it receives the final set.
            lifecycle.attachUrlSet(urlSet);
            lifecycle.release();
            lifecycle = null;
        }
        if (engine != null) {
            engine.release();
        }
        if (urlChecker != null) {
            urlChecker.release();
        }
        ownerRef.clear();
        // With the callback cleared, attachWebView no longer notifies anyone.
        this.callback = null;
    }

    public final void parseUrlString(@Nullable String urlString) {
        if (TextUtils.isEmpty(urlString)) {
            return;
        }
        try {
            final JSONArray array = new JSONArray(urlString);
            parseUrlArray(array);
        } catch (JSONException e) {
            AppLogger.log(e);
        }
    }

    public final void parseUrlArray(@Nullable JSONArray array) {
        if (array == null || array.length() < 1) {
            return;
        }
        try {
            final Set<String> urlSet = new HashSet<>();
            for (int i = 0; i < array.length(); i++) {
                // getJSONObject throws for an element that is not an object, and that aborts the
                // whole array: it is logged and even the URLs read before it are discarded,
                // because they are only added after the loop.
                final String url = array.getJSONObject(i).optString("url");
                // optString gives an empty string when "url" is missing, and such entries are
                // skipped. For example, [{"url":"a"},{}] adds only "a".
                if (!TextUtils.isEmpty(url)) {
                    urlSet.add(url);
                }
            }
            addUrls(urlSet);
        } catch (JSONException e) {
            AppLogger.log(e);
        }
    }

    public final void addUrls(@Nullable Set<String> urls) {
        if (urls == null || urls.isEmpty()) {
            return;
        }
        urlSet.addAll(urls);
    }

    public final StopListener stopListener = new StopListener() {
        @Override
        public void onStop() {
            if (engine == null) {
                return;
            }
            engine.stop();
        }
    };

}
