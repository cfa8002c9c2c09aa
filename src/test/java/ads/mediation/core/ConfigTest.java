/*
 * Tests that NativeAdConfig falls back to defaults for missing parts, and that SdkVersionSupport
 * tracks whether a version fits a supported range that widens.
 */
package ads.mediation.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.mibefen.sdk.configuration.model.AdapterStatus;
import com.mibefen.sdk.configuration.model.SdkVersionSupport;
import com.mibefen.sdk.configuration.model.adnetworks.RefJsonConfigAdNetworksDetails;
import com.mibefen.sdk.engine.AdSdk;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

    @Test
    public void nativeConfigReadsItsPartsOrDefaults() throws Exception {
        NativeAdConfig config = new NativeAdConfig(new JSONObject("{\"native\":{\"data\":{\"md\":9},\"nt_obj\":{\"md\":4},\"type\":3}}"));
        assertEquals(4, config.getNtMd());
        assertEquals(3, config.getAdType());
        assertEquals(9, config.getAdNetworkDetails().getMd());
        // A null JSON, one without "native" (its top-level type is ignored), and a native with an
        // empty nt_obj all give 2, 1 and default details.
        for (String json : new String[] {null, "{\"type\":3}", "{\"native\":{\"nt_obj\":{}}}"}) {
            config = new NativeAdConfig(json == null ? null : new JSONObject(json));
            assertEquals(2, config.getNtMd());
            assertEquals(1, config.getAdType());
            // Data class equality compares every field, so this checks all the defaults at once.
            assertEquals(new RefJsonConfigAdNetworksDetails(), config.getAdNetworkDetails());
        }
    }

    @Test
    public void adapterVersionIsCheckedAgainstTheSupportedRange() {
        SdkVersionSupport support = new SdkVersionSupport(AdSdk.UNITY, "1.10.0", "2.1", "1.9.9");
        assertEquals(AdapterStatus.VERSION_MISMATCH, support.getAdapterStatus());
        assertEquals("1.9.9 - 1.9.9", support.getAdapterMismatchInfo().getSupportedRange());
        support.updateMinMaxVersions("2.0", "1.10.0");
        support.updateMinMaxVersions("2.1", "");
        // The calls with "2.0" and with an empty version are expected to leave the mismatch in
        // place.
        assertEquals(AdapterStatus.VERSION_MISMATCH, support.getAdapterStatus());
        support.updateMinMaxVersions("2.1", "1.10.0");
        support.updateMinMaxVersions("2.1", "1.2");
        // The range is now 1.2 to 1.10.0 and the status is COMPLETE, so versions compare by
        // numeric parts. Compared as text, 1.10.0 would sort below 1.2.
        assertEquals(AdapterStatus.COMPLETE, support.getAdapterStatus());
        assertNull(support.getAdapterMismatchInfo());
        assertEquals("1.2 - 1.10.0", support.getMinVersion() + " - " + support.getMaxVersion());
    }
}
