/*
 * Part of StubServer, the content server's stand-in: the price list, orders (VIP plans, single courses, course
 * packages), prepay giving a code URL, and the payment query. Billing is not rebuilt: no order is ever paid, so
 * the query always answers unpaid.
 */
package com.brivetor.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static com.brivetor.server.Api.obj;
import static com.brivetor.server.Catalogue.imageJson;
import static com.brivetor.server.Catalogue.str;

final class OrderApi {
    /** Business code of the payment query while an order is unpaid (neither success nor token expiry). */
    static final int UNPAID = 1001;

    private final Catalogue cat;
    private final Members members;

    OrderApi(Catalogue cat, Members members) {
        this.cat = cat;
        this.members = members;
    }

    void routes(Api api) {
        api.add("GET", "member/priceList", Api.Access.MEMBER, c -> {
            JsonObject prices = cat.root.getAsJsonObject("priceList");
            List<Object> products = new ArrayList<>();
            for (JsonElement p : prices.getAsJsonArray("productPriceList"))
                products.add(obj("id", str(p, "id"), "priceListName", str(p, "priceListName"),
                        "currentPrice", p.getAsJsonObject().get("currentPrice").getAsDouble(),
                        "originalPrice", p.getAsJsonObject().get("originalPrice").getAsDouble(), "imageJson", imageJson(p)));
            return obj("monthlyPriceOriginal", str(prices, "monthlyPriceOriginal"),
                    "packagePriceOriginal", str(prices, "packagePriceOriginal"),
                    "annualPackagePriceOriginal", str(prices, "annualPackagePriceOriginal"), "productPriceList", products);
        });
        api.add("POST", "order/confirm", Api.Access.MEMBER, c -> {
            String id = c.need("productPriceListId");
            for (JsonElement p : cat.root.getAsJsonObject("priceList").getAsJsonArray("productPriceList"))
                if (id.equals(str(p, "id")))
                    return order(c, str(p, "priceListName"), c.q("entryCurriculumId"),
                            p.getAsJsonObject().get("currentPrice").getAsDouble());
            throw new Api.Fail(404, "价格不存在: " + id);
        });
        api.add("POST", "order/purchaseCourse", Api.Access.MEMBER, c -> {
            JsonObject course = cat.course(c.need("curriculumId"));
            return order(c, "Single_Course", str(course, "id"), cat.price(course, "discountPrice"));
        });
        api.add("POST", "order/purchaseCoursePackage", Api.Access.MEMBER, c -> {
            JsonObject course = cat.course(c.need("curriculumId"));
            String type = c.need("packageType");
            JsonElement field = cat.root.getAsJsonObject("packages").get(type);
            if (field == null) throw new Api.Fail(400, "没有这个套餐: " + type);
            return order(c, type, str(course, "id"), cat.price(course, field.getAsString()));
        });
        api.add("POST", "pay/prepay", Api.Access.MEMBER, c -> {
            Members.Order o = members.order(c.need("orderCode"), c.member);
            return obj("orderCode", o.code, "amount", o.amount, "codeUrl", c.base + "/pay/" + o.code);
        });
        api.add("POST", "pay/orderPayQueryPolling", Api.Access.MEMBER, c -> {
            Members.Order o = members.order(c.need("orderCode"), c.member);
            if (!o.paid) throw new Api.Fail(UNPAID, "订单未支付");
            return obj("orderCode", o.code, "payStatus", "paid");
        });
    }

    private Object order(Api.Call c, String product, String curriculumId, double amount) {
        Members.Order o = new Members.Order("KX" + System.currentTimeMillis() + members.randomId(2),
                c.member.id, product, curriculumId, amount);
        members.orders.put(o.code, o);
        return obj("orderCode", o.code, "product", product, "curriculumId", curriculumId, "amount", amount,
                "placeOrderEntry", c.num("placeOrderEntry", 0), "payStatus", "unpaid");
    }
}
