/*
 * Part of StubServer, the content server's stand-in: menu, pages and tiles, tags, course lists and details,
 * episodes, play info (which records the member's history) and the version record, all from the catalogue.
 */
package com.brivetor.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static com.brivetor.server.Api.obj;
import static com.brivetor.server.Catalogue.imageJson;
import static com.brivetor.server.Catalogue.num;
import static com.brivetor.server.Catalogue.str;

final class ContentApi {
    /** The media file's length in seconds (Files.wav). */
    static final String DURATION = "2";

    private final Catalogue cat;

    ContentApi(Catalogue cat) {
        this.cat = cat;
    }

    void routes(Api api) {
        api.add("GET", "home/getMenu", Api.Access.VISITOR, c -> {
            JsonObject menu = cat.root.getAsJsonObject("menu");
            List<Object> tabs = new ArrayList<>();
            for (JsonElement t : menu.getAsJsonArray("tabs"))
                tabs.add(obj("elementValue", str(t, "elementValue"), "elementName", str(t, "elementName"),
                        "isHomePage", num(t, "isHomePage"), "imageJson", imageJson(t)));
            return obj("id", str(menu, "id"), "exitBlocking", num(menu, "exitBlocking"),
                    "exitBlockingStr", str(menu, "exitBlockingStr"), "exitPageId", str(menu, "exitPageId"),
                    "elementEntities", tabs);
        });
        api.add("GET", "home/page", Api.Access.VISITOR, c -> {
            JsonObject p = cat.page(c.need("pageId"));
            List<Object> tiles = new ArrayList<>();
            if (p.has("sections")) {
                for (String id : Catalogue.strings(p.getAsJsonArray("sections"))) {
                    JsonObject s = cat.page(id);
                    tiles.add(obj("elementId", id, "elementValue", id, "elementName", str(s, "pageAlias"),
                            "imageJson", imageJson(s)));
                }
            } else tiles = tiles(p);
            return obj("id", str(p, "id"), "pageAlias", str(p, "pageAlias"), "imageJson", imageJson(p), "tiledList", tiles);
        });
        api.add("GET", "home/pages", Api.Access.VISITOR, c -> {
            List<Object> out = new ArrayList<>();
            for (String id : c.all("pageIds")) {
                JsonObject p = cat.page(id);
                List<Object> rotation = new ArrayList<>();
                for (String cid : Catalogue.strings(p.getAsJsonArray("rotation"))) {
                    JsonObject course = cat.course(cid);
                    rotation.add(obj("elementValue", cid, "elementName", str(course, "name"), "imageJson", imageJson(course)));
                }
                int title = num(p, "isShowTheTitle");
                out.add(obj("pageId", id, "pageAlias", str(p, "pageAlias"), "imageJson", imageJson(p),
                        "layerType", num(p, "layerType"), "isShowTheTitle", title, "isShowTheTitleStr", title == 1 ? "是" : "否",
                        "tiledList", p.has("tiles") ? tiles(p) : null, "rotationList", rotation));
            }
            return out;
        });
        api.add("GET", "home/getTagList", Api.Access.VISITOR, c -> {
            int type = c.num("tagTypeId", 0);
            List<Object> out = new ArrayList<>();
            for (JsonElement t : cat.root.getAsJsonArray("tags"))
                if (num(t, "tagTypeId") == type) out.add(t);
            return out;
        });
        api.add("GET", "curriculum/list", Api.Access.VISITOR, c -> {
            List<String> ids = c.all("curriculumIds"), tags = c.all("tagIds");
            List<Object> list = new ArrayList<>();
            for (JsonObject course : cat.courses.values()) {
                boolean tagged = false;
                for (JsonElement t : course.getAsJsonArray("tags")) tagged |= tags.contains(t.getAsString());
                if (tagged || ids.contains(str(course, "id"))) list.add(brief(course));
            }
            return Api.page(list, c.num("curPage", 1), c.num("pageSize", 30));
        });
        api.add("GET", "curriculum/info/([^/]+)", Api.Access.VISITOR, c -> {
            JsonObject course = cat.course(c.path(1));
            String id = str(course, "id");
            c.member.groupOf.put(id, c.num("groupType", num(course, "groupType")));
            Map<String, Object> out = brief(course);
            out.put("curriculumDesc", str(course, "desc"));
            out.put("isCollection", c.member.collections.containsKey(id) ? 1 : 0);
            for (String f : Api.list("discountPrice", "originalPrice", "monthPrice", "seasonPrice", "yearPrice"))
                out.put(f, cat.price(course, f));
            String end = "";
            for (Map<String, Object> p : c.member.powers) if (id.equals(p.get("curriculumId"))) end = (String) p.get("endTime");
            out.put("authorizationEndTime", end);
            return out;
        });
        api.add("GET", "video/resourceInfo/([^/]+)", Api.Access.VISITOR, c -> {
            List<Object> out = new ArrayList<>();
            for (Catalogue.Video v : cat.episodes.getOrDefault(str(cat.course(c.path(1)), "id"), new ArrayList<>()))
                out.add(obj("id", canPlay(c.member, v) ? v.id : "-401", "videoName", v.name, "isEpisodes", v.trial,
                        "curriculumId", str(v.course, "id")));
            return out;
        });
        api.add("GET", "video/info/([^/]+)/([^/]+)", Api.Access.VISITOR, c -> {
            Catalogue.Video v = cat.videos.get(c.path(2));
            if (v == null || !str(v.course, "id").equals(c.path(1))) throw new Api.Fail(404, "视频不存在: " + c.path(2));
            playable(c.member, v);
            return obj("id", v.id, "videoName", v.name, "curriculumId", str(v.course, "id"),
                    "mgtEntity", obj("playbackAddress", Api.GSON.toJson(obj("HD", v.hd))));
        });
        api.add("POST", "video/getPlayInfo", Api.Access.VISITOR, c -> {
            Catalogue.Video v = cat.media.get(str(c.json(), "videoId"));
            if (v == null) throw new Api.Fail(404, "视频不存在: " + str(c.json(), "videoId"));
            playable(c.member, v);
            String courseId = str(v.course, "id");
            Members.Record r = null;
            for (Members.Record x : c.member.history) if (x.courseId.equals(courseId)) r = x;
            c.member.history.remove(r);
            if (r == null) r = new Members.Record(courseId, c.member.groupOf.getOrDefault(courseId, num(v.course, "groupType")));
            r.videoId = v.id;
            r.time = System.currentTimeMillis();
            c.member.history.addFirst(r);
            return obj("videoId", v.hd, "playInfoList", obj("playInfo", Collections.singletonList(obj(
                    "playURL", c.base + "/media/" + v.hd + ".wav", "duration", DURATION, "format", "wav", "definition", "HD"))));
        });
        api.add("GET", "version/info/([^/]+)", Api.Access.VISITOR, c -> cat.root.get("version"));
    }

