// Stand-in for Mintegral's campaign (not shipped): holds the values it is given.
package com.mbridge.msdk.foundation.entity;

public class CampaignEx {
    public String id;
    public String requestId;
    public String placementId;
    public long creativeId;
    public String adHtml;
    public String nativeVideoTracking;
    public String jumpResult;

    public String getId() {
        return id;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public long getCreativeId() {
        return creativeId;
    }

    public String getAdHtml() {
        return adHtml;
    }
}
