/*
 * Links an ad's AdMob activity to its ad unit, then looks for an ExoPlayer in that activity's view
 * tree. The steps run in order: check the activity, hand it to the ad unit and send the displayed
 * event, load the player class by name, then search the decor view in the background. The player
 * event arrives later on the main thread through the callback. Of the constructor's arguments,
 * only playerConfig, eventSender and adUnit are kept.
 */
package ads.mediation.core;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.AdActivity;
import com.mibefen.sdk.configuration.model.adnetworks.RefJsonConfigAdNetworksDetails;
import com.mibefen.sdk.configuration.model.adnetworks.RefPlayerConfigAdNetworksDetails;

import kotlinx.coroutines.CoroutineScope;

/**
 * Follows an ad's activity, AdMob's AdActivity, and its video player: the activity goes to the ad
 * unit, and the player, found in the activity's views within the player config's depth, is sent
 * as AdPlayerDataReady. Any other activity is left alone.
 */
public class ExoPlayerTracker {
    /**
     * Loaded by name, so in an app without this class tracking ends after the activity event
     * instead of failing.
     */
    public static final String PLAYER_CLASS = "com.google.android.exoplayer2.ExoPlayer";

    @Nullable
    private final RefPlayerConfigAdNetworksDetails playerConfig;
    @NonNull
    private final EventSender eventSender;
    @NonNull
    private final AdTokenBase adUnit;

    public ExoPlayerTracker(@Nullable RefJsonConfigAdNetworksDetails activityConfig, @Nullable RefPlayerConfigAdNetworksDetails playerConfig,
                            @Nullable RefJsonConfigAdNetworksDetails trackingConfig, @NonNull CoroutineScope scope,
                            @NonNull EventSender eventSender, @NonNull AdTokenBase adUnit) {
        this.playerConfig = playerConfig;
        this.eventSender = eventSender;
        this.adUnit = adUnit;
    }

    public void track(@Nullable Activity activity, @NonNull String activityTag, @NonNull String playerTag) {
        // Also covers a null activity, since instanceof is false for null.
        if (!(activity instanceof AdActivity)) {
            AppLogger.debug(activityTag + ": no AdActivity to track in " + activity, true);
            return;
        }
        adUnit.setActivity(activity);
        eventSender.send(AdEvent.onAdActivityDisplayed, activity);
        final Class<?> playerClass;
        try {
            // Class.forName with the default loader also runs the class's static initializer when
            // it loads.
            playerClass = Class.forName(PLAYER_CLASS);
        } catch (ClassNotFoundException e) {
            AppLogger.debug(playerTag + ": no player class", true);
            return;
        }
        // Without a player config, the depth is the default of a freshly built
        // RefPlayerConfigAdNetworksDetails.
        int md = playerConfig != null ? playerConfig.getMd() : new RefPlayerConfigAdNetworksDetails().getMd();
        // The search starts at the window's decor view, so the player is reached through view
        // children and the fields of the views and objects they hold, up to md levels; the id only
        // labels the log line.
        ListenerFactory.findAsync(AdConfigId.UNCACHEABLE, playerClass, activity.getWindow().getDecorView(), md, player -> {
            AppLogger.debug(playerTag + ": player " + player, true);
            // A search that finds nothing is still logged but sends no event.
            if (player != null) {
                eventSender.send(AdEvent.AdPlayerDataReady, player);
            }
        });
    }
}
