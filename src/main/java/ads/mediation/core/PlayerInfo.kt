/*
 * Snapshot of playback state, mute success, duration (default -1) and video URL.
 */
package ads.mediation.core

internal data class PlayerInfo(
    val initialPlaybackState: PlaybackState,
    val wasAbleToMute: Boolean,
    val duration: Long = -1,
    val videoUrl: String? = null
)
