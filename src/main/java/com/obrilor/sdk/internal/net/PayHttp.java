/*
 * Performs one blocking request for PayOrderTask, PhoneQueryTask and EventTracker, each of which
 * calls it from its own worker thread. A non-null body makes it a UTF-8 JSON POST, and a null body
 * leaves the default GET. The reply is parsed as JSON and returned only when the status is 200 and
 * code is 0; everything else becomes a Failure.
 */
package com.obrilor.sdk.internal.net;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * The pay SDK's HTTP call: JSON in, the server's {code, msg, data} envelope out. When the system
 * property kxxq.server is set, the request goes to its scheme, host and port with the path and
 * query kept.
 */
public class PayHttp {
    /**
     * Thrown for a failed call; code is the HTTP status, the server's code, or -1 for I/O.
     */
    public static class Failure extends Exception {
        final int code;

        Failure(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static URL url(String address) throws IOException {
        URL url = new URL(address);
        String server = System.getProperty("kxxq.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        URL s = new URL(server);
        // Example: a property with scheme http and port 8080, given an address whose path and
        // query are /app/v1/sdk/contact/phone?pkg=a, yields that same path and query on the
        // property's host. A property without a port passes -1, which means the scheme's default
        // port.
        return new URL(s.getProtocol(), s.getHost(), s.getPort(), url.getFile());
    }

    public static JSONObject call(String address, String body, Map<String, String> headers) throws Failure {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) url(address).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (headers != null) {
                for (Map.Entry<String, String> h : headers.entrySet()) {
                    conn.setRequestProperty(h.getKey(), h.getValue());
                }
            }
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            int status = conn.getResponseCode();
            // A status of 400 and above is read from the error stream, so the server's msg still
            // reaches the Failure. A null stream reads as an empty string.
            String text = read(status < 400 ? conn.getInputStream() : conn.getErrorStream());
            // An empty body becomes an empty object, so a 200 with no body fails with code -1 and
            // an empty message.
            JSONObject json = text.isEmpty() ? new JSONObject() : new JSONObject(text);
            if (status != 200) {
                throw new Failure(status, json.optString("msg", "HTTP " + status));
            }
            int code = json.optInt("code", -1);
            if (code != 0) {
                throw new Failure(code, json.optString("msg"));
            }
            return json;
        } catch (Failure f) {
            throw f;
        } catch (Exception e) {
            throw new Failure(-1, "网络异常，请稍后重试");
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) return "";
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            bytes.write(buf, 0, n);
        }
        in.close();
        return bytes.toString("UTF-8");
    }
}