    /** A page's tiles; a course tile takes the course's name and image when it names none. */
    private List<Object> tiles(JsonObject p) {
        List<Object> out = new ArrayList<>();
        for (JsonElement e : p.getAsJsonArray("tiles")) {
            JsonObject t = e.getAsJsonObject();
            JsonObject course = num(t, "elementTypeId") == 2 ? cat.course(str(t, "elementValue")) : null;
            out.add(obj("pageId", str(p, "id"), "elementId", str(t, "elementValue"), "elementTypeId", num(t, "elementTypeId"),
                    "elementValue", str(t, "elementValue"),
                    "elementName", t.has("elementName") || course == null ? str(t, "elementName") : str(course, "name"),
                    "imageJson", t.has("imageJson") || course == null ? imageJson(t) : imageJson(course),
                    "sizeX", num(t, "sizeX"), "sizeY", num(t, "sizeY")));
        }
        return out;
    }

    private static Map<String, Object> brief(JsonObject course) {
        return obj("id", str(course, "id"), "code", str(course, "code"), "name", str(course, "name"),
                "imageJson", imageJson(course), "chargingType", num(course, "chargingType"), "groupType", num(course, "groupType"));
    }

    /** Trial episodes play for everyone; the rest need a VIP entitlement or the course's own. */
    static boolean canPlay(Members.Member m, Catalogue.Video v) {
        if (v.trial) return true;
        for (Map<String, Object> p : m.powers) {
            Object cid = p.get("curriculumId");
            if ("".equals(cid) || str(v.course, "id").equals(cid)) return true;
        }
        return false;
    }

    private static void playable(Members.Member m, Catalogue.Video v) {
        if (!canPlay(m, v)) throw new Api.Fail(403, "请先购买会员或课程后观看");
    }
}
