/*
 * Callback contract through which an ad reports clicked URIs, string or structured events, and its
 * closing.
 */
package ads.mediation.core;

import android.net.Uri;

import androidx.annotation.Nullable;

public interface AdActionListener {
    void onUriClicked(@Nullable Uri uri);

    void onStringEvent(@Nullable String event);

    void onEvent(@Nullable AdEventData event);

    void onAdClosed();
}
