/*
 * Turns any object into a request body holding its Gson JSON, sent as UTF-8 application/json.
 */
package com.zenmebex.android.api;

import com.google.gson.Gson;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class GsonRequestBody {
  static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

  public static RequestBody createFromObject(Object object) {
    return RequestBody.create(JSON, new Gson().toJson(object));
  }
}
