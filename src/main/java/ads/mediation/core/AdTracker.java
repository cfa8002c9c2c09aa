/*
 * AdNetworkAdapter implements this. show, hide and getState drive its WebView monitor, onStop
 * stops the monitor, release tears everything down, and the remaining calls report ad events.
 */
package ads.mediation.core;

import androidx.annotation.Nullable;

import com.mibefen.sdk.engine.AdStateResult;

/**
 * Tracks one ad through its life, for the wrapper that holds it.
 */
public interface AdTracker {
    void show();

    void hide();

    AdStateResult getState();

    void release();

    void onAdLoaded(@Nullable Object ad);

    void onAdDisplayed(@Nullable Object ad);

    void onAdClosed();

    void onStop();

    void onAdClicked();
}
