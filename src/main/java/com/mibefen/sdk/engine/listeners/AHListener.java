/*
 * Both callbacks receive the ad object itself, typed only as Object.
 */
package com.mibefen.sdk.engine.listeners;

/**
 * The app's listener, told when a wrapped ad has loaded and when it shows.
 */
public interface AHListener {
    void onAdLoaded(Object ad);

    void onAdShown(Object ad);
}
