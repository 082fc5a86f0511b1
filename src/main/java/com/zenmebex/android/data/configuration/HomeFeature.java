/*
 * The home screen feature as Gson reads it, with its panels, background image and rotating message
 * limit.
 */
package com.zenmebex.android.data.configuration;

import com.zenmebex.android.widget.PhonePanel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The home screen: its panels, background and the number of messages the announcements rotate.
 */
public class HomeFeature extends Feature {
  List<PhonePanel> panels;
  Image home_background_image;
  boolean home_background_fill;
  int rotating_message_limit;

  public Image getHomeBackgroundImage() {
    return home_background_image;
  }

  public boolean getHomeBackgroundFill() {
    return home_background_fill;
  }

  public int getRotatingMessageLimit() {
    return rotating_message_limit;
  }

  /**
   * Sorts a copy by the panels' natural order and leaves the configured list as it was read; a
   * configuration without panels makes the copy throw NullPointerException.
   */
  public List<PhonePanel> getSortedPanels() {
    List<PhonePanel> sorted = new ArrayList<>(panels);
    Collections.sort(sorted);
    return sorted;
  }
}
