/*
 * Part of StubServer, the content server's stand-in: the in-memory state. Members made by the visitor login and
 * their tokens, history, collections, points and entitlements; orders; QR sign-in codes. Nothing here ever adds
 * an entitlement or pays an order: billing is not rebuilt.
 */
package com.brivetor.server;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

final class Members {
    static final class Member {
        final String id, memberId, uniqueId;
        String openId = "";
        int points;
        boolean received;
        /** Most recent first. */
        final LinkedList<Record> history = new LinkedList<>();
        /** Course id to group type, in the order collected. */
        final Map<String, Integer> collections = new LinkedHashMap<>();
        /** The group type the app last asked a course's info under. */
        final Map<String, Integer> groupOf = new HashMap<>();
        /** Entitlements: a VIP one has an empty curriculumId, a single course's names it. */
        final List<Map<String, Object>> powers = new ArrayList<>();

        Member(String id, String uniqueId) {
            this.id = id;
            this.memberId = "kx" + id;
            this.uniqueId = uniqueId;
        }
    }

    static final class Record {
        final String courseId;
        final int groupType;
        String videoId;
        long time;

        Record(String courseId, int groupType) {
            this.courseId = courseId;
            this.groupType = groupType;
        }
    }

    static final class Order {
        final String code, memberId, product, curriculumId;
        final double amount;
        boolean paid;

        Order(String code, String memberId, String product, String curriculumId, double amount) {
            this.code = code;
            this.memberId = memberId;
            this.product = product;
            this.curriculumId = curriculumId;
            this.amount = amount;
        }
    }

    static final class Qr {
        final String userCode;
        final Member member;
        boolean opened;

        Qr(String userCode, Member member) {
            this.userCode = userCode;
            this.member = member;
        }
    }

    private final SecureRandom random = new SecureRandom();
    final List<Member> all = new ArrayList<>();
    final Map<String, Member> tokens = new HashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final Map<String, Qr> qrs = new HashMap<>();

    String randomId(int bytes) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < bytes; i++) s.append(String.format("%02x", random.nextInt(256)));
        return s.toString();
    }

    Member byToken(String token) {
        return token == null ? null : tokens.get(token);
    }

    /** The member a login body names by memberId (either id), else by uniqueId; a new one if none. */
    Member login(String memberId, String uniqueId) {
        for (Member m : all)
            if (memberId != null && (memberId.equals(m.id) || memberId.equals(m.memberId))) return m;
        for (Member m : all) if (uniqueId != null && uniqueId.equals(m.uniqueId)) return m;
        Member m = new Member(String.valueOf(100001 + all.size()), uniqueId);
        all.add(m);
        return m;
    }

    String newToken(Member m) {
        String token = randomId(16);
        tokens.put(token, m);
        return token;
    }

    Order order(String code, Member m) {
        Order o = code == null ? null : orders.get(code);
        if (o == null || !o.memberId.equals(m.id)) throw new Api.Fail(404, "订单不存在: " + code);
        return o;
    }
}
