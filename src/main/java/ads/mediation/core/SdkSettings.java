package ads.mediation.core;

import androidx.annotation.NonNull;

import org.json.JSONObject;

/**
 * The remote config the SDK received, read through a JsonMapper; empty until one is set.
 */
public class SdkSettings {
    public static final SdkSettings instance = new SdkSettings();

    /**
     * volatile makes a config set on one thread visible to readers on others; since the whole
     * mapper is swapped, a reader sees either the old config or the new one.
     */
    private volatile JsonMapper remoteConfig = new JsonMapper(new JSONObject());

    @NonNull
    public JsonMapper getRemoteConfig() {
        return remoteConfig;
    }

    public void setRemoteConfig(@NonNull JSONObject config) {
        remoteConfig = new JsonMapper(config);
    }
}
