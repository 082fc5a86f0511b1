/*
 * Sends HTTP requests to the gathering's server through one shared OkHttp client, resolving each
 * relative resource path against the server address first. get reads the body of a successful
 * answer and closes the response, while post hands the response back still open.
 */
package com.zenmebex.android.api;

import java.io.IOException;
import java.net.URI;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The gathering's server; resource paths are resolved against its address.
 */
public class Endpoint {
  /**
   * One client serves every endpoint, so connections are pooled; only connecting is capped at five
   * seconds.
   */
  static final OkHttpClient CLIENT = new OkHttpClient.Builder().connectTimeout(5, TimeUnit.SECONDS).build();

  final URI serverUri;

  public Endpoint(String serverUrl) {
    this.serverUri = URI.create(serverUrl);
  }

  public String resolve(URI uri) {
    return serverUri.resolve(uri).toString();
  }

  /**
   * The body of the server's answer, which must be a success.
   */
  public String get(URI uri) throws IOException {
    try (Response response = CLIENT.newCall(new Request.Builder().url(resolve(uri)).build()).execute()) {
      if (!response.isSuccessful()) {
        throw new IOException(response.code() + " for " + uri);
      }
      return response.body().string();
    }
  }

  /**
   * The caller must close the returned response, and a failed status is not turned into an
   * exception here.
   */
  public Response post(URI uri, RequestBody body) throws IOException {
    return CLIENT.newCall(new Request.Builder().url(resolve(uri)).post(body).build()).execute();
  }
}
