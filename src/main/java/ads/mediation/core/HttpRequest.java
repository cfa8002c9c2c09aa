/*
 * Carries one request's method, URL, headers and callback in final fields set once by the
 * constructor. The headers map is stored as passed.
 */
package ads.mediation.core;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.Map;

/**
 * A request a BaseAdRequest makes: its method, URL and headers, and the callback its answer goes to.
 */
public class HttpRequest<T> {
    @NonNull
    public final HttpMethod method;
    @NonNull
    public final String url;
    @NonNull
    public final Map<String, String> headers;
    @NonNull
    public final HttpCallback<T> callback;

    public HttpRequest(@NonNull HttpMethod method, @NonNull String url, @NonNull HttpCallback<T> callback) {
        // Without headers, the request gets an immutable empty map, so headers is never null.
        this(method, url, Collections.emptyMap(), callback);
    }

    public HttpRequest(@NonNull HttpMethod method, @NonNull String url, @NonNull Map<String, String> headers, @NonNull HttpCallback<T> callback) {
        this.method = method;
        this.url = url;
        this.headers = headers;
        this.callback = callback;
    }
}
