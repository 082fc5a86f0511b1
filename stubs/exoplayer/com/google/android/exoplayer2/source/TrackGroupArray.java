/*
 * Stand-in for ExoPlayer 2, which no registry here serves: the tracks of the media.
 */
package com.google.android.exoplayer2.source;

public class TrackGroupArray {
}
