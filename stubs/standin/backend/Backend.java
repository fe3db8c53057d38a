// Stands in for the app's REST backend (manifest backend.url): an HTTP server on loopback with an in-memory store.
package standin.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Serves the routes of com.talvolia.http.Routes. Bodies use the Java field names of the app's Gson
 * models; errors are {"error":{"message":...,"errors":[]}} as TTErrorContainer reads them. Data a
 * back office would hold (accounts, theme, identity-field config, Vinli accounts, score reports) is
 * loaded from the JSON file named by -Dbackend.data; the store starts empty otherwise.
 */
public final class Backend {
    /** The port of the manifest's backend.url. */
    public static final int PORT = 18080;

    private static HttpServer server;
    private static final Gson gson = new Gson();

    private static final Map<String, Account> accounts = new LinkedHashMap<>();
    private static final Map<String, Account> tokens = new HashMap<>();
    private static JsonObject data = new JsonObject();
    private static int nextId = 1;
    private static final String secret = UUID.randomUUID().toString();
    private static final Object lock = new Object();

    private Backend() { }

    private static class Account {
        int id;
        String firstName, lastName, phone, username, password, languageId, vinliToken;
        boolean emailConfirmed = true;
        final Map<Integer, String> fields = new LinkedHashMap<>();
        JsonArray accuscore = new JsonArray(), pointScore = new JsonArray();
    }

    private static class Reply {
        final int status;
        final JsonElement body;
        Reply(int status, JsonElement body) { this.status = status; this.body = body; }
    }

    /** Starts on PORT with the data file of -Dbackend.data (if any); does nothing if already running. */
    public static void start() throws IOException {
        start(PORT, System.getProperty("backend.data"));
    }

