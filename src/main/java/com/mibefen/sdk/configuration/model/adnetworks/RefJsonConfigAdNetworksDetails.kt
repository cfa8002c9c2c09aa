/*
 * The Gson model of one network config section, read by key name.
 */
package com.mibefen.sdk.configuration.model.adnetworks

import com.google.gson.annotations.SerializedName
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

/**
 * One part of a network's config: how deep to search an ad object and what to look for in it.
 * Every parameter has a default, so Gson keeps these values for keys missing from the JSON.
 */
data class RefJsonConfigAdNetworksDetails(
    @SerializedName("md")
    val md: Int = 5,
    // Depths for single networks and formats, keyed like "ADMOB_REWARDED"; md serves the rest.
    @SerializedName("mds")
    val mds: Map<String, Int> = emptyMap(),
    @SerializedName("jmd")
    val jsonMD: Int = 5,
    @SerializedName("me")
    val me: String = "",
    @SerializedName("keys")
    val keys: List<String> = emptyList(),
    @SerializedName("value")
    val value: String = "",
    @SerializedName("key")
    val key: String = "",
    @SerializedName("ml")
    val ml: Int = 1000,
    @SerializedName("reg")
    val reg: String = ""
) {
    /**
     * Builds the key "<sdk>_<format>" from the enums' toString. A null argument becomes "null" in
     * the key, which misses unless mds holds such a key, so md is used.
     */
    fun getActualMd(adSdk: AdSdk?, adFormat: AdFormat?): Int = mds["${adSdk}_${adFormat}"] ?: md
}
