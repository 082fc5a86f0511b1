package com.zenmebex.android.data.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The gathering's features in configuration order.
 */
public class Features extends ArrayList<Feature> {

  public Map<Long, Feature> getEnabled() {
    // LinkedHashMap keeps the configuration order. A repeated id keeps the first one's position
    // but holds the later feature.
    Map<Long, Feature> enabled = new LinkedHashMap<>();
    for (Feature feature : this) {
      if (feature.isEnabled()) {
        enabled.put(feature.getId(), feature);
      }
    }
    return enabled;
  }

  /**
   * The first feature of the type, or null.
   */
  public Feature get(String type) {
    for (Feature feature : this) {
      // A feature without a type throws NullPointerException here.
      if (feature.getType().equals(type)) {
        return feature;
      }
    }
    return null;
  }
}
