/*
 * Stand-in for ExoPlayer 2, which no registry here serves: measures the bandwidth of what is
 * loaded.
 */
package com.google.android.exoplayer2.upstream;

public class DefaultBandwidthMeter implements BandwidthMeter {
}
