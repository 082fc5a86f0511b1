/*
 * Stand-in for ExoPlayer 2, which no registry here serves: makes the data sources of local and
 * network media.
 */
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public class DefaultDataSourceFactory implements DataSource.Factory {
  final String userAgent;

  /**
   * The context and listener are ignored, unlike in ExoPlayer.
   */
  public DefaultDataSourceFactory(Context context, String userAgent, BandwidthMeter listener) {
    this.userAgent = userAgent;
  }
}
