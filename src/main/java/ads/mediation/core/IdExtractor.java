/*
 * Searches an object graph through ListenerFactory for a string that contains a key, and wraps the
 * first match in an IdResult. extractAsync runs the same search over a list of strings off the
 * main thread.
 */
package ads.mediation.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.Locale;

/**
 * Finds the string in an ad object that holds a key.
 */
public final class IdExtractor {

    private IdExtractor() {
    }

    /**
     * The first string within md levels that holds the key and is at most ml long, or null. An
     * empty key finds nothing.
     */
    @Nullable
    public static IdResult extract(@NonNull AdConfigId id, @Nullable Object from, @Nullable String key, boolean ignoreCase, int ml, int md) {
        if (key == null || key.isEmpty()) {
            return null;
        }
        // The key is lowered once here and each candidate inside the predicate, so with ignoreCase
        // "AbC" matches "xxabcxx"; Locale.ROOT makes the lowering the same in every device locale.
        String wanted = ignoreCase ? key.toLowerCase(Locale.ROOT) : key;
        Object found = ListenerFactory.search(from, md, object -> {
            // A string longer than ml is skipped, so with ml 10 a 20-character string holding the
            // key does not match and the walk goes on; non-strings never match, but their children
            // are still walked.
            if (!(object instanceof String) || ((String) object).length() > ml) {
                return false;
            }
            String string = (String) object;
            if (ignoreCase) {
                string = string.toLowerCase(Locale.ROOT);
            }
            return string.contains(wanted);
        });
        AppLogger.debug("Search " + id + " for key " + key + " found " + found, true);
        return found == null ? null : new IdResult((String) found);
    }

    /**
     * extract() over the strings in the background, its result given to the callback on the main
     * thread.
     */
    public static void extractAsync(@NonNull AdConfigId id, @NonNull List<String> strings, @Nullable String key, int ml, int md, @NonNull WebViewReadyListener<IdResult> callback) {
        // Case is always matched exactly here. The list is level 0 and its elements are level 1,
        // so md must be at least 1 for any element to be tested.
        TaskRunner.getInstance().runBackgroundWithCallback(() -> extract(id, strings, key, false, ml, md), callback);
    }
}
