/*
 * Names of the ad events sent through EventSender; AdNetworkAdapter sends the closed, clicked and
 * displayed ones.
 */
package ads.mediation.core;

public enum AdEvent {
    onAdClosed,
    onAdClicked,
    onAdDisplayed,
    onAdActivityDisplayed,
    AdPlayerDataReady,
    onUserConsumed
}
