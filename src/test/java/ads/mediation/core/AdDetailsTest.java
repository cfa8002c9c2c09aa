package ads.mediation.core;

import static ads.mediation.core.TestSupport.config;
import static com.mibefen.sdk.engine.AdSdk.*;
import static org.junit.Assert.*;

import android.os.Bundle;
import com.mbridge.msdk.foundation.entity.CampaignEx;
import com.mibefen.sdk.engine.adformat.AdFormat;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdDetailsTest {
    static class Holder {
        Object o, p;
        Holder(Object o, Object p) {
            this.o = o;
            this.p = p;
        }
    }

    static Object deep(Object o, int n) {
        return n == 0 ? o : deep(new Holder(o, null), n - 1);
    }

    static CampaignEx camp(String id, long cr, String video) {
        CampaignEx c = new CampaignEx();
        c.id = id;
        c.requestId = "r";
        c.placementId = "p";
        c.creativeId = cr;
        c.adHtml = "<b>";
        c.nativeVideoTracking = video;
        c.jumpResult = "j";
        return c;
    }

    static WeakReference<Object> ref(Object o) {
        return new WeakReference<>(o);
    }

    @Test
    public void campaignFromAd() throws Exception {
        config("{\"FACEBOOK\":{\"INTERSTITIAL\":{\"details\":{\"md\":10}}}}");
        CampaignInfo c = (CampaignInfo) new FacebookAdTracker(null, null).getAdHandler();
        Object ad = deep(camp("c1", 7, "v"), 8);
        c.load(ref(ad));
        assertEquals("<b> r p 7", c.getAdHtml() + " " + c.getRequestId() + " " + c.placementId + " " + c.getCreativeId());
        JSONObject j = (JSONObject) c.getResult();
        assertEquals("c1", j.getString("id"));
        assertFalse(j.has("jumpResult"));
        assertEquals(VideoType.VIDEO, c.getVideoType());
        Object direct = camp("c2", 0, null);
        c.load(ref(direct));
        assertEquals("7", c.getCreativeId());
        c.clear();
        c.load(ref(direct));
        assertEquals("c2", c.getCreativeId());
        assertEquals(VideoType.UNKNOWN, c.getVideoType());
        c.clear();
        c.adHtml = "h";
        Object far = deep(camp("c3", 1, "v"), 9);
        c.load(ref(far));
        assertEquals("h", c.getAdHtml());
        assertNull(c.getResult());
    }

    @Test
    public void unityRewardIdAndTag() {
        config("{\"UNITY\":{\"REWARDED\":{\"scan\":{\"md\":3},\"cid\":{\"key\":\"cid=\",\"reg\":\"cid=[a-z0-9]+\",\"md\":1},"
                + "\"tag\":{\"key\":\"tag:\",\"reg\":\"tag:\",\"md\":3}}}}");
        UnityRewardedHelper u = new UnityRewardedHelper(UNITY);
        Object ad = deep(new Holder("x&cid=ab1&cid=cd", "tag:T,tag:"), 2);
        u.load(ref(ad));
        TestSupport.await(() -> u.rewardId != null);
        assertEquals("x&cid=ab1&cid=cd", u.getResult());
        assertNull(u.getTag());
        u.load(ref(ad));
        assertEquals("ab1", u.getTag());
        assertEquals("T,tag:", u.lookupTag(ad));
        assertEquals("T,tag:", u.lookupTag("tag:Z"));
        u.clear();
        assertNull(u.getTag());
        assertEquals("T,tag:", u.lookupTag(null));
        config("{}");
        u.refreshConfig();
        assertEquals("", u.rewardedAd.getCidConfig().getKey());
    }

    @Test
    public void admobTokenAndValue() {
        config("{\"ADMOB\":{\"REWARDED\":{\"regex\":{\"key\":\"tok=\",\"reg\":\"tok=[A-Za-z0-9]+\"},"
                + "\"details\":{\"me\":\"\\\"meta\\\"\",\"keys\":[\"meta\"],\"value\":\"price\",\"md\":3}}}}");
        Holder ad = new Holder("a&tok=X1=y", "{\"meta\":{}}");
        AdInfo i = new AdInfo(ADMOB, ad, "p");
        RewardedAdUnit u = new RewardedAdUnit(ad, i, ConfigManager.getInstance().getAdConfig(ADMOB, AdFormat.REWARDED),
                AdConfigId.ADMOB_REWARDED_JSON);
        assertEquals("X1", u.resolveToken(ad));
        assertEquals("X1", u.resolveToken("tok=Z"));
        assertNull(u.resolveValue());
        ad.p = deep("{\"meta\":{\"price\":\"2\"}}", 2);
        assertEquals("2", u.resolveValue());
        ad.p = "{\"meta\":{\"price\":\"3\"}}";
        assertEquals("2", u.resolveValue());
        i.setAdm("m");
        u.destroy();
        assertNull(u.extractedToken);
        assertNull(u.resolvedValue);
        assertNull(i.getAdm());
        assertNull(i.getAd());
    }

    @Test
    public void adInfoRules() {
        AdInfo i = new AdInfo(UNITY, this, "p", "net", 2.0);
        i.setAdUnitId("");
        assertEquals("p", i.resolvePlacement("k"));
        i.setAdUnitId("u");
        Bundle b = new Bundle();
        b.putString("k", "b");
        i.setBundle(b);
        assertEquals("b u", i.resolvePlacement("k") + " " + i.resolvePlacement("x"));
        assertEquals("net", i.resolveNetwork(UNITY, UNITY));
        assertNull(i.resolveNetwork(UNITY, ADMOB));
        Map<String, Object> ex = new HashMap<>();
        ex.put("k", 1);
        i.setExtras(ex);
        AdFormatConfig f = new AdFormatConfig(AdFormat.REWARDED);
        i.setFormatConfig(f);
        i.reset();
        assertTrue(ex.isEmpty());
        assertSame(f, i.getFormatConfig(AdFormat.BANNER));
        assertEquals("p UNITY 2.0", i.getPlacementId() + " " + i.getAdSdk() + " " + i.price);
        assertEquals("p", i.resolvePlacement("k"));
        assertNull(i.resolveNetwork(UNITY, UNITY));
    }
}
