/*
 * Three outcomes: success, failure, and a failure marked to stop.
 */
package ads.mediation.core;

public enum AdResultState {
    SUCCESS,
    FAILURE,
    FAILURE_AND_STOP
}
