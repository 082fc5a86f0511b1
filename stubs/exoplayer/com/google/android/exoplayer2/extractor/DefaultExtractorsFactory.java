/*
 * Stand-in for ExoPlayer 2, which no registry here serves: the parsers of the common media
 * containers.
 */
package com.google.android.exoplayer2.extractor;

public class DefaultExtractorsFactory implements ExtractorsFactory {
}
