/*
 * Checks that SimpleCookieJar keeps the session cookie when a later response for the same URL
 * saves a different cookie, and that loadForRequest then returns only the session cookie.
 */
package com.mitario.lib_network.retrofit.http.cookie;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Collections;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class SimpleCookieJarTest {

    @Test
    public void anotherCookieKeepsTheSession() {
        HttpUrl url = HttpUrl.get("http://app.example/yuedaocms/app/login");
        SimpleCookieJar jar = new SimpleCookieJar();
        Cookie session = Cookie.parse(url, "JSESSIONID=s-1");
        jar.saveFromResponse(url, Collections.singletonList(session));
        jar.saveFromResponse(url, Collections.singletonList(Cookie.parse(url, "lang=zh")));
        assertEquals(Collections.singletonList(session), jar.loadForRequest(url));
    }
}
