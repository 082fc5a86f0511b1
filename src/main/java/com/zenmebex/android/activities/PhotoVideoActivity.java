/*
 * Plays the video whose URL comes from the video_url extra. The player view is built in code; each
 * onStart creates an ExoPlayer, attaches it, prepares the URL as an extractor source and starts
 * playback once ready. Each onStop releases the player, so its life spans exactly onStart to
 * onStop.
 */
package com.zenmebex.android.activities;

import android.net.Uri;
import android.os.Bundle;

import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.zenmebex.android.Activity;

/**
 * Plays the video of the video_url extra while the screen is shown.
 */
public class PhotoVideoActivity extends Activity {
  SimpleExoPlayerView playerView;
  SimpleExoPlayer player;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    playerView = new SimpleExoPlayerView(this);
    setContentView(playerView);
  }

  @Override
  protected void onStart() {
    super.onStart();
    // Adaptive track selection lets the bandwidth meter's estimates choose among the stream's
    // tracks.
    player = ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(new DefaultBandwidthMeter())));
    playerView.setPlayer(player);
    player.prepare(new ExtractorMediaSource(Uri.parse(getIntent().getStringExtra("video_url")),
        new DefaultDataSourceFactory(this, Util.getUserAgent(this, "gdios"), null), new DefaultExtractorsFactory(), null, null));
    player.setPlayWhenReady(true);
  }

  @Override
  protected void onStop() {
    // Released before super.onStop; the field is cleared and the view detached, so nothing keeps a
    // released player.
    player.release();
    player = null;
    playerView.setPlayer(null);
    super.onStop();
  }
}
