/*
 * Client events arrive on the WebView's thread and bridge reports arrive on the bridge's thread,
 * so an implementation may be called from both. onUrlReceived gets the script's unparsed JSON
 * report, not a single URL.
 */
package ads.mediation.core;

import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONArray;

import java.lang.ref.WeakReference;
import java.util.Set;

/**
 * What a WebAdBlockEngine reports of its WebView: the URLs it sees, the script's reports, and the
 * page's progress. The check methods answer true for URLs that must not load.
 */
public interface WebEventListener {
    boolean onUrlsChecked(@NonNull WeakReference<WebView> viewRef, @NonNull Set<String> urls);

    void onUrlReceived(@NonNull WeakReference<WebView> viewRef, @NonNull String url);

    boolean onUrlArrayChecked(@NonNull WeakReference<WebView> viewRef, @NonNull JSONArray jsonArray);

    void onUrlReported(@Nullable WeakReference<WebView> viewRef, @Nullable String url);

    void onPageLoaded();

    void onPageFinished();

    void onPageStarted();

    void onPageError();

    void onPageReset();
}
