/*
 * AdConfigBase implements this by returning its parsed details, which are null until parseConfig
 * has run.
 */
package ads.mediation.core;

import androidx.annotation.NonNull;

import com.mibefen.sdk.configuration.model.adnetworks.RefJsonConfigAdNetworksDetails;

/**
 * Gives the config that says how deep to search an ad object.
 */
public interface AdMdProvider {
    @NonNull
    RefJsonConfigAdNetworksDetails getConfig();
}
