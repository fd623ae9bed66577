/*
 * Runs OcrRecognizer against the loopback servers that StandIns starts. An image and a PDF go out
 * as Base64 and must come back as their recognized lines, each ending in a newline. A
 * ComponentActivity supplies the LifecycleOwner that the recognizer takes. Failures are forced in
 * two ways: by swapping RxHttp's client so the token request fails or gets an error answer, and by
 * sending bytes that are not an image.
 */
package com.miriza.camera.inscription.ocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.LifecycleOwner;

import java.io.IOException;
import java.util.Base64;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import rxhttp.RxHttpPlugins;
import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class OcrRecognizerTest {
    private LifecycleOwner owner;

    @Before
    public void setUp() {
        // Runs before every test and re-points RxHttp at the loopback server each time, which
        // undoes any client that a previous test swapped in.
        StandIns.start();
        owner = Robolectric.buildActivity(ComponentActivity.class).setup().get();
    }

    @Test
    public void imageComesBackLineByLine() throws Exception {
        String[] r = recognize(false, base64("/ocr/two_lines.png"));
        // Two recognized lines give two newline-terminated lines in one string.
        assertEquals("HELLO WORLD\nTELEPROMPTER 42\n", r[0]);
    }

    @Test
    public void pdfFileComesBackAsItsLine() throws Exception {
        String[] r = recognize(true, base64("/ocr/one_line.pdf"));
        assertEquals("OPEN SCRIPT 7\n", r[0]);
    }

    @Test
    public void failuresReachOnFailure() throws Exception {
        // With every request failing, the token request itself fails and its own message reaches
        // onFailure.
        tokenServerAnswers(null);
        assertEquals("accessToken request error", recognize(false, base64("/ocr/two_lines.png"))[1]);
        // A token answer without access_token must give "accessToken is null" instead of a request
        // error.
        tokenServerAnswers("{\"error\":\"invalid_client\",\"error_description\":\"unknown client id\"}");
        assertEquals("accessToken is null", recognize(false, base64("/ocr/two_lines.png"))[1]);

        // Puts the loopback client back, so a token is issued and the OCR call itself fails on
        // bytes that are not an image; only that some message arrives is checked.
        StandIns.start();
        String[] r = recognize(false, Base64.getEncoder().encodeToString("not an image".getBytes()));
        assertNull(r[0]);
        assertNotNull(r[1]);
    }

    /** Calls the recognizer, then waits for its answer on the main looper: {result, failure message}. */
    private String[] recognize(boolean pdf, String data) throws InterruptedException {
        // r[0] receives a success result and r[1] a failure message, written by the callback.
        String[] r = new String[2];
        OcrRecognizer.recognize(owner, pdf, data, new OcrCallback() {
            @Override
            public void onSuccess(String result) {
                r[0] = result;
            }

            @Override
            public void onFailure(String msg) {
                r[1] = msg;
            }
        });
        // Polls at most 600 times with 50 ms pauses, about 30 seconds, and idles the main looper
        // each round so that posted callbacks run; it stops as soon as either slot is set, and on
        // time-out both stay null.
        for (int i = 0; i < 600 && r[0] == null && r[1] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return r;
    }

    private String base64(String resource) throws IOException {
        // getResourceAsStream gives null for a missing resource, so a wrong path fails here with a
        // NullPointerException.
        return Base64.getEncoder().encodeToString(getClass().getResourceAsStream(resource).readAllBytes());
    }

    /** Every request fails (null) or gets this JSON answer. */
    private static void tokenServerAnswers(String json) {
        // Replaces the HTTP client for all later requests, whatever their address, until
        // StandIns.start puts the loopback client back.
        RxHttpPlugins.init(new OkHttpClient.Builder().addInterceptor(chain -> {
            // Every request then fails with an IOException before it reaches any server.
            if (json == null) throw new IOException("offline");
            // Every request, whatever its path, gets HTTP 200 with this JSON.
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create(json, MediaType.get("application/json"))).build();
        }).build());
    }
}
