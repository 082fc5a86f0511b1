package com.zenmebex.android.data.configuration;

/**
 * One comment of a photo as the server sends it.
 */
public class Comment {
  /**
   * Filled by Gson from fields of the same names, and absent ones stay 0 or null.
   */
  long id;
  Author author;
  String text;

  public long getId() {
    return id;
  }

  public Author getAuthor() {
    return author;
  }

  public String getText() {
    return text;
  }
}
