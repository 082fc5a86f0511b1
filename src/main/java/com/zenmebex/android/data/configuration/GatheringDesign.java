/*
 * Holds the design part of a gathering's configuration, of which only the colour map is read.
 */
package com.zenmebex.android.data.configuration;

public class GatheringDesign {
  ColorMap colors;

  public ColorMap getColors() {
    return colors;
  }
}
