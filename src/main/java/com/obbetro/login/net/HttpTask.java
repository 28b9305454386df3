package com.obbetro.login.net;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * One HTTP exchange on its own thread: "POST" sends the JSON body, "GET" sends none, "READ" fetches
 * a plain text file. The reply text goes through onRequest to onResponse on that thread.
 * getRetnCode is the HTTP status, or -1 when the exchange failed (the text is then null).
 */
public abstract class HttpTask<T, R> {
    private static final int TIMEOUT = 15000;

    private final Context context;
    private String requestBody;
    private String user_agent;
    private String requestMethod = "GET";
    private String address;
    private int retnCode = -1;
    private String retnString = "";

    public HttpTask(Context context) {
        this.context = context;
    }

    protected abstract T onRequest(String content);

    protected abstract R onResponse(T obj);

    public int getRetnCode() {
        return retnCode;
    }

    public String getRetnString() {
        return retnString;
    }

    public void setRequestBody(String requestBody) {
        this.requestBody = requestBody;
    }

    public void setUser_agent(String user_agent) {
        this.user_agent = user_agent;
    }

    public void setRequestMethod(String requestMethod) {
        this.requestMethod = requestMethod;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                onResponse(onRequest(exchange()));
            }
        }, "HuanLoginHttp").start();
    }

    /**
     * The address that a request for url goes to: with the system property kxxq.server set, its
     * scheme, host and port with url's path and query; otherwise url itself.
     */
    public static String redirect(String url) {
        String server = System.getProperty("kxxq.server");
        if (server == null || server.isEmpty() || url == null) {
            return url;
        }
        try {
            URL u = new URL(url);
            URL s = new URL(server);
            return new URL(s.getProtocol(), s.getHost(), s.getPort(), u.getFile()).toString();
        } catch (MalformedURLException e) {
            return url;
        }
    }

    private String exchange() {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(redirect(address)).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            if (user_agent != null) {
                conn.setRequestProperty("User-Agent", user_agent);
            }
            if ("POST".equals(requestMethod)) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(requestBody == null ? new byte[0] : requestBody.getBytes("UTF-8"));
                out.close();
            }
            retnCode = conn.getResponseCode();
            retnString = conn.getResponseMessage();
            return read(retnCode < 400 ? conn.getInputStream() : conn.getErrorStream());
        } catch (IOException e) {
            retnCode = -1;
            retnString = String.valueOf(e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            bytes.write(buf, 0, n);
        }
        in.close();
        return bytes.toString("UTF-8");
    }
}
