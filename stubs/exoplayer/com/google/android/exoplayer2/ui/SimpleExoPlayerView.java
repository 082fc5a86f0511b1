/*
 * Stand-in for ExoPlayer 2, which no registry here serves: a plain view that holds the player it
 * would show.
 */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.SimpleExoPlayer;

public class SimpleExoPlayerView extends FrameLayout {
  SimpleExoPlayer player;

  public SimpleExoPlayerView(Context context) {
    super(context);
  }

  public SimpleExoPlayerView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public SimpleExoPlayer getPlayer() {
    return player;
  }

  /**
   * The player is only stored. ExoPlayer's view would also show the player's video and controls.
   */
  public void setPlayer(SimpleExoPlayer player) {
    this.player = player;
  }
}
