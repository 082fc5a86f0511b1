/*
 * Stand-in for ExoPlayer 2, which no registry here serves: an error of playback.
 */
package com.google.android.exoplayer2;

public class ExoPlaybackException extends Exception {
}
