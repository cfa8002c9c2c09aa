/*
 * Reads native-ad settings from the "native" object of a JSON config. The "data" object is mapped
 * to ad-network details, "nt_obj.md" sets ntMd, and "type" sets adType. The constructor runs
 * parseConfig after extracting nativeObject, so each parse step sees that object. The defaults of
 * 2 and 1 stay in place when their keys are missing.
 */
package ads.mediation.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.configuration.model.adnetworks.RefJsonConfigAdNetworksDetails;

import org.json.JSONObject;

public class NativeAdConfig extends AdConfigBase {
    public int ntMd = 2; // Default value is 2
    public int adType = 1; // Default value is 1
    public RefJsonConfigAdNetworksDetails adNetworkDetails;

    public NativeAdConfig(@Nullable JSONObject ntObject) {
        super(AdConfigId.GAM_NATIVE_CID, null);
        if (ntObject != null && ntObject.has("native")) {
            nativeObject = ntObject.optJSONObject("native");
        }
        parseConfig();
    }

    @Override
    public void parseConfig() {
        super.parseConfig();
        parseDetails();
        parseNtObj();
        parseType();
    }

    public int getNtMd() {
        return ntMd;
    }

    public int getAdType() {
        return adType;
    }

    public @NonNull RefJsonConfigAdNetworksDetails getAdNetworkDetails() {
        return adNetworkDetails;
    }

    public final void parseDetails() {
        final JSONObject details = nativeObject.optJSONObject("data");
        if (details == null) {
            // An empty details object stands in when "data" is absent, so getAdNetworkDetails has
            // something to return after parsing.
            adNetworkDetails = new RefJsonConfigAdNetworksDetails();
            return;
        }
        adNetworkDetails = JsonMapper.fromJson(details.toString(), RefJsonConfigAdNetworksDetails.class);
    }

    public final void parseNtObj() {
        final JSONObject ntObj = nativeObject.optJSONObject("nt_obj");
        if (ntObj != null) {
            // A missing md, or one that cannot be read as a number, gives 2, the same as the field
            // default.
            ntMd = ntObj.optInt("md", 2);
        }
    }

    public final void parseType() {
        if (nativeObject != null) {
            adType = nativeObject.optInt("type", 1);
        }
    }

}
