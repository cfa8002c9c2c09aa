/*
 * Represents a rewarded ad unit whose token and value are derived lazily from configuration and
 * then cached. resolveToken asks the config for a token, passing the ad info's SDK as fallback,
 * and keeps only the part that a configured regex extracts. resolveValue builds a JSON request
 * from the config details and reads the configured value key. reset and destroy clear both caches,
 * and destroy also resets the ad info. getAdSdk always reports ADMOB, while getFallbackSdk reports
 * the SDK from the ad info.
 */
package ads.mediation.core;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class RewardedAdUnit extends AdTokenBase {
    public final AdInfo adInfo;
    public final AdConfigBase config;
    public String extractedToken;
    public AdConfigId sourceType;
    public String resolvedValue;

    public RewardedAdUnit(Object ref, AdInfo adInfo, AdConfigBase config, AdConfigId sourceType) {
        setAdRef(new WeakReference<Object>(ref));
        this.adInfo = adInfo;
        this.config = config;
        this.sourceType = sourceType;
    }

    @Nullable
    @Override
    public AdLoadResult getAdHandler() {
        return null;
    }

    @Override
    public void reset(@Nullable Object ref) {
        this.extractedToken = null;
        this.resolvedValue = null;
    }

    @Override
    public void onReady() {
        /*Do Nothing*/
    }

    @Override
    public void destroy() {
        super.destroy();
        extractedToken = null;
        resolvedValue = null;
        adInfo.reset();
    }

    @Nullable
    @Override
    public String resolveToken(@Nullable Object object) {
        // A cached non-empty token wins. An empty string counts as not cached, so resolution runs
        // again.
        if (!TextUtils.isEmpty(extractedToken)) {
            return extractedToken;
        }
        final String token = config.getToken(object, getFallbackSdk(), AdFormat.REWARDED);
        // When the config yields no token, the current cache, which is null or empty at this
        // point, is returned unchanged.
        if (token != null) {
            extractedToken = extractValue(token);
        }
        return extractedToken;
    }

    @Override
    public @NonNull String getAdUnitId() {
        return adInfo.getPlacementId();
    }

    @Override
    public @Nullable String resolveValue() {
        if (!TextUtils.isEmpty(resolvedValue)) {
            return resolvedValue;
        }
        // This lookup reruns on every call until a non-empty value is cached, so a null or empty
        // result is never remembered.
        JSONObject jsonObject = JsonRequestHelper.buildRequest(sourceType,
                getRequestKey(),
                config.getDetails().getMe(),
                config.getDetails().getKeys(),
                config.getDetails().getActualMd(adInfo.getAdSdk(), AdFormat.REWARDED)
        );
        if (jsonObject == null) {
            return null;
        }
        // optString with a null fallback gives null when the key is missing, so the caller gets
        // null and the next call tries again.
        resolvedValue = jsonObject.optString(config.getDetails().getValue(), null);
        return resolvedValue;
    }

    @NonNull
    @Override
    public AdFormatConfig getAdLoadParams() {
        return adInfo.getFormatConfig(AdFormat.REWARDED);
    }

    @Override
    public @Nullable String getPlacementId() {
        return null;
    }

    @NonNull
    @Override
    public AdSdk getAdSdk() {
        return AdSdk.ADMOB;
    }


    @Override
    public @Nullable AdSdk getFallbackSdk() {
        return adInfo.getAdSdk();
    }

    @Nullable
    @Override
    public String getPlacement() {
        return adInfo.getAdm();
    }

    @Nullable
    public final String extractValue(@NonNull String token) {
        // The pattern is compiled from the config on every call, so the extraction always uses
        // whatever regex the config currently returns.
        Pattern pattern = Pattern.compile(config.getRegexConfig().getReg());
        Matcher matcher = pattern.matcher(token);
        if (matcher.find() && matcher.group(0) != null) {
            // Takes the whole first match and returns the text after its first "=", e.g. "key=abc"
            // gives "abc" and "key=abc=d" gives "abc"; a match with nothing after a "=" gives null.
            String[] parts = matcher.group(0).split("=");
            return parts.length > 1 ? parts[1] : null;
        }
        return null;
    }
}
