/*
 * Stand-in for ExoPlayer 2, which no registry here serves: a player's state and the events it
 * reports.
 */
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

/**
 * Declares only some of ExoPlayer's Player methods. The library's interface also has stop,
 * position, duration and repeat-mode calls, among others.
 */
public interface Player {
  int STATE_IDLE = 1;
  int STATE_BUFFERING = 2;
  int STATE_READY = 3;
  int STATE_ENDED = 4;

  interface EventListener {
    void onTimelineChanged(Timeline timeline, Object manifest);

    void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections);

    void onLoadingChanged(boolean isLoading);

    void onPlayerStateChanged(boolean playWhenReady, int playbackState);

    void onRepeatModeChanged(int repeatMode);

    void onPlayerError(ExoPlaybackException error);

    void onPositionDiscontinuity();

    void onPlaybackParametersChanged(PlaybackParameters playbackParameters);
  }

  void addListener(EventListener listener);

  boolean getPlayWhenReady();

  void setPlayWhenReady(boolean playWhenReady);

  int getPlaybackState();

  void seekTo(long positionMs);

  void release();
}
