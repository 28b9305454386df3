/*
 * Part of StubServer, the content server's stand-in: routes /yuedaocms/app/... requests, checks the token in the
 * Authorization header (the login reply's token) and wraps every reply in the code/msg/data envelope that
 * BasePresent.onNext reads (200 ok, 401 token expired, any other code an error).
 */
package com.brivetor.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Api implements HttpHandler {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    interface Handler {
        Object handle(Call c);
    }

    /**
     * Who may call a route. LOGIN: anyone, whatever token the request carries (a stale one comes with the re-login);
     * VISITOR: without a token, as a visitor without rights (trial episodes only); MEMBER: a member's token only.
     * A token that no member holds is refused on every route but the login.
     */
    enum Access { LOGIN, VISITOR, MEMBER }

    /** A refused request: its code and msg go into the envelope. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private static final class Route {
        final String method;
        final Pattern path;
        final Access access;
        final Handler handler;

        Route(String method, Pattern path, Access access, Handler handler) {
            this.method = method;
            this.path = path;
            this.access = access;
            this.handler = handler;
        }
    }

    /** One request: path groups, query, body and the member its token belongs to. */
    static final class Call {
        final Matcher path;
        final Map<String, List<String>> query;
        final String body;
        final String base;
        Members.Member member;

        Call(Matcher path, Map<String, List<String>> query, String body, String base) {
            this.path = path;
            this.query = query;
            this.body = body;
            this.base = base;
        }

        String path(int group) {
            return path.group(group);
        }

        String q(String key) {
            List<String> v = query.get(key);
            return v == null || v.get(0).isEmpty() ? null : v.get(0);
        }

        String need(String key) {
            String v = q(key);
            if (v == null) throw new Fail(400, "缺少参数 " + key);
            return v;
        }

        /** Every value of a repeated or comma-separated parameter. */
        List<String> all(String key) {
            List<String> out = new ArrayList<>();
            for (String v : query.getOrDefault(key, new ArrayList<>()))
                for (String s : v.split(",")) if (!s.trim().isEmpty()) out.add(s.trim());
            return out;
        }

        int num(String key, int def) {
            String v = q(key);
            try {
                return v == null ? def : Integer.parseInt(v);
            } catch (NumberFormatException e) {
                throw new Fail(400, "参数 " + key + " 不是数字: " + v);
            }
        }

        JsonObject json() {
            try {
                return JsonParser.parseString(body).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new Fail(400, "请求体不是 JSON 对象");
            }
        }
    }

    private final List<Route> routes = new ArrayList<>();
    private final Members members;
    private final String base;

    Api(Members members, String base) {
        this.members = members;
        this.base = base;
    }

    /** Adds a route under /yuedaocms/app/. */
    void add(String method, String path, Access access, Handler handler) {
        routes.add(new Route(method, Pattern.compile("/yuedaocms/app/" + path), access, handler));
    }

    static Map<String, Object> obj(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) m.put((String) keyValues[i], keyValues[i + 1]);
        return m;
    }

    /** The slice of a list for a 1-based page, with the paging fields the screens read. */
    static Map<String, Object> page(List<?> all, int curPage, int pageSize) {
        int size = Math.max(1, pageSize), from = Math.max(0, (curPage - 1) * size);
        List<?> list = from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + size));
        return obj("list", list, "currPage", curPage, "pageSize", size,
                "totalPage", (all.size() + size - 1) / size, "total", all.size());
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, Object> reply;
        int status = 200;
        try {
            Route route = null;
            Matcher m = null;
            for (Route r : routes) {
                m = r.path.matcher(path);
                if (m.matches() && r.method.equals(ex.getRequestMethod())) {
                    route = r;
                    break;
                }
            }
            if (route == null) {
                status = 404;
                throw new Fail(404, "没有这个接口: " + ex.getRequestMethod() + " " + path);
            }
            Call call = new Call(m, query(ex.getRequestURI().getRawQuery()), read(ex.getRequestBody()), base);
            synchronized (members) {
                String token = ex.getRequestHeaders().getFirst("Authorization");
                call.member = members.byToken(token == null ? null : token.replaceFirst("^Bearer ", ""));
                if (call.member == null && route.access != Access.LOGIN && (token != null || route.access == Access.MEMBER))
                    throw new Fail(401, "token已失效，请重新登录");
                if (call.member == null) call.member = new Members.Member("0", null); // a visitor's, not kept
                reply = obj("code", 200, "msg", "success", "data", route.handler.handle(call));
            }
        } catch (Fail f) {
            reply = obj("code", f.code, "msg", f.getMessage());
        } catch (RuntimeException e) {
            reply = obj("code", 500, "msg", "服务器错误: " + e);
        }
        byte[] out = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static Map<String, List<String>> query(String raw) throws UnsupportedEncodingException {
        Map<String, List<String>> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            String[] kv = pair.split("=", 2);
            q.computeIfAbsent(URLDecoder.decode(kv[0], "UTF-8"), k -> new ArrayList<>())
                    .add(kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return q;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        return new String(b.toByteArray(), StandardCharsets.UTF_8);
    }

    static List<String> list(String... s) {
        return Arrays.asList(s);
    }
}
