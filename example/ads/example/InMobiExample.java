/*
 * Runs the app's side end to end under Robolectric. It sets up the SDK environment and a remote
 * config whose blockedDomains rule names one host, then wraps an InMobi interstitial and fires the
 * wrapper's load listener with meta info naming Chartboost as buyer. Next it prints the class of
 * the tracker the wrapper holds and idles the main looper until the ad's WebView has a client. It
 * asks that client about one blocked and one other URL, printing each verdict with its block log
 * lines, then prints the state and releases the wrapper.
 */
package ads.example;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import ads.mediation.core.AdContext;
import ads.mediation.core.InMobiInterstitialWrapper;
import ads.mediation.core.SdkEnvironment;
import ads.mediation.core.SdkSettings;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's part, under Robolectric as Android's host: one block rule, an InMobi interstitial
 * wrapped, a load won by a Chartboost bid, and its WebView trying two URLs.
 */
@RunWith(RobolectricTestRunner.class)
public class InMobiExample {

    /** An InMobi interstitial (the stand-in) that shows in a WebView. */
    static class ShownInterstitial extends InMobiInterstitial {
        /**
         * Built on the test application so the Robolectric shadow can report which WebViewClient
         * gets set on it.
         */
        final WebView view = new WebView(RuntimeEnvironment.getApplication());

        ShownInterstitial(InterstitialAdEventListener listener) {
            super(listener);
        }
    }

    @Test
    public void run() throws Exception {
        SdkEnvironment.INSTANCE.init(RuntimeEnvironment.getApplication());
        // Set before the load below, because a handler built on AdNetworkAdapter reads the remote
        // config when it is constructed.
        SdkSettings.instance.setRemoteConfig(new JSONObject("{\"blockedDomains\": \"tracker.bad.example\"}"));
        ShownInterstitial ad = new ShownInterstitial(new InterstitialAdEventListener() {
            @Override
            public void onAdLoadSucceeded(InMobiInterstitial ad, AdMetaInfo info) {
                System.out.println("app: ad loaded, creative " + info.getCreativeID());
            }
        });
        InMobiInterstitialWrapper wrapper = new InMobiInterstitialWrapper(new AdContext() { }, null, ad);
        // Calls the wrapper's own listener directly, as the network would after a load.
        wrapper.adEventListener.onAdLoadSucceeded(ad, new AdMetaInfo("creative-7", new JSONObject("{\"buyerName\": \"Chartboost\"}")));
        System.out.println("tracker: " + wrapper.tracker.getClass().getSimpleName());

        // The client does not appear at once, so the loop polls for up to five seconds and idles
        // the main looper each round so posted tasks run; past that the test fails.
        long end = System.currentTimeMillis() + 5000;
        while (shadowOf(ad.view).getWebViewClient() == null) {
            if (System.currentTimeMillis() > end) throw new AssertionError("the WebView was not found");
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        WebViewClient client = shadowOf(ad.view).getWebViewClient();
        for (String url : new String[]{"https://tracker.bad.example/pixel?id=7", "https://cdn.good.example/creative.js"}) {
            // Cleared for each URL so that only this URL's log lines are printed below.
            ShadowLog.clear();
            // True means the client took over the URL instead of letting the WebView load it,
            // printed as refused.
            boolean refused = client.shouldOverrideUrlLoading(ad.view, url);
            System.out.println((refused ? "refused " : "loaded  ") + url);
            // Matches the "blocked URLs" text that AdNetworkAdapter's block callbacks log.
            ShadowLog.getLogs().stream().filter(log -> log.msg.contains("blocked URLs")).forEach(log -> System.out.println("  " + log.msg));
        }
        System.out.println("state: " + wrapper.getState());
        wrapper.release();
    }
}
