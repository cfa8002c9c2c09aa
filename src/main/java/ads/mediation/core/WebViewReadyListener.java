/*
 * A single-method callback, so a lambda can serve as the listener.
 */
package ads.mediation.core;

/**
 * Receives the result of work done in the background, on the main thread.
 */
public interface WebViewReadyListener<T> {
    void onReady(T result);
}
