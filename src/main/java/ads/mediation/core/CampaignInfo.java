/*
 * Extracts an MBridge CampaignEx from an ad and caches its HTML, creative id, request id,
 * placement id and a JSON form of the whole campaign. load either casts the ad directly or
 * searches its object graph for a campaign. It does nothing when a campaign is already held or
 * when the CampaignEx class is absent. getResult exposes the JSON, getVideoType reads it, and
 * clear drops everything so that a later load can fill it again.
 */
package ads.mediation.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.mbridge.msdk.foundation.entity.CampaignEx;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class CampaignInfo implements AdLoadResult<Object> {
    public final AdMdProvider mdProvider;
    public final AdSdk adSdk;
    public final AdFormat adFormat;
    public final AdConfigId adConfigId;
    public JSONObject campaignJson;
    public String placementId;
    public String requestId;
    public String creativeId;
    public String adHtml;
    public CampaignEx campaign;

    public CampaignInfo(AdMdProvider mdProvider, AdSdk adSdk, AdFormat adFormat, AdConfigId adConfigId) {
        this.mdProvider = mdProvider;
        this.adSdk = adSdk;
        this.adFormat = adFormat;
        this.adConfigId = adConfigId;
    }


    public void load(@NonNull WeakReference<Object> adRef) {
        // The lookup runs only once; call clear to allow a new one.
        if (campaign != null) {
            return;
        }
        // Checked before the instanceof below touches CampaignEx, so apps without that SDK return
        // here.
        if (!ClassUtils.isClassAvailable("com.mbridge.msdk.foundation.entity.CampaignEx")) {
            return;
        }
        Object ad = adRef.get();
        // An ad that is itself a CampaignEx is used as is. Otherwise the graph is searched to
        // depth max(md - 2, 5): a configured depth of 10 searches 8 levels, 6 searches 5, and 3
        // also searches 5.
        if (ad instanceof CampaignEx) {
            campaign = (CampaignEx) ad;
        } else {
            // Search the ad object for the campaign, a little shallower than the configured depth
            campaign = ListenerFactory.find(
                    adConfigId,
                    CampaignEx.class,
                    adRef.get(),
                    Math.max(mdProvider.getConfig().getActualMd(adSdk, adFormat) - 2, 5)
            );
            // If no campaign is found, every field stays unchanged, so a later call searches
            // again.
            if (campaign == null) {
                return;
            }
        }

        adHtml = campaign.getAdHtml();
        // A creative id of 0 counts as absent and the campaign id is used instead; a creative id
        // of 42 gives "42".
        if (campaign.getCreativeId() == 0) {
            creativeId = campaign.getId();
        } else {
            creativeId = String.valueOf(campaign.getCreativeId());
        }

        requestId = campaign.getRequestId();
        placementId = campaign.getPlacementId();
        // Any field named jumpResult is left out of the JSON by exclusionStrategy.
        campaignJson = JsonMapper.toJson(campaign, exclusionStrategy);

    }

    @Override
    public Object getResult() {
        return campaignJson;
    }

    public void refreshConfig() {

    }

    @Nullable
    public String getAdHtml() {
        return adHtml;
    }

    @Nullable
    public String getRequestId() {
        return requestId;
    }

    @Nullable
    public String getCreativeId() {
        return creativeId;
    }

    public void clear() {
        campaign = null;
        campaignJson = null;
        placementId = null;
        requestId = null;
        creativeId = null;
        adHtml = null;
    }

    @NonNull
    public VideoType getVideoType() {
        // Only a nativeVideoTracking key marks the campaign as video; missing JSON or a missing
        // key gives UNKNOWN.
        if (campaignJson == null) {
            return VideoType.UNKNOWN;
        }
        if (campaignJson.has("nativeVideoTracking")) {
            return VideoType.VIDEO;
        }
        return VideoType.UNKNOWN;
    }

    /**
     * Skips any field named jumpResult in any class during serialization and skips no class.
     */
    public final ExclusionStrategy exclusionStrategy = new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            return f.getName().equals("jumpResult");
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }
    };
}
