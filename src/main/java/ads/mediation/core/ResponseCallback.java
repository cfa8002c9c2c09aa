/*
 * Gets a request's result state with its raw body and parsed response, either of which may be
 * null.
 */
package ads.mediation.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface ResponseCallback<T> {
    void onResult(@NonNull AdResultState state, @Nullable String rawResponse, @Nullable T response);
}
