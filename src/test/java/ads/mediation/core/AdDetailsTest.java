/*
 * Tests that network helpers find ad details inside objects nested in Holder chains and keep what
 * they found until clear or release. It also tests that AdInfo resolves placement and network
 * until reset. Each test sets a JSON config whose entries, per network and format, guide the
 * lookups.
 */
package ads.mediation.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.os.Bundle;

import com.mbridge.msdk.foundation.entity.CampaignEx;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdDetailsTest extends TestSupport {
    /** An object of an ad network's SDK, holding two others. */
    static class Holder {
        /**
         * Not final, so a test can swap what the ad holds between lookups.
         */
        Object first;
        Object second;

        Holder(Object first, Object second) {
            this.first = first;
            this.second = second;
        }
    }

    /** The object, held the given number of levels down. */
    private static Object nested(Object object, int levels) {
        // The object always sits in first: nested(x, 2) is Holder(Holder(x, null), null).
        return levels == 0 ? object : nested(new Holder(object, null), levels - 1);
    }

    private static CampaignEx campaign(String id, long creativeId, String videoTracking) {
        CampaignEx campaign = new CampaignEx();
        campaign.id = id;
        campaign.requestId = "request";
        campaign.placementId = "placement";
        campaign.creativeId = creativeId;
        campaign.adHtml = "<b>";
        campaign.nativeVideoTracking = videoTracking;
        campaign.jumpResult = "jump";
        return campaign;
    }

    @Test
    public void facebookHandlerReadsTheCampaignOfItsAd() throws Exception {
        config("{\"FACEBOOK\":{\"INTERSTITIAL\":{\"details\":{\"md\":10}}}}");
        HoldingInterstitial ad = new HoldingInterstitial(nested(campaign("c1", 7, "video"), 7));
        FacebookInterstitialHandler handler = (FacebookInterstitialHandler) loadWon(ad, "Facebook").tracker;
        JSONObject json = handler.getAdJson(ad);
        assertEquals("c1", json.getString("id"));
        // The campaign's jumpResult is set, yet it is expected to be left out of the ad JSON.
        assertFalse(json.has("jumpResult"));
        CampaignInfo campaignInfo = (CampaignInfo) handler.adUnit.getAdHandler();
        // The creativeId 7 comes back as the string "7".
        assertEquals("<b> request placement 7", campaignInfo.getAdHtml() + " " + campaignInfo.getRequestId() + " "
                + campaignInfo.placementId + " " + campaignInfo.getCreativeId());
        assertEquals(VideoType.VIDEO, campaignInfo.getVideoType());
        Object direct = campaign("c2", 0, null);
        campaignInfo.load(new WeakReference<>(direct));
        // Loading again without clear keeps the first result.
        assertEquals("7", campaignInfo.getCreativeId());
        campaignInfo.clear();
        // After clear, the new campaign is read. With creativeId 0, its id "c2" is expected, and
        // null video tracking gives UNKNOWN.
        campaignInfo.load(new WeakReference<>(direct));
        assertEquals("c2", campaignInfo.getCreativeId());
        assertEquals(VideoType.UNKNOWN, campaignInfo.getVideoType());
        campaignInfo.clear();
        campaignInfo.adHtml = "kept";
        // A campaign nine holders down is expected not to be read: the hand-set html stays and the
        // result is null.
        campaignInfo.load(new WeakReference<>(nested(campaign("c3", 1, "video"), 9)));
        assertEquals("kept", campaignInfo.getAdHtml());
        assertNull(campaignInfo.getResult());
    }

    @Test
    public void unityRewardIdAndTag() {
        config("{\"UNITY\":{\"REWARDED\":{\"scan\":{\"md\":3},\"cid\":{\"key\":\"cid=\",\"reg\":\"cid=[a-z0-9]+\",\"md\":1},"
                + "\"tag\":{\"key\":\"tag:\",\"reg\":\"tag:\",\"md\":3}}}}");
        UnityRewardedHelper helper = new UnityRewardedHelper(AdSdk.UNITY);
        Object ad = nested(new Holder("x&cid=ab1&cid=cd", "tag:T,tag:"), 2);
        helper.load(new WeakReference<>(ad));
        // rewardId is filled asynchronously, so the test waits for it.
        await(() -> helper.rewardId != null);
        // The result is the whole first string, not only its cid.
        assertEquals("x&cid=ab1&cid=cd", helper.getResult());
        // The tag is absent after the first load, and after the second it is "ab1". That is the
        // first "cid=" match with its key cut off, not the later "cd".
        assertNull(helper.getTag());
        helper.load(new WeakReference<>(ad));
        assertEquals("ab1", helper.getTag());
        // lookupTag gives the text after the first "tag:" and keeps it, so the later text "tag:Z"
        // still yields "T,tag:".
        assertEquals("T,tag:", helper.lookupTag(ad));
        assertEquals("T,tag:", helper.lookupTag("tag:Z"));
        helper.clear();
        assertNull(helper.getTag());
        // clear drops getTag but not the looked-up tag, which even a null lookup returns.
        assertEquals("T,tag:", helper.lookupTag(null));
        config("{}");
        helper.refreshConfig();
        assertEquals("", helper.rewardedAd.getCidConfig().getKey());
    }

    @Test
    public void admobRewardedAdUnitReadsTokenAndValue() {
        config("{\"ADMOB\":{\"REWARDED\":{\"regex\":{\"key\":\"tok=\",\"reg\":\"tok=[A-Za-z0-9]+\"},"
                + "\"details\":{\"me\":\"\\\"meta\\\"\",\"keys\":[\"meta\"],\"value\":\"price\",\"md\":3}}}}");
        Holder ad = new Holder("a&tok=X1=y", "{\"meta\":{}}");
        AdInfo adInfo = new AdInfo(AdSdk.ADMOB, ad, "placement");
        adInfo.setFormatConfig(new AdFormatConfig(AdFormat.REWARDED));
        AdNetworkAdapter handler = (AdNetworkAdapter) AdLoadFactory.create(AdSdk.ADMOB, "placement", false, "AdMob",
                new AdLoadPayload(null, adInfo, ad, new EventSender(null), null, null, null, null));
        RewardedAdUnit unit = (RewardedAdUnit) handler.adUnit;
        // "X1" is "tok=X1" minus the key; the "=" after it ends the [A-Za-z0-9]+ match.
        assertEquals("X1", unit.resolveToken(ad));
        assertEquals("X1", unit.resolveToken("tok=Z"));
        // The meta object has no price yet, so there is no value.
        assertNull(unit.resolveValue());
        ad.second = nested("{\"meta\":{\"price\":\"2\"}}", 2);
        assertEquals("2", unit.resolveValue());
        ad.second = "{\"meta\":{\"price\":\"3\"}}";
        // The price is found two holders down, and once found, a later direct "3" does not replace
        // it.
        assertEquals("2", unit.resolveValue());
        adInfo.setAdm("adm");
        handler.release();
        // release clears the unit's token and value, and the AdInfo's adm and ad.
        assertNull(unit.extractedToken);
        assertNull(unit.resolvedValue);
        assertNull(adInfo.getAdm());
        assertNull(adInfo.getAd());
    }

    @Test
    public void adInfoResolvesPlacementAndNetworkUntilReset() {
        AdInfo adInfo = new AdInfo(AdSdk.UNITY, this, "placement", "network", 2.0);
        Bundle bundle = new Bundle();
        bundle.putString("key", "bundled");
        adInfo.setBundle(bundle);
        adInfo.setAdUnitId("unit");
        // The bundle answers "key". "other" is not in it, so the ad unit id is used.
        assertEquals("bundled unit", adInfo.resolvePlacement("key") + " " + adInfo.resolvePlacement("other"));
        assertEquals("network", adInfo.resolveNetwork(AdSdk.UNITY, AdSdk.UNITY));
        // The network is expected only when both arguments are the AdInfo's own network.
        assertNull(adInfo.resolveNetwork(AdSdk.UNITY, AdSdk.ADMOB));
        // A mutable copy, because reset empties the given map in place, which Map.of would refuse.
        Map<String, Object> extras = new HashMap<>(Map.of("key", 1));
        adInfo.setExtras(extras);
        adInfo.reset();
        assertEquals(Map.of(), extras);
        assertEquals("placement", adInfo.resolvePlacement("key"));
        assertNull(adInfo.resolveNetwork(AdSdk.UNITY, AdSdk.UNITY));
    }
}
