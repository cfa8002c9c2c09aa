/*
 * Holds the whole matched string, not only the part equal to the key; it is set once and is never
 * null.
 */
package ads.mediation.core;

import androidx.annotation.NonNull;

/**
 * The string IdExtractor found in an ad object.
 */
public class IdResult {
    @NonNull
    private final String value;

    public IdResult(@NonNull String value) {
        this.value = value;
    }

    @NonNull
    public String getValue() {
        return value;
    }
}
