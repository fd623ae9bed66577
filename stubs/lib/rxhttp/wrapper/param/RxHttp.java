// Stand-in for RxHttp (not served): builds one OkHttp request, runs it on Schedulers.io() and gives the answer
// as a String or parsed with Gson; a non-2xx answer is an IOException.
package rxhttp.wrapper.param;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import okhttp3.Request;
import okhttp3.Response;
import rxhttp.RxHttpPlugins;

public abstract class RxHttp<P extends RxHttp<P>> {
    private static final Gson GSON = new Gson();
    private final String url;
    final List<String[]> params = new ArrayList<>();

    RxHttp(String url) {
        this.url = url;
    }

    public static RxHttpNoBodyParam get(String url) {
        return new RxHttpNoBodyParam(url);
    }

    public static RxHttpFormParam postForm(String url) {
        return new RxHttpFormParam(url);
    }

    @SuppressWarnings("unchecked")
    public P add(String key, Object value) {
        params.add(new String[]{key, value == null ? "" : String.valueOf(value)});
        return (P) this;
    }

    public <T> Observable<T> asClass(Class<T> type) {
        return asString().map(body -> GSON.fromJson(body, type));
    }

    public Observable<String> asString() {
        return Observable.fromCallable(() -> {
            try (Response response = RxHttpPlugins.getOkHttpClient().newCall(request(fullUrl())).execute()) {
                if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                return response.body().string();
            }
        }).subscribeOn(Schedulers.io());
    }

    private String fullUrl() {
        if (url.startsWith("http://") || url.startsWith("https://")) return url;
        String base = RxHttpPlugins.getBaseUrl();
        return (base.endsWith("/") ? base : base + "/") + (url.startsWith("/") ? url.substring(1) : url);
    }

    abstract Request request(String fullUrl);
}
