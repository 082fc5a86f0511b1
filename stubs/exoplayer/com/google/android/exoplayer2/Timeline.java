/*
 * Stand-in for ExoPlayer 2, which no registry here serves: the structure of the media being played.
 */
package com.google.android.exoplayer2;

public class Timeline {
}
