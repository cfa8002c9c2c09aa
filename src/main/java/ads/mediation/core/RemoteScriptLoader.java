/*
 * Defines a request that fetches a fixed script over GET and reports the outcome through the
 * callback held by the base request. Success hands the raw body and the parsed response to the
 * callback as SUCCESS, and failure hands over FAILURE with nulls; both outcomes are logged.
 * shouldCache returns true, and getResponseType returns null, so no response class is supplied.
 */
package ads.mediation.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class RemoteScriptLoader extends CallbackAdRequest<Object> {

    public RemoteScriptLoader(
            @Nullable RequestParams params,
            @Nullable Class<Object> tClass,
            @Nullable ResponseCallback<Object> callback) {
        super(params, tClass, callback);
    }

    @Override
    public @NonNull HttpRequest<Object> buildRequest() {
        return new HttpRequest<>(HttpMethod.GET, "https://scripts.example/sdk/v1/sdk.min.js", new HttpCallback<Object>() {
            @Override
            public void onSuccess(@NonNull String rawResponse, @NonNull String url, @Nullable Object response) {
                AppLogger.log("On Success For Url: " + url + "\n" + "response:" + response, true);
                // The callback is read when the response arrives rather than when the request was
                // built, and nothing is reported if it is null at that moment.
                if (getCurrentCallback() != null) {
                    getCurrentCallback().onResult(AdResultState.SUCCESS, rawResponse, response);
                }
            }

            @Override
            public void onFailure(String url, int code, @NonNull String msg) {
                AppLogger.log("onFailure For Url: " + url + "\tcode:" + code + ",\n message: " + msg, true);
                if (getCurrentCallback() != null) {
                    // A failure reports a null raw response and null result. The HTTP code and
                    // message are only logged.
                    getCurrentCallback().onResult(AdResultState.FAILURE, null, null);
                }
            }
        });
    }

    @Override
    public boolean shouldCache() {
        return true;
    }

    @Override
    public @Nullable Class<Object> getResponseType() {
        return null;
    }

}
