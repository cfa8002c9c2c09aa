/*
 * Holds one network's raw JSON config and turns its parts into typed details through JsonMapper.
 * The constructor only stores the JSON, so details and regexConfig stay null until parseConfig
 * runs; the subclass AdmobRewardedAdapter calls it in its own constructor. getToken feeds the
 * regex part into IdExtractor to pull a token out of an ad object.
 */
package ads.mediation.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.configuration.model.adnetworks.RefJsonConfigAdNetworksDetails;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import org.json.JSONObject;

/**
 * A network's config, read from its part of the remote config by parseConfig(): "details" says
 * what JSON to read in the ad, "regex" how to find and cut its token. A missing part gives the
 * defaults.
 */
public class AdConfigBase implements AdMdProvider {
    public final AdConfigId configId;
    @NonNull
    public JSONObject nativeObject;
    public RefJsonConfigAdNetworksDetails details;
    public RefJsonConfigAdNetworksDetails regexConfig;

    public AdConfigBase(AdConfigId configId, @Nullable JSONObject json) {
        this.configId = configId;
        // A null config becomes an empty object, so every readDetails call falls back to the
        // defaults instead of failing.
        this.nativeObject = json != null ? json : new JSONObject();
    }

    public void parseConfig() {
        details = readDetails("details");
        regexConfig = readDetails("regex");
    }

    @NonNull
    public final RefJsonConfigAdNetworksDetails readDetails(@NonNull String key) {
        JSONObject part = nativeObject.optJSONObject(key);
        // A value that is present but not an object also gives the defaults, because optJSONObject
        // returns null for it.
        return part == null ? new RefJsonConfigAdNetworksDetails() : JsonMapper.fromJson(part.toString(), RefJsonConfigAdNetworksDetails.class);
    }

    @NonNull
    public RefJsonConfigAdNetworksDetails getDetails() {
        return details;
    }

    @NonNull
    public RefJsonConfigAdNetworksDetails getRegexConfig() {
        return regexConfig;
    }

    @NonNull
    @Override
    public RefJsonConfigAdNetworksDetails getConfig() {
        // Returns the same details as getDetails, for AdMdProvider.
        return details;
    }

    /**
     * The first string in the ad that holds the regex config's key, or null.
     */
    @Nullable
    public String getToken(@Nullable Object ad, @Nullable AdSdk adSdk, @NonNull AdFormat adFormat) {
        // Needs parseConfig to have run first, because regexConfig is read here.
        IdResult id = IdExtractor.extract(configId, ad, regexConfig.getKey(), false, regexConfig.getMl(), regexConfig.getActualMd(adSdk, adFormat));
        return id == null ? null : id.getValue();
    }
}
