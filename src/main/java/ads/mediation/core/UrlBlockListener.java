/*
 * Callbacks for reporting on a WebView ad: which block reasons were found, with or without tags,
 * the ad items collected or filtered, and when the WebView is ready. WebViews are passed only as
 * weak references. In the collected, filtered and ready calls, the reference itself may be null.
 */
package ads.mediation.core;

import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.engine.AdBlockReason;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Set;

/**
 * What a UrlChecker reports.
 */
public interface UrlBlockListener {
    void onUrlsBlocked(@NonNull WeakReference<WebView> viewRef, @NonNull Set<AdBlockReason> reasons);

    void onUrlsBlockedDetailed(@NonNull WeakReference<WebView> viewRef, @NonNull Set<AdBlockReason> reasons, @NonNull Set<AdBlockReason> tags);

    void onAdsCollected(@Nullable WeakReference<WebView> viewRef, @NonNull List<AdItem> entries, @NonNull AdViewInfo adViewInfo);

    void onWebViewReady(@Nullable WeakReference<WebView> webViewRef);

    void onAdsFiltered(@Nullable WeakReference<WebView> viewRef, @NonNull List<AdItem> entries, boolean hasScripts, boolean disableOnFail);
}
