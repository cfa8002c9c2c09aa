/*
 * Runs a subclass's HTTP request with HttpURLConnection on a background task and turns every
 * outcome into a Runnable that calls the request's HttpCallback. The subclass builds the request,
 * decides whether to cache and names a response type for JsonMapper, and RequestParams decides
 * whether a body is written. Successful bodies are cached by URL alone in one map that all
 * requests share. Two cacheable requests to the same URL therefore get the same answer whatever
 * their bodies.
 */
package ads.mediation.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A request to one of the SDK's servers. send() makes the request in the background and hands
 * the answer to the request's HttpCallback on the main thread: the body, parsed into the response
 * type when there is one. A cacheable answer is kept in memory and given again without a request.
 */
public abstract class BaseAdRequest<T> {

    /**
     * Static and concurrent because every request, from any background thread, reads and writes
     * this one map; the code here never removes an entry.
     */
    static final Map<String, String> cache = new ConcurrentHashMap<>();

    @NonNull
    public final RequestParams params;
    @Nullable
    public ResponseCallback<T> callback;

    public BaseAdRequest(@NonNull RequestParams params, @Nullable Class<T> clazz, @Nullable ResponseCallback<T> callback) {
        this.params = params;
        this.callback = callback;
    }

    @NonNull
    public abstract HttpRequest<T> buildRequest();

    public abstract boolean shouldCache();

    @Nullable
    public abstract Class<T> getResponseType();

    public void send() {
        // fetch runs in the background, and Runnable::run then executes the Runnable it returns
        // wherever TaskRunner delivers the result.
        TaskRunner.getInstance().runBackgroundWithCallback(this::fetch, Runnable::run);
    }

    /**
     * Makes the request and gives back the delivery of its answer to the callback.
     */
    @NonNull
    private Runnable fetch() {
        final HttpRequest<T> request = buildRequest();
        // The answer goes to the HttpRequest's callback, not to this object's callback field.
        final HttpCallback<T> callback = request.callback;
        try {
            // A cache hit skips the connection entirely, but the body is still parsed again below.
            String body = shouldCache() ? cache.get(request.url) : null;
            if (body == null) {
                HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
                connection.setRequestMethod(request.method.name());
                for (Map.Entry<String, String> header : request.headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
                // The body is written only when params.sendBody is set, as the UTF-8 bytes of its
                // toString form.
                if (params.sendBody) {
                    connection.setDoOutput(true);
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(params.body.toString().getBytes(StandardCharsets.UTF_8));
                    }
                }
                final int code = connection.getResponseCode();
                // Any code outside 200 through 299, for example 404, fails with that code and its
                // message, and nothing is cached.
                if (code < 200 || code > 299) {
                    // valueOf turns a missing message into the text "null".
                    final String message = String.valueOf(connection.getResponseMessage());
                    return () -> callback.onFailure(request.url, code, message);
                }
                try (InputStream in = connection.getInputStream()) {
                    body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
                // The body is cached only after it has been read in full, so a failed read leaves
                // the cache unchanged.
                if (shouldCache()) {
                    cache.put(request.url, body);
                }
            }
            final String raw = body;
            // Parsing happens inside the try, so a JsonMapper failure that throws a
            // RuntimeException also ends in onFailure with code -1.
            final T response = getResponseType() == null ? null : JsonMapper.fromJson(raw, getResponseType());
            return () -> callback.onSuccess(raw, request.url, response);
        } catch (IOException | RuntimeException e) {
            AppLogger.log(e);
            return () -> callback.onFailure(request.url, -1, String.valueOf(e.getMessage()));
        }
    }
}
