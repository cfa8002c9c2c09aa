package ads.mediation.core;

import java.io.IOException;
import java.net.InetAddress;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import mockwebserver3.MockWebServer;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: waiting on the main looper, the remote config, and the events sent.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** Runs the main looper until the condition holds; fails after five seconds. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void config(String json) {
        try {
            SdkSettings.instance.setRemoteConfig(new JSONObject(json));
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    private static final SSLSocketFactory platformSockets = HttpsURLConnection.getDefaultSSLSocketFactory();

    /**
     * An HTTPS server on this machine for the host, on the port (0 for any), trusted by the
     * SDK's connections until stop() is called.
     */
    public static MockWebServer https(String host, int port) throws IOException {
        HeldCertificate certificate = new HeldCertificate.Builder().addSubjectAlternativeName(host).build();
        HandshakeCertificates server = new HandshakeCertificates.Builder().heldCertificate(certificate).build();
        HandshakeCertificates client = new HandshakeCertificates.Builder().addTrustedCertificate(certificate.certificate()).build();
        HttpsURLConnection.setDefaultSSLSocketFactory(client.sslSocketFactory());
        MockWebServer mockServer = new MockWebServer();
        mockServer.useHttps(server.sslSocketFactory());
        mockServer.start(InetAddress.getByName("127.0.0.1"), port);
        return mockServer;
    }

    public static void stop(MockWebServer server) throws IOException {
        server.close();
        HttpsURLConnection.setDefaultSSLSocketFactory(platformSockets);
    }

    public static boolean logged(String text) {
        return ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains(text));
    }

    /** An EventSender that keeps what it is sent. */
    public static class Events extends EventSender {
        public final List<AdEvent> events = new ArrayList<>();
        public final List<Object> data = new ArrayList<>();

        public Events() {
            super(null);
        }

        @Override
        public synchronized void send(AdEvent event, Object value) {
            super.send(event, value);
            events.add(event);
            data.add(value);
        }

        public synchronized Object last(AdEvent event) {
            int i = events.lastIndexOf(event);
            return i < 0 ? null : data.get(i);
        }
    }
}
