/*
 * Stand-in for ExoPlayer 2, which no registry here serves: reads media data.
 */
package com.google.android.exoplayer2.upstream;

public interface DataSource {

  interface Factory {
  }
}
