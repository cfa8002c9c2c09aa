/*
 * A fixed registry of the supported ad networks, each with a numeric id and a display name.
 */
package com.mibefen.sdk.engine;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The ad networks this SDK works with. The id is what a verifier is started with, and the name is
 * how a network names itself, for example in a bid or an impression.
 */
public enum AdSdk {
    ADMOB(1, "AdMob"),
    CHARTBOOST(2, "Chartboost"),
    FACEBOOK(3, "Facebook"),
    INMOBI(4, "InMobi"),
    IRONSOURCE(5, "IronSource"),
    UNITY(6, "Unity");

    private final int id;
    private final String name;

    AdSdk(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns the display name. name() still gives the constant's own identifier.
     */
    @NonNull
    public String getName() {
        return name;
    }

    /**
     * The network whose name this is, ignoring case, or null for a name no network has.
     */
    @Nullable
    public static AdSdk fromName(@Nullable String name) {
        // A linear scan. equalsIgnoreCase(null) is false, so a null name returns null.
        for (AdSdk sdk : values()) {
            if (sdk.name.equalsIgnoreCase(name)) {
                return sdk;
            }
        }
        return null;
    }
}