    public static synchronized void start(int port, String dataFile) throws IOException {
        if (server != null) return;
        synchronized (lock) {
            load(dataFile);
        }
        // Test classes in another forked JVM may hold the port for a moment: wait for it (up to 60 s).
        for (int i = 0; server == null; i++) {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            } catch (BindException e) {
                if (i == 600) throw e;
                try { Thread.sleep(100); } catch (InterruptedException ie) { throw e; }
            }
        }
        server.createContext("/", Backend::handle);
        // the plain legal pages that the manifest's privacy.url and tou.url and the theme link to
        server.createContext("/privacy", ex -> legalPage(ex, "Privacy policy"));
        server.createContext("/terms", ex -> legalPage(ex, "Terms of use"));
        server.start();
    }

    private static void load(String dataFile) throws IOException {
        accounts.clear();
        tokens.clear();
        nextId = 1;
        data = dataFile == null ? new JsonObject()
                : JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)).getAsJsonObject();
        if (data.has("accounts")) {
            for (JsonElement e : data.getAsJsonArray("accounts")) {
                JsonObject o = e.getAsJsonObject();
                Account a = newAccount(o);
                if (o.has("accuscore")) a.accuscore = o.getAsJsonArray("accuscore");
                if (o.has("pointScore")) a.pointScore = o.getAsJsonArray("pointScore");
            }
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The consumer id of the account with this email, or 0 if there is none. */
    public static int idOf(String username) {
        synchronized (lock) {
            Account a = accounts.get(key(username));
            return a == null ? 0 : a.id;
        }
    }

    /**
     * The user id an identity token from v1/layer/authenticate/consumer was issued to for this nonce,
     * or null if the token was not made here for it. Tokens read "userId:nonce:signature".
     */
    public static String userOfIdentityToken(String token, String nonce) {
        String[] parts = token == null ? new String[0] : token.split(":", 3);
        if (parts.length != 3 || !parts[1].equals(nonce)) return null;
        return identityToken(parts[0], nonce).equals(token) ? parts[0] : null;
    }

    private static String identityToken(String userId, String nonce) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest((secret + ":" + userId + ":" + nonce).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(userId + ":" + nonce + ":");
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/", "");
            Map<String, String> query = new HashMap<>();
            String rawQuery = ex.getRequestURI().getRawQuery();
            if (rawQuery != null) {
                for (String kv : rawQuery.split("&")) {
                    String[] p = kv.split("=", 2);
                    query.put(URLDecoder.decode(p[0], "UTF-8"), p.length > 1 ? URLDecoder.decode(p[1], "UTF-8") : "");
                }
            }
            String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonObject body = text.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
            synchronized (lock) {
                reply = route(ex.getRequestMethod() + " " + path, body, query, tokens.get(ex.getRequestHeaders().getFirst("Authorization")));
            }
        } catch (RuntimeException e) {
            reply = error(400, "Bad request: " + e.getMessage());
        }
        byte[] out = gson.toJson(reply.body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(reply.status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static void legalPage(HttpExchange ex, String title) throws IOException {
        byte[] out = ("<html><body><h1>" + title + "</h1><p>The fleet's " + title.toLowerCase() + ".</p></body></html>")
                .getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static Reply route(String route, JsonObject body, Map<String, String> query, Account me) {
        switch (route) {
            case "POST v1/identity-register": return register(body);
            case "POST v1/identity-login": return login(body);
            case "POST v1/identity-send-password-reset":
                return accounts.containsKey(key(str(body, "username"))) ? ok(new JsonObject())
                        : error(404, "No account exists for this email address.");
            default: break;
        }
        if (me == null) return error(401, "Not authorized. Please sign in again.");
        switch (route) {
            case "PUT v1/me/identity": return updateAccount(me, body);
            case "POST v1/me/send-identity-confirmation":
                me.emailConfirmed = false;
                return ok(new JsonObject());
            case "GET v1/u": return ok(profile(me));
            case "GET v1/me/theme": {
                JsonObject o = new JsonObject();
                if (data.has("theme")) o.add("theme", data.get("theme"));
                return ok(o);
            }
            case "GET v1/me/identity-field-config": return page(data.has("identityFieldConfig") ? data.getAsJsonArray("identityFieldConfig") : new JsonArray());
            case "GET v1/me/identity-field": {
                JsonArray a = new JsonArray();
                for (Map.Entry<Integer, String> f : me.fields.entrySet()) {
                    JsonObject o = new JsonObject();
                    o.addProperty("identityFieldConfigId", f.getKey());
                    o.addProperty("value", f.getValue());
                    a.add(o);
                }
                return page(a);
            }
            case "PUT v1/me/identity-field": return saveFields(me, body);
            case "POST v1/layer/authenticate/consumer": {
                String nonce = str(body, "nonce");
                if (nonce == null || nonce.isEmpty()) return error(400, "nonce is required.");
                JsonObject o = new JsonObject();
                o.addProperty("identity_token", identityToken(String.valueOf(me.id), nonce));
                return ok(o);
            }
            case "GET v1/layer/contacts/consumer": {
                JsonArray a = new JsonArray();
                for (Account other : accounts.values()) {
                    if (other == me) continue;
                    JsonObject o = new JsonObject();
                    o.addProperty("user_id", String.valueOf(other.id));
                    a.add(o);
                }
                JsonObject o = new JsonObject();
                o.add("contacts", a);
                return ok(o);
            }
            case "POST v1/vinli/oauth/login": return vinliLogin(me, body);
            case "GET v1/vinli/oauth/token": {
                if (me.vinliToken == null) return error(404, "No Vinli account is linked.");
                JsonObject o = new JsonObject();
                o.addProperty("accessToken", me.vinliToken);
                return ok(o);
            }
            case "GET v1/me/accuscore": {
                JsonObject o = new JsonObject();
                o.add("score", me.accuscore);
                return ok(o);
            }
            case "GET v1/me/point-score": return page(weeks(me.pointScore, query));
            case "GET v1/group-point-score": return page(weeks(data.has("groupPointScore") ? data.getAsJsonArray("groupPointScore") : new JsonArray(), query));
            default: return error(404, "No route " + route);
        }
    }

    private static Reply register(JsonObject body) {
        String username = str(body, "username"), password = str(body, "password");
        if (username == null || username.isEmpty() || password == null || password.isEmpty()) {
            return error(400, "Email and password are required.");
        }
        if (accounts.containsKey(key(username))) return error(409, "An account with this email already exists.");
        return ok(authentication(newAccount(body)));
    }

    private static Reply login(JsonObject body) {
        Account a = accounts.get(key(str(body, "username")));
        if (a == null || !a.password.equals(str(body, "password"))) return error(400, "Invalid email or password.");
        return ok(authentication(a));
    }

    private static Reply updateAccount(Account me, JsonObject body) {
        String username = str(body, "username");
        if (username != null && !key(username).equals(key(me.username))) {
            if (accounts.containsKey(key(username))) return error(409, "An account with this email already exists.");
            accounts.remove(key(me.username));
            me.username = username;
            accounts.put(key(username), me);
        }
        if (body.has("firstName")) me.firstName = str(body, "firstName");
        if (body.has("lastName")) me.lastName = str(body, "lastName");
        if (body.has("phone")) me.phone = str(body, "phone");
        if (body.has("languageId")) me.languageId = str(body, "languageId");
        String password = str(body, "password");
        if (password != null && !password.isEmpty()) me.password = password;
        return ok(new JsonObject());
    }

    private static Reply saveFields(Account me, JsonObject body) {
        List<Integer> known = new ArrayList<>();
        if (data.has("identityFieldConfig")) {
            for (JsonElement c : data.getAsJsonArray("identityFieldConfig")) known.add(c.getAsJsonObject().get("id").getAsInt());
        }
        JsonArray fields = body.has("fields") ? body.getAsJsonArray("fields") : new JsonArray();
        for (JsonElement e : fields) {
            int id = e.getAsJsonObject().get("identityFieldConfigId").getAsInt();
            if (!known.contains(id)) return error(400, "Unknown identity field " + id + ".");
        }
        for (JsonElement e : fields) {
            me.fields.put(e.getAsJsonObject().get("identityFieldConfigId").getAsInt(), str(e.getAsJsonObject(), "value"));
        }
        return ok(new JsonObject());
    }

    private static Reply vinliLogin(Account me, JsonObject body) {
        String email = str(body, "email"), password = str(body, "password");
        JsonArray vinli = data.has("vinliAccounts") ? data.getAsJsonArray("vinliAccounts") : new JsonArray();
        for (JsonElement e : vinli) {
            JsonObject v = e.getAsJsonObject();
            if (v.get("email").getAsString().equalsIgnoreCase(String.valueOf(email)) && v.get("password").getAsString().equals(password)) {
                me.vinliToken = UUID.randomUUID().toString();
                JsonObject o = new JsonObject();
                o.addProperty("accessToken", me.vinliToken);
                return ok(o);
            }
        }
        return error(400, "Invalid Vinli email or password.");
    }

    /** Rows whose "week" lies in weekMin..weekMax, newest week first, at most resultsPerPage. */
    private static JsonArray weeks(JsonArray rows, Map<String, String> query) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : rows) {
            String week = e.getAsJsonObject().get("week").getAsString();
            if (query.containsKey("weekMin") && week.compareTo(query.get("weekMin")) < 0) continue;
            if (query.containsKey("weekMax") && week.compareTo(query.get("weekMax")) > 0) continue;
            list.add(e.getAsJsonObject());
        }
        list.sort((a, b) -> b.get("week").getAsString().compareTo(a.get("week").getAsString()));
        int max = query.containsKey("resultsPerPage") ? Integer.parseInt(query.get("resultsPerPage")) : list.size();
        JsonArray out = new JsonArray();
        for (JsonObject o : list.subList(0, Math.min(max, list.size()))) out.add(o);
        return out;
    }

    private static Account newAccount(JsonObject o) {
        Account a = new Account();
        a.id = nextId++;
        a.firstName = str(o, "firstName");
        a.lastName = str(o, "lastName");
        a.phone = str(o, "phone");
        a.username = str(o, "username");
        a.password = str(o, "password");
        a.languageId = str(o, "languageId");
        accounts.put(key(a.username), a);
        return a;
    }

    private static JsonObject authentication(Account a) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, a);
        JsonObject o = new JsonObject();
        o.addProperty("id", a.id);
        o.addProperty("accessToken", token);
        return o;
    }

    private static JsonObject profile(Account a) {
        JsonObject o = new JsonObject();
        o.addProperty("id", a.id);
        o.addProperty("firstName", a.firstName);
        o.addProperty("lastName", a.lastName);
        o.addProperty("phone", a.phone);
        o.addProperty("username", a.username);
        o.addProperty("languageId", a.languageId);
        o.addProperty("emailConfirmed", a.emailConfirmed);
        return o;
    }

    private static Reply page(JsonArray results) {
        JsonObject o = new JsonObject();
        o.add("results", results);
        return ok(o);
    }

    private static Reply ok(JsonElement body) {
        return new Reply(200, body);
    }

    private static Reply error(int status, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("message", message);
        error.add("errors", new JsonArray());
        JsonObject o = new JsonObject();
        o.add("error", error);
        return new Reply(status, o);
    }

    private static String key(String email) {
        return email == null ? "" : email.trim().toLowerCase();
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
