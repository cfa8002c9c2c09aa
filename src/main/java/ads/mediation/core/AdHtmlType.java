/*
 * Kinds of ad HTML passed to AdNetworkAdapter.initialize, which only logs the kind it received.
 */
package ads.mediation.core;

public enum AdHtmlType {
    REWARDED_AD_HTML,
    REWARDED_INTERSTITIAL_AD_HTML
}
