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
        if (method.equals("GET") && path.startsWith("files/")) {
            serveFile(exchange, path.substring("files/".length()));
            return;
        }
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
                } else if (method.equals("POST") && path.equals("form/test/get/map/data")) {
                    answer = mapData(JsonParser.parseString(body).getAsJsonObject(), exchange.getRequestURI().getQuery());
                } else if (method.equals("POST") && path.equals("form/data/delete")) {
                    answer = deleteRow(JsonParser.parseString(body).getAsJsonObject());
                } else if (method.equals("POST") && path.equals("form/tracking/path/save")) {
                    answer = savePath(user, JsonParser.parseString(body).getAsJsonObject());
                } else if (method.equals("GET") && path.startsWith("imaginary/")) {
                    answer = imagery(path.substring("imaginary/".length()));
                } else if (method.equals("GET") && path.startsWith("task/all/")) {
                    answer = tasks(path.substring("task/all/".length()));
                } else if (method.equals("POST") && path.equals("task/update")) {
                    answer = updateTask(user, Multipart.parse(exchange.getRequestHeaders().getFirst("Content-Type"), raw));
                } else if (method.equals("GET") && path.equals("sighting/report/migratory")) {
                    answer = sightings(user);
                } else if (method.equals("GET") && path.startsWith("farm/reports/")) {
                    answer = reports(path.substring("farm/reports/".length()));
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

    /** A file the stand-in keeps beside its seed data, e.g. an imagery layer's picture. */
    private static void serveFile(HttpExchange exchange, String name) throws IOException {
        try (InputStream in = SurveyServer.class.getResourceAsStream("/surveyserver/" + name.replace("/", ""))) {
            byte[] bytes = in == null ? new byte[0] : readBytes(in);
            exchange.sendResponseHeaders(in == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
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
     * The farms the user may see, each with its forms and fields, the show/hide conditions and
     * session fields of all forms, and which form is the sighting form.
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
        answer.add("sighting_form_id", data.get("sighting_form_id"));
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

    /**
     * A form's rows with the columns to keep them in and the form's filters; "sync" gives the rows
     * of the farm asked for, "all" every row.
     */
    private JsonObject mapData(JsonObject request, String query) {
        JsonObject form = form(string(request, "form_id"));
        JsonObject answer = new JsonObject();
        if (form == null) {
            answer.addProperty("status", 404);
            answer.addProperty("msg", "No such form");
            return answer;
        }
        String farm = string(request, "farm_id");
        boolean all = query != null && query.contains("pagination_type=all");
        JsonArray result = new JsonArray();
        java.util.Set<String> names = new java.util.LinkedHashSet<>(java.util.Arrays.asList("id", "form_id", "farm_id", "latitude", "longitude", "created_at"));
        for (JsonElement element : form.getAsJsonArray("elements")) {
            JsonObject item = element.getAsJsonObject();
            String name = item.has("id") ? string(item, "id") : string(item, "name");
            if (!name.isEmpty()) {
                names.add(name);
            }
        }
        for (JsonElement row : rows(form)) {
            names.addAll(row.getAsJsonObject().keySet());
            if (all || farm.isEmpty() || farm.equals("0") || farm.equals(string(row.getAsJsonObject(), "farm_id"))) {
                result.add(row);
            }
        }
        JsonArray columns = new JsonArray();
        for (String name : names) {
            JsonObject column = new JsonObject();
            column.addProperty("Field", name);
            column.addProperty("Type", name.equals("id") ? "int(11)" : "varchar(255)");
            columns.add(column);
        }
        answer.addProperty("status", 200);
        answer.addProperty("table", string(form, "table_name"));
        answer.add("result", result);
        answer.add("columns", columns);
        answer.add("filter", form.has("filter") ? form.get("filter") : new JsonArray());
        return answer;
    }

    private JsonObject deleteRow(JsonObject request) {
        JsonObject form = form(string(request, "form_id"));
        JsonObject answer = new JsonObject();
        boolean removed = false;
        if (form != null) {
            JsonArray rows = rows(form);
            for (int i = rows.size() - 1; i >= 0; i--) {
                if (string(rows.get(i).getAsJsonObject(), "id").equals(string(request, "id"))) {
                    rows.remove(i);
                    removed = true;
                }
            }
        }
        answer.addProperty("status", removed ? "success" : "error");
        answer.addProperty("msg", removed ? "Deleted" : "No such record");
        return answer;
    }

    /** Keeps a tracked path; with an "id" the path of that id is replaced. */
    private JsonObject savePath(JsonObject user, JsonObject request) {
        if (!data.has("paths")) {
            data.add("paths", new JsonArray());
        }
        JsonArray paths = data.getAsJsonArray("paths");
        int id = paths.size() + 1;
        for (int i = paths.size() - 1; i >= 0; i--) {
            if (string(paths.get(i).getAsJsonObject(), "id").equals(string(request, "id"))) {
                id = paths.get(i).getAsJsonObject().get("id").getAsInt();
                paths.remove(i);
            }
        }
        request.addProperty("id", id);
        request.add("created_by", user.get("id"));
        paths.add(request);
        JsonObject saved = new JsonObject();
        saved.addProperty("id", id);
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 200);
        answer.add("data", saved);
        return answer;
    }

    /** The farm's imagery: its bounding box and its sources with their months and layers. */
    private JsonArray imagery(String farmId) {
        JsonArray answer = new JsonArray();
        for (JsonElement farm : data.getAsJsonArray("farms")) {
            if (string(farm.getAsJsonObject(), "farm_id").equals(farmId) && farm.getAsJsonObject().has("imagery")) {
                // the layers' files are served here, so their addresses are made absolute
                answer.add(JsonParser.parseString(farm.getAsJsonObject().get("imagery").toString().replace("files/", baseUrl() + "files/")));
            }
        }
        return answer;
    }

    /**
     * The sighting alerts: the sightings as rows of their table with its columns and filters, the
     * provinces, migratory and notification types to choose from, and the user's saved choices.
     */
    private JsonObject sightings(JsonObject user) {
        JsonObject sightings = data.getAsJsonObject("sightings");
        JsonArray columns = new JsonArray();
        java.util.Set<String> names = new java.util.LinkedHashSet<>();
        for (JsonElement row : sightings.getAsJsonArray("result")) {
            names.addAll(row.getAsJsonObject().keySet());
        }
        for (String name : names) {
            JsonObject column = new JsonObject();
            column.addProperty("Field", name);
            column.addProperty("Type", name.equals("id") ? "int(11)" : "varchar(255)");
            columns.add(column);
        }
        // the icons' files are served here, so their addresses are made absolute
        JsonObject answer = JsonParser.parseString(sightings.toString().replace("files/", baseUrl() + "files/")).getAsJsonObject();
        answer.addProperty("status", 200);
        answer.add("columns", columns);
        answer.add("sighting_notification", user.has("sighting_notification") ? user.get("sighting_notification") : new JsonObject());
        return answer;
    }

    /** The farm's reports: groups of named report pages, the default one and the default filter. */
    private JsonArray reports(String farmId) {
        JsonArray answer = new JsonArray();
        for (JsonElement farm : data.getAsJsonArray("farms")) {
            if (string(farm.getAsJsonObject(), "farm_id").equals(farmId) && farm.getAsJsonObject().has("reports")) {
                answer.add(farm.getAsJsonObject().get("reports"));
            }
        }
        return answer;
    }

    /** The farm's tasks, with the labels of the task statuses. */
    private JsonObject tasks(String farmId) {
        JsonArray result = new JsonArray();
        for (JsonElement task : data.getAsJsonArray("tasks")) {
            if (string(task.getAsJsonObject(), "farm_id").equals(farmId)) {
                result.add(task);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("result", result);
        answer.add("status", data.get("task_status"));
        return answer;
    }

    /**
     * Applies an update to a task: its status, a comment, and for irrigation the traps started
     * (moved from the start list to the stop list with their start date) or stopped (taken off the
     * stop list).
     */
    private JsonObject updateTask(JsonObject user, java.util.List<Multipart.Part> parts) {
        Map<String, String> values = new java.util.LinkedHashMap<>();
        for (Multipart.Part part : parts) {
            values.put(part.name, part.text());
        }
        JsonObject answer = new JsonObject();
        JsonObject task = null;
        for (JsonElement element : data.getAsJsonArray("tasks")) {
            if (string(element.getAsJsonObject(), "id").equals(values.get("task_id"))) {
                task = element.getAsJsonObject();
            }
        }
        if (task == null) {
            answer.addProperty("status", false);
            answer.addProperty("msg", "No such task");
            return answer;
        }
        if (values.containsKey("status")) {
            task.addProperty("status", Integer.parseInt(values.get("status")));
        }
        if (values.containsKey("comment") && !values.get("comment").isEmpty()) {
            if (!task.has("comments")) {
                task.add("comments", new JsonArray());
            }
            JsonObject comment = new JsonObject();
            comment.addProperty("comment", values.get("comment"));
            comment.add("user_id", user.get("id"));
            task.getAsJsonArray("comments").add(comment);
        }
        if ("irrigation-save".equals(values.get("form_action"))) {
            for (JsonElement element : task.getAsJsonArray("irrigation_data")) {
                JsonObject irrigation = element.getAsJsonObject();
                if (string(irrigation, "id").equals(values.get("irrigation_id"))) {
                    moveTraps(irrigation, values);
                }
            }
        }
        answer.addProperty("status", true);
        answer.addProperty("msg", "Task updated");
        answer.addProperty("result", "Task updated");
        return answer;
    }

    private static void moveTraps(JsonObject irrigation, Map<String, String> values) {
        java.util.Set<String> chosen = new java.util.HashSet<>();
        for (Map.Entry<String, String> value : values.entrySet()) {
            if (value.getKey().startsWith("irrigation-checkbox_")) {
                chosen.addAll(java.util.Arrays.asList(value.getValue().split(",")));
            }
        }
        boolean start = "irrigation_start".equals(values.get("irrigation_action"));
        JsonArray from = irrigation.getAsJsonArray(start ? "tap_number_start" : "tap_number_stop");
        JsonArray stop = irrigation.getAsJsonArray("tap_number_stop");
        for (int i = from.size() - 1; i >= 0; i--) {
            JsonObject trap = from.get(i).getAsJsonObject();
            if (chosen.contains(string(trap, "value"))) {
                from.remove(i);
                if (start) {
                    trap.addProperty("start_date", values.get("irrigation_start_date"));
                    stop.add(trap);
                }
            }
        }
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
