/*
 * Callback interface with one no-argument method, onStop.
 */
package ads.mediation.core;

public interface StopListener {
    void onStop();
}
