/*
 * Wraps an org.json object with reads that fall back to a default, and offers Gson conversion
 * through static methods. SdkSettings keeps the remote config in one of these, and ConfigManager
 * reads it through optJSONObject.
 */
package ads.mediation.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.ExclusionStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads values from a JSON object, and maps objects to and from JSON with Gson.
 */
public class JsonMapper {
    /**
     * One shared Gson serves every fromJson call; toJson builds a new Gson per call to apply its
     * strategy.
     */
    private static final Gson gson = new Gson();

    @NonNull
    public final JSONObject json;

    public JsonMapper(@NonNull JSONObject json) {
        this.json = json;
    }

    @NonNull
    public String getString(@NonNull String key, @NonNull String defaultValue) {
        // The default is used only when the key is missing; a non-string value, including JSON
        // null, comes back as its text.
        return json.optString(key, defaultValue);
    }

    @Nullable
    public JSONObject optJSONObject(@NonNull String key) {
        return json.optJSONObject(key);
    }

    public static <T> T fromJson(@NonNull String json, @NonNull Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    /**
     * The object's JSON without the fields the strategy skips, or null when it does not map.
     */
    @Nullable
    public static JSONObject toJson(@NonNull Object object, @NonNull ExclusionStrategy strategy) {
        try {
            // Gson writes the object to text and org.json parses that text back, so an object
            // whose JSON is not an object, such as a string or a list, fails to parse and gives
            // null.
            return new JSONObject(new GsonBuilder().setExclusionStrategies(strategy).create().toJson(object));
        } catch (JSONException e) {
            AppLogger.log(e);
            return null;
        }
    }
}
