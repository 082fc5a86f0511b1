/*
 * Reads a gathering from its configuration JSON and wires up what the JSON cannot hold: the
 * configuration's link back to its gathering and the server endpoint. fromJson must be the way in,
 * because those transient fields stay null otherwise, and getResourceUri and getEndpoint rely on
 * them.
 */
package com.zenmebex.android.data.configuration;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonObject;
import com.zenmebex.android.api.Endpoint;

import java.util.TimeZone;

/**
 * One gathering as its configuration describes it: id, time zone, design and features.
 */
public class Gathering {
  /**
   * Each feature object is read again by a plain Gson as the class its type field picks, so home,
   * messages and profile features keep their extra fields; an object without a type field fails
   * with NullPointerException.
   */
  static final Gson GSON = new GsonBuilder().registerTypeAdapter(Feature.class,
      (JsonDeserializer<Feature>) (json, type, context) -> new Gson().fromJson(json, featureClass(((JsonObject) json).get("type").getAsString()))).create();

  static Class<? extends Feature> featureClass(String type) {
    switch (type) {
      case "home":
        return HomeFeature.class;
      case "messages":
        return MessagesFeature.class;
      case "profile":
        return ProfileFeature.class;
      default:
        return Feature.class;
    }
  }

  long id;
  String time_zone;
  GatheringDesign design;
  GatheringConfiguration configuration;
  transient Endpoint endpoint;

  public static Gathering fromJson(String json, String serverUrl) {
    Gathering gathering = GSON.fromJson(json, Gathering.class);
    gathering.configuration.gathering = gathering;
    gathering.endpoint = new Endpoint(serverUrl);
    return gathering;
  }

  public long getId() {
    return id;
  }

  public TimeZone getTimeZone() {
    // An id that TimeZone does not know gives GMT.
    return TimeZone.getTimeZone(time_zone);
  }

  public GatheringDesign getDesign() {
    return design;
  }

  public GatheringConfiguration getConfiguration() {
    return configuration;
  }

  public Endpoint getEndpoint() {
    return endpoint;
  }
}
