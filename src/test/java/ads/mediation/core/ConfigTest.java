package ads.mediation.core;

import static com.mibefen.sdk.configuration.model.AdapterStatus.*;
import static com.mibefen.sdk.engine.AdSdk.*;
import static com.mibefen.sdk.engine.adformat.AdFormat.*;
import static org.junit.Assert.*;
import static sdk.internal.core.VersionUtils.parseVerToInt;
import com.mibefen.sdk.configuration.model.SdkVersionSupport;
import com.mibefen.sdk.configuration.model.adnetworks.RefJsonConfigAdNetworksDetails;
import com.mibefen.sdk.configuration.model.adnetworks.RefPlayerConfigAdNetworksDetails;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {
    private final ConfigManager cm = ConfigManager.getInstance();
    private final RefJsonConfigAdNetworksDetails none = new RefJsonConfigAdNetworksDetails();

    @Test
    public void nativeConfig() throws Exception {
        var c = new NativeAdConfig(new JSONObject("{\"native\":{\"data\":{\"md\":9},\"nt_obj\":{\"md\":4},\"type\":3}}"));
        assertEquals(4, c.getNtMd());
        assertEquals(3, c.getAdType());
        assertEquals(9, c.getAdNetworkDetails().getMd());
        for (String j : new String[]{null, "{\"type\":3}", "{\"native\":{\"nt_obj\":{}}}"}) {
            c = new NativeAdConfig(j == null ? null : new JSONObject(j));
            assertEquals(2, c.getNtMd());
            assertEquals(1, c.getAdType());
            assertEquals(none, c.getAdNetworkDetails());
        }
    }

    @Test
    public void playerDefaults() {
        TestSupport.config("{\"ADMOB\":{\"REWARDED_INTERSTITIAL\":{\"exoPlayer\":{\"tmd\":9,\"dps\":true}}}}");
        var a = (AdmobRewardedAdapter) cm.getAdConfig(ADMOB, REWARDED_INTERSTITIAL);
        assertEquals(new RefPlayerConfigAdNetworksDetails(5, 9, 2, 3, 3, true), a.getExoPlayerConfig());
        assertNull(a.getActivityConfig());
    }

    @Test
    public void networkConfigs() {
        TestSupport.config("{\"ADMOB\":{\"REWARDED\":{\"webView\":{\"md\":7},\"activity\":{}}},"
                + "\"CHARTBOOST\":{\"INTERSTITIAL\":{\"mraid\":{\"md\":3}}},"
                + "\"FACEBOOK\":{\"INTERSTITIAL\":{\"webView\":{\"jmd\":4}}},\"UNITY\":{\"REWARDED\":{\"cid\":{\"key\":\"c=\"},\"regex\":{\"ml\":9}}}}");
        var a = (AdmobRewardedAdapter) cm.getAdConfig(ADMOB, REWARDED);
        assertEquals(7, a.getWebViewConfig().getMd());
        assertEquals(none, a.getActivityConfig());
        assertEquals(3, ((ChartboostAdapter) cm.getAdConfig(CHARTBOOST, INTERSTITIAL)).getMraidConfig().getMd());
        assertEquals(4, ((FacebookInterstitialAdapter) cm.getAdConfig(FACEBOOK, INTERSTITIAL)).getWebViewConfig().getJsonMD());
        var u = (UnityRewardedAd) cm.getAdConfig(UNITY, REWARDED);
        assertEquals("c=", u.getCidConfig().getKey());
        assertEquals(9, u.getRegexConfig().getMl());
        assertEquals(none, u.getScanConfig());
        assertTrue(cm.isSdkEnabled(ADMOB));
        TestSupport.config("{\"ADMOB\":{\"enabled\":false,\"REWARDED\":{\"webView\":{\"md\":2}}}}");
        assertEquals(2, ((AdmobRewardedAdapter) cm.getAdConfig(ADMOB, REWARDED)).getWebViewConfig().getMd());
        assertFalse(cm.isSdkEnabled(ADMOB));
    }

    @Test
    public void versionSupport() {
        SdkVersionSupport s = new SdkVersionSupport(UNITY, "1.10.0", "2.1", "1.9.9");
        assertEquals(VERSION_MISMATCH, s.getAdapterStatus());
        assertEquals("1.9.9 - 1.9.9", s.getAdapterMismatchInfo().getSupportedRange());
        s.updateMinMaxVersions("2.0", "1.10.0");
        s.updateMinMaxVersions("2.1", "");
        assertEquals(VERSION_MISMATCH, s.getAdapterStatus());
        s.updateMinMaxVersions("2.1", "1.10.0");
        s.updateMinMaxVersions("2.1", "1.2");
        assertEquals(COMPLETE, s.getAdapterStatus());
        assertEquals("1.2 - 1.10.0", s.getMinVersion() + " - " + s.getMaxVersion());
        assertTrue(parseVerToInt("1.10.0") > parseVerToInt("1.9.9"));
    }
}
