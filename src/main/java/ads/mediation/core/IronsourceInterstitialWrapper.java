/*
 * Wraps an ironSource interstitial ad. Its InterstitialListener forwards each callback to the
 * app's listener and adds tracking around open, close and click. Impression data comes from a
 * global ironSource listener that is registered in the constructor and removed in release; the
 * wrapper stores it so the open callback can name the network. On open, a tracker is created from
 * a new AdLoadPayload and told the ad is displayed. Close and click go to that tracker if one
 * exists.
 */
package ads.mediation.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.mibefen.sdk.engine.listeners.AHListener;
import com.mibefen.sdk.engine.mediators.ironsource.interstitial.IronsourceInterstitialAd;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

import org.json.JSONObject;

public class IronsourceInterstitialWrapper extends AdAdapterBase<IronsourceInterstitialAd> {
    /**
     * The app's listener; every callback checks it for null before forwarding.
     */
    public final InterstitialListener listener;
    /**
     * Starts as an empty ImpressionData and is replaced on each impression callback, so it holds
     * whatever impression arrived last.
     */
    public ImpressionData impressionData;

    public final InterstitialListener adListener = new InterstitialListener() {
        @Override
        public void onInterstitialAdReady() {
            if (listener != null) {
                listener.onInterstitialAdReady();
            }
        }

        @Override
        public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
            if (listener != null) {
                listener.onInterstitialAdLoadFailed(ironSourceError);
            }
        }

        @Override
        public void onInterstitialAdOpened() {
            // Shown is signalled before the tracker exists.
            notifyShown();

            String adNetwork;
            // Falls back to the ironSource SDK name when the impression gives no network, as with
            // the empty default.
            if (impressionData.getAdNetwork() != null) {
                adNetwork = impressionData.getAdNetwork();
            } else {
                adNetwork = AdSdk.IRONSOURCE.getName();
            }
            // Each open creates a new tracker that replaces the previous one; create can return
            // null, and then no display is reported.
            tracker = AdLoadFactory.create(AdSdk.IRONSOURCE, adRef.get().getPlacementId(), false, adNetwork, new AdLoadPayload(adContext, createAdInfo(adRef.get(), null, null), adRef.get(), eventSender, ahListener, null, null, null));
            if (tracker != null) {
                tracker.onAdDisplayed(adRef.get());
            }

            if (listener != null) {
                listener.onInterstitialAdOpened();
            }
        }

        @Override
        public void onInterstitialAdClosed() {
            // Close reaches a tracker only after an open created one; click follows the same rule.
            if (tracker != null) {
                tracker.onAdClosed();
            }
            if (listener != null) {
                listener.onInterstitialAdClosed();
            }
        }

        @Override
        public void onInterstitialAdShowSucceeded() {
            if (listener != null) {
                listener.onInterstitialAdShowSucceeded();
            }
        }

        @Override
        public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
            if (listener != null) {
                listener.onInterstitialAdShowFailed(ironSourceError);
            }
        }

        @Override
        public void onInterstitialAdClicked() {
            if (tracker != null) {
                tracker.onAdClicked();
            }
            if (listener != null) {
                listener.onInterstitialAdClicked();
            }
        }
    };

    public final ImpressionDataListener impressionListener = new ImpressionDataListener() {
        @Override
        public void onImpressionSuccess(ImpressionData impressionData) {
            IronsourceInterstitialWrapper.this.impressionData = impressionData;
        }
    };

    public IronsourceInterstitialWrapper(
            @NonNull AdContext adContext,
            @Nullable AHListener ahListener,
            @NonNull InterstitialListener interstitialListener,
            @NonNull IronsourceInterstitialAd ad) {
        super(adContext, ahListener, ad, AdFormat.INTERSTITIAL);
        listener = interstitialListener;
        // Adds the impression listener globally; release removes it again.
        registerListeners();
        impressionData = new ImpressionData(new JSONObject());
    }

    @Override
    public void attachAdListener() {

    }

    @NonNull
    @Override
    public Object getAdListener() {
        return adListener;
    }


    @Override
    public void detachAdListener() {

    }

    @Override
    public void registerListeners() {
        super.registerListeners();
        IronSource.addImpressionDataListener(impressionListener);
    }

    @Override
    public void release() {
        super.release();
        IronSource.removeImpressionDataListener(impressionListener);
    }

    @NonNull
    public AdInfo createAdInfo(IronsourceInterstitialAd ad, String callbackError, Object onPaidEventDispatcher) {
        // Only the ad's placement id is used; the error and dispatcher arguments are ignored.
        return new AdInfo(AdSdk.IRONSOURCE, ad, ad.getPlacementId());
    }
}
