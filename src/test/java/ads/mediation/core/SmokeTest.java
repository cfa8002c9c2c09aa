package ads.mediation.core;

import android.webkit.WebView;

import com.mibefen.sdk.engine.AdStateResult;
import com.mibefen.sdk.engine.adformat.AdFormat;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void blocks() throws Exception {
        SdkSettings.instance.setRemoteConfig(new JSONObject("{\"blockedDomains\":\"bad.example\"}"));
        WebAdBlockMonitor m = new WebAdBlockMonitor(new AdBlockCallback() {
            public void onUrlsBlocked(java.lang.ref.WeakReference<WebView> v, java.util.Set<com.mibefen.sdk.engine.AdBlockReason> r) { System.out.println("BLOCK " + r); }
            public void onUrlsBlockedDetailed(java.lang.ref.WeakReference<WebView> v, java.util.Set<com.mibefen.sdk.engine.AdBlockReason> r, java.util.Set<com.mibefen.sdk.engine.AdBlockReason> t) {}
            public void onWebviewAttached() {}
        }, AdFormat.INTERSTITIAL, null, SdkSettings.instance.getRemoteConfig(), true);
        WebView wv = new WebView(RuntimeEnvironment.getApplication());
        m.attachWebView(wv);
        assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "https://x.bad.example/a"));
        assertEquals(AdStateResult.BLOCKED, m.getState());
    }
}
