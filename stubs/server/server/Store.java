// Part of the replacement of the app's SOAP web service: its state, read from the plain JSON data files of a
// data folder at start; what the app sends is kept in memory and written to users.json/state.json of a state folder.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class Store {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    final Path dataDir;
    final Path stateDir;
    final JsonObject project;
    final JsonObject users;       // appUsers (registrations), projectUsers (project logins)
    final JsonArray forms;
    final JsonArray controls;
    final JsonArray events;
    final JsonArray formulas;
    final JsonArray docTags;
    final JsonObject queries;     // QUERY_ID -> how GetRelationalDataA computes its rows
    final JsonObject tables;      // lookup tables: name -> rows
    final JsonArray polygons;
    final JsonObject offline;     // structure, postprocess, master, files
    final JsonObject schedules;   // userCodes, hdropdown, schedule
    final JsonObject checkout;    // form id -> how the order total is worked out
    final JsonObject sync;        // project id -> tables, queries, rows of the old table sync (project 68)
    final JsonObject state;       // submissions, files, devices, orders, confirmations, messages

    Store(Path dataDir, Path stateDir) throws IOException {
        this.dataDir = dataDir;
        this.stateDir = stateDir;
        Files.createDirectories(stateDir);
        project = obj("project.json");
        users = Files.exists(stateDir.resolve("users.json")) ? read(stateDir.resolve("users.json")).getAsJsonObject() : obj("users.json");
        forms = arr("forms.json");
        controls = arr("controls.json");
        events = arr("events.json");
        formulas = arr("formulas.json");
        docTags = arr("doctags.json");
        queries = obj("queries.json");
        tables = obj("tables.json");
        polygons = arr("polygons.json");
        offline = obj("offline.json");
        schedules = obj("schedules.json");
        checkout = obj("checkout.json");
        sync = obj("sync.json");
        state = Files.exists(stateDir.resolve("state.json")) ? read(stateDir.resolve("state.json")).getAsJsonObject() : new JsonObject();
        for (String k : new String[]{"submissions", "files", "devices", "orders", "confirmations", "messages"}) {
            if (!state.has(k)) {
                state.add(k, new JsonArray());
            }
        }
    }

    private JsonObject obj(String name) throws IOException {
        Path p = dataDir.resolve(name);
        return Files.exists(p) ? read(p).getAsJsonObject() : new JsonObject();
    }

    private JsonArray arr(String name) throws IOException {
        Path p = dataDir.resolve(name);
        return Files.exists(p) ? read(p).getAsJsonArray() : new JsonArray();
    }

    private static JsonElement read(Path p) throws IOException {
        try (Reader r = Files.newBufferedReader(p, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r);
        }
    }

    synchronized void save() {
        try {
            write("users.json", users);
            write("state.json", state);
        } catch (IOException e) {
            System.out.println("[soap] state not written: " + e);
        }
    }

    /** Written whole and then moved in place, so a reader never sees half a file. */
    private void write(String name, JsonElement json) throws IOException {
        Path part = Files.write(stateDir.resolve(name + ".part"), GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
        Files.move(part, stateDir.resolve(name), java.nio.file.StandardCopyOption.REPLACE_EXISTING, java.nio.file.StandardCopyOption.ATOMIC_MOVE);
    }

    JsonArray list(String stateKey) {
        return state.getAsJsonArray(stateKey);
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    // ---- users

    JsonArray appUsers() {
        return users.getAsJsonArray("appUsers");
    }

    JsonArray projectUsers() {
        return users.getAsJsonArray("projectUsers");
    }

    /** The registration whose mobile number (also its user id) is given. */
    JsonObject appUser(String mobile) {
        for (JsonElement e : appUsers()) {
            JsonObject u = e.getAsJsonObject();
            if (s(u, "MOBILENO").equals(mobile) || (!s(u, "APPSAVYLOGIN").isEmpty() && s(u, "APPSAVYLOGIN").equalsIgnoreCase(mobile))) {
                return u;
            }
        }
        return null;
    }

    JsonObject projectUser(String login) {
        for (JsonElement e : projectUsers()) {
            JsonObject u = e.getAsJsonObject();
            if (s(u, "LOGIN").equalsIgnoreCase(login)) {
                return u;
            }
        }
        return null;
    }

    /** The project logins that belong to a registered mobile number. */
    List<JsonObject> projectUsersOf(String projectId, String mobile) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : projectUsers()) {
            JsonObject u = e.getAsJsonObject();
            if (s(u, "MOBILENO").equals(mobile) && s(u, "PROJECTID").equals(projectId) && !mobile.isEmpty()) {
                list.add(u);
            }
        }
        return list;
    }

    Set<String> rolesOf(String projectId, String mobile) {
        Set<String> roles = new LinkedHashSet<>();
        for (JsonObject u : projectUsersOf(projectId, mobile)) {
            roles.add(s(u, "ROLE_ID"));
        }
        return roles;
    }

    String roleName(String roleId) {
        for (JsonElement e : project.getAsJsonArray("roles")) {
            if (s(e.getAsJsonObject(), "ROLE_ID").equals(roleId)) {
                return s(e.getAsJsonObject(), "ROLE_NAME");
            }
        }
        return "";
    }

    // ---- forms

    JsonObject form(String formId) {
        for (JsonElement e : forms) {
            if (s(e.getAsJsonObject(), "FORM_ID").equals(formId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Forms of the project that any of the roles may use (ROLEID is a comma list). */
    List<JsonObject> formsFor(Set<String> roles) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : forms) {
            JsonObject f = e.getAsJsonObject();
            for (String r : s(f, "ROLEID").split(",")) {
                if (roles.contains(r.trim())) {
                    list.add(f);
                    break;
                }
            }
        }
        return list;
    }
}
