/*
 * Stand-in for ExoPlayer 2, which no registry here serves: a player that decodes nothing; it keeps
 * whether it should play and its state, ready once prepared and ended when end() says the media ran
 * out, and tells its listeners of each change.
 */
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.ArrayList;
import java.util.List;

public class SimpleExoPlayer implements Player {
  final List<EventListener> listeners = new ArrayList<>();
  boolean playWhenReady;
  int playbackState = STATE_IDLE;
  MediaSource mediaSource;

  public void addListener(EventListener listener) {
    listeners.add(listener);
  }

  public void prepare(MediaSource mediaSource) {
    this.mediaSource = mediaSource;
    // The player is ready at once and listeners hear it synchronously. ExoPlayer buffers first and
    // reports later, on its looper.
    setState(playWhenReady, STATE_READY);
  }

  public MediaSource getMediaSource() {
    return mediaSource;
  }

  public boolean getPlayWhenReady() {
    return playWhenReady;
  }

  public void setPlayWhenReady(boolean playWhenReady) {
    setState(playWhenReady, playbackState);
  }

  public int getPlaybackState() {
    return playbackState;
  }

  /**
   * A seek leaves the end of the media, so an ended player is ready again.
   */
  public void seekTo(long positionMs) {
    setState(playWhenReady, playbackState == STATE_ENDED ? STATE_READY : playbackState);
  }

  /**
   * The media ran out, as a real player finds by playing it.
   */
  public void end() {
    setState(playWhenReady, STATE_ENDED);
  }

  public void release() {
    listeners.clear();
    mediaSource = null;
    playbackState = STATE_IDLE;
  }

  void setState(boolean playWhenReady, int playbackState) {
    this.playWhenReady = playWhenReady;
    this.playbackState = playbackState;
    for (EventListener listener : new ArrayList<>(listeners)) {
      listener.onPlayerStateChanged(playWhenReady, playbackState);
    }
  }
}
