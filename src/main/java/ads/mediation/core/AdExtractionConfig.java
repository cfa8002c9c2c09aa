/*
 * Passed where a handler is built. An instance has no fields or methods, so it carries no data
 * beyond its constructor call.
 */
package ads.mediation.core;

import androidx.annotation.NonNull;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import kotlinx.coroutines.CoroutineScope;

/**
 * The extraction settings a handler is built with: its network, format, scope and config id.
 * None of them is kept.
 */
public class AdExtractionConfig {

    public AdExtractionConfig(@NonNull AdSdk adSdk, @NonNull AdFormat adFormat, @NonNull CoroutineScope scope, @NonNull AdConfigId configId) {
    }
}
