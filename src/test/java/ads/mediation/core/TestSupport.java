/*
 * Base class of static helpers the tests combine: loadWon wraps an InMobi interstitial and fires
 * its load success with a buyer's bid, await pumps the Robolectric main looper until work from
 * background threads shows up, and the log helpers read ShadowLog so tests can wait on messages.
 * https and stop go in pairs around a test: https replaces the process-wide default HTTPS socket
 * factory with one that trusts a fresh certificate, and stop puts the saved platform factory back.
 */
package ads.mediation.core;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiInterstitial;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import mockwebserver3.MockWebServer;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * What the tests share, as their base: waiting on the main looper, the remote config, the log, an HTTPS server
 * on this machine, and an InMobi interstitial wrapped as an app wraps it.
 */
public abstract class TestSupport {

    /** An InMobi interstitial (the stand-in) holding what it shows: a WebView, a campaign. */
    public static class HoldingInterstitial extends InMobiInterstitial {
        /**
         * Public and mutable so a test can hand over the WebView after load, as the display tests
         * do.
         */
        public Object content;

        public HoldingInterstitial(Object content) {
            // Passes no listener; the events these tests need are sent through the wrapper's
            // adEventListener.
            super(null);
            this.content = content;
        }
    }

    /** Runs the main looper until the condition holds; fails after five seconds. */
    public static void await(BooleanSupplier condition) {
        // The wall-clock deadline is checked before each pass, so a condition that already holds
        // returns without idling the looper at all.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Idling runs the main-looper tasks posted so far, which is where results posted from
            // background threads arrive; the short sleep gives those threads time to post more.
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(5);
            } catch (InterruptedException exception) {
                throw new AssertionError(exception);
            }
        }
    }

    public static void config(String json) {
        try {
            SdkSettings.instance.setRemoteConfig(new JSONObject(json));
        } catch (JSONException exception) {
            throw new AssertionError(exception);
        }
    }

    public static long logCount(String text) {
        // Counts log entries whose message contains the text as a substring, so callers can wait
        // for a message to appear a given number of times.
        return ShadowLog.getLogs().stream().filter(log -> log.msg.contains(text)).count();
    }

    public static boolean logged(String text) {
        return logCount(text) > 0;
    }

    public static AdMetaInfo bid(String buyer) {
        // The buyer goes under buyerName in the meta info's JSON; the tests show the handler class
        // following this value.
        return new AdMetaInfo("creative", new JSONObject(Map.of("buyerName", buyer)));
    }

    /** Wraps the ad as an app does, and reports its load won by the buyer's bid. */
    public static InMobiInterstitialWrapper loadWon(InMobiInterstitial ad, String buyer) {
        // An anonymous AdContext with no overrides and a null second argument are enough for the
        // wrapper here.
        InMobiInterstitialWrapper wrapper = new InMobiInterstitialWrapper(new AdContext() { }, null, ad);
        wrapper.adEventListener.onAdLoadSucceeded(ad, bid(buyer));
        return wrapper;
    }

    /** The client the monitor puts on the WebView, once it is there. */
    public static WebViewClient client(WebView webView) {
        // The client appears asynchronously, so this waits up to five seconds for it instead of
        // returning null.
        await(() -> shadowOf(webView).getWebViewClient() != null);
        return shadowOf(webView).getWebViewClient();
    }

    /**
     * Captured when the class loads, before any https() call replaces it, so stop() can restore
     * it.
     */
    private static final SSLSocketFactory platformSockets = HttpsURLConnection.getDefaultSSLSocketFactory();

    /**
     * An HTTPS server on this machine for the host, on the port (0 for any), trusted by the
     * SDK's connections until stop() is called.
     */
    public static MockWebServer https(String host, int port) throws IOException {
        // The certificate names the host as a subject alternative name, so hostname checks against
        // that host pass.
        HeldCertificate certificate = new HeldCertificate.Builder().addSubjectAlternativeName(host).build();
        HandshakeCertificates server = new HandshakeCertificates.Builder().heldCertificate(certificate).build();
        HandshakeCertificates client = new HandshakeCertificates.Builder().addTrustedCertificate(certificate.certificate()).build();
        // Process-wide: every HttpsURLConnection opened from here on trusts only this certificate,
        // until stop() restores the saved factory.
        HttpsURLConnection.setDefaultSSLSocketFactory(client.sslSocketFactory());
        MockWebServer mockServer = new MockWebServer();
        mockServer.useHttps(server.sslSocketFactory());
        // Bound to the loopback address only; port 0 asks the system for a free port.
        mockServer.start(InetAddress.getByName("127.0.0.1"), port);
        return mockServer;
    }

    public static void stop(MockWebServer server) throws IOException {
        if (server != null) {
            server.close();
        }
        HttpsURLConnection.setDefaultSSLSocketFactory(platformSockets);
    }
}
