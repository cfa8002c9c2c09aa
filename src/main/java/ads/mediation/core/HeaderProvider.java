/*
 * Supplies the single header requests send, a JSON content type, in an immutable map that callers
 * cannot add to.
 */
package ads.mediation.core;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.Map;

public final class HeaderProvider {

    private HeaderProvider() {
    }

    @NonNull
    public static Map<String, String> getHeaders() {
        return Collections.singletonMap("Content-Type", "application/json");
    }
}
