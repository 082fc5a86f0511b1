/*
 * Stand-in for ExoPlayer 2, which no registry here serves: the media at a URI.
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;

public class ExtractorMediaSource implements MediaSource {
  final Uri uri;

  public interface EventListener {
  }

  /**
   * Only the URI is kept; ExoPlayer loads the media through the factories given.
   */
  public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory, ExtractorsFactory extractorsFactory,
      Handler eventHandler, EventListener eventListener) {
    this.uri = uri;
  }

  public Uri getUri() {
    return uri;
  }
}
