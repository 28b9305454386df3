/*
 * Part of StubServer, the content server's stand-in: the catalogue read from catalogue.json (menu, pages and their
 * tiles, tags, courses with their episodes, prices, version record) and the image paths it names.
 */
package com.brivetor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Catalogue {
    /** One episode of a course; its id is the course id and a two-digit number, its media id "v" + id. */
    static final class Video {
        final String id, hd, name;
        final boolean trial;
        final JsonObject course;

        Video(String id, String name, boolean trial, JsonObject course) {
            this.id = id;
            this.hd = "v" + id;
            this.name = name;
            this.trial = trial;
            this.course = course;
        }
    }

    final JsonObject root;
    final Map<String, JsonObject> pages = new LinkedHashMap<>(), courses = new LinkedHashMap<>();
    final Map<String, List<Video>> episodes = new LinkedHashMap<>();
    final Map<String, Video> videos = new LinkedHashMap<>(), media = new LinkedHashMap<>();
    /** Request paths of every image the catalogue names. */
    final Set<String> images = new HashSet<>();

    Catalogue(InputStream in) {
        root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement p : root.getAsJsonArray("pages")) pages.put(str(p, "id"), p.getAsJsonObject());
        for (JsonElement e : root.getAsJsonArray("courses")) {
            JsonObject c = e.getAsJsonObject();
            String id = str(c, "id");
            courses.put(id, c);
            if (!c.has("imageJson"))
                c.add("imageJson", JsonParser.parseString(root.get("courseImage").toString().replace("{id}", id)));
            List<Video> list = new ArrayList<>();
            for (int i = 1; i <= c.get("episodes").getAsInt(); i++) {
                Video v = new Video(id + String.format("%02d", i), str(c, "name") + " 第" + i + "集",
                        i <= c.get("trial").getAsInt(), c);
                list.add(v);
                videos.put(v.id, v);
                media.put(v.hd, v);
            }
            episodes.put(id, list);
        }
        collectImages(root);
    }

    private void collectImages(JsonElement e) {
        if (e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) collectImages(x);
        if (!e.isJsonObject()) return;
        for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
            if (f.getKey().equals("imageJson") && f.getValue().isJsonObject()) {
                for (Map.Entry<String, JsonElement> img : f.getValue().getAsJsonObject().entrySet()) {
                    String p = img.getValue().getAsString();
                    images.add(p.startsWith("http") ? URI.create(p).getPath() : "/HD/" + p);
                }
            } else collectImages(f.getValue());
        }
    }

    static String str(JsonElement o, String key) {
        JsonElement v = o.getAsJsonObject().get(key);
        return v == null || v.isJsonNull() ? null : v.getAsString();
    }

    static int num(JsonElement o, String key) {
        JsonElement v = o.getAsJsonObject().get(key);
        return v == null ? 0 : v.getAsInt();
    }

    /** The image JSON as the screens receive it: a string, "" when there is none. */
    static String imageJson(JsonElement o) {
        JsonElement v = o.getAsJsonObject().get("imageJson");
        return v == null ? "" : v.toString();
    }

    JsonObject page(String id) {
        JsonObject p = pages.get(id);
        if (p == null) throw new Api.Fail(404, "页面不存在: " + id);
        return p;
    }

    JsonObject course(String id) {
        JsonObject c = id == null ? null : courses.get(id);
        if (c == null) throw new Api.Fail(404, "课程不存在: " + id);
        return c;
    }

    /** A course's price field, the course's own value or the catalogue's default. */
    double price(JsonObject course, String field) {
        JsonElement v = course.has(field) ? course.get(field) : root.getAsJsonObject("coursePrice").get(field);
        return v.getAsDouble();
    }

    static List<String> strings(JsonArray a) {
        List<String> out = new ArrayList<>();
        if (a != null) for (JsonElement e : a) out.add(e.getAsString());
        return out;
    }
}
