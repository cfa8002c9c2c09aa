package ads.mediation.core;

import static ads.mediation.core.TestSupport.*;
import static org.junit.Assert.*;

import androidx.lifecycle.*;
import com.inmobi.ads.*;
import com.inmobi.ads.listeners.*;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.impressionData.*;
import com.ironsource.mediationsdk.sdk.*;
import com.mibefen.sdk.adapter.*;
import com.mibefen.sdk.engine.*;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.mibefen.sdk.engine.mediators.ironsource.interstitial.IronsourceInterstitialAd;
import java.util.*;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import sdk.internal.core.AdObserverRegistry;

@RunWith(RobolectricTestRunner.class)
public class WrappersTest {
    AdContext context = new AdContext() {};
    List<Object> calls = new ArrayList<>();
    List<?> observers = AdObserverRegistry.instance.observers;
    AdMetaInfo noBid = new AdMetaInfo("c", null), facebookBid = new AdMetaInfo("c", new JSONObject(Map.of("buyerName", "Facebook")));
    Object record(Object... o) { calls.addAll(Arrays.asList(o)); return null; }
    static boolean sent(String e) { return logged("Event " + e); }
    static boolean blocks(AdTracker t) { return ((AdNetworkAdapter) t).webViewListener.checkUrls(Set.of("https://bad.example")); }
    InterstitialAdEventListener app = new InterstitialAdEventListener() {
        public void onAdLoadSucceeded(InMobiInterstitial a, AdMetaInfo i) { record("ls", i); }
        public void onAdLoadFailed(InMobiInterstitial a, InMobiAdRequestStatus s) { record("lf", s); }
        public void onAdDisplayed(InMobiInterstitial a, AdMetaInfo i) { record("d", i, sent("onAdDisplayed")); }
        public void onAdDismissed(InMobiInterstitial a) { record("x", sent("onAdClosed")); }
        public void onAdFetchSuccessful(InMobiInterstitial a, AdMetaInfo i) { record("f", i); }
        public void onAdClicked(InMobiInterstitial a, Map<Object, Object> p) { record("c", p, sent("onAdClicked")); }
        public void onAdWillDisplay(InMobiInterstitial a) { record("wd"); }
        public void onAdDisplayFailed(InMobiInterstitial a) { record("df"); }
        public void onUserLeftApplication(InMobiInterstitial a) { record("u"); }
        public void onRewardsUnlocked(InMobiInterstitial a, Map<Object, Object> p) { record("rw", p); }
    };
    InMobiInterstitial ad = new InMobiInterstitial(app);
    InMobiInterstitialWrapper wrapper = new InMobiInterstitialWrapper(context, null, ad);
    class TestLifecycle extends Lifecycle {
        List<LifecycleObserver> o = new ArrayList<>();
        public void addObserver(LifecycleObserver x) { o.add(x); }
        public void removeObserver(LifecycleObserver x) { o.remove(x); }
        public State getCurrentState() { return State.RESUMED; }
    }
    class Verifier implements AdVerifier {
        String s = "";
        public void start(Object p, AdFormat f, int i, String n) { s += "s" + p + f + i + n; }
        public void release() { s += "r"; }
        public void attachQualityListener(Object p, AdQualityListener q) { s += "q" + p; }
    }

    @Before
    public void setUp() {
        config("{\"blockedDomains\":\"bad.example\"}");
        observers.clear();
        IronSource.impressionDataListeners.clear();
    }

    Object listenerOnAd() throws Exception {
        var f = ad.getClass().getDeclaredField("listener");
        f.setAccessible(true);
        return f.get(ad);
    }

    @Test
    public void inMobi() throws Exception {
        var e = (InterstitialAdEventListener) listenerOnAd();
        Map<Object, Object> m = Map.of();
        var st = new InMobiAdRequestStatus();
        e.onAdLoadSucceeded(ad, noBid);
        assertTrue(logged("for InMobi ") && wrapper.tracker == null);
        e.onAdLoadSucceeded(ad, facebookBid);
        assertTrue(wrapper.tracker instanceof FacebookInterstitialHandler && logged("Handler loaded " + ad));
        e.onAdLoadFailed(ad, st);
        e.onAdDisplayed(ad, facebookBid);
        e.onAdDismissed(ad);
        assertFalse(blocks(wrapper.tracker));
        e.onAdFetchSuccessful(ad, noBid);
        e.onAdClicked(ad, m);
        e.onAdWillDisplay(ad);
        e.onAdDisplayFailed(ad);
        e.onUserLeftApplication(ad);
        e.onRewardsUnlocked(ad, m);
        assertEquals(List.of("ls", noBid, "ls", facebookBid, "lf", st, "d", facebookBid, true, "x", true, "f", noBid, "c", m, true, "wd", "df", "u", "rw", m), calls);
        wrapper.release();
        assertSame(app, listenerOnAd());
    }

