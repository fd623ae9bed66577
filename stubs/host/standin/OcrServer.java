// Stands in for the OCR web API (which can't be had here); hands the real work on to Debian's tesseract-ocr (images) and poppler-utils' pdftoppm (PDF pages to images, then tesseract).
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public final class OcrServer {
    private static final Set<String> TOKENS = ConcurrentHashMap.newKeySet();
    private static final Gson GSON = new Gson();

    private OcrServer() {
    }

    public static void register(HttpServer server) {
        server.createContext("/oauth/2.0/token", OcrServer::token);
        server.createContext("/rest/2.0/ocr/v1/accurate_basic", OcrServer::ocr);
    }

    private static void token(HttpExchange ex) throws IOException {
        Map<String, String> p = params(ex);
        // Only grant_type is checked; client_id and client_secret are ignored, so any client gets
        // a token, unlike a real OAuth token service, which answers invalid_client for an unknown
        // client id.
        if (!"client_credentials".equals(p.get("grant_type"))) {
            answer(ex, 400, map("error", "unsupported_grant_type", "error_description", "The authorization grant type is not supported"));
            return;
        }
        String token = "24." + UUID.randomUUID().toString().replace("-", "");
        TOKENS.add(token);
        // Issued tokens are kept for the life of the process and never expire in this stub,
        // whatever expires_in says.
        answer(ex, 200, map("access_token", token, "expires_in", 2592000));
    }

    private static void ocr(HttpExchange ex) throws IOException {
        Map<String, String> p = params(ex);
        if (!TOKENS.contains(p.get("access_token"))) {
            answer(ex, 200, map("error_code", 110, "error_msg", "Access token invalid or no longer valid"));
            return;
        }
        boolean pdf = p.get("image") == null;
        String data = pdf ? p.get("pdf_file") : p.get("image");
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(data == null ? "" : data);
        } catch (IllegalArgumentException e) {
            bytes = new byte[0];
        }
        if (bytes.length == 0) {
            answer(ex, 200, map("error_code", 216201, "error_msg", "image format error"));
            return;
        }
        Path dir = Files.createTempDirectory("ocr");
        try {
            Path in = dir.resolve(pdf ? "in.pdf" : "in.img");
            Files.write(in, bytes);
            if (pdf) {
                run(dir, "pdftoppm", "-png", "-r", "150", "-singlefile", "in.pdf", "page");
                in = dir.resolve("page.png");
            }
            List<Map<String, Object>> words = new ArrayList<>();
            for (String line : run(dir, "tesseract", in.getFileName().toString(), "stdout").split("\n")) {
                if (!line.isBlank()) words.add(map("words", line.strip()));
            }
            answer(ex, 200, map("words_result", words, "words_result_num", words.size(), "log_id", System.nanoTime()));
        } catch (IOException | InterruptedException e) {
            answer(ex, 500, map("error_code", 282000, "error_msg", "internal error"));
        } finally {
            for (File f : dir.toFile().listFiles()) f.delete();
            dir.toFile().delete();
        }
    }

    private static String run(Path dir, String... cmd) throws IOException, InterruptedException {
        Process p = new ProcessBuilder(cmd).directory(dir.toFile()).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (!p.waitFor(60, TimeUnit.SECONDS) || p.exitValue() != 0) {
            p.destroy();
            throw new IOException(cmd[0] + " failed");
        }
        return out;
    }

    /** Query and form body together. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String part : (ex.getRequestURI().getRawQuery() + "&" + body).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) p.put(URLDecoder.decode(part.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return p;
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static void answer(HttpExchange ex, int code, Object json) throws IOException {
        byte[] b = GSON.toJson(json).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }
}
