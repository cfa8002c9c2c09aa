package ads.mediation.core;

import androidx.annotation.NonNull;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import kotlinx.coroutines.CoroutineScope;

public class AdExtractionConfig {
    @NonNull
    public final AdSdk adSdk;
    @NonNull
    public final AdFormat adFormat;
    @NonNull
    public final CoroutineScope scope;
    @NonNull
    public final AdConfigId configId;

    public AdExtractionConfig(@NonNull AdSdk adSdk, @NonNull AdFormat adFormat, @NonNull CoroutineScope scope, @NonNull AdConfigId configId) {
        this.adSdk = adSdk;
        this.adFormat = adFormat;
        this.scope = scope;
        this.configId = configId;
    }
}
