/*
 * Stand-in for ExoPlayer 2, which no registry here serves: media to play.
 */
package com.google.android.exoplayer2.source;

public interface MediaSource {
}
