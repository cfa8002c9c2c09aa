// Stand-in for IronSource's impression data (not shipped): reads the network from its JSON.
package com.ironsource.mediationsdk.impressionData;

import org.json.JSONObject;

public class ImpressionData {
    private final JSONObject json;

    public ImpressionData(JSONObject json) {
        this.json = json;
    }

    public String getAdNetwork() {
        return json.has("adNetwork") ? json.optString("adNetwork") : null;
    }
}
