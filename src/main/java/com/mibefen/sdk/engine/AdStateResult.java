/*
 * UrlChecker never returns it to UNKNOWN and never leaves BLOCKED.
 */
package com.mibefen.sdk.engine;

/**
 * What the URL checks found for an ad: nothing yet, a blocked URL, or only clean URLs.
 */
public enum AdStateResult {
    UNKNOWN,
    BLOCKED,
    CLEAN
}
