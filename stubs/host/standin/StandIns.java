package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import rxhttp.RxHttpPlugins;

/**
 * Starts the stand-ins for every outside server the app talks to (its own account and VIP server,
 * WeChat's sign-in and pay order servers, the OCR web API) on one loopback HTTP server, and points
 * the app's HTTP settings at it: the base address for relative paths, and a client that sends every
 * request, absolute addresses included, to that server (the paths of the servers don't overlap).
 */
public final class StandIns {

    private static HttpServer server;

    private StandIns() {
    }

    /** Starts the server once and (re)points the settings at it; returns its base address. */
    public static synchronized String start() {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            AccountServer.register(server);
            VipServer.register(server);
            WechatServer.register(server);
            OcrServer.register(server);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
        final int port = server.getAddress().getPort();
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            Request request = chain.request();
            HttpUrl local = request.url().newBuilder().scheme("http").host("127.0.0.1").port(port).build();
            return chain.proceed(request.newBuilder().url(local).build());
        }).build();
        String base = "http://127.0.0.1:" + port + "/";
        RxHttpPlugins.init(client);
        RxHttpPlugins.setBaseUrl(base);
        return base;
    }
}
