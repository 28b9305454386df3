/*
 * Part of StubServer, the content server's stand-in: visitor login and tokens, the QR sign-in (its URL is opened
 * through Files, the phone's part), power and powerList from the member's entitlements (never VIP here), the free
 * claim, answer points, history and collections with paging and deletes.
 */
package com.brivetor.server;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import static com.brivetor.server.Api.obj;
import static com.brivetor.server.Catalogue.imageJson;
import static com.brivetor.server.Catalogue.str;

final class MemberApi {
    private final Catalogue cat;
    private final Members members;

    MemberApi(Catalogue cat, Members members) {
        this.cat = cat;
        this.members = members;
    }

    void routes(Api api) {
        api.add("POST", "login", Api.Access.LOGIN, c -> {
            JsonObject body = c.json();
            String memberId = str(body, "memberId"), uniqueId = str(body, "uniqueId");
            if (memberId == null && uniqueId == null) throw new Api.Fail(400, "缺少 uniqueId 或 memberId");
            Members.Member m = members.login(memberId, uniqueId);
            return obj("token", members.newToken(m), "userInfo", user(m));
        });
        api.add("GET", "getQrCode", Api.Access.MEMBER, c -> {
            Members.Qr qr = new Members.Qr(members.randomId(8), c.member);
            members.qrs.put(qr.userCode, qr);
            return obj("userCode", qr.userCode, "url", c.base + "/wx/scan/" + qr.userCode, "wxApps", c.q("wxApps"));
        });
        api.add("GET", "subscribeInfo", Api.Access.MEMBER, c -> {
            Members.Qr qr = members.qrs.get(c.need("userCode"));
            if (qr == null) throw new Api.Fail(404, "二维码不存在: " + c.q("userCode"));
            if (!qr.opened) return obj("subscribe", false);
            return obj("subscribe", true, "openId", qr.member.openId, "memberId", qr.member.memberId);
        });
        api.add("GET", "member/power", Api.Access.MEMBER, c -> {
            for (Map<String, Object> p : c.member.powers)
                if ("".equals(p.get("curriculumId"))) return p;
            return null;
        });
        api.add("GET", "member/powerList", Api.Access.MEMBER, c -> c.member.powers);
        api.add("GET", "member/receive", Api.Access.MEMBER, c -> {
            c.member.received = true;
            return obj("received", true);
        });
        api.add("POST", "question/answerPoints/(-?\\d+)", Api.Access.MEMBER, c -> {
            c.member.points += Integer.parseInt(c.path(1));
            return obj("points", c.member.points);
        });
        api.add("GET", "curriculum/curriculumRecords", Api.Access.MEMBER, c -> {
            List<Object> list = new ArrayList<>();
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            for (Members.Record r : c.member.history) {
                if (!inGroup(c, r.groupType)) continue;
                JsonObject course = cat.course(r.courseId);
                list.add(obj("id", r.courseId, "name", str(course, "name"), "imageJson", imageJson(course),
                        "videoId", r.videoId, "groupType", r.groupType, "updateTime", f.format(new Date(r.time))));
            }
            return c.q("curPage") == null ? list : Api.page(list, c.num("curPage", 1), c.num("pageSize", 10)).get("list");
        });
        api.add("DELETE", "curriculum/deleteCurriculumRecord/([^/]+)", Api.Access.MEMBER, c -> {
            for (Members.Record r : c.member.history)
                if (r.courseId.equals(c.path(1)) && inGroup(c, r.groupType)) {
                    c.member.history.remove(r);
                    return null;
                }
            throw new Api.Fail(404, "记录不存在: " + c.path(1));
        });
        api.add("DELETE", "curriculum/deleteAllCurriculumRecord", Api.Access.MEMBER, c -> {
            int n = 0;
            for (Iterator<Members.Record> it = c.member.history.iterator(); it.hasNext(); )
                if (inGroup(c, it.next().groupType)) {
                    it.remove();
                    n++;
                }
            return obj("deleted", n);
        });
        api.add("POST", "curriculum/collectionOrCancel", Api.Access.MEMBER, c -> {
            JsonObject course = cat.course(c.need("curriculumId"));
            String id = str(course, "id");
            if (c.member.collections.remove(id) == null)
                c.member.collections.put(id, c.num("groupType", Catalogue.num(course, "groupType")));
            return obj("isCollection", c.member.collections.containsKey(id) ? 1 : 0);
        });
        api.add("GET", "curriculum/userCollectionList", Api.Access.MEMBER, c -> {
            List<Object> list = new ArrayList<>();
            for (Map.Entry<String, Integer> e : c.member.collections.entrySet()) {
                if (!inGroup(c, e.getValue())) continue;
                JsonObject course = cat.course(e.getKey());
                list.add(obj("id", e.getKey(), "name", str(course, "name"), "imageJson", imageJson(course), "groupType", e.getValue()));
            }
            return Api.page(list, c.num("curPage", 1), c.num("pageSize", 10));
        });
    }

    private static Map<String, Object> user(Members.Member m) {
        return obj("id", m.id, "memberId", m.memberId, "uniqueId", m.uniqueId, "openId", m.openId);
    }

    /** No groupType parameter means every group. */
    private static boolean inGroup(Api.Call c, int groupType) {
        return c.q("groupType") == null || c.num("groupType", 0) == groupType;
    }
}
