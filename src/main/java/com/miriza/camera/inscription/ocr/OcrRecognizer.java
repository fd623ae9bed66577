/*
 * Recognizes text in an image or PDF through a remote OCR web API, using two chained requests.
 * recognize first gets an access token with an OAuth 2.0 client-credentials grant, then posts the
 * image or PDF value with that token. It then joins each words entry of the JSON reply into
 * newline-separated text. Each step reports through an OcrCallback, and any failure ends the chain
 * and forwards a message to the caller's callback. Both requests are tied to the given
 * LifecycleOwner and report on the main thread.
 */
package com.miriza.camera.inscription.ocr;

import androidx.lifecycle.LifecycleOwner;

import com.rxjava.rxlife.RxLife;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

import org.json.JSONArray;
import org.json.JSONObject;
import io.reactivex.rxjava3.observers.DisposableObserver;

public class OcrRecognizer {


    /**
     * Form endpoint that requestOcr posts to.
     */
    private static final String BASE_ACCURATE_URL = "https://aip.baidubce.com/rest/2.0/ocr/v1/accurate_basic";

    /**
     * 识别图片或者PDF文件
     *
     * @param isPdf 是否是PDF
     */
    public static void recognize(LifecycleOwner owner, boolean isPdf, String imageBase64OrPdfPath, OcrCallback callback) {
        // The OCR request starts only inside the token success branch, so a token failure never
        // reaches requestOcr.
        requestAccessToken(owner, new OcrCallback() {
            @Override
            public void onSuccess(String accessToken) {
                requestOcr(owner, new OcrCallback() {

                    @Override
                    public void onSuccess(String result) {
                        // A null callback is allowed; results and failures are then silently
                        // dropped.
                        if (callback != null) {
                            // extractWords returns null if the reply has no words_result array or
                            // an entry lacks words, and that null becomes a failure.
                            String words = extractWords(result);
                            if (words != null) {
                                callback.onSuccess(words);
                            } else {
                                callback.onFailure("");
                            }
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        if (callback != null) {
                            callback.onFailure(msg);
                        }
                    }
                }, accessToken, isPdf, imageBase64OrPdfPath);
            }

            @Override
            public void onFailure(String msg) {
                if (callback != null) {
                    callback.onFailure(msg);
                }
            }
        });
    }

    /**
     * Appends each entry's words plus a newline. For example,
     * [{"words":"Hello"},{"words":"World"}] gives "Hello\nWorld\n", with a trailing newline. An
     * empty array gives an empty string, which still counts as success.
     */
    private static String extractWords(String result) {
        StringBuilder builder = new StringBuilder();
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONArray wordsResult = jsonObject.getJSONArray("words_result");
            for (int i = 0; i < wordsResult.length(); i++) {
                JSONObject wordObject = wordsResult.getJSONObject(i);
                String word = wordObject.getString("words");
                builder.append(word);
                builder.append("\n");
            }
        } catch (Exception e) {
            // Any JSON error discards the partial text and signals failure with null.
            e.printStackTrace();
            return null;
        }

        return builder.toString();
    }

    /**
     * Sends the client-credentials grant as query parameters; the reply's access_token goes to
     * onSuccess.
     */
    private static void requestAccessToken(LifecycleOwner owner, OcrCallback callback) {
        String requestUrl = "https://aip.baidubce.com/oauth/2.0/token";
        RxHttp.get(requestUrl)
                .add("grant_type", "client_credentials")
                .add("client_id", "")
                .add("client_secret", "")
                .asString()
                .to(RxLife.toMain(owner))
                .subscribe(new DisposableObserver<String>() {
                    // Left empty because asString emits a single value, which is handled in
                    // onNext.
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(String result) {
                        // A reply without access_token, such as an error body, throws here and is
                        // reported as a failure.
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String accessToken = jsonObject.getString("access_token");
                            if (callback != null) {
                                callback.onSuccess(accessToken);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (callback != null) {
                                callback.onFailure("accessToken is null");
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Transport or HTTP errors end the chain with a fixed message.
                        throwable.printStackTrace();
                        if (callback != null) {
                            callback.onFailure("accessToken request error");
                        }
                    }
                });
    }

    /**
     * isPdf chooses the form field, pdf_file or image, and the value is sent unchanged under it.
     */
    private static void requestOcr(LifecycleOwner owner, OcrCallback callback, String accessToken, boolean isPdf,
                                   String imageBase64OrPdfPath) {
        try {
            RxHttpFormParam request = RxHttp.postForm(BASE_ACCURATE_URL);
            request.add("access_token", accessToken);
            if (isPdf) {
                request.add("pdf_file", imageBase64OrPdfPath);
            } else {
                request.add("image", imageBase64OrPdfPath);
            }
            request
                    .asString()
                    .to(RxLife.toMain(owner))
                    .subscribe(new DisposableObserver<String>() {
                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onNext(String result) {
                            if (callback != null) {
                                // Passes the raw response body up; recognize does the parsing.
                                callback.onSuccess(result);
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            throwable.printStackTrace();
                            if (callback != null) {
                                callback.onFailure("");
                            }
                        }
                    });

        } catch (Exception e) {
            // Exceptions thrown while building or subscribing to the request take the same failure
            // path as request errors.
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure("");
            }
        }
    }
}
