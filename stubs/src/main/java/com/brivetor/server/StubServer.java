/*
 * Stand-in for the app's content server (UrlConfig.BASE_URL, reached through ApiService), which can't be had.
 * A small working replacement on a loopback port: the app's own paths under /yuedaocms/app/ answered from the
 * catalogue (catalogue.json beside this class) and in-memory member state, placeholder images, a media file, and
 * the phone's side of the QR sign-in. Billing and the WeChat sign-in are not rebuilt: orders stay unpaid.
 * The app is pointed here by the system property kxxq.server (README).
 */
package com.brivetor.server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {
    final HttpServer server;
    private final ExecutorService pool;
    final Catalogue catalogue;
    final Members members = new Members();

    private StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        try (InputStream in = StubServer.class.getResourceAsStream("catalogue.json")) {
            catalogue = new Catalogue(in);
        }
        Api api = new Api(members, url());
        new ContentApi(catalogue).routes(api);
        new MemberApi(catalogue, members).routes(api);
        new OrderApi(catalogue, members).routes(api);
        server.createContext("/yuedaocms/", api);
        server.createContext("/", new Files(catalogue, members));
        SdkRoutes.register(server);
        server.setExecutor(pool);
    }

    /** Starts a server on the loopback port given (0 = a free one) and returns it running. */
    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer(port);
        s.server.start();
        return s;
    }

    /** "http://127.0.0.1:PORT" */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** Standalone use: optional port argument (default: a free one); prints the URL and serves until killed. */
    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println(s.url());
        System.out.flush();
    }
}
