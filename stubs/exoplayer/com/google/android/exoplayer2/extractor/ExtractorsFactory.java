/*
 * Stand-in for ExoPlayer 2, which no registry here serves: makes the parsers of media containers.
 */
package com.google.android.exoplayer2.extractor;

public interface ExtractorsFactory {
}
