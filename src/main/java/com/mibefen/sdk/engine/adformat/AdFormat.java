/*
 * Ad formats; there is a removal call for every format except NATIVE.
 */
package com.mibefen.sdk.engine.adformat;

public enum AdFormat {
    BANNER,
    INTERSTITIAL,
    REWARDED,
    REWARDED_INTERSTITIAL,
    NATIVE
}
