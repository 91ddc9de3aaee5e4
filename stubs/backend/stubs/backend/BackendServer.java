/*
 * BackendServer: a small in-memory stand-in for the app's backend (purchase, user status, no-ads,
 * publications and rewarded-publication endpoints) and for the sign-in site's /oauth-callback,
 * for tests and local runs. It is NOT the real service: there is no authentication, no real
 * purchase or OAuth check, and all state lives in memory and is lost on stop. Seed users are read
 * at start from the file named by the system property "backend.users"
 * (default stubs/backend/users.json, relative to the working directory; a missing file means none).
 */
package stubs.backend;

import com.google.gson.*;
import com.google.gson.stream.*;
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.Predicate;
import java.util.regex.*;

public final class BackendServer {
    static final int MAX_PUBLICATIONS_LIMIT = 1000;
    private static final Pattern STATUS = Pattern.compile("/wp-json/(zonaishare|share-app)/v1/user/([^/]+)/status");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** One user's state; the field names are those of the seed file. */
    static final class User {
        int userId, remainingPublications, totalPublicationsPurchased;
        boolean hasFirstPublications, noAdsPurchased;
        List<String> purchasedProducts = new ArrayList<>();
        String preferred_language = "en";
    }

    /** Ends a request with this HTTP status and {"success":false,"message":...}. */
    @SuppressWarnings("serial")
    private static final class Fail extends RuntimeException {
        final int status;
        Fail(int status, String message) { super(message); this.status = status; }
    }

