/*
 * Keeps OkHttp cookies in memory, keyed by host. A response's cookie list replaces the stored list
 * for its host only when that list holds a JSESSIONID cookie, and the same list also becomes the
 * static shared list. Otherwise the host keeps its earlier list. Both CookieJar methods
 * synchronize on the instance, while the static list is shared across all instances.
 */
package com.mitario.lib_network.retrofit.http.cookie;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class SimpleCookieJar implements CookieJar{

    private HashMap<String, List<Cookie>> allCookies = new HashMap<>();
    /**
     * This holds the most recent JSESSIONID-bearing list saved by any instance; getCookies returns
     * a new empty list while it is null.
     */
    private static volatile List<Cookie> cookies = null;


    public static List<Cookie> getCookies() {
        return null == cookies ? new ArrayList<Cookie>() : cookies;
    }

    public static void setCookies(List<Cookie> cookies) {
        SimpleCookieJar.cookies = cookies;
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        String host = url.host();
        List<Cookie> hostCookies = allCookies.get(host);
        // The host's entry is dropped here and put back below when the response has no JSESSIONID.
        if (null != hostCookies) {
            allCookies.remove(host);
        }
        // Example: with [A] stored, a response of [JSESSIONID, B] replaces it; a response of [C]
        // adds nothing, so [A] is restored below.
        for (Cookie cookie : cookies) {
            if ("JSESSIONID".equals(cookie.name())) {
                allCookies.put(host, cookies);
                setCookies(cookies);
            }
        }
        if (null != hostCookies && !allCookies.containsKey(host)) {
            allCookies.put(host, hostCookies);
        }
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        String host = url.host();
        List<Cookie> hostCookies = allCookies.get(host);
        // The stored list itself is returned, not a copy.
        return null == hostCookies ? new ArrayList<Cookie>() : hostCookies;
    }
}
