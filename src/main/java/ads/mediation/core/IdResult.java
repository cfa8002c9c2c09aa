package ads.mediation.core;

import androidx.annotation.NonNull;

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
