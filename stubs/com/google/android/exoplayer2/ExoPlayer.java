// Stand-in for ExoPlayer's player (not shipped): a plain class under the name the SDK looks for.
package com.google.android.exoplayer2;

/**
 * An empty class here; ExoPlayer's own ExoPlayer is an interface.
 */
public class ExoPlayer {
}
