/*
 * Stand-in for ExoPlayer 2, which no registry here serves: the chosen tracks of each renderer.
 */
package com.google.android.exoplayer2.trackselection;

public class TrackSelectionArray {
}
