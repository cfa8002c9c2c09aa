/*
 * Provides the shared base for per-format ad wrappers. It holds the ad weakly, forwards show, hide
 * and state queries to an optional tracker, sends close and click events through an EventSender,
 * and manages an optional verifier. verifyAd drops any earlier tracker and verifier, stores the
 * new verifier, and starts it only when the configuration enables the given SDK.
 * attachQualityListener has an effect only after verifyAd has stored a non-null verifier. destroy
 * releases both and clears the ad reference, so adRef.get() returns null afterwards.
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

import java.lang.ref.WeakReference;
import java.util.Map;

public abstract class BaseAdWrapper<T> implements AdEventHandler {

    /**
     * Weak, so the wrapper does not keep the ad object alive; callers must expect get() to return
     * null once the ad is collected or destroy has run.
     */
    public WeakReference<T> adRef;
    public final EventSender eventSender;

    // Ad verification
    public AdVerifier verifier;
    /**
     * Null until something assigns it, and every use here checks for null first, so show, hide and
     * state calls are silently ignored while no tracker exists.
     */
    public AdTracker tracker;
    public AdContext adContext;

    public AdFormat adFormat;

    public BaseAdWrapper(@Nullable T ad, AdFormat format, @NonNull AdContext adContext) {
        this.adRef = new WeakReference<>(ad);
        this.adFormat = format;
        this.adContext = adContext;
        // The sender is built from the process-wide SDK context, so SdkEnvironment must be set up
        // before any wrapper is constructed.
        this.eventSender = new EventSender(SdkEnvironment.INSTANCE.getContext());
    }

    @Override
    public AdResult getAdResult() {
        return new AdResult(AdStateResult.UNKNOWN);
    }

    @Override
    @Nullable
    public Object getAdData() {
        return null;
    }

    /**
     * Notifies the tracker that the ad is being shown.
     */
    @Override
    public void onAdShown() {
        if (tracker != null) {
            tracker.show();
        }
    }

    /**
     * Notifies the tracker that the ad is being hidden.
     */
    @Override
    public void onAdHidden() {
        if (tracker != null) {
            tracker.hide();
        }
    }

    @Override
    public void onAdClosed(@NonNull Object ad, @NonNull AdFormat format) {
        eventSender.send(AdEvent.onAdClosed, ad);
    }

    @Override
    public void onAdClicked(@NonNull Object ad, @NonNull AdFormat format) {
        eventSender.send(AdEvent.onAdClicked, ad);
    }

    @Override
    public void onAdEvent(@Nullable Object object) {

    }

    @Override
    public AdStateResult getState() {
        if (tracker != null) {
            return tracker.getState();
        }
        return AdStateResult.UNKNOWN;
    }

    /**
     * The verifier is released but the field is kept, while the tracker is released and cleared,
     * so a later getState returns UNKNOWN until a new tracker is set.
     */
    public void releaseTrackers() {
        if (verifier != null) {
            verifier.release();
        }
        if (tracker != null) {
            tracker.release();
            tracker = null;
        }
    }

    /**
     * Releases resources and listeners associated with the ad and verification.
     */
    @Override
    public void destroy() {
        releaseTrackers();
        if (verifier != null) {
            verifier.release();
        }
        adRef.clear();
    }

    /**
     * Tracks ad and sdk details.
     */
    @Override
    public VerificationStatus verifyAd(@NonNull Object params, @Nullable String obj, @NonNull AdSdk adSdk, @Nullable String id, @Nullable String adm, @Nullable String valueMicros, @Nullable String obj2, @Nullable Map<String, Object> info, @Nullable AdVerifier adVerifier) {
        // Releasing first ensures that a tracker or verifier from an earlier ad is not left
        // running when this one is verified.
        releaseTrackers();
        this.verifier = adVerifier;
        // The verifier is stored even when the SDK is disabled, so attachQualityListener still
        // reaches it although start was never called.
        if (adVerifier != null && ConfigManager.getInstance().isSdkEnabled(adSdk)) {
            verifier.start(params, adFormat, adSdk.getId(), adSdk.getName());
        }
        // Always returns DO_NOT_WAIT, whatever the outcome above, so callers are never told to
        // wait on verification here.
        return VerificationStatus.DO_NOT_WAIT;
    }

    /**
     * Attaches a quality listener to the ad for further validation.
     */
    @Override
    public void attachQualityListener(@NonNull Object params, @Nullable String obj, @NonNull AdSdk adSdk, @Nullable String placementId, @Nullable String adm, @Nullable String obj2, @Nullable String obj3, @Nullable Map<String, Object> info, @Nullable AdQualityListener adQualityListener) {
        if (verifier != null) {
            verifier.attachQualityListener(params, adQualityListener);
        }
    }

}
