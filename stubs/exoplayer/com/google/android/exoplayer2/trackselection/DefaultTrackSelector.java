/*
 * Stand-in for ExoPlayer 2, which no registry here serves: chooses tracks through a selection
 * factory.
 */
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector extends TrackSelector {

  public DefaultTrackSelector(TrackSelection.Factory trackSelectionFactory) {
  }
}
