// Stands in for the engine's fleet cloud: dispatcher data read from the JSON file named by -Dengine.data, per-user state in memory.
package standin.engine;

import com.mivaren.context.Diag;

import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared fleet data (orgs, groups and their activation codes, jobs, identities, comments, regions,
 * makes, vehicle classes, client configs, expected schedules) and one Account per user. All
 * methods run under the cloud's lock. Failures are thrown as Fail with a cloud error code.
 */
class Cloud {
    private static final String TAG = "EngineCloud";
    static final int BAD_REQUEST = 400;
    static final int NOT_FOUND = 404;
    private static final Map<String, Cloud> clouds = new HashMap<>();
    private static final Pattern REL_TIME = Pattern.compile("^now(?:([+-]\\d+)([mhd]))?$");

    final JSONObject data;
    final Map<Integer, JSONObject> orgs = new LinkedHashMap<>();
    final Map<Integer, JSONObject> groups = new LinkedHashMap<>();
    final Map<Integer, JSONObject> jobs = new LinkedHashMap<>();
    final Map<Integer, JSONObject> identities = new LinkedHashMap<>();
    final Map<Integer, List<JSONObject>> jobComments = new HashMap<>();
    final Map<Integer, List<JSONObject>> identityComments = new HashMap<>();
    private final Map<String, Account> accounts = new HashMap<>();
    private int nextId = 1;

    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /**
     * The cloud of the data file currently named by the engine.data property; the same file gives
     * the same cloud, so its state outlives engine restarts.
     */
    static synchronized Cloud Current() {
        String path = System.getProperty("engine.data", "");
        Cloud c = clouds.get(path);
        if (c == null) {
            c = new Cloud(Load(path));
            clouds.put(path, c);
        }
        return c;
    }

    private static JSONObject Load(String path) {
        if (path.isEmpty()) return new JSONObject();
        try {
            JSONObject o = new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
            ResolveTimes(o, System.currentTimeMillis());
            return o;
        } catch (Exception e) {
            Diag.w(TAG, "Cannot read engine data " + path + ", starting empty", e);
            return new JSONObject();
        }
    }

