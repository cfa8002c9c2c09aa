/*
 * Finds a nested JSON object inside an ad object by searching with ListenerFactory and following a
 * path of keys in each candidate.
 */
package ads.mediation.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Finds JSON that an ad object holds.
 */
public final class JsonRequestHelper {

    private JsonRequestHelper() {
    }

    /**
     * Takes the first JSON object within md levels, held as a JSONObject or as a string that
     * holds me, which has the path of keys, and gives the object at the end of that path; or
     * null.
     */
    @Nullable
    public static JSONObject buildRequest(@NonNull AdConfigId id, @Nullable Object from, @NonNull String me, @NonNull List<String> keys, int md) {
        // A one-slot array lets the lambda pass its result out, since a lambda cannot assign a
        // local variable.
        JSONObject[] result = new JSONObject[1];
        ListenerFactory.search(from, md, object -> {
            try {
                JSONObject json = null;
                if (object instanceof JSONObject) {
                    json = (JSONObject) object;
                } else if (object instanceof String && ((String) object).contains(me)) {
                    json = new JSONObject((String) object);
                }
                // Each key steps one object deeper, and a missing key makes json null and ends the
                // loop; for example, keys ["a","b"] on {"a":{"c":1}} give null. With no keys, the
                // object itself is the result.
                for (int i = 0; json != null && i < keys.size(); i++) {
                    json = json.optJSONObject(keys.get(i));
                }
                result[0] = json;
            } catch (JSONException e) {
                return false;
            }
            // Only a full path match ends the search; otherwise result[0] is left null and the
            // walk goes on. A JSONObject's contents are not walked, since org.json classes count
            // as platform.
            return result[0] != null;
        });
        AppLogger.debug("Search " + id + " for JSON found " + result[0], true);
        return result[0];
    }
}
