/*
 * Stand-in for ExoPlayer 2, which no registry here serves: chooses the tracks to play.
 */
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
}
