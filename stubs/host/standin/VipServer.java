// Stands in for the app's own VIP server (a billing service): a plain stand-in serving the plans of
// vip_plans.json beside it and marking accounts of AccountServer as VIP.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/** api/queryVipPriceByKey and api/updateVip answering {code, msg, obj}. productKey of a plan is its vipType. */
public final class VipServer {

    /** How many plans api/queryVipPriceByKey serves; below 0 it answers HTTP 500. */
    public static volatile int planCount = 3;

    private VipServer() {
    }

    public static void register(HttpServer server) {
        server.createContext("/api/queryVipPriceByKey", exchange -> {
            if (planCount < 0) {
                send(exchange, 500, "{}");
                return;
            }
            JsonArray served = new JsonArray();
            for (JsonElement plan : plans()) {
                if (served.size() < planCount) {
                    served.add(plan);
                }
            }
            JsonObject body = reply(200, "ok");
            body.add("obj", served);
            send(exchange, 200, body.toString());
        });
        server.createContext("/api/updateVip", exchange -> {
            Map<String, String> form = form(exchange);
            JsonObject account = AccountServer.account(form.get("username"));
            JsonObject plan = null;
            for (JsonElement p : plans()) {
                if (p.getAsJsonObject().get("productKey").getAsString().equals(form.get("vipType"))) {
                    plan = p.getAsJsonObject();
                }
            }
            JsonObject body;
            if (account == null || !account.get("password").getAsString().equals(form.get("psw"))) {
                body = reply(0, "unknown user or wrong password");
            } else if (plan == null || form.get("orderNo") == null || form.get("orderNo").isEmpty()) {
                body = reply(0, "unknown vipType or no orderNo");
            } else {
                account.addProperty("isVip", 1);
                account.addProperty("vipType", form.get("vipType"));
                account.addProperty("vipDay", plan.get("vipDay").getAsString());
                account.addProperty("orderNo", form.get("orderNo"));
                body = reply(200, "ok");
                JsonObject user = account.deepCopy();
                user.remove("password");
                body.add("obj", user);
            }
            send(exchange, 200, body.toString());
        });
    }

    private static JsonArray plans() throws IOException {
        return JsonParser.parseString(Files.readString(Paths.get("stubs/host/standin/vip_plans.json"))).getAsJsonArray();
    }

    private static JsonObject reply(int code, String msg) {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("msg", msg);
        return body;
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String part : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(part.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void send(HttpExchange exchange, int status, String text) throws IOException {
        byte[] out = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }
}
