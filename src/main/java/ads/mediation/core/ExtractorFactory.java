/*
 * Has no fields or methods, so every instance behaves the same whatever config it was built from.
 */
package ads.mediation.core;

import androidx.annotation.NonNull;

/**
 * The extractor factory a handler is built with, from its AdExtractionConfig. The config is not
 * kept.
 */
public class ExtractorFactory {

    public ExtractorFactory(@NonNull AdExtractionConfig config) {
    }
}
