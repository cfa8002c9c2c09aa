/*
 * Immutable pair of a reported ad URL and its block flag, passed in lists to AdLifecycle's
 * onAdsCollected and onAdsFiltered.
 */
package ads.mediation.core;

import androidx.annotation.NonNull;

/**
 * One ad the page's script reported: its URL, and whether a rule blocks it.
 */
public class AdItem {
    @NonNull
    public final String url;
    public final boolean blocked;

    public AdItem(@NonNull String url, boolean blocked) {
        this.url = url;
        this.blocked = blocked;
    }
}
