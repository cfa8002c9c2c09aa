/*
 * The contract the app uses on a wrapped ad: it reads the ad's result, data and state, reports
 * show, hide, close, click and other events, and tears the ad down.
 */
package ads.mediation.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.adapter.AdQualityListener;
import com.mibefen.sdk.adapter.VerificationStatus;
import com.mibefen.sdk.engine.AdResult;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.AdStateResult;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.util.Map;

/**
 * What the app calls on a wrapped ad.
 */
public interface AdEventHandler {
    AdResult getAdResult();

    @Nullable
    Object getAdData();

    void onAdShown();

    void onAdHidden();

    /**
     * Close and click carry the ad and its format, unlike the show and hide calls above.
     */
    void onAdClosed(@NonNull Object ad, @NonNull AdFormat format);

    void onAdClicked(@NonNull Object ad, @NonNull AdFormat format);

    void onAdEvent(@Nullable Object object);

    AdStateResult getState();

    void destroy();

    /**
     * Takes the ad's identifiers and payload as nullable strings, with an optional AdVerifier, and
     * returns a VerificationStatus.
     */
    VerificationStatus verifyAd(@NonNull Object params, @Nullable String obj, @NonNull AdSdk adSdk, @Nullable String id, @Nullable String adm, @Nullable String valueMicros, @Nullable String obj2, @Nullable Map<String, Object> info, @Nullable AdVerifier adVerifier);

    void attachQualityListener(@NonNull Object params, @Nullable String obj, @NonNull AdSdk adSdk, @Nullable String placementId, @Nullable String adm, @Nullable String obj2, @Nullable String obj3, @Nullable Map<String, Object> info, @Nullable AdQualityListener adQualityListener);
}
