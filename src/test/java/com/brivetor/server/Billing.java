package com.brivetor.server;

import java.util.HashMap;
import java.util.Map;

/**
 * Test code only, what no run, setting or stand-in does: a member signed in on the server replacement, an order
 * paid with what it buys, and a version record newer than the app.
 */
public final class Billing {
    private Billing() {
    }

    /** A visitor's login: {token, user id}. */
    public static String[] login(StubServer s, String uniqueId) {
        synchronized (s.members) {
            Members.Member m = s.members.login(null, uniqueId);
            return new String[]{s.members.newToken(m), m.id};
        }
    }

    /** The order is paid: a single course's order gives that course, any other a VIP until endTime. */
    public static void pay(StubServer s, String orderCode, String endTime) {
        synchronized (s.members) {
            Members.Order o = s.members.orders.get(orderCode);
            o.paid = true;
            Map<String, Object> power = new HashMap<>();
            power.put("curriculumId", "Single_Course".equals(o.product) ? o.curriculumId : "");
            power.put("endTime", endTime);
            power.put("userId", o.memberId);
            power.put("orderId", o.code);
            for (Members.Member m : s.members.all) if (m.id.equals(o.memberId)) m.powers.add(power);
        }
    }

    public static void newerVersion(StubServer s, int forcedUpgrade) {
        s.catalogue.root.getAsJsonObject("version").addProperty("versionCode", 2);
        s.catalogue.root.getAsJsonObject("version").addProperty("forcedUpgrade", forcedUpgrade);
    }
}
