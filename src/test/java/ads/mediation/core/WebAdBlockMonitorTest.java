/*
 * Exercises the URL-blocking monitor put on the WebView of an interstitial whose load a bid won.
 * Blocked URLs come from the blockedDomains and blockedUrls config, checks go through the WebView
 * client's shouldOverrideUrlLoading, and pages report URLs through a JavaScript bridge. The state
 * moves from UNKNOWN to CLEAN after the first allowed URL and to BLOCKED after a match, and
 * blocking stops after a timeout or once the renderer is gone. The last test loads and displays
 * many ads in rounds to check the WebView search at display.
 */
package ads.mediation.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mibefen.sdk.engine.AdStateResult;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The monitor of a handler built for a wrapped InMobi interstitial whose load a Chartboost bid won.
 */
@RunWith(RobolectricTestRunner.class)
public class WebAdBlockMonitorTest extends TestSupport {
    private static final String ALLOWED = "https://cdn.example/";
    private static final String BLOCKED = "https://cdn.example/ads/1";

    /**
     * A fresh WebView per test, since JUnit creates a new instance for each test method.
     */
    private final WebView webView = new WebView(RuntimeEnvironment.getApplication());

    /** What the page's script does: a report through the monitor's JavaScript bridge. */
    private void report(String method, String json) throws Exception {
        // Looks up the object the monitor registered under WebAdBlockEngine.BRIDGE and calls its
        // method by name through reflection, as page script would.
        Object bridge = shadowOf(webView).getJavascriptInterface(WebAdBlockEngine.BRIDGE);
        Method reportMethod = bridge.getClass().getMethod(method, String.class);
        // setAccessible lets the call through even when the bridge's class is not public.
        reportMethod.setAccessible(true);
        reportMethod.invoke(bridge, json);
    }

    @Test
    public void refusesBlockedUrlsAndTracksState() throws Exception {
        config("{\"blockedDomains\":\"bad.example\",\"blockedUrls\":\"/ads/\"}");
        InMobiInterstitialWrapper wrapper = loadWon(new HoldingInterstitial(webView), "Chartboost");
        WebViewClient client = client(webView);
        // A report that is not JSON and empty arrays must neither throw nor move the state off
        // UNKNOWN, as asserted next.
        report("reportUrls", "");
        report("reportUrls", "[]");
        report("reportAds", "[]");
        assertEquals(AdStateResult.UNKNOWN, wrapper.getState());
        // These cases pin the domain rule: a host matches bad.example as a subdomain, case ignored
        // (ads.BAD.example below), but not by a shared suffix like notbad.example or a prefix like
        // bad.example.evil.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://notbad.example/"));
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://bad.example.evil/"));
        // Any allowed URL that has been checked turns UNKNOWN into CLEAN.
        assertEquals(AdStateResult.CLEAN, wrapper.getState());
        // Matches the /ads/ pattern, and the log gives the reason as URL_PATTERN; the domain match
        // next logs DOMAIN.
        assertTrue(client.shouldOverrideUrlLoading(webView, BLOCKED));
        assertTrue(logged("ChartboostInterstitialHandler blocked URLs: [URL_PATTERN]"));
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://ads.BAD.example/"));
        assertTrue(logged("ChartboostInterstitialHandler blocked URLs: [DOMAIN]"));
        assertEquals(AdStateResult.BLOCKED, wrapper.getState());
        ((AdNetworkAdapter) wrapper.tracker).webViewListener.setTimeout(1000);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(client.shouldOverrideUrlLoading(webView, BLOCKED));
    }

    @Test
    public void pageReportsReachTheMonitorUntilTheRendererIsGone() throws Exception {
        config("{\"blockedUrls\":\"/ads/\"}");
        InMobiInterstitialWrapper wrapper = loadWon(new HoldingInterstitial(webView), "Chartboost");
        WebAdBlockMonitor monitor = ((AdNetworkAdapter) wrapper.tracker).webViewListener;
        WebViewClient client = client(webView);
        // lifecycle is set while the monitor is attached and cleared below once the renderer is
        // gone.
        assertNotNull(monitor.lifecycle);
        client.shouldOverrideUrlLoading(webView, ALLOWED);
        report("reportUrls", "[{\"url\":\"https://cdn.example/a\"}]");
        // The second element is a string, not an object: it is logged with index 1 and its type,
        // and the whole report is dropped, so b never reaches urlSet.
        report("reportUrls", "[{\"url\":\"https://cdn.example/b\"},\"c\"]");
        assertTrue(logged("at 1 of type java.lang.String"));
        // Ad URLs from the page join the same set and are checked against the patterns, which
        // makes the state BLOCKED.
        report("reportAds", "[{\"url\":\"" + BLOCKED + "\"}]");
        client.onPageFinished(webView, ALLOWED);
        assertEquals(Set.of(ALLOWED, "https://cdn.example/a", BLOCKED), monitor.urlSet);
        assertEquals(AdStateResult.BLOCKED, monitor.getState());
        // Passing null details, the loss of the renderer clears lifecycle and callback and stops
        // blocking.
        client.onRenderProcessGone(webView, null);
        assertNull(monitor.lifecycle);
        assertNull(monitor.callback);
        assertFalse(client.shouldOverrideUrlLoading(webView, BLOCKED));
    }

    @Test
    public void searchAtDisplayRunsAfterOneThatFoundNothing() {
        // A search one level deep, of the ad's own fields, can end before its launch returns.
        config("{\"CHARTBOOST\":{\"INTERSTITIAL\":{\"webView\":{\"md\":1}}}}");
        // Ten rounds of eight ads make it likely that a load-time search is still running when
        // display starts its own.
        for (int round = 1; round <= 10; round++) {
            List<HoldingInterstitial> ads = new ArrayList<>();
            List<InMobiInterstitialWrapper> wrappers = new ArrayList<>();
            for (int index = 0; index < 8; index++) {
                HoldingInterstitial ad = new HoldingInterstitial(null);
                ads.add(ad);
                wrappers.add(loadWon(ad, "Chartboost"));
            }
            // Log entries are not cleared between rounds, so the expected count grows: after round
            // 3 it is 24.
            long reports = 8L * round;
            await(() -> logCount("Can not extract WebView") == reports);
            for (int index = 0; index < 8; index++) {
                WebView displayed = new WebView(RuntimeEnvironment.getApplication());
                ads.get(index).content = displayed;
                wrappers.get(index).adEventListener.onAdDisplayed(ads.get(index), bid("Chartboost"));
                // Waits for the client on each new WebView, so the test times out if a
                // display-time search was skipped.
                client(displayed);
            }
        }
    }
}
