// Stand-in for RxHttp's settings (not served): the shared OkHttpClient and the base address of relative urls.
package rxhttp;

import okhttp3.OkHttpClient;

public final class RxHttpPlugins {
    private static volatile OkHttpClient client;
    private static volatile String baseUrl;

    private RxHttpPlugins() {
    }

    public static void init(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    public static synchronized OkHttpClient getOkHttpClient() {
        if (client == null) client = new OkHttpClient();
        return client;
    }

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    public static String getBaseUrl() {
        return baseUrl != null ? baseUrl : System.getProperty("rxhttp.baseUrl", "http://localhost:8080/");
    }
}
