// Stand-in for GitHub's issues API on loopback: one repository's milestones and issues, kept in memory.
package standin.report;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GitHubStandIn {
    private final HttpServer server;
    private final String token;
    private final JSONArray milestones = new JSONArray();
    /** Created issues in order; issue n is at index n - 1. */
    public final List<JSONObject> issues = new CopyOnWriteArrayList<>();

    /** Serves on a free loopback port; only requests with "token " + token are let in. */
    public GitHubStandIn(String token, String... milestoneTitles) throws IOException, JSONException {
        this.token = token;
        for (String title : milestoneTitles) {
            milestones.put(new JSONObject().put("number", milestones.length() + 1).put("title", title).put("state", "open"));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/repos/", this::handle);
        server.start();
    }

    /** The base address to give the app's "github.api.url" setting. */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** GET /repos/{owner}/{repo}/milestones and POST /repos/{owner}/{repo}/issues. */
    private void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        String method = exchange.getRequestMethod();
        try {
            // Only the "token " scheme is let in here, while GitHub's API also accepts the same
            // token with "Bearer ".
            if (!("token " + token).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                reply(exchange, 401, "{\"message\":\"Bad credentials\"}");
            } else if (path.length == 5 && path[4].equals("milestones") && method.equals("GET")) {
                reply(exchange, 200, milestones.toString());
            } else if (path.length == 5 && path[4].equals("issues") && method.equals("POST")) {
                JSONObject issue = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                int milestone = issue.optInt("milestone", 0);
                if (issue.optString("title").isEmpty() || milestone < 0 || milestone > milestones.length()) {
                    reply(exchange, 422, "{\"message\":\"Validation Failed\"}");
                    return;
                }
                synchronized (issues) {
                    int number = issues.size() + 1;
                    // The reply is the posted body with only number, state and html_url added, and
                    // html_url points at this server's address. GitHub adds many more fields and
                    // links html_url to the issue's page on github.com. Numbers here count only
                    // issues made through this server, while GitHub numbers issues and pull
                    // requests from one shared sequence.
                    issue.put("number", number).put("state", "open")
                            .put("html_url", getUrl() + "/" + path[2] + "/" + path[3] + "/issues/" + number);
                    issues.add(issue);
                }
                reply(exchange, 201, issue.toString());
            } else {
                reply(exchange, 404, "{\"message\":\"Not Found\"}");
            }
        } catch (JSONException ex) {
            reply(exchange, 400, "{\"message\":\"Problems parsing JSON\"}");
        }
    }

    private static void reply(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
