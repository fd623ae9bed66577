// Stand-in for RxHttp's GET request (not served): the added params go in the query string.
package rxhttp.wrapper.param;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class RxHttpNoBodyParam extends RxHttp<RxHttpNoBodyParam> {

    RxHttpNoBodyParam(String url) {
        super(url);
    }

    @Override
    Request request(String fullUrl) {
        HttpUrl.Builder url = HttpUrl.get(fullUrl).newBuilder();
        for (String[] p : params) url.addQueryParameter(p[0], p[1]);
        // Only the URL and its query are set in this stub, unlike RxHttp, which also applies added
        // headers and tags to the request.
        return new Request.Builder().url(url.build()).build();
    }
}
