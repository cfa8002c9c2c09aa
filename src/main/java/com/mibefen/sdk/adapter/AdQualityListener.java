package com.mibefen.sdk.adapter;

/**
 * The app's quality listener, handed to the ad's verifier.
 */
public interface AdQualityListener {
}
