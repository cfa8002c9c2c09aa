/*
 * Holds one AdStateResult in a final field set at construction.
 */
package com.mibefen.sdk.engine;

import androidx.annotation.NonNull;

public class AdResult {
    @NonNull
    public final AdStateResult state;

    public AdResult(@NonNull AdStateResult state) {
        this.state = state;
    }
}
