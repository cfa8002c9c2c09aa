/*
 * Drives handlers built by loadWon against a local HTTPS server and checks the traffic they cause:
 * the script fetch and its reuse, and the reports posted to the collector with their success and
 * failure log lines. Each test creates its own server, which swaps the SDK's default HTTPS socket
 * factory, so tearDown must stop it to put the platform factory back. setUp clears the request
 * cache so each test starts with nothing fetched.
 */
package ads.mediation.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import mockwebserver3.MockResponse;
import mockwebserver3.MockWebServer;
import mockwebserver3.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The requests handlers make: the blocking script from the script host, and their reports to the
 * collector.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestsTest extends TestSupport {
    /**
     * The script URL whose fetch the handlers log; the first test serves it from a server built
     * for that host and port 443.
     */
    private static final String SCRIPT = "https://scripts.example/sdk/v1/sdk.min.js";

    private MockWebServer server;

    @Before
    public void setUp() {
        // BaseAdRequest.cache is static and outlives a test; clearing it keeps an earlier test's
        // responses from changing the request count asserted below.
        BaseAdRequest.cache.clear();
    }

    @After
    public void tearDown() throws IOException {
        // stop accepts a null server, as when a test failed before creating one, and always
        // restores the platform socket factory.
        stop(server);
    }

    @Test
    public void scriptIsFetchedOnceAndRunInFinishedPages() throws Exception {
        config("{}");
        server = https("scripts.example", 443);
        server.enqueue(new MockResponse.Builder().body("run()").build());
        HoldingInterstitial ad = new HoldingInterstitial(null);
        InMobiInterstitialWrapper wrapper = loadWon(ad, "Chartboost");
        await(() -> logged("On Success For Url: " + SCRIPT));
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        // The content is set only now, so at load the handler found no WebView and finds one at
        // display instead.
        ad.content = webView;
        wrapper.adEventListener.onAdDisplayed(ad, bid("Chartboost"));
        client(webView).onPageStarted(webView, "https://cdn.example/", null);
        // Nothing is evaluated while the page is still loading; the script runs only once the page
        // has finished.
        assertNull(shadowOf(webView).getLastEvaluatedJavascript());
        client(webView).onPageFinished(webView, "https://cdn.example/");
        assertEquals("run()", shadowOf(webView).getLastEvaluatedJavascript());
        // A second load with another buyer logs a second success for the script URL while the
        // server still counts one request, so that success comes from the cache.
        loadWon(new HoldingInterstitial(null), "Facebook");
        await(() -> logCount("On Success For Url: " + SCRIPT) == 2);
        RecordedRequest request = server.takeRequest();
        assertEquals("GET " + SCRIPT, request.getMethod() + " " + request.getUrl());
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void missingWebViewIsReportedToCollectorAndFailuresLogged() throws Exception {
        // Port 0 lets the system pick a free port, which the collector URL then reads back.
        server = https("localhost", 0);
        String collector = "https://localhost:" + server.getPort() + "/api/dbg";
        config("{\"apiUrl\":\"//localhost:" + server.getPort() + "/api/\",\"dbgEndpoint\":\"dbg\"}");
        // Responses are served in order: the first report gets an ok body, the next one gets 500.
        server.enqueue(new MockResponse.Builder().body("{\"status\":\"ok\"}").build());
        server.enqueue(new MockResponse.Builder().code(500).build());
        HoldingInterstitial ad = new HoldingInterstitial(null);
        InMobiInterstitialWrapper wrapper = loadWon(ad, "Chartboost");
        // The timed take returns null after five seconds, so a missing report ends the test with
        // an exception rather than a hang.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("POST " + collector, request.getMethod() + " " + request.getUrl());
        assertEquals("application/json", request.getHeaders().get("Content-Type"));
        assertTrue(request.getBody().utf8().startsWith("{\"type\":\"WEBVIEW_MISSING\",\"tag\":\"WV\",\"message\":"
                + "\"Can not extract WebView with MD[5] from Ad object for ChartboostInterstitialHandler in onAdLoaded"));
        await(() -> logged("On Success For Url: " + collector + "\nresponse:ServerResponse{status=ok}"));
        // Displaying while content is still null leads to a second report, which gets the queued
        // 500.
        wrapper.adEventListener.onAdDisplayed(ad, bid("Chartboost"));
        await(() -> logged("onFailure For Url: " + collector + "\tcode:500"));
        // The script fetch fails with code -1, since this test serves nothing for the script host.
        await(() -> logged("onFailure For Url: " + SCRIPT + "\tcode:-1"));
    }
}
