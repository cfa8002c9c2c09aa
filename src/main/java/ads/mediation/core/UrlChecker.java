/*
 * Decides which URLs in an ad's WebView must not load, and tracks the verdict for the ad as a
 * whole. The constructor turns the config into a fixed domain list and one optional pattern.
 * checkUrl, checkUrlArray and outside batches all pass through checkUrls, which asks the private
 * check for each URL and reports the combined reasons to the listener. check stores its answer per
 * URL in a concurrent map, so a repeated URL costs only a map lookup. After release the checks
 * still run and update the state, but nothing is reported.
 */
package ads.mediation.core;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.engine.AdBlockReason;
import com.mibefen.sdk.engine.AdStateResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

/**
 * Checks URLs against the block rules of the config: "blockedDomains", a comma separated list of
 * domains whose hosts and subdomains are blocked, and "blockedUrls", a regular expression found
 * in the blocked URLs. The state is BLOCKED once a URL was blocked, else CLEAN once any was
 * checked. Each URL's result is kept until clearChecks().
 */
public class UrlChecker {
    private final List<String> blockedDomains = new ArrayList<>();
    @Nullable
    private final Pattern blockedUrls;
    /**
     * Maps the exact URL string to its reasons. A clean URL is stored as an empty set, so it is
     * not matched again. The rules are final, so a stored answer never goes stale.
     */
    private final Map<String, Set<AdBlockReason>> checks = new ConcurrentHashMap<>();
    @Nullable
    private volatile UrlBlockListener listener;
    /**
     * Only moves forward: clearChecks and release leave it as it is.
     */
    private volatile AdStateResult state = AdStateResult.UNKNOWN;

    public UrlChecker(@Nullable JsonMapper config, @NonNull UrlBlockListener listener) {
        this.listener = listener;
        // A null config or a missing key gives no domains, because splitting "" yields one empty
        // part and the blank test skips it. For example, " Ab.Cd , ,ef.gh" gives "ab.cd" and
        // "ef.gh".
        String domains = config == null ? "" : config.getString("blockedDomains", "");
        for (String domain : domains.split(",")) {
            if (!domain.trim().isEmpty()) {
                blockedDomains.add(domain.trim().toLowerCase());
            }
        }
        String urls = config == null ? "" : config.getString("blockedUrls", "");
        // An empty value means there is no pattern check. An invalid expression makes
        // Pattern.compile throw here, from the constructor.
        blockedUrls = TextUtils.isEmpty(urls) ? null : Pattern.compile(urls);
    }

    /**
     * Reports the reasons of the blocked URLs to the listener and answers true when any is
     * blocked. Empty URLs are not checked.
     */
    public boolean checkUrls(@NonNull WeakReference<WebView> viewRef, @NonNull Set<String> urls) {
        Set<AdBlockReason> reasons = EnumSet.noneOf(AdBlockReason.class);
        // Records whether any non-empty URL was seen. An empty set, or one holding only empty
        // strings, leaves the state and the listener untouched.
        boolean checked = false;
        for (String url : urls) {
            if (!url.isEmpty()) {
                checked = true;
                reasons.addAll(check(url));
            }
        }
        if (reasons.isEmpty()) {
            // Only UNKNOWN becomes CLEAN, so a later clean batch never hides an earlier block.
            if (checked && state == AdStateResult.UNKNOWN) {
                state = AdStateResult.CLEAN;
            }
            return false;
        }
        // Set before the listener runs, so a listener that reads getState sees BLOCKED.
        state = AdStateResult.BLOCKED;
        UrlBlockListener current = listener;
        if (current != null) {
            current.onUrlsBlocked(viewRef, reasons);
        }
        return true;
    }

    /**
     * Checks the URLs of a JSON array of objects with a "url", or else the text as one URL.
     */
    public void checkUrl(@NonNull WeakReference<WebView> viewRef, @NonNull String url) {
        try {
            // A valid array is checked only by its "url" values. An array with none checks nothing
            // and does not fall back to the raw text.
            checkUrls(viewRef, urlsOf(new JSONArray(url)));
        } catch (JSONException e) {
            // Text that is not a JSON array, such as a plain URL, is checked as one URL.
            checkUrls(viewRef, Collections.singleton(url));
        }
    }

    /**
     * Checks the "url" of each ad in the array, then hands the ads to the listener.
     */
    public boolean checkUrlArray(@NonNull WeakReference<WebView> viewRef, @NonNull JSONArray array) {
        Set<String> urls = urlsOf(array);
        List<AdItem> items = new ArrayList<>();
        for (String url : urls) {
            // Calling check here fills the cache, so checkUrls below reuses these results. Items
            // keep array order, and duplicate URLs are dropped.
            items.add(new AdItem(url, !check(url).isEmpty()));
        }
        boolean blocked = checkUrls(viewRef, urls);
        UrlBlockListener current = listener;
        if (current != null) {
            // Called even when nothing is blocked or the list is empty. The AdViewInfo carries the
            // state as it stands after this batch.
            current.onAdsCollected(viewRef, items, new AdViewInfo(state));
        }
        return blocked;
    }

    public void clearChecks() {
        // The next check of each URL recomputes it. The state is kept.
        checks.clear();
    }

    @NonNull
    public AdStateResult getState() {
        return state;
    }

    public void release() {
        // Later checks still update the state but report to no one.
        listener = null;
        checks.clear();
    }

    @NonNull
    private static Set<String> urlsOf(@NonNull JSONArray array) {
        // Keeps first-seen order and drops duplicates. Entries that are not objects, or that lack
        // a non-empty "url", are skipped.
        Set<String> urls = new LinkedHashSet<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject ad = array.optJSONObject(i);
            String url = ad == null ? "" : ad.optString("url");
            if (!url.isEmpty()) {
                urls.add(url);
            }
        }
        return urls;
    }

    @NonNull
    private Set<AdBlockReason> check(@NonNull String url) {
        Set<AdBlockReason> reasons = checks.get(url);
        if (reasons == null) {
            reasons = EnumSet.noneOf(AdBlockReason.class);
            // Null for text without a host, such as a relative path, in which case only the
            // pattern can block the URL.
            String host = Uri.parse(url).getHost();
            for (String domain : blockedDomains) {
                // A domain matches its own host and any subdomain: for "x.y", the hosts "x.y" and
                // "a.x.y" match but "bx.y" does not.
                if (host != null && (host.equalsIgnoreCase(domain) || host.toLowerCase().endsWith("." + domain))) {
                    reasons.add(AdBlockReason.DOMAIN);
                }
            }
            // find() accepts a match anywhere in the URL unless the expression anchors itself.
            if (blockedUrls != null && blockedUrls.matcher(url).find()) {
                reasons.add(AdBlockReason.URL_PATTERN);
            }
            checks.put(url, reasons);
        }
        return reasons;
    }
}
