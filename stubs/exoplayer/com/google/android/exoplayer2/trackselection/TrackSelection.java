/*
 * Stand-in for ExoPlayer 2, which no registry here serves: the tracks chosen to play.
 */
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {

  interface Factory {
  }
}
