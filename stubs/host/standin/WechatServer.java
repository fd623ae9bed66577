// Stands in for WeChat's sign-in server (/sns) and WeChat Pay's order server (/pay), a sign-in and a billing
// service: plain stand-ins. The order server places orders but never reports a payment.
package standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Sign-in: a code "code_X" gives openid "openid_X" with a new access_token, and user info with nickname "nick_X";
 * any other code or an unknown token gets an errcode. Pay: a unified order signed with API_KEY gets a prepay_id.
 */
public final class WechatServer {

    /** The merchant key that the app signs its orders with. */
    public static final String API_KEY = "YOUR_WECHAT_API_KEY";
    private static final Pattern XML_FIELD = Pattern.compile("<(\\w+)>(?:<!\\[CDATA\\[(.*?)]]>|([^<]*))</\\1>", Pattern.DOTALL);
    /** access_token -> openid */
    private static final Map<String, String> TOKENS = new ConcurrentHashMap<>();

    private WechatServer() {
    }

    public static void register(HttpServer server) {
        server.createContext("/sns/oauth2/access_token", exchange -> {
            // Only code is read here. WeChat's real endpoint also checks appid, secret and
            // grant_type, and accepts a code only once, whereas this stub accepts the same code
            // again and again.
            String code = query(exchange).get("code");
            JsonObject body = new JsonObject();
            if (code == null || !code.startsWith("code_") || code.length() == 5) {
                body.addProperty("errcode", 40029);
                body.addProperty("errmsg", "invalid code");
            } else {
                String token = UUID.randomUUID().toString();
                TOKENS.put(token, "openid_" + code.substring(5));
                // No refresh_token is returned, unlike WeChat's real answer.
                body.addProperty("access_token", token);
                body.addProperty("expires_in", 7200);
                body.addProperty("openid", TOKENS.get(token));
                body.addProperty("scope", "snsapi_userinfo");
            }
            send(exchange, body.toString(), "application/json");
        });
        server.createContext("/sns/userinfo", exchange -> {
            Map<String, String> query = query(exchange);
            String openid = query.get("access_token") == null ? null : TOKENS.get(query.get("access_token"));
            JsonObject body = new JsonObject();
            if (openid == null || !openid.equals(query.get("openid"))) {
                body.addProperty("errcode", 40001);
                body.addProperty("errmsg", "invalid credential");
            } else {
                body.addProperty("openid", openid);
                body.addProperty("nickname", "nick_" + openid.substring("openid_".length()));
            }
            send(exchange, body.toString(), "application/json");
        });
        server.createContext("/pay/unifiedorder", exchange -> {
            Map<String, String> order = new TreeMap<>();
            Matcher m = XML_FIELD.matcher(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            while (m.find()) {
                order.put(m.group(1), m.group(2) != null ? m.group(2) : m.group(3));
            }
            String sign = order.remove("sign");
            String xml;
            // Only the signature is checked, not appid, mch_id or the other order fields, and only
            // MD5 is supported, whereas WeChat Pay also accepts HMAC-SHA256 orders.
            if (sign == null || !sign.equals(sign(order))) {
                xml = "<xml><return_code><![CDATA[FAIL]]></return_code><return_msg><![CDATA[签名错误]]></return_msg></xml>";
            } else {
                // The answer carries no appid, mch_id, nonce_str or sign, all of which WeChat
                // Pay's real answer includes.
                xml = "<xml><return_code><![CDATA[SUCCESS]]></return_code><return_msg><![CDATA[OK]]></return_msg>"
                        + "<result_code><![CDATA[SUCCESS]]></result_code><trade_type><![CDATA[APP]]></trade_type>"
                        + "<prepay_id><![CDATA[wx" + UUID.randomUUID().toString().replace("-", "") + "]]></prepay_id></xml>";
            }
            send(exchange, xml, "text/xml");
        });
    }

    /** WeChat Pay's MD5 signature: non-empty fields sorted by name as k=v&..., then &key=API_KEY, upper-case hex. */
    private static String sign(Map<String, String> sorted) {
        StringBuilder text = new StringBuilder();
        sorted.forEach((k, v) -> {
            if (v != null && !v.isEmpty()) {
                text.append(k).append('=').append(v).append('&');
            }
        });
        text.append("key=").append(API_KEY);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String part : raw == null ? new String[0] : raw.split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(part.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, String text, String type) throws IOException {
        byte[] out = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }
}
