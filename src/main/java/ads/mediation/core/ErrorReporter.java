/*
 * Sends an error's type name, tag and message as a JSON body in a debug report request, whose
 * answer is read as a ServerResponse.
 */
package ads.mediation.core;

import androidx.annotation.NonNull;

/**
 * Sends a debug report of an error to the collector.
 */
public final class ErrorReporter {

    private ErrorReporter() {
    }

    public static void report(@NonNull ErrorType type, @NonNull String tag, @NonNull String message) {
        RequestParams params = new RequestParams(true)
                .put("type", type.name())
                .put("tag", tag)
                .put("message", message);
        new DebugReportRequest(params, ServerResponse.class, null).send();
    }
}
