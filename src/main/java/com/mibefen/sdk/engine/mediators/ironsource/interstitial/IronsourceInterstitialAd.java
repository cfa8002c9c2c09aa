/*
 * An immutable value object for one interstitial, carrying only its placement id, which may be
 * null.
 */
package com.mibefen.sdk.engine.mediators.ironsource.interstitial;

import androidx.annotation.Nullable;

/**
 * An IronSource interstitial as this SDK knows it: the placement it is shown for.
 */
public class IronsourceInterstitialAd {
    @Nullable
    private final String placementId;

    public IronsourceInterstitialAd(@Nullable String placementId) {
        this.placementId = placementId;
    }

    @Nullable
    public String getPlacementId() {
        return placementId;
    }
}
