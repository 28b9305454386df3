// Stand-in for the servers of the bundled login, pay and rights modules (sign-in, billing and reporting
// services, not rebuilt). The login QR is authorised only once its scan address has been opened (the
// phone's part); pay orders stay unpaid; rest time, contact and texts come from sdk/sdk.json.
package com.brivetor.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class SdkRoutes implements HttpHandler {
    private static final String[] PREFIXES = {"/api/v1/wechat/", "/api/v1/app/agre", "/api/v1/user/oauth2/code",
            "/api/appstore/v1/", "/agreements/", "/app/v1/sdk/", "/api/rights/v1/"};

    private final JsonObject data;
    /** Login QR sessions: id to whether its scan address has been opened. */
    private final Map<String, Boolean> sessions = new ConcurrentHashMap<>();

    public SdkRoutes() {
        data = JsonParser.parseReader(new InputStreamReader(
                SdkRoutes.class.getResourceAsStream("/sdk/sdk.json"), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Adds the routes of the login, pay and rights servers to server. */
    public static void register(HttpServer server) {
        SdkRoutes routes = new SdkRoutes();
        for (String prefix : PREFIXES) {
            server.createContext(prefix, routes);
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String base = "http://" + ex.getRequestHeaders().getFirst("Host");
            if (path.startsWith("/api/v1/wechat/qrcode/")) {
                String id = path.substring(path.lastIndexOf('/') + 1).replace(".png", "");
                send(ex, 200, "image/png", qrPng(base + "/api/v1/wechat/scan/" + id));
            } else if (path.startsWith("/api/v1/wechat/scan/")) {
                String id = path.substring(path.lastIndexOf('/') + 1);
                boolean known = sessions.replace(id, true) != null;
                text(ex, known ? 200 : 404, known ? "authorised" : "unknown code");
            } else if (path.startsWith("/agreements/")) {
                JsonElement text = data.getAsJsonObject("agreements").get(path.substring(12).replace(".txt", ""));
                text(ex, text == null ? 404 : 200, text == null ? "" : text.getAsString());
            } else if (path.startsWith("/app/v1/sdk/pay/scan/")) {
                text(ex, 200, "unpaid: the pay service is not available here");
            } else {
                json(ex, answer(path, base));
            }
        } catch (RuntimeException e) {
            text(ex, 400, String.valueOf(e));
        }
    }

    private JsonObject answer(String path, String base) {
        switch (path) {
            case "/api/v1/wechat/cp/login/appstore/list":
                return ok(new JsonArray());
            case "/api/v1/wechat/login": {
                String id = UUID.randomUUID().toString().replace("-", "");
                sessions.put(id, false);
                JsonObject d = new JsonObject();
                d.addProperty("qrcodeImage", base + "/api/v1/wechat/qrcode/" + id + ".png");
                d.addProperty("pollingAddress", base + "/api/v1/wechat/poll/" + id);
                d.addProperty("imageId", id);
                d.addProperty("interval", 2000);
                d.addProperty("pollingMilli", 900000);
                return ok(d);
            }
            case "/api/v1/wechat/cp/login/bound/phone": {
                JsonObject d = new JsonObject();
                d.add("phone", user().get("phone"));
                return ok(d);
            }
            case "/api/v1/wechat/cp/login/query/auth": {
                JsonObject state = new JsonObject();
                state.addProperty("authBase", 0);
                state.addProperty("authPhone", 0);
                JsonArray a = new JsonArray();
                a.add(state);
                return ok(a);
            }
            case "/api/v1/wechat/cp/login/push/userinfo":
            case "/app/v1/sdk/event":
                return ok(null);
            case "/api/v1/user/oauth2/code":
                return ok(new Gson().toJsonTree(UUID.randomUUID().toString()));
            case "/api/v1/app/agre": {
                JsonArray a = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("cpAgreements")) {
                    JsonObject item = new JsonObject();
                    item.add("name", e.getAsJsonObject().get("name"));
                    item.addProperty("url", base + "/agreements/" + e.getAsJsonObject().get("file").getAsString() + ".txt");
                    a.add(item);
                }
                return ok(a);
            }
            case "/api/appstore/v1/init": {
                JsonObject d = new JsonObject();
                d.addProperty("uaurl", base + "/agreements/user.txt");
                d.addProperty("purl", base + "/agreements/privacy.txt");
                d.addProperty("uaaurl", base + "/agreements/auth.txt");
                return ok(d);
            }
            case "/api/appstore/v1/advert":
                return ok(new JsonObject());
            case "/api/appstore/v1/contact": {
                JsonObject d = new JsonObject();
                d.add("contact", data.get("contact"));
                return ok(d);
            }
            case "/app/v1/sdk/pay/order": {
                JsonObject d = new JsonObject();
                d.addProperty("qrCode", base + "/app/v1/sdk/pay/scan/" + UUID.randomUUID());
                return ok(d);
            }
            case "/app/v1/sdk/contact/phone": {
                JsonObject d = new JsonObject();
                d.add("phone", data.get("servicePhone"));
                return ok(d);
            }
            case "/api/rights/v1/scene": {
                JsonObject page = new JsonObject();
                page.addProperty("sceneCode", "common");
                page.add("common", data.get("common"));
                JsonArray pages = new JsonArray();
                pages.add(page);
                JsonObject r = new JsonObject();
                r.addProperty("resultCode", 0);
                r.add("pageParams", pages);
                return r;
            }
            case "/api/rights/v1/rest-time": {
                JsonObject ext = new JsonObject();
                ext.add("rest", data.get("restSeconds"));
                ext.add("tips", data.get("restTips"));
                JsonObject bean = new JsonObject();
                bean.addProperty("resultCode", 0);
                bean.add("extInfo", ext);
                return wrap(bean);
            }
            case "/api/rights/v1/pay/status": {
                JsonObject bean = new JsonObject();
                bean.addProperty("resultCode", 0);
                bean.addProperty("orderStatus", 1);
                bean.addProperty("tradeStatusDesc", "等待支付");
                return wrap(bean);
            }
            case "/api/rights/v1/report": {
                JsonObject r = new JsonObject();
                r.addProperty("resultCode", 0);
                return r;
            }
            default:
                if (path.startsWith("/api/v1/wechat/poll/")) {
                    Boolean scanned = sessions.get(path.substring(path.lastIndexOf('/') + 1));
                    if (Boolean.TRUE.equals(scanned)) {
                        return ok(user());
                    }
                    JsonObject wait = new JsonObject();
                    wait.addProperty("code", scanned == null ? 404 : 1);
                    wait.addProperty("msg", scanned == null ? "unknown code" : "waiting for scan");
                    return wait;
                }
                JsonObject none = new JsonObject();
                none.addProperty("code", 404);
                none.addProperty("msg", "no route " + path);
                return none;
        }
    }

    private JsonObject user() {
        return data.getAsJsonObject("user").deepCopy();
    }

    private static JsonObject ok(JsonElement d) {
        JsonObject r = new JsonObject();
        r.addProperty("code", 0);
        r.addProperty("msg", "ok");
        if (d != null) r.add("data", d);
        return r;
    }

    private static JsonObject wrap(JsonObject bean) {
        JsonObject r = new JsonObject();
        r.add("response", bean);
        return r;
    }

    private static byte[] qrPng(String content) throws IOException {
        try {
            BitMatrix m = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, 240, 240);
            BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < m.getHeight(); y++) {
                for (int x = 0; x < m.getWidth(); x++) {
                    img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (com.google.zxing.WriterException e) {
            throw new IOException(e);
        }
    }

    private static void json(HttpExchange ex, JsonObject body) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void text(HttpExchange ex, int status, String body) throws IOException {
        send(ex, status, "text/plain; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