    /**
     * Replaces every string "now", "now-2h", "now+3d" or "now+30m" in the data by epoch milliseconds.
     */
    private static void ResolveTimes(Object node, long now) throws JSONException {
        if (node instanceof JSONObject) {
            JSONObject o = (JSONObject) node;
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                String k = it.next();
                Object v = o.get(k);
                Long t = v instanceof String ? RelTime((String) v, now) : null;
                if (t != null) o.put(k, t.longValue()); else ResolveTimes(v, now);
            }
        } else if (node instanceof JSONArray) {
            JSONArray a = (JSONArray) node;
            for (int i = 0; i < a.length(); i++) {
                Object v = a.get(i);
                Long t = v instanceof String ? RelTime((String) v, now) : null;
                if (t != null) a.put(i, t.longValue()); else ResolveTimes(v, now);
            }
        }
    }

    private static Long RelTime(String s, long now) {
        Matcher m = REL_TIME.matcher(s);
        if (!m.matches()) return null;
        if (m.group(1) == null) return now;
        long unit = m.group(2).equals("m") ? 60000L : m.group(2).equals("h") ? 3600000L : 86400000L;
        return now + Long.parseLong(m.group(1)) * unit;
    }

    private Cloud(JSONObject data) {
        this.data = data;
        Index("orgs", orgs);
        Index("groups", groups);
        Index("jobs", jobs);
        Index("identities", identities);
        for (JSONObject c : List(data.optJSONArray("comments"))) {
            Put(c, "creatorIdentity", identities.get(c.optInt("creatorIdentityId")));
            if (c.has("subjectIdentityId")) Put(c, "subjectIdentity", identities.get(c.optInt("subjectIdentityId")));
            Map<Integer, List<JSONObject>> m = c.has("jobId") ? jobComments : identityComments;
            int key = c.has("jobId") ? c.optInt("jobId") : c.optInt("subjectIdentityId");
            List<JSONObject> l = m.get(key);
            if (l == null) m.put(key, l = new ArrayList<>());
            l.add(c);
            nextId = Math.max(nextId, c.optInt("id") + 1);
        }
    }

    private void Index(String key, Map<Integer, JSONObject> into) {
        for (JSONObject o : List(data.optJSONArray(key))) {
            into.put(o.optInt("id"), o);
            nextId = Math.max(nextId, o.optInt("id") + 1);
        }
    }

    static List<JSONObject> List(JSONArray a) {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) {
            if (a.optJSONObject(i) != null) l.add(a.optJSONObject(i));
        }
        return l;
    }

    synchronized int NextId() {
        return nextId++;
    }

    synchronized Account Account(String user) {
        Account a = accounts.get(user);
        if (a == null) {
            a = new Account(this, user);
            accounts.put(user, a);
        }
        return a;
    }

    /**
     * Builds an SDK value from its JSON form through its (String) constructor, which the SDK keeps
     * for the engine; private constructors are reached as the native side reaches them.
     */
    static <T> T Make(Class<T> type, String json) {
        try {
            Constructor<T> c = type.getDeclaredConstructor(String.class);
            c.setAccessible(true);
            return c.newInstance(json);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot build " + type.getName(), e);
        }
    }

    static JSONObject Parse(String json) {
        try {
            return new JSONObject(json);
        } catch (JSONException | NullPointerException e) {
            throw new Fail(BAD_REQUEST, "Malformed request: " + json);
        }
    }

    static JSONObject Copy(JSONObject o) {
        return Parse(o.toString());
    }

    static JSONObject Put(JSONObject o, String k, Object v) {
        try {
            return o.put(k, v);
        } catch (JSONException e) {
            throw new Fail(BAD_REQUEST, e.getMessage());
        }
    }

    JSONObject Org(int id) {
        JSONObject o = orgs.get(id);
        if (o == null) throw new Fail(NOT_FOUND, "Unknown organization " + id);
        return o;
    }

    JSONObject Job(int id) {
        JSONObject j = jobs.get(id);
        if (j == null) throw new Fail(NOT_FOUND, "Unknown job " + id);
        return j;
    }

    JSONObject Identity(int id) {
        JSONObject i = identities.get(id);
        if (i == null) throw new Fail(NOT_FOUND, "Unknown identity " + id);
        return i;
    }

    /**
     * A copy of the job with each referenced identity joined in, as the job list shows them.
     */
    JSONObject JobView(JSONObject job) {
        JSONObject v = Copy(job);
        for (String role : new String[]{"assignee", "creator", "customer", "dispatcher", "entity"}) {
            JSONObject i = identities.get(job.optInt(role + "IdentityId", -1));
            if (i != null) Put(v, role + "Identity", i);
        }
        return v;
    }

    /**
     * A new comment by the author identity, joined with its author and subject.
     */
    JSONObject Comment(int authorId, int subjectId, String body) {
        JSONObject c = new JSONObject();
        Put(c, "id", NextId());
        Put(c, "body", body);
        Put(c, "time", System.currentTimeMillis());
        Put(c, "creatorIdentityId", authorId);
        Put(c, "creatorIdentity", identities.get(authorId));
        if (subjectId != 0) {
            Put(c, "subjectIdentityId", subjectId);
            Put(c, "subjectIdentity", identities.get(subjectId));
        }
        return c;
    }

    static List<JSONObject> Comments(Map<Integer, List<JSONObject>> m, int key) {
        List<JSONObject> l = m.get(key);
        if (l == null) m.put(key, l = new ArrayList<>());
        return l;
    }

    /**
     * The group with this activation code, compared without case or surrounding blanks.
     */
    JSONObject GroupByCode(String code) {
        if (code == null || code.trim().isEmpty()) throw new Fail(BAD_REQUEST, "Empty activation code");
        for (JSONObject g : groups.values()) {
            if (g.optString("activationCode").equalsIgnoreCase(code.trim())) return g;
        }
        throw new Fail(NOT_FOUND, "Invalid activation code");
    }

    /**
     * The identity id of a user, created as a human identity on first use with the id the backend
     * stand-in gave the user when it runs in this process (the app takes the two as one id).
     */
    int UserIdentity(String user) {
        for (JSONObject i : identities.values()) {
            if (i.optString("username").equalsIgnoreCase(user)) return i.optInt("id");
        }
        int id = standin.backend.Backend.idOf(user);
        if (id == 0 || identities.containsKey(id)) id = NextId();
        nextId = Math.max(nextId, id + 1);
        JSONObject i = new JSONObject();
        Put(i, "id", id);
        Put(i, "username", user);
        Put(i, "createdAt", System.currentTimeMillis());
        identities.put(i.optInt("id"), i);
        return i.optInt("id");
    }
}
