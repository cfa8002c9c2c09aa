/*
 * Wraps one AdFormat; AdLoadFactory reads it from an AdInfo to choose AdMob's rewarded or rewarded
 * interstitial handler.
 */
package ads.mediation.core;

import androidx.annotation.NonNull;

import com.mibefen.sdk.engine.adformat.AdFormat;

public class AdFormatConfig {
    @NonNull
    public final AdFormat adFormat;

    public AdFormatConfig(@NonNull AdFormat adFormat) {
        this.adFormat = adFormat;
    }
}