    // All mutable state is guarded by "this": the handlers that touch it are synchronized.
    private final Map<Integer, User> users = new HashMap<>();
    private final Set<String> seenTokens = new HashSet<>();
    private final Map<String, Integer> codeToUser = new HashMap<>();
    private int nextId = 1;
    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);

    private BackendServer(HttpServer http) { this.http = http; }

    public static BackendServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            BackendServer s = new BackendServer(http);
            s.loadSeed(Paths.get(System.getProperty("backend.users", "stubs/backend/users.json")));
            http.createContext("/", s::handle);
            http.setExecutor(s.pool);
            http.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() { return http.getAddress().getPort(); }
    public String url() { return "http://127.0.0.1:" + port(); }
    public void stop() { http.stop(0); pool.shutdownNow(); }

    public static void main(String[] args) throws InterruptedException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.url());
        Thread.currentThread().join();
    }

    private synchronized void loadSeed(Path file) throws IOException {
        if (!Files.exists(file)) return;
        User[] seed = GSON.fromJson(Files.readString(file, StandardCharsets.UTF_8), User[].class);
        for (User u : seed == null ? new User[0] : seed) {
            if (u == null || u.userId <= 0) continue;
            if (u.purchasedProducts == null) u.purchasedProducts = new ArrayList<>();
            if (u.preferred_language == null) u.preferred_language = "en";
            users.put(u.userId, u);
            nextId = Math.max(nextId, u.userId + 1);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        Map<String, Object> out;
        try {
            out = route(ex.getRequestMethod(), ex.getRequestURI().getPath(), ex);
        } catch (RuntimeException e) {
            status = e instanceof Fail ? ((Fail) e).status : 500;
            out = map("success", false, "message", e instanceof Fail ? e.getMessage() : "Internal error: " + e);
        }
        byte[] bytes = GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    private Map<String, Object> route(String method, String path, HttpExchange ex) throws IOException {
        Matcher m = STATUS.matcher(path);
        if (m.matches()) { need(method, "GET"); return status(m.group(2)); }
        switch (path) {
            case "/wp-json/zonaishare/v1/purchase": need(method, "POST"); return purchase(body(ex));
            case "/wp-json/zonaishare/v1/user/no-ads": need(method, "POST"); return noAds(body(ex));
            case "/wp-json/zonaishare/v1/user/publications": need(method, "POST"); return publications(body(ex));
            case "/wp-json/zonaishare/v1/user/rewarded-publication": need(method, "POST"); return rewarded(body(ex));
            case "/oauth-callback": need(method, "POST"); return oauth(body(ex));
            default: throw new Fail(404, "No route for " + path);
        }
    }

    private synchronized Map<String, Object> status(String id) {
        User u = user(id);
        return counts(map("success", true, "userId", String.valueOf(u.userId), "noAdsPurchased", u.noAdsPurchased,
                "hasFirstPublications", u.hasFirstPublications, "preferred_language", u.preferred_language,
                "userData", map("preferred_language", u.preferred_language,
                        "purchasedProducts", new ArrayList<>(u.purchasedProducts))), u);
    }

    /** Records the token; the counts change only through /user/publications and /user/no-ads. */
    private synchronized Map<String, Object> purchase(JsonObject in) {
        String productId = str(in, "productId"), token = str(in, "purchaseToken");
        User u = user(str(in, "userId"));
        boolean processed = !seenTokens.add(token);
        boolean owned = ("first_publications_15".equals(productId) && u.hasFirstPublications)
                || ("remove_ads".equals(productId) && u.noAdsPurchased);
        return counts(map("success", true, "message", processed ? "Purchase already processed" : "Purchase verified",
                "userId", String.valueOf(u.userId), "noAdsPurchased", u.noAdsPurchased,
                "alreadyPurchased", owned, "alreadyProcessed", processed), u);
    }

    private synchronized Map<String, Object> noAds(JsonObject in) {
        require(in, "purchaseToken");
        boolean noAds = field(in, "noAds", JsonPrimitive::isBoolean, " (a boolean)").getAsBoolean();
        User u = user(str(in, "userId"));
        boolean before = u.noAdsPurchased;
        u.noAdsPurchased = noAds;
        if (noAds && !u.purchasedProducts.contains("remove_ads")) u.purchasedProducts.add("remove_ads");
        return map("success", true, "message", "No-ads status set to " + noAds, "alreadyPurchased", before);
    }

    private synchronized Map<String, Object> publications(JsonObject in) {
        require(in, "purchaseToken");
        int add = field(in, "publicationsToAdd", p -> p.isNumber() && p.getAsString().matches("\\d{1,9}"),
                " (a non-negative integer)").getAsInt();
        String productId = str(in, "productId");
        User u = user(str(in, "userId"));
        u.remainingPublications += add;
        u.totalPublicationsPurchased += add;
        if (!u.purchasedProducts.contains(productId)) u.purchasedProducts.add(productId);
        if ("first_publications_15".equals(productId)) u.hasFirstPublications = true;
        return counts(map("success", true, "message", "Added " + add + " publications"), u);
    }

    private synchronized Map<String, Object> rewarded(JsonObject in) {
        require(in, "rewardToken");
        User u = user(str(in, "userId"));
        u.remainingPublications += 1;
        return map("success", true, "message", "Rewarded publication added",
                "publicationsAdded", 1, "remainingPublications", u.remainingPublications);
    }

    /** Sign-in: the same code always maps to the same user; a new code creates a new user. */
    private synchronized Map<String, Object> oauth(JsonObject in) {
        String code = str(in, "code");
        require(in, "oauth_type", "app_auth", "device_id");
        if (code.isBlank()) return map("success", false, "message", "Missing authorization code");
        Integer id = codeToUser.get(code);
        boolean created = id == null;
        if (created) {
            User u = new User();
            u.userId = id = nextId++;
            users.put(id, u);
            codeToUser.put(code, id);
        }
        return map("success", true, "user_id", id, "message", created ? "User created and signed in" : "Signed in");
    }

    /** An ordered map from alternating keys and values. */
    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** Adds remainingPublications, totalPublicationsPurchased and the limit fields of u to m. */
    private static Map<String, Object> counts(Map<String, Object> m, User u) {
        m.put("remainingPublications", u.remainingPublications);
        m.put("totalPublicationsPurchased", u.totalPublicationsPurchased);
        m.put("maxPublicationsLimit", MAX_PUBLICATIONS_LIMIT);
        m.put("atPublicationsLimit", u.totalPublicationsPurchased >= MAX_PUBLICATIONS_LIMIT);
        return m;
    }

    private static void need(String method, String allowed) {
        if (!method.equals(allowed)) throw new Fail(405, "Method " + method + " not allowed, use " + allowed);
    }

    /** Caller holds the lock. An unknown or non-numeric id gives 404. */
    private User user(String id) {
        User u = id.matches("\\d{1,9}") ? users.get(Integer.parseInt(id)) : null;
        if (u == null) throw new Fail(404, "Unknown user: " + id);
        return u;
    }

    /** Parses the request body strictly as one JSON object, else 400. */
    private static JsonObject body(HttpExchange ex) throws IOException {
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            JsonReader r = new JsonReader(new StringReader(text));
            r.setLenient(false);
            JsonElement e = GSON.getAdapter(JsonElement.class).read(r);
            if (r.peek() == JsonToken.END_DOCUMENT && e.isJsonObject()) return e.getAsJsonObject();
        } catch (IOException | RuntimeException notJson) { /* answered with the 400 below */ }
        throw new Fail(400, "Request body must be a JSON object");
    }

    /** A required field: a JSON primitive that passes ok, else 400. */
    private static JsonPrimitive field(JsonObject in, String name, Predicate<JsonPrimitive> ok, String what) {
        JsonElement e = in.get(name);
        if (e instanceof JsonPrimitive && ok.test((JsonPrimitive) e)) return (JsonPrimitive) e;
        throw new Fail(400, "Missing or invalid field: " + name + what);
    }

    /** A required string field; a number is accepted too (userId may arrive as either). */
    private static String str(JsonObject in, String name) {
        return field(in, name, p -> !p.isBoolean(), "").getAsString();
    }

    private static void require(JsonObject in, String... names) {
        for (String name : names) str(in, name);
    }
}
