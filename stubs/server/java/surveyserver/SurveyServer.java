/*
 * Stand-in for the survey server (Constant.API_URL), which can't be reached here. A small HTTP
 * server on 127.0.0.1 serving only the endpoints the app calls, working on the seed data in
 * surveyserver/seed.json and on what the app sent before. Tests and the start command run it
 * in-process and point the app at baseUrl() through ApiClient's "torlafen.api.url" setting.
 */
package surveyserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class SurveyServer {
    private static final String ROOT = "/api/v1/";
    private final HttpServer http;
    private final JsonObject data;
    private final Map<String, JsonObject> sessions = new ConcurrentHashMap<>();

    private SurveyServer(JsonObject data) throws IOException {
        this.data = data;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext(ROOT, this::handle);
        http.start();
    }

    /** Starts a server on a free loopback port over a fresh copy of the seed data. */
    public static SurveyServer start() throws IOException {
        try (InputStream in = SurveyServer.class.getResourceAsStream("/surveyserver/seed.json")) {
            return new SurveyServer(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + ROOT;
    }

    /** What the server holds now: the seed data with everything the app stored. */
    public synchronized JsonObject data() {
        return data.deepCopy();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(ROOT.length());
        String method = exchange.getRequestMethod();
        byte[] raw = readBytes(exchange.getRequestBody());
        String body = new String(raw, StandardCharsets.UTF_8);
        int status = 200;
        JsonElement answer;
        synchronized (this) {
            if (method.equals("POST") && path.equals("authenticate")) {
                answer = authenticate(JsonParser.parseString(body).getAsJsonObject());
            } else {
                JsonObject user = sessions.get(token(exchange));
                if (user == null) {
                    status = 401;
                    answer = message("Unauthenticated.");
                } else if (method.equals("GET") && path.equals("farm/all")) {
                    answer = farms(user);
                } else if (method.equals("POST") && path.equals("form/save")) {
                    answer = saveForm(user, Multipart.parse(exchange.getRequestHeaders().getFirst("Content-Type"), raw));
                } else if (method.equals("POST") && path.equals("sighting/migratory/notification/save")) {
                    answer = saveNotifications(user, JsonParser.parseString(body).getAsJsonObject());
                } else {
                    status = 404;
                    answer = message("No such endpoint: " + method + " " + path);
                }
            }
        }
        byte[] bytes = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String token(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.toLowerCase().startsWith("bearer ")) {
            return "";
        }
        return header.substring("bearer ".length()).trim();
    }

    private JsonObject authenticate(JsonObject request) {
        String email = string(request, "email");
        String password = string(request, "password");
        for (JsonElement element : data.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            if (string(user, "email").equalsIgnoreCase(email) && string(user, "password").equals(password)) {
                String token = UUID.randomUUID().toString();
                sessions.put(token, user);
                JsonObject profile = new JsonObject();
                for (String key : new String[]{"id", "first_name", "last_name", "profile_pic", "country_id"}) {
                    profile.add(key, user.get(key));
                }
                JsonObject answer = new JsonObject();
                answer.addProperty("token", token);
                answer.add("user", profile);
                answer.add("support", data.get("support"));
                return answer;
            }
        }
        return message("These credentials do not match our records.");
    }

    /**
     * The farms the user may see, each with its forms and fields, and the show/hide conditions and
     * session fields of all forms.
     */
    private JsonObject farms(JsonObject user) {
        JsonArray result = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("farms")) {
            if (user.getAsJsonArray("farm_ids").contains(element.getAsJsonObject().get("farm_id"))) {
                result.add(element);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("result", result);
        answer.add("form_conditions", data.get("form_conditions"));
        answer.add("form_session_field", data.get("form_session_field"));
        return answer;
    }

    /** The form of that id in any farm, or null. */
    private JsonObject form(String formId) {
        for (JsonElement farm : data.getAsJsonArray("farms")) {
            for (JsonElement form : farm.getAsJsonObject().getAsJsonObject("forms").getAsJsonArray("result")) {
                if (string(form.getAsJsonObject(), "id").equals(formId)) {
                    return form.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** The rows of a form's table, kept under "tables" by table name. */
    private JsonArray rows(JsonObject form) {
        if (!data.has("tables")) {
            data.add("tables", new JsonObject());
        }
        JsonObject tables = data.getAsJsonObject("tables");
        String table = string(form, "table_name");
        if (!tables.has(table)) {
            tables.add(table, new JsonArray());
        }
        return tables.getAsJsonArray(table);
    }

    /**
     * Stores a filled form as a row of its table: every text part as a column, every file part as
     * its file name. With an "id" part the row of that id is replaced, else a new id is given.
     */
    private JsonObject saveForm(JsonObject user, java.util.List<Multipart.Part> parts) {
        JsonObject row = new JsonObject();
        for (Multipart.Part part : parts) {
            row.addProperty(part.name, part.fileName != null ? part.fileName : part.text());
        }
        JsonObject form = form(string(row, "form_id"));
        JsonObject answer = new JsonObject();
        if (form == null) {
            answer.addProperty("status", 404);
            answer.addProperty("msg", "No such form");
            return answer;
        }
        JsonArray rows = rows(form);
        int id = 0;
        for (int i = rows.size() - 1; i >= 0; i--) {
            int rowId = rows.get(i).getAsJsonObject().get("id").getAsInt();
            if (string(row, "id").equals(String.valueOf(rowId))) {
                rows.remove(i);
            }
            id = Math.max(id, rowId);
        }
        if (string(row, "id").isEmpty()) {
            row.addProperty("id", id + 1);
        }
        rows.add(row);
        answer.addProperty("status", 200);
        answer.addProperty("msg", "Form saved");
        answer.add("id", row.get("id"));
        return answer;
    }

    /** Keeps the user's choices; each comes as a comma-joined string and is kept as a list. */
    private JsonObject saveNotifications(JsonObject user, JsonObject request) {
        JsonObject settings = new JsonObject();
        for (String key : new String[]{"provience", "migratory_type", "notification_type"}) {
            JsonArray names = new JsonArray();
            for (String name : string(request, key).split(",")) {
                if (!name.trim().isEmpty()) {
                    names.add(name.trim());
                }
            }
            settings.add(key, names);
        }
        user.add("sighting_notification", settings);
        JsonObject answer = new JsonObject();
        answer.addProperty("status", true);
        answer.addProperty("msg", "Notification settings saved");
        return answer;
    }

    private static JsonObject message(String text) {
        JsonObject answer = new JsonObject();
        answer.addProperty("message", text);
        return answer;
    }

    private static String string(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
