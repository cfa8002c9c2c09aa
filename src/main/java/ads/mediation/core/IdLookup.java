/*
 * Collects every string reachable from an ad object by running ListenerFactory.search with a
 * predicate that records strings and never matches.
 */
package ads.mediation.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Gathers the strings an ad object holds.
 */
public final class IdLookup {

    private IdLookup() {
    }

    /**
     * Every string reachable from the object within md levels, gathered in the background and
     * given to the callback on the main thread.
     */
    public static void scan(@Nullable Object from, int md, @NonNull WebViewReadyListener<List<String>> callback) {
        TaskRunner.getInstance().runBackgroundWithCallback(() -> {
            List<String> strings = new ArrayList<>();
            ListenerFactory.search(from, md, object -> {
                if (object instanceof String) {
                    strings.add((String) object);
                }
                // Returning false never ends the search early, so all strings within md levels are
                // gathered in breadth-first order, each instance once, since search skips objects
                // it has seen.
                return false;
            });
            return strings;
        }, callback);
    }
}
