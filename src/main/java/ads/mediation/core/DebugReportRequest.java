/*
 * Builds an uncached POST request for debug reports, with its URL read from remote config. Results
 * go to the optional callback: success forwards the raw body and the parsed response, and failure
 * forwards only the FAILURE state with nulls.
 */
package ads.mediation.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class DebugReportRequest extends BaseAdRequest<ServerResponse> {

    public DebugReportRequest(@NonNull RequestParams requestParams,
                              @Nullable Class<ServerResponse> clazz,
                              @Nullable ResponseCallback<ServerResponse> callback) {
        super(requestParams, clazz, callback);
    }

    @Override
    public boolean shouldCache() {
        return false;
    }

    @NonNull
    @Override
    public HttpRequest<ServerResponse> buildRequest() {
        SdkSettings settings = SdkSettings.instance;
        // apiUrl is protocol-relative, so "https:" is prepended. The endpoint is appended with no
        // separator, so apiUrl must end with a slash for the two parts to join into a path.
        String host = "https:" + settings.getRemoteConfig().getString("apiUrl", "//collector.example/api/");
        String endpoint = settings.getRemoteConfig().getString("dbgEndpoint", "debug");

        return new HttpRequest<>(HttpMethod.POST, host + endpoint, HeaderProvider.getHeaders(),
                new HttpCallback<ServerResponse>() {

                    @Override
                    public void onSuccess(@NonNull String rawResponse, @NonNull String url, @Nullable ServerResponse response) {
                        AppLogger.log("On Success For Url: " + url + "\nresponse:" + response, true);
                        // callback is nullable, so both paths check it before reporting.
                        if (DebugReportRequest.this.callback != null) {
                            DebugReportRequest.this.callback.onResult(AdResultState.SUCCESS, rawResponse, response);
                        }
                    }

                    @Override
                    public void onFailure(String url, int statusCode, @NonNull String message) {
                        AppLogger.log("onFailure For Url: " + url + "\tcode:" + statusCode + ",\n message: " + message, true);
                        if (DebugReportRequest.this.callback != null) {
                            // The status code and message are only logged; the callback gets no
                            // detail about the failure.
                            DebugReportRequest.this.callback.onResult(AdResultState.FAILURE, null, null);
                        }
                    }
                });
    }

    @Nullable
    @Override
    public Class<ServerResponse> getResponseType() {
        // Always ServerResponse, whatever class was passed to the constructor.
        return ServerResponse.class;
    }
}
