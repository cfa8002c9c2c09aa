/*
 * A request has two outcomes: success, with the raw body, the URL and a parsed response that may
 * be null, or failure, with the URL, a code and a message.
 */
package ads.mediation.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The answer to an HttpRequest: the raw body with its parsed response, or the failure.
 */
public interface HttpCallback<T> {
    void onSuccess(@NonNull String rawResponse, @NonNull String url, @Nullable T response);

    void onFailure(@NonNull String url, int code, @NonNull String message);
}
