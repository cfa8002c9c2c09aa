/*
 * Holds three settings for a Unity rewarded ad, used to scan the ad's strings, find the reward id
 * in them and find the tag. The constructor runs parseConfig once, which reads the "scan", "cid"
 * and "tag" details after the base class has read its part.
 */
package ads.mediation.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.configuration.model.adnetworks.RefJsonConfigAdNetworksDetails;

import org.json.JSONObject;

/**
 * The config of Unity's rewarded ads: how to scan the ad's strings, find the reward id in them,
 * and find the tag.
 */
public class UnityRewardedAd extends AdConfigBase {
    public RefJsonConfigAdNetworksDetails scanConfig;
    public RefJsonConfigAdNetworksDetails cidConfig;
    public RefJsonConfigAdNetworksDetails tagConfig;

    public UnityRewardedAd(@Nullable JSONObject json) {
        // The id is always UNITY_REWARDED_CID, whatever json holds.
        super(AdConfigId.UNITY_REWARDED_CID, json);
        parseConfig();
    }

    @Override
    public void parseConfig() {
        super.parseConfig();
        scanConfig = readDetails("scan");
        cidConfig = readDetails("cid");
        tagConfig = readDetails("tag");
    }

    @NonNull
    public RefJsonConfigAdNetworksDetails getScanConfig() {
        return scanConfig;
    }

    @NonNull
    public RefJsonConfigAdNetworksDetails getCidConfig() {
        return cidConfig;
    }

    @NonNull
    public RefJsonConfigAdNetworksDetails getTagConfig() {
        return tagConfig;
    }
}
