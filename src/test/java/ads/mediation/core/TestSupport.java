package ads.mediation.core;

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
