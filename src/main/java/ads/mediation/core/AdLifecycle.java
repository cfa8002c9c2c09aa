/*
 * Receives a WebView monitor's page and ad events and can end the monitoring on a timer.
 * setTimeout posts one delayed task through TaskRunner. When that task runs, it calls every stop
 * listener registered at that point. AdNetworkAdapter passes its monitor an anonymous subclass
 * that overrides nothing.
 */
package ads.mediation.core;

import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.engine.AdBlockReason;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The owner of a monitoring, told of what the monitor sees; each method does nothing until
 * overridden. setTimeout ends the monitoring after the timeout through the stop listeners.
 */
public abstract class AdLifecycle {
    /**
     * Copy-on-write so that the timeout task can iterate while listeners are being added, without
     * a ConcurrentModificationException.
     */
    private final List<StopListener> stopListeners = new CopyOnWriteArrayList<>();

    public void addStopListener(@NonNull StopListener listener) {
        stopListeners.add(listener);
    }

    public void setTimeout(long timeout) {
        // Each call posts its own task, so two calls run the stop listeners twice.
        TaskRunner.getInstance().postDelayed(() -> {
            for (StopListener listener : stopListeners) {
                listener.onStop();
            }
        }, timeout);
    }

    public void attachUrlSet(@NonNull UrlSet<String> urls) {
    }

    public void onAdsCollected(@Nullable WeakReference<WebView> viewRef, @NonNull List<AdItem> entries, @NonNull AdViewInfo adViewInfo) {
    }

    public void onWebViewReady(@Nullable WeakReference<WebView> webViewRef) {
    }

    public void onAdsFiltered(@Nullable WeakReference<WebView> viewRef, @NonNull List<AdItem> entries, boolean hasScripts, boolean disableOnFail, @Nullable Set<AdBlockReason> reasons) {
    }

    public void onUrlReported(@Nullable WeakReference<WebView> viewRef, @Nullable String url) {
    }

    public void onPageFinished() {
    }

    public void onPageStarted() {
    }

    public void onPageError() {
    }

    public void release() {
    }
}
