package ads.mediation.core;

import static org.junit.Assert.*;

import java.util.*;
import mockwebserver3.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestsTest {
    private final List<Object[]> got = new ArrayList<>();
    private MockWebServer s;

    @Before
    public void setUp() {
        BaseAdRequest.cache.clear();
    }

    @After
    public void tearDown() throws Exception {
        if (s != null) TestSupport.stop(s);
    }

    private <T> ResponseCallback<T> cb() {
        return (st, raw, r) -> got.add(new Object[]{st, raw, r});
    }

    private void collector(int code, String body) throws Exception {
        s = TestSupport.https("localhost", 0);
        TestSupport.config("{\"apiUrl\":\"//localhost:" + s.getPort() + "/api/\",\"dbgEndpoint\":\"dbg\"}");
        s.enqueue(new MockResponse.Builder().code(code).body(body).build());
        new DebugReportRequest(new RequestParams(true).put("k", "v"), ServerResponse.class, cb()).send();
        TestSupport.await(() -> got.size() == 1);
    }

    @Test
    public void debugReportIsPostedToCollector() throws Exception {
        collector(200, "{\"status\":\"ok\"}");
        RecordedRequest r = s.takeRequest();
        assertEquals("POST", r.getMethod());
        assertEquals("https://localhost:" + s.getPort() + "/api/dbg", r.getUrl().toString());
        assertEquals("application/json", r.getHeaders().get("Content-Type"));
        assertEquals("{\"k\":\"v\"}", r.getBody().utf8());
        assertEquals(AdResultState.SUCCESS, got.get(0)[0]);
        assertEquals("ok", ((ServerResponse) got.get(0)[2]).status);
    }

    @Test
    public void scriptIsFetchedOnceAndGivenToLateListener() throws Exception {
        s = TestSupport.https("scripts.example", 443);
        s.enqueue(new MockResponse.Builder().body("js();").build());
        RemoteScriptLoader l = new RemoteScriptLoader(null, null, null);
        for (int i = 1; i <= 2; i++) {
            l.send();
            l.setListener(cb());
            int n = i;
            TestSupport.await(() -> got.size() == n);
            assertArrayEquals(new Object[]{AdResultState.SUCCESS, "js();", null}, got.get(i - 1));
        }
        RecordedRequest r = s.takeRequest();
        assertEquals("GET https://scripts.example/sdk/v1/sdk.min.js", r.getMethod() + " " + r.getUrl());
        assertEquals(1, s.getRequestCount());
    }

    @Test
    public void errorsGiveFailureWithNulls() throws Exception {
        collector(500, "{\"status\":\"ok\"}");
        TestSupport.stop(s);
        s = null;
        new RemoteScriptLoader(null, null, cb()).send();
        TestSupport.await(() -> got.size() == 2);
        for (Object[] g : got) assertArrayEquals(new Object[]{AdResultState.FAILURE, null, null}, g);
    }
}
