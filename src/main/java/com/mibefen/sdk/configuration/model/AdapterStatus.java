/*
 * ConfigTest expects COMPLETE inside the supported version range and VERSION_MISMATCH outside it.
 */
package com.mibefen.sdk.configuration.model;

public enum AdapterStatus {
    COMPLETE,
    VERSION_MISMATCH
}
