/*
 * Collects a request's body values into one JSONObject through chained put calls.
 */
package ads.mediation.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What a request sends: with sendBody set, the values put here go out as a JSON body.
 */
public class RequestParams {
    public final boolean sendBody;
    public final JSONObject body = new JSONObject();

    public RequestParams(boolean sendBody) {
        this.sendBody = sendBody;
    }

    @NonNull
    public RequestParams put(@NonNull String key, @Nullable Object value) {
        try {
            // org.json removes the key when value is null and throws for a NaN or infinite number;
            // that error is logged, the value is dropped, and the chain goes on.
            body.put(key, value);
        } catch (JSONException e) {
            AppLogger.log(e);
        }
        return this;
    }
}
