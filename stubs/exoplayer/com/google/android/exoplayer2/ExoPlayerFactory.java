/*
 * Stand-in for ExoPlayer 2, which no registry here serves: makes players.
 */
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.TrackSelector;

public class ExoPlayerFactory {

  /**
   * Both arguments are ignored here. ExoPlayer instead builds renderers and hands them the track
   * selector.
   */
  public static SimpleExoPlayer newSimpleInstance(Context context, TrackSelector trackSelector) {
    return new SimpleExoPlayer();
  }
}
