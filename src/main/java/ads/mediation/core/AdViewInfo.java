/*
 * Passed with the collected ads to AdLifecycle.onAdsCollected; its state field is final and set
 * once when the object is built.
 */
package ads.mediation.core;

import androidx.annotation.NonNull;

import com.mibefen.sdk.engine.AdStateResult;

/**
 * The state of the ad view when its ads were collected.
 */
public class AdViewInfo {
    @NonNull
    public final AdStateResult state;

    public AdViewInfo(@NonNull AdStateResult state) {
        this.state = state;
    }
}
