/*
 * Checks the OkHttp interceptors HttpInterceptor and HeaderInterceptor, run in that order, along
 * with UrlConfig.serverUrl. A domain header on a request is expected to replace its host and then
 * be removed. When the "kxxq.server" property is set, both serverUrl and the interceptors move
 * requests to that server, keeping the path and query. When the property is unset, serverUrl
 * returns its input unchanged.
 */
package com.mitario.lib_network.retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.mitario.commonlib.urlconfig.UrlConfig;

import org.junit.After;
import org.junit.Test;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class HttpInterceptorTest {
    private final MockWebServer server = new MockWebServer();
    private final OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(new HttpInterceptor()).addInterceptor(new HeaderInterceptor()).build();

    @After
    public void tearDown() throws Exception {
        // Cleared whether or not the test set it, so no test carries the redirect into another.
        System.clearProperty("kxxq.server");
        server.shutdown();
    }

    @Test
    public void domainHeaderPicksTheHost() throws Exception {
        server.enqueue(new MockResponse());
        String domain = server.url("/").toString();
        client.newCall(new Request.Builder().url("http://app.example/movie/search?q=a")
                .header("domain", domain).build()).execute().close();
        RecordedRequest request = server.takeRequest();
        assertEquals("/movie/search?q=a", request.getPath());
        assertNull(request.getHeader("domain"));
    }

    @Test
    public void serverSettingRedirectsAndUnsetChangesNothing() throws Exception {
        // Checked before setProperty, while the property is still unset.
        assertEquals("http://app.example/HD/a.png", UrlConfig.serverUrl("http://app.example/HD/a.png"));
        server.enqueue(new MockResponse());
        System.setProperty("kxxq.server", server.url("/").toString());
        // Scheme, host and port all come from the property, so https and port 8443 are dropped
        // while "/HD/a.png?x=1" is kept.
        assertEquals(server.url("/HD/a.png?x=1").toString(), UrlConfig.serverUrl("https://img.example:8443/HD/a.png?x=1"));
        client.newCall(new Request.Builder().url("http://app.example/yuedaocms/app/login?a=1").build()).execute().close();
        assertEquals("/yuedaocms/app/login?a=1", server.takeRequest().getPath());
    }
}
