// Stand-in for RxHttp's form POST (not served): the added params, in order, as an application/x-www-form-urlencoded body.
package rxhttp.wrapper.param;

import okhttp3.FormBody;
import okhttp3.Request;

public class RxHttpFormParam extends RxHttp<RxHttpFormParam> {

    RxHttpFormParam(String url) {
        super(url);
    }

    @Override
    Request request(String fullUrl) {
        FormBody.Builder body = new FormBody.Builder();
        for (String[] p : params) body.add(p[0], p[1]);
        return new Request.Builder().url(fullUrl).post(body.build()).build();
    }
}
