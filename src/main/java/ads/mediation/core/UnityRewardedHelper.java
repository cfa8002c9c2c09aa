/*
 * Finds a rewarded-ad id and tag inside a Unity ad object using the Unity rewarded config. load
 * scans the ad for strings and extracts an id into rewardId asynchronously, then derives
 * extractedValue from it with the configured pattern. getResult returns rewardId and getTag
 * returns extractedValue. lookupTag extracts and caches a tag, and clear resets the id and the
 * derived value but keeps the tag.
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

public class UnityRewardedHelper implements AdLoadResult<Object> {
    public UnityRewardedAd rewardedAd;
    public String tag = null;
    public String rewardId = null;
    public String extractedValue;
    public final AdSdk adSdk;

    public UnityRewardedHelper(AdSdk adSdk) {
        this.adSdk = adSdk;
        // Runs first because every lookup reads rewardedAd.
        loadConfig();
    }

    public String getTag() {
        return extractedValue;
    }

    public void load(@NonNull WeakReference<Object> adRef) {
        if (rewardId == null) {
            // rewardId is set in a callback that may run later, so the check below can still see
            // null and leave extractedValue for a later load call.
            IdLookup.scan(adRef.get(), rewardedAd.getScanConfig().getActualMd(adSdk, AdFormat.REWARDED),
                    strings -> IdExtractor.extractAsync(
                            AdConfigId.UNITY_REWARDED_CID,
                            strings,
                            rewardedAd.getCidConfig().getKey(),
                            rewardedAd.getCidConfig().getMl(),
                            rewardedAd.getCidConfig().getActualMd(adSdk, AdFormat.REWARDED), id -> {
                                rewardId = id != null ? id.getValue() : null;
                            })
            );
        }
        // Computed only once; call clear to recompute it after rewardId changes.
        if (extractedValue == null) {
            extractedValue = extractId(rewardId);
        }
    }

    @Override
    public Object getResult() {
        return rewardId;
    }

    public void refreshConfig() {
        loadConfig();
    }

    public String lookupTag(Object obj) {
        // A non-empty cached tag is returned without searching; a null or empty tag triggers a new
        // extraction.
        if (!TextUtils.isEmpty(tag)) {
            return tag;
        }
        IdResult id = IdExtractor.extract(
                AdConfigId.UNITY_REWARDED_TAG,
                obj,
                rewardedAd.getTagConfig().getKey(),
                false,
                rewardedAd.getTagConfig().getMl(),
                rewardedAd.getTagConfig().getActualMd(adSdk, AdFormat.REWARDED));

        if (id == null) {
            return null;
        }
        // Removes the first match of the tag config's pattern from the extracted value before
        // caching it.
        tag = id.getValue().replaceFirst(rewardedAd.getTagConfig().getReg(), "");
        return tag;
    }

    public void clear() {
        // tag is kept.
        rewardId = null;
        extractedValue = null;
    }

    public final void loadConfig() {
        rewardedAd = (UnityRewardedAd) ConfigManager.getInstance().getAdConfig(AdSdk.UNITY, AdFormat.REWARDED);
    }

    // Returns the part after '=' of the first match of the configured pattern
    @Nullable
    public final String extractId(@Nullable String id) {
        if (id == null) {
            return null;
        }
        // The pattern is compiled from the current config on each call.
        Matcher matcher = Pattern.compile(rewardedAd.getCidConfig().getReg()).matcher(id);
        if (matcher.find()) {
            if (matcher.group(0) != null) {
                // Returns the text between the first and second '=' of the match. For example,
                // "cid=abc" gives "abc", "a=b=c" gives "b" and "cid" gives null.
                String[] parts = matcher.group(0).split("=");
                return parts.length > 1 ? parts[1] : null;
            }
        }
        return null;
    }
}
