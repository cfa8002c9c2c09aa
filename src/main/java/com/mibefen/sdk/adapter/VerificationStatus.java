/*
 * Verification status values; DO_NOT_WAIT is the only constant defined.
 */
package com.mibefen.sdk.adapter;

public enum VerificationStatus {
    DO_NOT_WAIT
}
