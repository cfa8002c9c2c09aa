/*
 * Tests that AdLoadFactory's handlers watch the ad's WebView, refuse blocked URLs, and follow only
 * the activity type their network shows ads in. Activities are built with Robolectric, and a
 * PlayerView inside them carries the player whose report the handlers log.
 */
package ads.mediation.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import com.facebook.ads.AudienceNetworkActivity;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.gms.ads.AdActivity;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.AdStateResult;
import com.mibefen.sdk.engine.adformat.AdFormat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The handlers AdLoadFactory builds: each finds the ad's WebView and follows the ad's activity.
 */
@RunWith(RobolectricTestRunner.class)
public class HandlersTest extends TestSupport {
    /** An AdMob ad, holding the WebView it shows in. */
    static class AdmobAd {
        /**
         * Holds the WebView itself, so the handler can find it inside the ad object.
         */
        final Object content;

        AdmobAd(Object content) {
            this.content = content;
        }
    }

    /** A view holding the ad's video player. */
    static class PlayerView extends View {
        final ExoPlayer player = new ExoPlayer();

        PlayerView(Context context) {
            super(context);
        }
    }

    private final WebView webView = new WebView(RuntimeEnvironment.getApplication());
    private final AdmobAd admobAd = new AdmobAd(webView);
    private ExoPlayer player;

    @Before
    public void setUp() {
        // Sets the SDK context before any handler is built.
        SdkEnvironment.INSTANCE.init(RuntimeEnvironment.getApplication());
    }

    /** What a mediation that serves AdMob hands the factory: the ad and its AdInfo with its format. */
    private AdNetworkAdapter admobHandler(AdFormat format) {
        AdInfo adInfo = new AdInfo(AdSdk.ADMOB, admobAd);
        adInfo.setFormatConfig(new AdFormatConfig(format));
        AdLoadPayload payload = new AdLoadPayload(null, adInfo, admobAd, new EventSender(null), null, null, null, null);
        return (AdNetworkAdapter) AdLoadFactory.create(AdSdk.ADMOB, "placement", false, "AdMob", payload);
    }

    /** Displays the ad while an activity of the type, playing a video, is in front. */
    private Activity display(AdNetworkAdapter handler, Class<? extends Activity> type) {
        Activity activity = Robolectric.buildActivity(type).setup().get();
        PlayerView playerView = new PlayerView(activity);
        activity.setContentView(playerView);
        // Each display builds a fresh activity and player, so player always names the newest one
        // for the log checks.
        player = playerView.player;
        handler.onAdDisplayed(admobAd);
        return activity;
    }

    /** The handler watches the ad's WebView, and follows an AdActivity and its player, no other. */
    private Activity assertFollowsOnlyAdActivity(AdNetworkAdapter handler) {
        handler.onAdLoaded(admobAd);
        // With the test domain in blockedDomains, the installed client refuses the navigation and
        // the handler's state turns BLOCKED.
        assertTrue(client(webView).shouldOverrideUrlLoading(webView, "https://bad.example/x"));
        assertEquals(AdStateResult.BLOCKED, handler.getState());
        Activity adActivity = display(handler, AdActivity.class);
        assertSame(adActivity, handler.adUnit.activityRef.get());
        // The player report arrives later, so the test waits for its log line.
        await(() -> logged("Event AdPlayerDataReady: " + player));
        display(handler, Activity.class);
        // A plain Activity is ignored, and the AdActivity is still followed.
        assertSame(adActivity, handler.adUnit.activityRef.get());
        return adActivity;
    }

    @Test
    public void admobRewardedHandlerFollowsOnlyTheAdActivity() {
        config("{\"blockedDomains\":\"bad.example\"}");
        // No handler is built for this network's interstitial format.
        assertNull(admobHandler(AdFormat.INTERSTITIAL));
        AdNetworkAdapter handler = admobHandler(AdFormat.REWARDED);
        assertTrue(handler instanceof AdmobRewardedHandler);
        assertFollowsOnlyAdActivity(handler);
        assertTrue(logged("AdmobRewardedHandler_activity: no AdActivity to track"));
        config("{\"ADMOB\":{\"REWARDED\":{\"webView\":{\"md\":7}}}}");
        handler.refreshConfig();
        // refreshConfig picks up the new webView entry with md 7.
        assertEquals(7, ((AdmobRewardedHandler) handler).adapter.getWebViewConfig().getMd());
    }

    @Test
    public void rewardedInterstitialHandlerFollowsOnlyTheAdActivity() {
        // Also gives the format an "activity" entry.
        config("{\"blockedDomains\":\"bad.example\",\"ADMOB\":{\"REWARDED_INTERSTITIAL\":{\"activity\":{}}}}");
        AdNetworkAdapter handler = admobHandler(AdFormat.REWARDED_INTERSTITIAL);
        assertTrue(handler instanceof RewardedInterstitialAdapter);
        Activity adActivity = assertFollowsOnlyAdActivity(handler);
        config("{}");
        // The config is now empty, including the activity entry.
        handler.refreshConfig();
        display(handler, Activity.class);
        assertSame(adActivity, handler.adUnit.activityRef.get());
        // A new AdActivity is still followed and its display is logged, but its player is expected
        // not to be reported.
        adActivity = display(handler, AdActivity.class);
        assertSame(adActivity, handler.adUnit.activityRef.get());
        assertTrue(logged("Event onAdActivityDisplayed: " + adActivity));
        assertFalse(logged("Event AdPlayerDataReady: " + player));
    }

    @Test
    public void chartboostHandlerFindsTheMraidActivityInTheAd() {
        config("{}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The ad holds the WebView and the activity in an array, so both are found in the ad
        // object itself.
        HoldingInterstitial ad = new HoldingInterstitial(new Object[] {webView, activity});
        InMobiInterstitialWrapper wrapper = loadWon(ad, "Chartboost");
        client(webView);
        wrapper.adEventListener.onAdDisplayed(ad, bid("Chartboost"));
        // The activity found inside the ad becomes the followed one.
        assertSame(activity, ((AdNetworkAdapter) wrapper.tracker).adUnit.activityRef.get());
        assertTrue(logged("Event onAdActivityDisplayed: " + activity));
    }

    @Test
    public void facebookHandlerFollowsTheAudienceNetworkActivity() {
        config("{}");
        HoldingInterstitial ad = new HoldingInterstitial(null);
        InMobiInterstitialWrapper wrapper = loadWon(ad, "Facebook");
        Activity activity = Robolectric.buildActivity(AudienceNetworkActivity.class).setup().get();
        // Here the WebView sits in the activity's content instead of in the ad, which holds null.
        activity.setContentView(webView);
        wrapper.adEventListener.onAdDisplayed(ad, bid("Facebook"));
        AdNetworkAdapter handler = (AdNetworkAdapter) wrapper.tracker;
        assertSame(activity, handler.adUnit.activityRef.get());
        assertTrue(logged("Event onAdDisplayed: " + ad));
        // AdPlayerDataReady is logged even though no player view is present.
        assertTrue(logged("Event AdPlayerDataReady: "));
        client(webView);
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        wrapper.adEventListener.onAdDisplayed(ad, bid("Facebook"));
        // A second display while another Activity exists keeps the AudienceNetworkActivity
        // followed, yet the newer activity is logged as displayed.
        assertSame(activity, handler.adUnit.activityRef.get());
        assertTrue(logged("Event onAdActivityDisplayed: " + other));
    }
}
