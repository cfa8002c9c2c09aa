/*
 * Turns version strings into numbers that can be compared.
 */
package sdk.internal.core;

import androidx.annotation.Nullable;

public final class VersionUtils {

    private VersionUtils() {
    }

    /**
     * A number that orders versions: the first three parts, each counted up to 999, so "1.10.0"
     * gives 1010000 and comes after "1.9.9" (1009009). A part's leading digits count, further parts
     * are ignored, and a missing part is 0.
     */
    public static long parseVerToInt(@Nullable String version) {
        String[] parts = version == null ? new String[0] : version.split("\\.");
        long number = 0;
        for (int i = 0; i < 3; i++) {
            // Keeps a part's leading digits: "3-beta" gives 3 and "rc1" gives 0. A part over 999
            // is capped, so 1.1000 and 1.999 compare equal. A part too long for a long makes
            // parseLong throw.
            String digits = i < parts.length ? parts[i].replaceAll("\\D.*", "") : "";
            number = number * 1000 + (digits.isEmpty() ? 0 : Math.min(Long.parseLong(digits), 999));
        }
        return number;
    }
}
