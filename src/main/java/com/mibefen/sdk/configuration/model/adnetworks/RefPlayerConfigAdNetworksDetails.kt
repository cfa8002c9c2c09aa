/*
 * Holds player and audio-track tuning values that Gson binds from short JSON keys; every property
 * declares a default value.
 */
package com.mibefen.sdk.configuration.model.adnetworks

import com.google.gson.annotations.SerializedName

data class RefPlayerConfigAdNetworksDetails(
    @SerializedName("md")
    val md: Int = 5,
    @SerializedName("tmd")
    val audioTrackMD: Int = 22,
    @SerializedName("tsd")
    val audioTrackInitialDelay: Long = 2,
    @SerializedName("timeout")
    val audioTrackTimeout: Long = 3,
    @SerializedName("multiplayer")
    val audioTrackDelayMultiplier: Int = 3,
    @SerializedName("dps")
    val deepSearch: Boolean = false
)
