/*
 * Carries per-ad metadata between the mediation handlers: the SDK, a weak reference to the ad, a
 * placement id, an optional price, and mutable fields (network, extras, bundle, ad unit id, adm
 * markup, format config) filled in after construction. Because the ad is only weakly held, getAd
 * can return null once the ad is collected. resolvePlacement picks an identifier from the bundle,
 * the ad unit id or the placement id. reset empties the mutable state but keeps the final SDK,
 * placement id and price.
 */
package ads.mediation.core;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;
import java.util.Map;

public class AdInfo {

    /**
     * Weak so that holding this record does not keep the ad object alive; reset clears it.
     */
    public final WeakReference<Object> adRef;
    public final AdSdk adSdk;
    @NonNull
    public final String placementId;
    public final Double price;

    public AdSdk mediatorSdk;
    public Object adObject;
    public String adNetwork;
    public Map<String, Object> extras;
    public Bundle bundle;
    public String adUnitId;
    public String adm;
    public AdFormatConfig formatConfig;

    public AdInfo(@NonNull AdSdk adSdk, @NonNull Object adRef) {
        this(adSdk, adRef, null, null, null);
    }

    public AdInfo(@NonNull AdSdk adSdk, @NonNull Object adRef, @Nullable String placementId) {
        this(adSdk, adRef, placementId, null, null);
    }
    public AdInfo(@NonNull AdSdk adSdk, @NonNull Object adRef, @Nullable String placementId, @Nullable String adNetwork, @Nullable Double price) {
        this.adSdk = adSdk;
        this.adRef = new WeakReference<>(adRef);
        // A null placement id becomes an empty string, so placementId is never null, as its
        // annotation states.
        this.placementId = placementId == null ? "" : placementId;
        this.adNetwork = adNetwork;
        this.price = price;
    }

    @NonNull
    public AdSdk getAdSdk() {
        return adSdk;
    }

    @Nullable
    public Object getAd() {
        return adRef.get();
    }

    @NonNull
    public String getPlacementId() {
        return placementId;
    }

    public void setMediatorSdk(@NonNull AdSdk adSdk) {
        mediatorSdk = adSdk;
    }

    @Nullable
    public Object getAdObject() {
        return adObject;
    }

    public void setAdObject(@Nullable Object obj) {
        adObject = obj;
    }

    public void setAdNetwork(@Nullable String network) {
        adNetwork = network;
    }

    public void setExtras(@Nullable Map<String, Object> map) {
        extras = map;
    }

    @Nullable
    public String resolveNetwork(AdSdk currentSdk, AdSdk payloadSdk) {
        // Returns the stored network only when both arguments are the same SDK constant; otherwise
        // it returns null even if adNetwork is set.
        return currentSdk == payloadSdk ? adNetwork : null;
    }

    @Nullable
    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(@Nullable Bundle bundle) {
        this.bundle = bundle;
    }

    @Nullable
    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(@Nullable String adUnitId) {
        this.adUnitId = adUnitId;
    }

    @Nullable
    public String getAdm() {
        return adm;
    }

    public void setAdm(@Nullable String adm) {
        this.adm = adm;
    }

    public boolean hasAdm() {
        return !TextUtils.isEmpty(adm);
    }

    @NonNull
    public AdFormatConfig getFormatConfig(@NonNull AdFormat adFormat) {
        // When no config was set, each call builds a fresh AdFormatConfig that is not stored, so
        // changes made to it are not kept.
        return formatConfig == null ? new AdFormatConfig(adFormat) : formatConfig;
    }

    public void setFormatConfig(AdFormatConfig config) {
        this.formatConfig = config;
    }


    @Nullable
    public String resolvePlacement(@Nullable String idKey) {

        // A null key is looked up as the empty string. The order is the bundle value under the
        // key, then a non-empty adUnitId, then placementId; with no bundle and a null or empty
        // adUnitId, the result is placementId.
        String id = idKey != null ? idKey : "";
        Bundle bundle = getBundle();
        if (bundle != null) {
            Object placementId = bundle.get(id);
            if (placementId != null) {
                // The bundle value is cast directly, so a non-String value stored under the key
                // throws ClassCastException.
                return (String) placementId;
            }
        }
        return !TextUtils.isEmpty(getAdUnitId()) ? getAdUnitId() : getPlacementId();

    }

    /**
     * The final fields adSdk, placementId and price and the formatConfig stay as they are. Extras
     * are emptied in place, so any other holder of the same map also sees it empty.
     */
    public void reset() {
        if (adRef != null) {
            adRef.clear();
        }
        bundle = null;
        mediatorSdk = null;
        adObject = null;
        adNetwork = null;
        if (this.extras != null) {
            this.extras.clear();
        }
        adUnitId = null;
        adm = null;
    }

}
