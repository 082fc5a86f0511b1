/*
 * Stand-in for ExoPlayer 2, which no registry here serves: a selection that follows the bandwidth.
 */
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.BandwidthMeter;

public class AdaptiveTrackSelection implements TrackSelection {

  public static class Factory implements TrackSelection.Factory {

    public Factory(BandwidthMeter bandwidthMeter) {
    }
  }
}
