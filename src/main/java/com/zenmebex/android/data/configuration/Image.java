package com.zenmebex.android.data.configuration;

/**
 * An image of the configuration or of a record, by URL.
 */
public class Image {
  /**
   * Used as it comes, and null when the JSON has no url.
   */
  String url;

  public String getUrl() {
    return url;
  }
}
