/*
 * The kind of video seen in an ad: VIDEO, or UNKNOWN when none is seen.
 */
package ads.mediation.core;

public enum VideoType {
    UNKNOWN,
    VIDEO
}
