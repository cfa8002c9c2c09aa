/*
 * Finds the Activity reachable from a Chartboost ad object and reports it by handing it to the ad
 * unit and sending onAdActivityDisplayed.
 */
package ads.mediation.core;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.configuration.model.adnetworks.RefJsonConfigAdNetworksDetails;
import com.mibefen.sdk.engine.adformat.AdFormat;

/**
 * Finds the activity a Chartboost MRAID ad shows in.
 */
public final class ChartboostMraidHelper {

    private ChartboostMraidHelper() {
    }

    /**
     * Finds the activity an MRAID ad shows in, within the config's depth, hands it to the ad unit
     * and sends onAdActivityDisplayed.
     */
    public static void trackMraidActivity(@Nullable Object obj, @NonNull AdConfigId id, @NonNull RefJsonConfigAdNetworksDetails config,
                                          @NonNull AdTokenBase adUnit, @NonNull EventSender eventSender) {
        // The search depth comes from the config for the ad unit's own SDK with the interstitial
        // format, so the same config can give different depths per SDK.
        Activity activity = ListenerFactory.find(id, Activity.class, obj, config.getActualMd(adUnit.getAdSdk(), AdFormat.INTERSTITIAL));
        // When no Activity is found within that depth, nothing is set and no event is sent.
        if (activity != null) {
            adUnit.setActivity(activity);
            eventSender.send(AdEvent.onAdActivityDisplayed, activity);
        }
    }
}