    @Test
    public void ironSource() {
        var s = new IronsourceInterstitialWrapper(context, null, (InterstitialListener) java.lang.reflect.Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[] {InterstitialListener.class}, (p, m, x) -> record(m.getName().substring(16))),
                new IronsourceInterstitialAd("p"));
        var a = s.adListener;
        a.onInterstitialAdOpened();
        assertNull(s.tracker);
        IronSource.impressionDataListeners.get(0).onImpressionSuccess(new ImpressionData(new JSONObject(Map.of("adNetwork", "Facebook"))));
        a.onInterstitialAdReady();
        a.onInterstitialAdLoadFailed(null);
        a.onInterstitialAdOpened();
        assertTrue(s.tracker instanceof FacebookInterstitialHandler);
        a.onInterstitialAdShowSucceeded();
        a.onInterstitialAdShowFailed(null);
        a.onInterstitialAdClosed();
        a.onInterstitialAdClicked();
        assertTrue(sent("onAdClosed") && sent("onAdClicked"));
        assertEquals(List.of("Opened", "Ready", "LoadFailed", "Opened", "ShowSucceeded", "ShowFailed", "Closed", "Clicked"), calls);
        s.release();
        assertTrue(IronSource.impressionDataListeners.isEmpty());
    }

    @Test
    public void verificationAndState() {
        assertEquals(AdStateResult.UNKNOWN, wrapper.getState());
        wrapper.adEventListener.onAdLoadSucceeded(ad, facebookBid);
        var t = wrapper.tracker;
        assertTrue(blocks(t) && wrapper.getState() == AdStateResult.BLOCKED);
        wrapper.onAdHidden();
        assertFalse(blocks(t));
        wrapper.onAdShown();
        assertTrue(blocks(t));
        wrapper.onAdClosed(ad, AdFormat.INTERSTITIAL);
        wrapper.onAdClicked(ad, AdFormat.INTERSTITIAL);
        assertTrue(sent("onAdClosed: " + ad) && sent("onAdClicked: " + ad));
        config("{\"INMOBI\":{\"enabled\":false}}");
        Verifier a = new Verifier(), b = new Verifier();
        assertEquals(VerificationStatus.DO_NOT_WAIT, wrapper.verifyAd("P", null, AdSdk.INMOBI, null, null, null, null, null, a));
        assertFalse(blocks(t));
        config("{}");
        wrapper.verifyAd("P", null, AdSdk.INMOBI, null, null, null, null, null, b);
        wrapper.attachQualityListener("Q", null, AdSdk.INMOBI, null, null, null, null, null, null);
        wrapper.destroy();
        assertEquals("r", a.s);
        assertTrue(b.s.startsWith("sPINTERSTITIAL4InMobiqQr") && wrapper.adRef.get() == null);
    }

    @Test
    public void lifecycle() {
        TestLifecycle a = new TestLifecycle(), b = new TestLifecycle();
        var o = AdLifecycleObserver.Companion;
        for (var f : AdFormat.values()) {
            var x = new Object();
            var ws = new ArrayList<AdAdapterBase<?>>();
            for (var h : AdFormat.values()) ws.add(new AdAdapterBase<>(context, null, x, h) {});
            o.addAd(x, f, a);
            o.addAd(x, f, b);
            assertTrue(a.o.isEmpty() && observers.size() == 1);
            var d = (DefaultLifecycleObserver) b.o.get(0);
            d.onResume(() -> b);
            d.onDestroy(() -> b);
            o.addAd(x, f, null);
            assertTrue(sent("onUserConsumed: " + x) && observers.isEmpty() && b.o.isEmpty());
            for (var y : ws) assertEquals(y.adFormat == f && f != AdFormat.NATIVE, y.adRef.get() == null);
        }
    }
}
