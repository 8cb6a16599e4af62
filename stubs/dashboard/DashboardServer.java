package dashboard;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * STAND-IN for the organisation's dashboard server, which can't be had here. It serves the API
 * paths that the app and the SDK call, on this machine only, from a seed file (users,
 * organisations, buildings with their floors, POIs, events and geofences, rounds) and from what it is
 * sent. Sign-in checks the user's password from the seed file.
 *
 * <p>Run: mvn -q test-compile exec:java -Dexec.classpathScope=test
 * -Dexec.mainClass=dashboard.DashboardServer -Dexec.args="stubs/dashboard/seed.json 8089"
 */
public final class DashboardServer {
    private static final Pattern BUILDING_PATH =
            Pattern.compile("/api/v1/buildings/([^/]+)/([a-z_]+)");
    private static final Pattern MODEL_PATH = Pattern.compile("/api/v1/calibration_models/([^/]+)/download");
    private static final Pattern OCCURRENCES_PATH = Pattern.compile("/api/v1/events/([0-9]+)/occurrences");
    private static final Pattern ROUNDS_PATH = Pattern.compile(
            "/api/v1/(organizations|rounds|executions)/([^/]+)/(rounds|events|steps|executions|end|users/([^/]+)/executions)");

    private final JSONObject seed;
    /** The images that the seed names under {dashboard}/files/. */
    private final Path files;
    private final HttpServer server;
    /** Signed-in tokens and the email of their user. */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** The alarms received, each with its id and organisation. */
    private final List<JSONObject> alarms = new ArrayList<>();
    /** The device records, by "organisation/device id", kept as they are posted. */
    private final Map<String, JSONObject> devices = new ConcurrentHashMap<>();
    /** The event occurrences that phones reported. */
    private final List<JSONObject> occurrences = new ArrayList<>();
    /** The round executions started, each ended once its end is received. */
    private final List<JSONObject> executions = new ArrayList<>();

