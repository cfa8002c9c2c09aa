/*
 * A URL may carry both reasons; UrlChecker collects them in an EnumSet.
 */
package com.mibefen.sdk.engine;

/**
 * Why a URL was blocked: its host is a blocked domain, or it matches the blocked URL pattern.
 */
public enum AdBlockReason {
    DOMAIN,
    URL_PATTERN
}
