/*
 * Wraps an InMobi interstitial so that its events pass through this wrapper first.
 * attachAdListener installs adEventListener on the ad, and that listener updates the tracker
 * before forwarding each callback to sdkListener, the listener located by createListener. A
 * successful load builds a fresh tracker from the load's bid and creative data, and later display,
 * dismiss and click events report to that tracker. release puts sdkListener back on the ad before
 * the base release and then clears the field, so the ad is left with that listener rather than
 * with the wrapper.
 */
package ads.mediation.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.mibefen.sdk.engine.listeners.AHListener;
import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;

import java.util.Map;

public class InMobiInterstitialWrapper extends AdAdapterBase<InMobiInterstitial> {

    /**
     * Null until createListener assigns it and again after release. Every forwarding call checks
     * it, so events are still tracked but not forwarded while it is null.
     */
    public InterstitialAdEventListener sdkListener = null;

    public InMobiInterstitialWrapper(@NonNull AdContext adContext, @Nullable AHListener adListener, @NonNull InMobiInterstitial interstitial) {
        super(adContext, adListener, interstitial, AdFormat.INTERSTITIAL);

        registerListeners();
    }

    @Override
    public void release() {
        if (adRef != null && adRef.get() != null) {
            // Must run before super.release and before sdkListener is cleared, because once the
            // field is cleared there is nothing left to put back on the ad.
            adRef.get().setListener(sdkListener);
        }
        super.release();
        sdkListener = null;
    }

    @Override
    public void createListener() {
        // The lookup uses the config id, the expected listener type and the current ad. The
        // forwarding methods tolerate a null result.
        sdkListener = ListenerFactory.find(AdConfigId.INMOBI_INTERSTITIAL_LISTENER, InterstitialAdEventListener.class, adRef.get(), 3);
    }

    @Nullable
    @Override
    public Object getAdView() {
        return null;
    }

    @Override
    public void attachAdListener() {
        if (adRef != null && adRef.get() != null) {
            adRef.get().setListener(adEventListener);
        }
    }

    @NonNull
    public AdInfo createAdInfo(InMobiInterstitial ad, String adNetwork, Object metaInfo) {
        final AdInfo adInfo = new AdInfo(AdSdk.INMOBI, ad);
        adInfo.setAdNetwork(adNetwork);
        return adInfo;
    }

    /**
     * Forwards the InMobi interstitial events to the tracker and to the original listener.
     */
    public final InterstitialAdEventListener adEventListener = new InterstitialAdEventListener() {
        @Override
        public void onAdLoadSucceeded(@NonNull final InMobiInterstitial interstitial, @NonNull final AdMetaInfo info) {
            handleLoadSucceeded(interstitial, info);
        }

        @Override
        public void onAdLoadFailed(@NonNull InMobiInterstitial interstitial, @NonNull InMobiAdRequestStatus status) {
            handleLoadFailed(interstitial, status);
        }

        @Override
        public void onAdDisplayed(@NonNull InMobiInterstitial interstitial, @NonNull AdMetaInfo info) {
            // Passes the ad held in adRef, not the callback's interstitial argument.
            if (tracker != null) {
                tracker.onAdDisplayed(adRef.get());
            }
            if(sdkListener != null) {
                sdkListener.onAdDisplayed(interstitial, info);
            }
        }

        @Override
        public void onAdDismissed(@NonNull InMobiInterstitial interstitial) {
            if (tracker != null) {
                // On dismissal, closed and then stop are reported, and both happen before the
                // app's listener hears of it.
                tracker.onAdClosed();
                tracker.onStop();
            }
            if(sdkListener != null) {
                sdkListener.onAdDismissed(interstitial);
            }
        }

        @Override
        public void onAdFetchSuccessful(@NonNull InMobiInterstitial interstitial, @NonNull AdMetaInfo info) {
            handleFetchSuccess(interstitial, info);
        }

        @Override
        public void onAdClicked(@NonNull InMobiInterstitial interstitial, Map<Object, Object> map) {
            handleClick(interstitial, map);
        }

        @Override
        public void onAdWillDisplay(@NonNull InMobiInterstitial interstitial) {
            // Events that carry no tracking meaning here are forwarded unchanged when a listener
            // exists.
            if(sdkListener != null) {
                sdkListener.onAdWillDisplay(interstitial);
            }
        }

        @Override
        public void onAdDisplayFailed(@NonNull InMobiInterstitial interstitial) {
            if(sdkListener != null) {
                sdkListener.onAdDisplayFailed(interstitial);
            }
        }

        @Override
        public void onUserLeftApplication(@NonNull InMobiInterstitial interstitial) {
            if(sdkListener != null) {
                sdkListener.onUserLeftApplication(interstitial);
            }
        }

        @Override
        public void onRewardsUnlocked(@NonNull InMobiInterstitial interstitial, Map<Object, Object> rewards) {
            if(sdkListener != null) {
                sdkListener.onRewardsUnlocked(interstitial, rewards);
            }
        }

        private void handleLoadFailed(InMobiInterstitial adView, InMobiAdRequestStatus status) {
            if(sdkListener != null) {
                sdkListener.onAdLoadFailed(adView, status);
            }
        }

        private void handleFetchSuccess(InMobiInterstitial adView, AdMetaInfo info) {
            if(sdkListener != null) {
                sdkListener.onAdFetchSuccessful(adView, info);
            }
        }

        private void handleClick(InMobiInterstitial adView, Map<Object, Object> map) {
            if (tracker != null) {
                tracker.onAdClicked();
            }
            if(sdkListener != null) {
                sdkListener.onAdClicked(adView, map);
            }
        }

        private void handleLoadSucceeded(InMobiInterstitial adView, AdMetaInfo info) {
            // notifyLoaded runs before the tracker is built, so base-class load handling sees the
            // load even if AdLoadFactory yields no tracker.
            notifyLoaded();
            // Uses the bid's buyerName when bid info exists and falls back to the InMobi SDK name
            // when bid info is null or lacks that key. For example, a load with no bid info gets
            // the SDK name.
            final String lineItem = info.getBidInfo() != null ? info.getBidInfo().optString("buyerName", AdSdk.INMOBI.getName()) : AdSdk.INMOBI.getName();
            // A new tracker is assigned on every successful load and overwrites the field. The
            // creative ID is passed to createAdInfo as the ad network.
            tracker = AdLoadFactory.create(AdSdk.INMOBI, null, false, lineItem,
                    new AdLoadPayload(
                            adContext,
                            createAdInfo(adRef.get(), info.getCreativeID(), info),
                            adRef.get(),
                            eventSender,
                            ahListener,
                            null,
                            null,
                            null
                    )
            );
            // If the factory result is null, the load is not reported to any tracker, but it is
            // still forwarded below.
            if (tracker != null) {
                tracker.onAdLoaded(adRef.get());
            }
            // The app's listener learns of the load last, after tracking is set up.
            if(sdkListener != null) {
                sdkListener.onAdLoadSucceeded(adView, info);
            }
        }
    };
}
