/*
 * The collector's answer body, with one status field that toString shows for logging.
 */
package ads.mediation.core;

import androidx.annotation.NonNull;

/**
 * The collector's answer.
 */
public class ServerResponse {
    public String status;

    @NonNull
    @Override
    public String toString() {
        return "ServerResponse{status=" + status + "}";
    }
}
