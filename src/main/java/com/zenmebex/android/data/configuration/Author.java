package com.zenmebex.android.data.configuration;

/**
 * The author of a photo, post or comment as the server sends it.
 */
public class Author {
  /**
   * Filled by Gson from fields of the same names, and any of them may be null.
   */
  String name;
  String link;
  Image photo;

  public String getName() {
    return name;
  }

  public String getLink() {
    return link;
  }

  public Image getPhoto() {
    return photo;
  }
}
