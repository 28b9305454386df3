/*
 * Checks that the service built by Api routes a request by its domain header. The JVM's default
 * ProxySelector is swapped for one that sends every request through the MockWebServer. The
 * recorded Host header therefore shows which host each request was meant for, and the domain
 * header itself must not be forwarded.
 */
package com.mitario.lib_network.apiservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class ApiTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * Holds the JVM-wide selector so tearDown can put it back; otherwise later tests would be
     * routed through a stopped server.
     */
    private ProxySelector before;

    @Before
    public void setUp() throws Exception {
        server.start();
        // the mock server stands as the proxy, so it sees the host each request is meant for
        before = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(server.toProxyAddress());
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        ProxySelector.setDefault(before);
        server.shutdown();
    }

    @Test
    public void childrenDataGoesToTheHostOfItsDomainHeader() throws Exception {
        server.enqueue(new MockResponse().setBody("\"ok\""));
        Api.getInstance(null).getApiService().getXmChildrenData("o").blockingFirst();
        RecordedRequest request = server.takeRequest();
        assertEquals("buring.tv.mi.com", request.getHeader("Host"));
        assertNull(request.getHeader("domain"));
    }
}
