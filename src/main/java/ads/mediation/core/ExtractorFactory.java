package ads.mediation.core;

import androidx.annotation.NonNull;

public class ExtractorFactory {
    @NonNull
    public final AdExtractionConfig config;

    public ExtractorFactory(@NonNull AdExtractionConfig config) {
        this.config = config;
    }
}
