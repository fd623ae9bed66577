// Stands in for the app's own account server (a sign-in service): a plain stand-in keeping accounts in memory.
package standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

/** api/doRegister, api/dologin, api/updatePsw, api/delAccount answering {code, msg, obj}. */
public final class AccountServer {

    /** username -> the account, with the fields of loginAndVip/model/User. */
    private static final Map<String, JsonObject> ACCOUNTS = new ConcurrentHashMap<>();

    private AccountServer() {
    }

    /** Adds the account paths to the server; a newly started server begins with no accounts. */
    public static void register(HttpServer server) {
        ACCOUNTS.clear();
        server.createContext("/api/doRegister", exchange -> answer(exchange, AccountServer::doRegister));
        server.createContext("/api/dologin", exchange -> answer(exchange, AccountServer::doLogin));
        server.createContext("/api/updatePsw", exchange -> answer(exchange, AccountServer::updatePsw));
        server.createContext("/api/delAccount", exchange -> answer(exchange, AccountServer::delAccount));
    }

    /** The stored account (live: changes to it are kept), or null. */
    public static JsonObject account(String username) {
        return username == null ? null : ACCOUNTS.get(username);
    }

    private static JsonObject doRegister(List<String[]> form) {
        String username = value(form, "username");
        String pwd = value(form, "pwd");
        if (isEmpty(username) || isEmpty(pwd)) {
            return reply(0, "username and pwd are required", null);
        }
        JsonObject user = new JsonObject();
        user.addProperty("appid", value(form, "appid"));
        user.addProperty("username", username);
        user.addProperty("password", pwd);
        user.addProperty("loginType", value(form, "loginType"));
        user.addProperty("nickName", value(form, "nickName"));
        user.addProperty("isVip", 0);
        if (ACCOUNTS.putIfAbsent(username, user) != null) {
            return reply(1, "account exists", null);
        }
        return reply(200, "ok", user);
    }

    private static JsonObject doLogin(List<String[]> form) {
        JsonObject user = account(value(form, "username"));
        if (user == null) {
            return reply(0, "unknown user", null);
        }
        if (!user.get("password").getAsString().equals(value(form, "pwd"))) {
            return reply(0, "wrong password", null);
        }
        return reply(200, "ok", user);
    }

    /** Takes the username, then the two unnamed values in the order sent: old password, new password. */
    private static JsonObject updatePsw(List<String[]> form) {
        JsonObject user = account(value(form, "username"));
        List<String> unnamed = new ArrayList<>();
        for (String[] pair : form) {
            if (pair[0].isEmpty()) {
                unnamed.add(pair[1]);
            }
        }
        if (user == null) {
            return reply(0, "unknown user", null);
        }
        if (unnamed.size() != 2 || isEmpty(unnamed.get(1))) {
            return reply(0, "old and new password are required", null);
        }
        if (!user.get("password").getAsString().equals(unnamed.get(0))) {
            return reply(0, "wrong old password", null);
        }
        user.addProperty("password", unnamed.get(1));
        return reply(200, "ok", user);
    }

    private static JsonObject delAccount(List<String[]> form) {
        JsonObject user = account(value(form, "username"));
        if (user == null) {
            return reply(0, "unknown user", null);
        }
        if (!user.get("password").getAsString().equals(value(form, "password"))) {
            return reply(0, "wrong password", null);
        }
        ACCOUNTS.remove(user.get("username").getAsString());
        return reply(200, "ok", null);
    }

    /** {code, msg, obj}; obj is a copy of the user without its password. */
    private static JsonObject reply(int code, String msg, JsonObject user) {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("msg", msg);
        if (user != null) {
            JsonObject obj = user.deepCopy();
            obj.remove("password");
            body.add("obj", obj);
        }
        return body;
    }

    private static void answer(HttpExchange exchange, Function<List<String[]>, JsonObject> handler) throws IOException {
        byte[] out;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            out = handler.apply(parseForm(body)).toString().getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            out = reply(0, "bad request", null).toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** The url-encoded form as (name, value) pairs in the order sent; names may be empty. */
    private static List<String[]> parseForm(String body) {
        List<String[]> pairs = new ArrayList<>();
        for (String part : body.split("&")) {
            if (part.isEmpty()) {
                continue;
            }
            int eq = part.indexOf('=');
            String name = eq < 0 ? part : part.substring(0, eq);
            String value = eq < 0 ? "" : part.substring(eq + 1);
            pairs.add(new String[]{URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8)});
        }
        return pairs;
    }

    private static String value(List<String[]> form, String name) {
        for (String[] pair : form) {
            if (pair[0].equals(name)) {
                return pair[1];
            }
        }
        return null;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
