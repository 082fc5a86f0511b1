package com.zenmebex.android.data.configuration;

import java.net.URI;

public class GatheringConfiguration {
  Features features;
  /**
   * Transient and set by Gathering.fromJson. getResourceUri needs it.
   */
  transient Gathering gathering;

  public Features getFeatures() {
    return features;
  }

  /**
   * The path of one of the gathering's resources on the server, e.g. /gatherings/1/posts.
   */
  public URI getResourceUri(String resource) {
    return URI.create("/gatherings/" + gathering.getId() + "/" + resource);
  }
}
