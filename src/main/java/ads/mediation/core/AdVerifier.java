/*
 * Started with the ad's params, its format and the network's numeric id and name. It can then take
 * a quality listener for the same params, and release ends it.
 */
package ads.mediation.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.adapter.AdQualityListener;
import com.mibefen.sdk.engine.adformat.AdFormat;

/**
 * The app's verifier of an ad, handed to BaseAdWrapper.verifyAd.
 */
public interface AdVerifier {
    void start(@NonNull Object params, @NonNull AdFormat adFormat, int sdkId, @NonNull String sdkName);

    void release();

    void attachQualityListener(@NonNull Object params, @Nullable AdQualityListener listener);
}
