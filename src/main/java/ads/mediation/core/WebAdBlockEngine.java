/*
 * Hooks one ad WebView so that navigations can be refused, page progress and loaded resources are
 * reported, and an injected script can report what it finds. attachWebView installs the client and
 * the bridge. start fetches the script, which runs at once on the attached view and again after
 * every page finishes. Every client and bridge path consults active first, so stop, resume and
 * release gate all traffic to the listener. The fields are volatile because the client, the bridge
 * thread and the request callback read them from different threads.
 */
package ads.mediation.core;

import android.graphics.Bitmap;
import android.webkit.JavascriptInterface;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.engine.adformat.AdFormat;

import org.json.JSONArray;
import org.json.JSONException;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Set;

/**
 * Watches one WebView: its client refuses the URLs the listener blocks and reports the page's
 * progress, and its JavaScript bridge, named "MibeFenBridge", takes the script's reports. The
 * script comes from the request given to start() and is run in each page that finishes. Stopped,
 * it lets every URL load and takes no reports; an engine that is not enabled attaches nothing.
 */
public class WebAdBlockEngine {
    public static final String BRIDGE = "MibeFenBridge";

    @NonNull
    private final WebEventListener listener;
    @NonNull
    private final AdFormat adFormat;
    /**
     * Fixed at construction. When false, nothing is attached or fetched, yet checkUrls still asks
     * the listener because active starts true.
     */
    private final boolean enabled;
    private volatile boolean active = true;
    @NonNull
    private volatile WeakReference<WebView> webViewRef = new WeakReference<>(null);
    @Nullable
    private volatile String script;

    public WebAdBlockEngine(@NonNull WebEventListener listener, @NonNull AdFormat adFormat, boolean enabled) {
        this.listener = listener;
        this.adFormat = adFormat;
        this.enabled = enabled;
    }

    public void attachWebView(@Nullable WebView webView) {
        if (!enabled || webView == null) {
            return;
        }
        webViewRef = new WeakReference<>(webView);
        // The view is set up on the main thread, which WebView calls require.
        TaskRunner.getInstance().runMain(() -> {
            AppLogger.debug("Watching " + adFormat + " WebView " + webView, true);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.addJavascriptInterface(new Bridge(), BRIDGE);
            webView.setWebViewClient(client);
            return null;
        });
    }

    /**
     * Sends the request that loads the script; its answer also reaches the request's callback.
     */
    public void start(@NonNull BaseAdRequest<?> request) {
        if (enabled) {
            loadScript(request);
        }
    }

    private <T> void loadScript(@NonNull BaseAdRequest<T> request) {
        final ResponseCallback<T> previous = request.callback;
        // The original callback is saved, and it still gets every answer after the script has been
        // taken from it.
        request.callback = (state, rawResponse, response) -> {
            // A failed or empty answer keeps any earlier script. With no live view, the script
            // waits for the next finished page.
            if (state == AdResultState.SUCCESS && rawResponse != null) {
                script = rawResponse;
                runScript(webViewRef.get());
            }
            if (previous != null) {
                previous.onResult(state, rawResponse, response);
            }
        };
        request.send();
    }

    public void resume() {
        active = true;
    }

    public void stop() {
        active = false;
    }

    public boolean checkUrls(@NonNull Set<String> urls) {
        // When stopped, it answers false, so nothing is refused.
        return active && listener.onUrlsChecked(webViewRef, urls);
    }

    public void release() {
        // The client and the bridge stay on the view, but with active false they report nothing
        // more.
        active = false;
        webViewRef = new WeakReference<>(null);
        script = null;
    }

    private void runScript(@Nullable WebView webView) {
        // Read once, so a concurrent release cannot clear it between the null test and the call.
        // The script's return value is ignored.
        String current = script;
        if (webView != null && current != null) {
            webView.evaluateJavascript(current, null);
        }
    }

    private final WebViewClient client = new WebViewClient() {
        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true cancels the navigation. The URL is checked against the view this
            // callback names, not against webViewRef.
            return active && listener.onUrlsChecked(new WeakReference<>(view), Collections.singleton(url));
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (active) {
                listener.onPageStarted();
            }
        }

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            if (active) {
                listener.onPageLoaded();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (!active) {
                return;
            }
            listener.onPageFinished();
            // A new page starts without the script, so the script is run again after each finish.
            runScript(view);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            if (active) {
                // Resource loads cannot be refused here; each URL is only reported.
                listener.onUrlReported(new WeakReference<>(view), url);
            }
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (active) {
                listener.onPageError();
            }
        }

        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            // Runs even when stopped. Returning true tells WebView that the crash is handled, so
            // the app process is not killed.
            listener.onPageReset();
            return true;
        }
    };

    /**
     * What the page's script calls: a JSON array of objects with a "url", as reportUrls of the
     * URLs it found and as reportAds of the ads it found.
     */
    private final class Bridge {
        @JavascriptInterface
        public void reportUrls(String json) {
            if (active && json != null) {
                listener.onUrlReceived(webViewRef, json);
            }
        }

        @JavascriptInterface
        public void reportAds(String json) {
            if (!active || json == null) {
                return;
            }
            try {
                // Malformed JSON is logged and dropped. The listener's answer is not used.
                listener.onUrlArrayChecked(webViewRef, new JSONArray(json));
            } catch (JSONException e) {
                AppLogger.log(e);
            }
        }
    }
}
