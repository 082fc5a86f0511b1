/*
 * Stand-in for ExoPlayer 2, which no registry here serves: the speed and pitch of playback, which
 * this stand-in keeps at normal.
 */
package com.google.android.exoplayer2;

public class PlaybackParameters {
}
