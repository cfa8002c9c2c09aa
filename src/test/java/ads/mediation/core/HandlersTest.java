package ads.mediation.core;

import static ads.mediation.core.AdEvent.*;
import static ads.mediation.core.TestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.facebook.ads.AudienceNetworkActivity;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.gms.ads.AdActivity;
import com.mbridge.msdk.foundation.entity.CampaignEx;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.AdStateResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class HandlersTest {
    static class Box {
        Object o;

        Box(Object o) {
            this.o = o;
        }
    }

    static class PlayerView extends View {
        ExoPlayer p = new ExoPlayer();

        PlayerView(Context c) {
            super(c);
        }
    }

    Events ev = new Events();
    WebView wv;
    Box ad;

    @Before
    public void setUp() {
        SdkEnvironment.INSTANCE.init(RuntimeEnvironment.getApplication());
        wv = new WebView(RuntimeEnvironment.getApplication());
        ad = new Box(wv);
    }

    AdLoadPayload payload(Object extra) {
        return new AdLoadPayload(null, new AdInfo(AdSdk.ADMOB, ad), ad, ev, null, null, extra, null);
    }

    WebViewClient client() {
        return Shadows.shadowOf(wv).getWebViewClient();
    }

    <A extends Activity> A show(Class<A> c, View v) {
        A a = Robolectric.buildActivity(c).setup().get();
        a.setContentView(v != null ? v : new PlayerView(a));
        return a;
    }

    void loadAndBlock(AdNetworkAdapter h) {
        h.onAdLoaded(ad);
        await(() -> client() != null);
        assertTrue(client().shouldOverrideUrlLoading(wv, "https://bad.example/x"));
        assertEquals(AdStateResult.BLOCKED, h.getState());
    }

    void assertShown(AdNetworkAdapter h, Activity a) {
        assertSame(a, h.adUnit.activityRef.get());
        assertSame(a, ev.last(onAdActivityDisplayed));
    }

    AdNetworkAdapter make(String network, AdLoadPayload p) {
        return (AdNetworkAdapter) AdLoadFactory.create(AdSdk.INMOBI, null, false, network, p);
    }

    @Test
    public void admobRewarded() {
        config("{\"blockedDomains\":\"bad.example\"}");
        AdmobRewardedHandler h = new AdmobRewardedHandler(payload(null));
        loadAndBlock(h);
        AdActivity a = show(AdActivity.class, null);
        h.onAdDisplayed(ad);
        assertShown(h, a);
        await(() -> ev.last(AdPlayerDataReady) instanceof ExoPlayer);
        config("{\"ADMOB\":{\"REWARDED\":{\"webView\":{\"md\":7}}}}");
        h.refreshConfig();
        assertEquals(7, h.adapter.getWebViewConfig().getMd());
    }

    @Test
    public void rewardedInterstitial() {
        config("{\"blockedDomains\":\"bad.example\",\"ADMOB\":{\"REWARDED_INTERSTITIAL\":{\"activity\":{}}}}");
        RewardedInterstitialAdapter h = new RewardedInterstitialAdapter(payload(null));
        loadAndBlock(h);
        AdActivity a = show(AdActivity.class, null);
        h.onAdDisplayed(ad);
        assertShown(h, a);
        await(() -> ev.last(AdPlayerDataReady) instanceof ExoPlayer);
        config("{}");
        h.refreshConfig();
        assertNull(h.getConfig().getActivityConfig());
        show(Activity.class, null);
        h.onAdDisplayed(ad);
        assertShown(h, a);
        a = show(AdActivity.class, null);
        h.onAdDisplayed(ad);
        assertShown(h, a);
    }

    @Test
    public void chartboost() {
        config("{}");
        AdNetworkAdapter h = make("Chartboost", payload(new ChartboostConfig()));
        h.onAdLoaded(ad);
        await(() -> client() != null);
        Activity a = show(Activity.class, null);
        h.onAdDisplayed(a);
        assertShown(h, a);
        String log = "Starting WebView Extraction for ChartboostInterstitialHandler::onAd";
        assertTrue(logged(log + "Loaded") && logged(log + "Displayed"));
        a = show(Activity.class, null);
        h.onAdDisplayed(new Box(a));
        assertShown(h, a);
    }

    @Test
    public void facebook() {
        config("{}");
        AdLoadPayload p = payload(null);
        CampaignEx c = new CampaignEx();
        c.id = "c1";
        Box holder = new Box(c);
        p.getAdInfo().setAdObject(holder);
        AdNetworkAdapter h = make("Facebook", p);
        h.onAdLoaded(ad);
        assertEquals("c1", h.getAdJson(ad).optString("id"));
        assertSame(holder, h.getAdObject("x"));
        Activity a = show(AudienceNetworkActivity.class, wv);
        h.onAdDisplayed(ad);
        assertSame(ad, ev.last(onAdDisplayed));
        assertNotNull(ev.last(AdPlayerDataReady));
        assertShown(h, a);
        await(() -> client() != null);
        Activity b = show(Activity.class, null);
        h.onAdDisplayed(ad);
        assertSame(a, h.adUnit.activityRef.get());
        assertSame(b, ev.last(onAdActivityDisplayed));
    }

    @Test
    public void factoryOther() {
        assertNull(make("Other", payload(null)));
    }
}
