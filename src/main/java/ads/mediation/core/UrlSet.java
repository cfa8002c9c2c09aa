package ads.mediation.core;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The URLs seen in an ad, safe to add to from the WebView's and the script's threads.
 */
public class UrlSet<T> extends CopyOnWriteArraySet<T> {
}
