/*
 * Ad unit for a Facebook interstitial that holds the ad weakly and reports Facebook as its SDK.
 * Its load result is a CampaignInfo built once in the constructor from ConfigManager's Facebook
 * interstitial config.
 */
package ads.mediation.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;

/**
 * The ad unit of a Facebook interstitial. Its load result is the campaign found in the ad.
 */
public class FacebookAdTracker extends AdTokenBase {
    @NonNull
    public final CampaignInfo campaignInfo;

    public FacebookAdTracker(@Nullable Object ref, @Nullable AdInfo adInfo) {
        setAdRef(new WeakReference<>(ref));
        // The config is read once, here, so a remote config set later does not reach this ad unit.
        // getAdConfig never gives null for this pair, since FACEBOOK with INTERSTITIAL always
        // builds a FacebookInterstitialAdapter.
        this.campaignInfo = new CampaignInfo(ConfigManager.getInstance().getAdConfig(AdSdk.FACEBOOK, AdFormat.INTERSTITIAL),
                AdSdk.FACEBOOK, AdFormat.INTERSTITIAL, AdConfigId.UNCACHEABLE);
    }

    @NonNull
    @Override
    public AdLoadResult getAdHandler() {
        return campaignInfo;
    }

    @NonNull
    @Override
    public AdSdk getAdSdk() {
        return AdSdk.FACEBOOK;
    }
}
