package ads.mediation.core;

import static ads.mediation.core.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import com.mibefen.sdk.engine.AdBlockReason;
import com.mibefen.sdk.engine.AdStateResult;
import com.mibefen.sdk.engine.adformat.AdFormat;
import java.lang.ref.WeakReference;
import java.util.*;
import java.util.concurrent.TimeUnit;
import kotlinx.coroutines.*;
import mockwebserver3.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WebAdBlockMonitorTest extends AdLifecycle implements AdBlockCallback {
    static final String BAD = "https://x.example/ads/1", OK = "https://x.example/";
    final List<String> seen = new ArrayList<>();
    final List<Object> keep = new ArrayList<>();
    volatile boolean attached;
    WebView wv, view;
    Set<AdBlockReason> why;
    WebAdBlockMonitor m;
    MockWebServer s;

    static class Ad {
        Object o;
        Ad(Object o) { this.o = o; }
    }

    public void onUrlsBlocked(WeakReference<WebView> v, Set<AdBlockReason> r) { view = v.get(); why = r; }
    public void onUrlsBlockedDetailed(WeakReference<WebView> v, Set<AdBlockReason> r, Set<AdBlockReason> t) { }
    public void onWebviewAttached() { attached = true; }
    public void attachUrlSet(UrlSet<String> u) { seen.add("urls" + u); }
    public void onAdsCollected(WeakReference<WebView> v, List<AdItem> e, AdViewInfo i) { seen.add(e.get(0).url + e.get(0).blocked + i.state); }
    public void onPageStarted() { seen.add("started"); }
    public void onPageFinished() { seen.add("finished"); }
    public void onPageError() { seen.add("error"); }
    public void release() { seen.add("release"); }

    WebAdBlockMonitor mon() {
        return new WebAdBlockMonitor(this, AdFormat.INTERSTITIAL, "ad", SdkSettings.instance.getRemoteConfig(), true);
    }

    WebViewClient client(WebView w) {
        await(() -> shadowOf(w).getWebViewClient() != null);
        return shadowOf(w).getWebViewClient();
    }

    WebViewClient attach(WebAdBlockMonitor n) {
        n.attachWebView(wv);
        return client(wv);
    }

    void js(String method, String json) throws Exception {
        var b = shadowOf(wv).getJavascriptInterface("MibeFenBridge");
        var f = b.getClass().getMethod(method, String.class);
        f.setAccessible(true);
        f.invoke(b, json);
    }

    @Before
    public void setUp() {
        config("{\"blockedUrls\":\"/ads/\"}");
        BaseAdRequest.cache.clear();
        wv = new WebView(RuntimeEnvironment.getApplication());
        m = mon();
        m.startMonitoring(new RemoteScriptLoader(null, null, null) {
            public void send() { }
        }, this);
    }

    @After
    public void tearDown() throws Exception {
        if (s != null) stop(s);
    }

    @Test
    public void refusesBlockedUrlAndTracksState() {
        var c = attach(m);
        assertTrue(attached);
        assertEquals(AdStateResult.UNKNOWN, m.getState());
        assertFalse(c.shouldOverrideUrlLoading(wv, OK));
        assertEquals(AdStateResult.CLEAN, m.getState());
        assertTrue(c.shouldOverrideUrlLoading(wv, BAD));
        assertSame(wv, view);
        assertEquals(EnumSet.of(AdBlockReason.URL_PATTERN), why);
        assertFalse(c.shouldOverrideUrlLoading(wv, OK));
        assertEquals(AdStateResult.BLOCKED, m.getState());
    }

    @Test
    public void domainRuleBlocksHostAndSubdomains() {
        config("{\"blockedDomains\":\"x.com, bad.com\"}");
        var d = mon();
        assertFalse(d.checkUrls(Set.of("https://notbad.com/ads/", "https://bad.com.evil/")));
        assertTrue(d.checkUrls(Set.of("https://a.BAD.com/")) && d.checkUrls(Set.of("https://bad.com/")));
        assertEquals(EnumSet.of(AdBlockReason.DOMAIN), why);
    }

    @Test
    public void collectsUrlsFromPageAndScript() throws Exception {
        attach(m).shouldOverrideUrlLoading(wv, OK);
        js("reportUrls", "[{\"url\":\"b\"}]");
        js("reportUrls", "[{\"url\":\"a\"},\"b\"]");
        assertTrue(logged("at 1 of type java.lang.String"));
        js("reportAds", "[{\"url\":\"" + BAD + "\"}]");
        assertEquals(Set.of(OK, "b", BAD), m.urlSet);
        assertEquals(List.of("urls" + m.urlSet, BAD + "trueBLOCKED"), seen);
    }

    @Test
    public void pageEventsReachOwnerAndResetReleases() {
        var c = attach(m);
        c.onPageStarted(wv, OK, null);
        c.onPageFinished(wv, OK);
        c.onReceivedError(wv, -2, "x", OK);
        c.onRenderProcessGone(wv, null);
        c.onPageStarted(wv, OK, null);
        assertEquals(List.of("started", "finished", "error", "urls[]", "release"), seen);
        assertNull(m.callback);
        assertFalse(c.shouldOverrideUrlLoading(wv, BAD));
    }

    @Test
    public void loadsScriptAndStopsOnTimeout() throws Exception {
        s = https("scripts.example", 443);
        s.enqueue(new MockResponse.Builder().body("run()").build());
        var n = mon();
        n.startMonitoring(new RemoteScriptLoader(null, null, null), this);
        var c = attach(n);
        await(() -> "run()".equals(shadowOf(wv).getLastEvaluatedJavascript()));
        n.setTimeout(1000);
        assertTrue(c.shouldOverrideUrlLoading(wv, BAD));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(c.shouldOverrideUrlLoading(wv, BAD));
    }

    @Test
    public void extractsWebViewFromActivityAndAd() {
        var a = Robolectric.buildActivity(Activity.class).setup().get();
        a.setContentView(wv);
        var w = new WebView(a);
        keep.addAll(List.of(a, new Ad(new Ad(w))));
        for (Object from : keep) {
            new WebViewExtractor().startExtraction(new ExtractionParams(GlobalScope.INSTANCE, AdConfigId.FACEBOOK_INTERSTITIAL_WEBVIEW, from, 2, m, Ad.class, "f"));
        }
        client(wv);
        client(w);
    }

    @Test
    public void reportsMissingWebViewThenRunsQueued() throws Exception {
        s = https("localhost", 0);
        config("{\"apiUrl\":\"//localhost:" + s.getPort() + "/api/\"}");
        s.enqueue(new MockResponse.Builder().build());
        List<Runnable> q = new ArrayList<>();
        var d = ExecutorsKt.from(q::add);
        var x = new WebViewExtractor();
        keep.addAll(List.of(new Ad(new Ad(wv)), new Ad(wv)));
        for (Object from : keep) {
            x.startExtraction(new ExtractionParams(GlobalScope.INSTANCE, d, d, AdConfigId.FACEBOOK_INTERSTITIAL_WEBVIEW, new WeakReference<>(from), 1, m, Ad.class, "f"));
        }
        assertEquals(1, q.size());
        q.remove(0).run();
        assertTrue(s.takeRequest(5, TimeUnit.SECONDS).getBody().utf8().startsWith("{\"type\":\"WEBVIEW_MISSING\""));
        q.remove(0).run();
        client(wv);
    }
}
