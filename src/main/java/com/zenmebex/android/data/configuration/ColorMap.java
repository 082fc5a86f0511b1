/*
 * Maps the design's colour names to colour strings and parses them into Android colour ints;
 * TextColor names the keys that text roles are looked up under.
 */
package com.zenmebex.android.data.configuration;

import android.graphics.Color;

import java.util.HashMap;

/**
 * The design's colours by name, each a "#RRGGBB" string.
 */
public class ColorMap extends HashMap<String, String> {

  public enum TextColor {
    PRIMARY("primary_text"),
    SECONDARY("secondary_text"),
    TERTIARY("tertiary_text"),
    BODY("body_text"),
    ACTION("action_text"),
    BUTTON("button_text");

    public final String colorName;

    TextColor(String colorName) {
      this.colorName = colorName;
    }
  }

  /**
   * A string Color.parseColor cannot read makes it throw IllegalArgumentException.
   */
  public int getColor(String name) {
    return Color.parseColor(get(name));
  }

  public int getColor(TextColor textColor) {
    return getColor(textColor.colorName);
  }
}