    /** "{dashboard}/" in the seed file stands for this server's URL. */
    public DashboardServer(Path seedFile, int port) throws IOException, JSONException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        seed = new JSONObject(new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8).replace("{dashboard}/", url()));
        files = seedFile.toAbsolutePath().getParent().resolve("files");
    }

    public static void main(String[] args) throws Exception {
        DashboardServer dashboard = new DashboardServer(Paths.get(args[0]), Integer.parseInt(args[1]));
        dashboard.start();
        System.out.println("Dashboard stand-in at " + dashboard.url());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The URL to set as the dashboard URL. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public synchronized List<JSONObject> alarms() {
        return new ArrayList<>(alarms);
    }

    public synchronized List<JSONObject> occurrences() {
        return new ArrayList<>(occurrences);
    }

    public synchronized List<JSONObject> executions() {
        return new ArrayList<>(executions);
    }

    /** Forgets every token, as when they expire on the server. */
    public void expireTokens() {
        tokens.clear();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            // A doubled slash after the host ("http://host//api/...") is read as one.
            String path = exchange.getRequestURI().getRawSchemeSpecificPart().split("\\?")[0].replaceAll("/+", "/");
            if (method.equals("GET") && path.matches("/files/[A-Za-z0-9_.-]+")) {
                Path file = files.resolve(path.substring("/files/".length()));
                send(exchange, Files.exists(file) ? 200 : 404, Files.exists(file) ? Files.readAllBytes(file) : new byte[0], "image/png");
                return;
            }
            if (method.equals("POST") && path.equals("/api/v1/oauth/token")) {
                signIn(exchange);
                return;
            }
            if (path.startsWith("/api/v1/devices/") && path.split("/").length == 6) {
                String key = path.substring("/api/v1/devices/".length());
                if (method.equals("POST")) {
                    devices.put(key, new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                }
                JSONObject device = devices.get(key);
                send(exchange, device == null ? 404 : 200, device == null ? "{\"error\":\"not_found\"}" : device.toString());
                return;
            }
            if (method.equals("GET") && path.startsWith("/api/v1/users/")) {
                JSONObject user = findById(seed.getJSONArray("users"), "uuid", path.substring("/api/v1/users/".length()));
                send(exchange, user == null ? 404 : 200, user == null ? "{\"error\":\"not_found\"}"
                        : new JSONObject().put("uuid", user.getString("uuid")).put("email", user.getString("email")).toString());
                return;
            }
            if (method.equals("POST") && path.equals("/api/v1/alarms")) {
                receiveAlarm(exchange);
                return;
            }
            JSONObject user = authenticatedUser(exchange);
            if (user == null) {
                send(exchange, 401, new JSONObject().put("error", "invalid_token").toString());
                return;
            }
            if (method.equals("GET") && path.equals("/api/v1/oauth/revoke")) {
                tokens.remove(bearer(exchange));
                send(exchange, 200, "{}");
            } else if (method.equals("GET") && path.equals("/api/v1/buildings")) {
                send(exchange, 200, buildingsOf(user).toString());
            } else if (method.equals("GET") && path.equals("/api/v1/poi_categories")) {
                JSONArray categories = organizationOf(user).optJSONArray("poi_categories");
                send(exchange, 200, categories == null ? "[]" : categories.toString());
            } else if (method.equals("GET") && MODEL_PATH.matcher(path).matches()) {
                byte[] model = calibrationModel(user, path.split("/")[4]);
                send(exchange, model == null ? 404 : 200, model == null ? new byte[0] : model, "application/zip");
            } else if (method.equals("GET") && path.equals("/api/v1/configurations")) {
                send(exchange, 200, organizationOf(user).optJSONObject("configuration").toString());
            } else if (method.equals("GET") && path.equals("/api/v1/scans_mapping")) {
                JSONArray mapping = new JSONArray();
                JSONArray buildings = buildingsOf(user);
                for (int i = 0; i < buildings.length(); i++) {
                    JSONObject building = buildings.getJSONObject(i);
                    mapping.put(new JSONObject().put("building_id", building.getString("id"))
                            .put("sensors", building.optJSONObject("sensors")));
                }
                send(exchange, 200, mapping.toString());
            } else if (method.equals("GET") && path.startsWith("/api/v1/realtime/building/")) {
                JSONObject building = buildingOf(user, path.substring("/api/v1/realtime/building/".length()));
                if (building == null) {
                    send(exchange, 404, new JSONObject().put("error", "not_found").toString());
                } else {
                    JSONArray realtime = building.optJSONArray("realtime");
                    send(exchange, 200, realtime == null ? "[]" : realtime.toString());
                }
            } else if (method.equals("POST") && OCCURRENCES_PATH.matcher(path).matches()) {
                occurrence(exchange, path.split("/")[4], user);
            } else if (ROUNDS_PATH.matcher(path).matches()) {
                rounds(exchange, method, ROUNDS_PATH.matcher(path), user);
            } else {
                Matcher matcher = BUILDING_PATH.matcher(path);
                JSONObject building = matcher.matches() ? buildingOf(user, matcher.group(1)) : null;
                if (building == null || !method.equals("GET")) {
                    send(exchange, 404, new JSONObject().put("error", "not_found").toString());
                } else {
                    send(exchange, 200, buildingPart(building, matcher.group(2)));
                }
            }
        } catch (JSONException e) {
            send(exchange, 500, "{\"error\":\"bad seed data\"}");
        } finally {
            exchange.close();
        }
    }

    private void signIn(HttpExchange exchange) throws IOException, JSONException {
        Map<String, String> form = parseForm(
                new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        JSONObject user = findById(seed.getJSONArray("users"), "email", form.get("username"));
        if (!"password".equals(form.get("grant_type")) || user == null
                || !user.getString("password").equals(form.get("password"))) {
            send(exchange, 401, new JSONObject().put("error", "invalid_grant").toString());
            return;
        }
        if (!user.optBoolean("app_access", true)) {
            send(exchange, 403, new JSONObject().put("error", "no_app_access").toString());
            return;
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, user.getString("email"));
        send(exchange, 200, new JSONObject().put("access_token", token).put("token_type", "bearer")
                .put("expires_in", 3600).put("user_uuid", user.getString("uuid"))
                .put("organization_id", user.getString("organization_id")).toString());
    }

    /** Keeps an alarm raised by a known user, for the users of the same organisation. */
    private void receiveAlarm(HttpExchange exchange) throws IOException, JSONException {
        JSONObject alarm = new JSONObject(
                new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        JSONObject user = findById(seed.getJSONArray("users"), "uuid", alarm.optString("user_uuid"));
        if (user == null) {
            send(exchange, 403, new JSONObject().put("error", "unknown_user").toString());
            return;
        }
        synchronized (this) {
            alarm.put("id", String.valueOf(alarms.size() + 1));
            alarm.put("organization_id", user.getString("organization_id"));
            alarms.add(alarm);
        }
        send(exchange, 201, alarm.toString());
    }

    private JSONObject authenticatedUser(HttpExchange exchange) throws JSONException {
        String email = tokens.get(bearer(exchange));
        return email == null ? null : findById(seed.getJSONArray("users"), "email", email);
    }

    private static String bearer(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        return header != null && header.startsWith("Bearer ") ? header.substring(7) : "";
    }

    private JSONObject organizationOf(JSONObject user) throws JSONException {
        return findById(seed.getJSONArray("organizations"), "id", user.getString("organization_id"));
    }

    /** The buildings of the user's organisation, without their floor contents. */
    private JSONArray buildingsOf(JSONObject user) throws JSONException {
        JSONArray result = new JSONArray();
        JSONArray buildings = seed.getJSONArray("buildings");
        for (int i = 0; i < buildings.length(); i++) {
            JSONObject building = buildings.getJSONObject(i);
            if (building.getString("organization_id").equals(user.getString("organization_id"))) {
                JSONObject summary = new JSONObject(building.toString());
                for (String part : new String[] {"indoor_pois", "events", "geofences", "paths"}) {
                    summary.remove(part);
                }
                result.put(summary);
            }
        }
        return result;
    }

    /** Records that a phone met an event of the user's buildings. */
    private synchronized void occurrence(HttpExchange exchange, String eventId, JSONObject user)
            throws IOException, JSONException {
        JSONObject sent = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
                .getJSONObject("occurrence");
        JSONArray buildings = buildingsOf(user);
        for (int i = 0; i < buildings.length(); i++) {
            JSONArray events = findById(seed.getJSONArray("buildings"), "id", buildings.getJSONObject(i).getString("id"))
                    .getJSONArray("events");
            if (findById(events, "id", eventId) != null) {
                JSONObject occurrence = new JSONObject().put("id", occurrences.size() + 1)
                        .put("event_id", Integer.parseInt(eventId)).put("encoded_macaddr", sent.getString("encoded_macaddr"));
                occurrences.add(occurrence);
                send(exchange, 201, occurrence.toString());
                return;
            }
        }
        send(exchange, 404, new JSONObject().put("error", "not_found").toString());
    }

    /**
     * The rounds API: an organisation's rounds, events and a user's running executions, a round's
     * steps, an execution started for a round and the end of an execution.
     */
    private synchronized void rounds(HttpExchange exchange, String method, Matcher path, JSONObject user)
            throws IOException, JSONException {
        path.matches();
        String organization = user.getString("organization_id");
        String id = path.group(2);
        JSONObject round = findById(seed.getJSONArray("rounds"), "id", id);
        JSONObject execution = null;
        for (JSONObject started : executions) {
            execution = started.getString("id").equals(id) ? started : execution;
        }
        String route = method + " " + path.group(1) + " " + path.group(3).replaceAll("users/[^/]+/", "users/");
        JSONArray result = new JSONArray();
        if (route.startsWith("GET organizations") && id.equals(organization)) {
            if (route.endsWith("rounds")) {
                JSONArray rounds = seed.getJSONArray("rounds");
                for (int i = 0; i < rounds.length(); i++) {
                    if (rounds.getJSONObject(i).getString("organization_id").equals(organization)) {
                        JSONObject summary = new JSONObject(rounds.getJSONObject(i).toString());
                        summary.remove("steps");
                        result.put(summary);
                    }
                }
                send(exchange, 200, new JSONObject().put("data", result).put("metadata", new JSONObject()
                        .put("total_pages", 1).put("total_elements", result.length()).put("last", true)
                        .put("size", result.length()).put("number", 0)
                        .put("number_of_elements", result.length()).put("first", true)).toString());
            } else if (route.endsWith("events")) {
                JSONArray buildings = buildingsOf(user);
                for (int i = 0; i < buildings.length(); i++) {
                    String buildingId = buildings.getJSONObject(i).getString("id");
                    JSONArray events = findById(seed.getJSONArray("buildings"), "id", buildingId).getJSONArray("events");
                    for (int j = 0; j < events.length(); j++) {
                        JSONObject event = events.getJSONObject(j);
                        JSONObject position = new JSONObject(event.getJSONObject("position").toString());
                        position.put("floor_id", Integer.parseInt(position.getString("floor_id")));
                        result.put(new JSONObject().put("id", event.getInt("id")).put("name", event.getString("name"))
                                .put("building_id", Integer.parseInt(buildingId)).put("position", position));
                    }
                }
                send(exchange, 200, result.toString());
            } else {
                for (JSONObject started : executions) {
                    if (started.getString("user_id").equals(path.group(4)) && !started.has("end")) {
                        result.put(started);
                    }
                }
                send(exchange, 200, new JSONObject().put("executions", result).toString());
            }
        } else if (round != null && round.getString("organization_id").equals(organization)
                && route.equals("GET rounds steps")) {
            JSONArray buildings = buildingsOf(user);
            for (int i = 0; i < buildings.length(); i++) {
                result.put(buildings.getJSONObject(i).getString("id"));
            }
            send(exchange, 200, new JSONObject().put("building_ids", result)
                    .put("steps", round.getJSONArray("steps")).toString());
        } else if (round != null && round.getString("organization_id").equals(organization)
                && route.equals("POST rounds executions")) {
            JSONObject started = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
                    .put("id", UUID.randomUUID().toString()).put("round_id", id);
            started.remove("end");
            executions.add(started);
            send(exchange, 201, started.toString());
        } else if (execution != null && route.equals("POST executions end")) {
            JSONObject end = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            execution.put("end", end.getString("end")).put("status", end.optString("status"))
                    .put("log", end.optJSONArray("log"));
            send(exchange, 200, execution.toString());
        } else {
            send(exchange, 404, new JSONObject().put("error", "not_found").toString());
        }
    }

    /** The zip of the files of the user's building whose calibration model has this id. */
    private byte[] calibrationModel(JSONObject user, String id) throws JSONException, IOException {
        JSONArray buildings = buildingsOf(user);
        for (int i = 0; i < buildings.length(); i++) {
            JSONObject model = buildings.getJSONObject(i).optJSONObject("calibration_model");
            if (model != null && model.getString("id").equals(id)) {
                ByteArrayOutputStream zip = new ByteArrayOutputStream();
                try (ZipOutputStream out = new ZipOutputStream(zip)) {
                    JSONObject files = model.getJSONObject("files");
                    for (java.util.Iterator<String> names = files.keys(); names.hasNext(); ) {
                        String name = names.next();
                        out.putNextEntry(new ZipEntry(name));
                        out.write(files.getString(name).getBytes(StandardCharsets.UTF_8));
                        out.closeEntry();
                    }
                }
                return zip.toByteArray();
            }
        }
        return null;
    }

    private JSONObject buildingOf(JSONObject user, String id) throws JSONException {
        JSONObject building = findById(seed.getJSONArray("buildings"), "id", id);
        return building != null
                && building.getString("organization_id").equals(user.getString("organization_id"))
                ? building : null;
    }

    private static String buildingPart(JSONObject building, String part) throws JSONException {
        switch (part) {
            case "building_info":
                return building.toString();
            case "pois":
                return building.optJSONArray("indoor_pois").toString();
            case "geofences":
                return building.optJSONArray("geofences").toString();
            case "paths":
                return building.optString("paths", "");
            default:
                return new JSONObject().put("error", "not_found").toString();
        }
    }

    private static JSONObject findById(JSONArray items, String key, String value) throws JSONException {
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).optString(key).equals(value)) {
                return items.getJSONObject(i);
            }
        }
        return null;
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                form.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        send(exchange, status, body.getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private static void send(HttpExchange exchange, int status, byte[] bytes, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
