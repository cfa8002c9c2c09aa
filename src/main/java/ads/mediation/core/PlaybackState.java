/*
 * Playback states of an ad's player; UNKNOWN is the only one defined.
 */
package ads.mediation.core;

public enum PlaybackState {
    UNKNOWN
}
