/*
 * AdNetworkAdapter implements this and logs both block events. The detailed form adds a set of
 * tags beside the reasons, and the view arrives as a WeakReference.
 */
package ads.mediation.core;

import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.mibefen.sdk.engine.AdBlockReason;

import java.lang.ref.WeakReference;
import java.util.Set;

/**
 * Told when a monitored WebView is attached and when URLs in it are blocked.
 */
public interface AdBlockCallback {
    void onUrlsBlocked(@NonNull WeakReference<WebView> viewRef, @NonNull Set<AdBlockReason> reasons);

    void onUrlsBlockedDetailed(@NonNull WeakReference<WebView> viewRef, @NonNull Set<AdBlockReason> reasons, @NonNull Set<AdBlockReason> tags);

    void onWebviewAttached();
}
