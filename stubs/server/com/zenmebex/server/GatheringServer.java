/*
 * Stand-in for the gathering's server, which can't be had here: a small HTTP server that keeps the
 * records of each resource of its gathering in memory, seeded from an optional seed.json.
 *   GET  /gatherings/{id}                   the gathering's configuration (a JSON file)
 *   GET  /gatherings/{id}/{resource}        the records, newest first; ?limit=N keeps the first N
 *   GET  /gatherings/{id}/social_feed       made from the posts and photos
 *   POST /gatherings/{id}/{resource}        adds the record with a new id and created_at: 201, or
 *                                           for a post of a moderated gathering 200, held back
 *   GET  /files/{name}                      a file of the data folder's files/
 * Start: java -cp <test class path> com.zenmebex.server.GatheringServer PORT CONFIGURATION DATA_FOLDER
 */
package com.zenmebex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GatheringServer {
  final HttpServer server;
  final JsonObject configuration;
  final String gatheringId;
  final File files;
  final Map<String, List<JsonObject>> resources = new HashMap<>();
  long lastId = 100000;

  public GatheringServer(int port, File configuration, File dataFolder) throws IOException {
    this.configuration = JsonParser.parseString(Files.readString(configuration.toPath())).getAsJsonObject();
    this.gatheringId = this.configuration.get("id").getAsString();
    this.files = new File(dataFolder, "files");
    File seed = new File(dataFolder, "seed.json");
    if (seed.exists()) {
      for (Map.Entry<String, JsonElement> resource : JsonParser.parseString(Files.readString(seed.toPath())).getAsJsonObject().entrySet()) {
        for (JsonElement record : resource.getValue().getAsJsonArray()) {
          records(resource.getKey()).add(record.getAsJsonObject());
        }
      }
    }
    server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
    server.createContext("/", this::handle);
  }

  public static void main(String[] args) throws IOException {
    GatheringServer server = new GatheringServer(Integer.parseInt(args[0]), new File(args[1]), new File(args[2]));
    server.start();
    System.out.println("Gathering server on http://localhost:" + args[0]);
  }

  public void start() {
    server.start();
  }

  public void stop() {
    server.stop(0);
  }

  public synchronized List<JsonObject> records(String resource) {
    return resources.computeIfAbsent(resource, r -> new ArrayList<>());
  }

  synchronized void handle(HttpExchange exchange) throws IOException {
    String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
    boolean post = exchange.getRequestMethod().equals("POST");
    if (path.length == 2 && path[0].equals("files")) {
      File file = new File(files, path[1]);
      send(exchange, file.isFile() ? 200 : 404, file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0]);
    } else if (path[0].equals("gatherings") && path.length == 2 && path[1].equals(gatheringId) && !post) {
      send(exchange, 200, configuration.toString().getBytes(StandardCharsets.UTF_8));
    } else if (path[0].equals("gatherings") && path.length == 3 && path[1].equals(gatheringId)) {
      if (post) {
        add(exchange, path[2]);
      } else {
        list(exchange, path[2]);
      }
    } else {
      send(exchange, 404, new byte[0]);
    }
  }

  void add(HttpExchange exchange, String resource) throws IOException {
    JsonObject record = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
    record.addProperty("id", ++lastId);
    record.addProperty("created_at", Instant.now().truncatedTo(ChronoUnit.SECONDS).toString());
    boolean held = resource.equals("posts") && configuration.has("moderated") && configuration.get("moderated").getAsBoolean();
    if (!held) {
      records(resource).add(record);
    }
    send(exchange, held ? 200 : 201, record.toString().getBytes(StandardCharsets.UTF_8));
  }

  void list(HttpExchange exchange, String resource) throws IOException {
    List<JsonObject> list = resource.equals("social_feed") ? socialFeed() : newestFirst(records(resource));
    String query = exchange.getRequestURI().getQuery();
    if (query != null && query.startsWith("limit=")) {
      list = list.subList(0, Math.min(list.size(), Integer.parseInt(query.substring(6))));
    }
    JsonArray array = new JsonArray();
    list.forEach(array::add);
    send(exchange, 200, array.toString().getBytes(StandardCharsets.UTF_8));
  }

  static List<JsonObject> newestFirst(List<JsonObject> records) {
    List<JsonObject> sorted = new ArrayList<>(records);
    sorted.sort(Comparator.comparing((JsonObject r) -> r.has("created_at") ? r.get("created_at").getAsString() : "")
        .thenComparing(r -> r.get("id").getAsLong()).reversed());
    return sorted;
  }

  /**
   * The posts and photos, newest first, as rows of the feed: a photo's comments read
   * id|name||text, the name and its "||" left out when there is none, joined by "|||".
   */
  List<JsonObject> socialFeed() {
    List<JsonObject> items = new ArrayList<>();
    for (String kind : new String[]{"post", "photo"}) {
      for (JsonObject record : records(kind + "s")) {
        JsonObject author = record.has("author") && record.get("author").isJsonObject() ? record.getAsJsonObject("author") : new JsonObject();
        JsonObject item = new JsonObject();
        item.add("entity_id", record.get("id"));
        item.addProperty("kind", kind);
        item.add("original_image_url", value(record, "original_image_url"));
        item.add("author_name", value(author, "name"));
        item.add("author_link", value(author, "link"));
        item.add("author_photo_url", author.has("photo") ? value(author.getAsJsonObject("photo"), "url") : JsonNull.INSTANCE);
        item.add("title", value(record, "title"));
        item.add("short_text", kind.equals("post") ? value(record, "text") : value(record, "short_text"));
        item.add("created_at", value(record, "created_at"));
        item.add("comments", comments(record));
        items.add(item);
      }
    }
    items.sort(Comparator.comparing((JsonObject r) -> r.get("created_at").getAsString()).reversed());
    for (int i = 0; i < items.size(); i++) {
      items.get(i).addProperty("id", i + 1);
    }
    return items;
  }

  static JsonElement value(JsonObject object, String name) {
    return object.has(name) ? object.get(name) : JsonNull.INSTANCE;
  }

  static JsonElement comments(JsonObject record) {
    if (!record.has("comments") || record.getAsJsonArray("comments").size() == 0) {
      return JsonNull.INSTANCE;
    }
    List<String> comments = new ArrayList<>();
    for (JsonElement element : record.getAsJsonArray("comments")) {
      JsonObject comment = element.getAsJsonObject();
      JsonElement name = comment.has("author") ? value(comment.getAsJsonObject("author"), "name") : JsonNull.INSTANCE;
      comments.add(comment.get("id").getAsString() + "|" + (name.isJsonNull() ? "" : name.getAsString() + "||") + comment.get("text").getAsString());
    }
    return new com.google.gson.JsonPrimitive(String.join("|||", comments));
  }

  static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
    exchange.getResponseHeaders().set("Content-Type", "application/json");
    exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(body);
    }
  }
}
