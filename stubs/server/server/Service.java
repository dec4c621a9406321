// Part of the replacement of the app's SOAP web service: the http://tempuri.org/ methods that the app calls, each
// worked out from the stored data and what the app sent before, answered in the shape its caller parses.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import static server.Store.s;

final class Service {
    private static final SecureRandom RANDOM = new SecureRandom();
    private final SoapServer server;
    private final Store st;

    Service(SoapServer server, Store store) {
        this.server = server;
        this.st = store;
    }

    /** The Result content: an X element (or a list of them), or a String for a text result; null = unknown method. */
    Object call(String m, Map<String, String> p, Map<String, String> h) throws Exception {
        switch (m) {
            case "RegisterUserWithIMEIA": return register(p);
            case "ValidateOTPA": return validateOtp(p);
            case "DeviceUniqueIdRegistrationA": return device(p);
            case "GetProjectDetailsA": return projectDetails(p);
            case "PINGENERATED": return X.leaf("RESULT", pinGenerated(p));
            case "GENERATEPIN": return X.leaf("RESULT", generatePin(p));
            case "UPDATEPINREQUEST": return X.leaf("RESULT", updatePin(p));
            case "ValidateProjectLoginA": return projectLogin(p);
            case "GetFormsByAppsayLoginA": return forms(p);
            case "GetControlsByAppsavyLoginA": return controls(p);
            case "GetOfflineTableStructureA": return X.fromJson("ROOT", st.offline.get("structure"));
            case "GetPostProcessA": return X.fromJson("RESULT", st.offline.get("postprocess"));
            case "GetOfflineMasterDataA": return st.offline.has("master") ? st.offline.get("master").toString() : "";
            case "GetOfflineTransactionMasterA": return syncFiles(p, h);
            case "GetOfflineTransactionDetailA": return syncFile(p);
            case "OfflineFileDownloadConfirmationWithCountA": return syncConfirm(p);
            case "GetRelationalDataA": return relationalData(p);
            case "UploadSurveyDataNewA": return uploadSurvey(p, h, true);
            case "UploadSurveyDataA": return uploadSurvey(p, h, false);
            case "UploadFileA": return uploadFile(p);
            case "GetContainingPolygonWithUserA": return polygon(p);
            case "GetTableStructureForSyncA": return syncTables(p);
            case "GetQueryForSyncA": return syncQueries(p);
            case "GetTableDataForSyncA": return syncRows(p);
            case "ForgetPasswordA": return forgetPassword(p);
            case "ResetPasswordA": return resetPassword(p);
            case "WriteXMLHerarchy": return savedSurveys(p);
            case "GetUserCodeAndDivision": return dataSet(rowsOf("userCodes", "LOGIN", p.get("userID")));
            case "GetHDropdownValue": return dataSet(poles(p.get("userID")));
            case "CheckHropDownScheduel": return dataSet(rowsOf("schedule", "LOGINID", p.get("userID")));
            case "SaveCheckOutData": return saveCheckout(p);
            case "UpdateCheckOutData": return updateCheckout(p);
            case "GetProjectsA": return projects(p);
            case "CHANGEAPPSAVYLOGINA": return changeLogin(p);
            case "UPDATE_APP_VERSION": return X.el("RESULT").add("STATUS", "1").add("MESSAGE", "Version " + p.get("CURRENT_VERSION") + " noted");
            case "CHECK_MOBILEREGISTRATIONA": return checkMobile(p);
            case "REGISTERUSERWITHIMEIAPPSAVYA": return signUp(p);
            case "CHECK_APPASAVYLOGINREGISTRATIONA": return appLogin(p);
            case "FORGOT_PASSWORDA": return forgotAppPassword(p);
            case "RESET_PASSWORDA": return resetAppPassword(p);
            case "GET_PROFILEA": return profile(p);
            case "UPDATE_PROFILEA": return updateProfile(p);
            case "GET_OTPA": return getOtp(p);
            case "GET_HIERARCHYPROJECTSA": return hierarchyProjects(p);
            case "CONTACT_TO_ADMINA": return contactAdmin(p);
            default: return null;
        }
    }

    private static String v(Map<String, String> p, String k) {
        String s = p.get(k);
        return s == null ? "" : s.trim();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    private static String otp() {
        return String.format(Locale.US, "%06d", RANDOM.nextInt(1000000));
    }

    private static String token() {
        return Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE).toUpperCase(Locale.US);
    }

    private String projectId() {
        return s(st.project, "PROJECTID");
    }

    // ---- registration, OTP, device

    private X register(Map<String, String> p) {
        String mobile = v(p, "MOBILENO");
        X r = X.el("RESULT");
        if (!mobile.matches("[0-9]{10,11}") || v(p, "PASSWORD").length() < 6) {
            return r.add("STATUS", "1").add("MESSAGE", "Mobile number or password not valid").add("USERID", mobile);
        }
        JsonObject u = st.appUser(mobile);
        if (u == null) {
            u = new JsonObject();
            st.appUsers().add(u);
        }
        for (String k : new String[]{"MOBILENO", "USERNAME", "PASSWORD", "EMAILID", "STATE", "COUNTRY", "SOURCE", "IMEINO", "IDENTIFIER_HASHCODE"}) {
            u.addProperty(k, v(p, k));
        }
        String code = otp();
        String token = token();
        u.addProperty("OTP", code);
        u.addProperty("TOKEN", token);
        u.addProperty("STATUS", "PENDING");
        u.addProperty("CREATED", now());
        st.save();
        if (v(p, "IDENTIFIER_HASHCODE").isEmpty()) {
            // No app hash: an SMS would not reach the app's SMS Retriever, so the OTP comes back in the answer.
            return r.add("STATUS", "3").add("MESSAGE", code).add("USERID", mobile).add("TOKEN", token);
        }
        SoapServer.otpMade(mobile, code);
        return r.add("STATUS", "0").add("MESSAGE", "OTP sent to " + mobile).add("USERID", mobile).add("TOKEN", token);
    }

    private X validateOtp(Map<String, String> p) {
        JsonObject u = st.appUser(v(p, "MOBILENO"));
        X r = X.el("RESULT");
        if (u == null) {
            return r.add("STATUS", "1").add("MESSAGE", "Mobile number not registered");
        }
        if (s(u, "OTP").isEmpty() || !s(u, "OTP").equals(v(p, "OTP"))) {
            return r.add("STATUS", "1").add("MESSAGE", "Invalid OTP");
        }
        u.addProperty("OTP", "");
        u.addProperty("STATUS", "VERIFIED");
        st.save();
        return r.add("STATUS", "0").add("MESSAGE", "OTP verified");
    }

    private X device(Map<String, String> p) {
        JsonObject d = new JsonObject();
        for (String k : new String[]{"DeviceUniqueId", "UserId", "projectId", "Type"}) {
            d.addProperty(k, v(p, k));
        }
        JsonArray list = st.list("devices");
        for (int i = list.size() - 1; i >= 0; i--) {
            JsonObject o = list.get(i).getAsJsonObject();
            if (s(o, "UserId").equals(v(p, "UserId")) && s(o, "projectId").equals(v(p, "projectId"))) {
                list.remove(i);
            }
        }
        list.add(d);
        st.save();
        return X.leaf("RESULTS", "true");
    }

    // ---- project, PIN, login, forms

    /** roleId$roleName#projectLogin for each project login of the mobile number. */
    private String roleIds(String mobile) {
        StringBuilder sb = new StringBuilder();
        for (JsonObject pu : st.projectUsersOf(projectId(), mobile)) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(s(pu, "ROLE_ID")).append('$').append(st.roleName(s(pu, "ROLE_ID"))).append('#').append(s(pu, "LOGIN"));
        }
        return sb.toString();
    }

    private X projectDetails(Map<String, String> p) {
        X list = X.el("PROJECTS");
        if (!v(p, "PROJECTID").equals(projectId())) {
            return list;
        }
        X row = X.el("PROJECT");
        for (Map.Entry<String, JsonElement> e : st.project.entrySet()) {
            if (e.getValue().isJsonPrimitive()) {
                row.add(e.getKey(), e.getValue().getAsString());
            }
        }
        row.add("ROLEID", roleIds(v(p, "MOBILENO")));
        return list.add(row);
    }

    private JsonObject pinUser(String appsavyLogin) {
        List<JsonObject> pus = st.projectUsersOf(projectId(), appsavyLogin);
        return pus.isEmpty() ? null : pus.get(0);
    }

    private String pinGenerated(Map<String, String> p) {
        JsonObject pu = pinUser(v(p, "APPSAVYLOGIN"));
        if (pu == null) {
            return "STATUS=0;PIN=0";
        }
        String pin = s(pu, "PIN");
        return "STATUS=1;PIN=" + (pin.isEmpty() ? "0" : pin);
    }

    private String generatePin(Map<String, String> p) {
        JsonObject pu = pinUser(v(p, "APPSAVYLOGIN"));
        if (pu == null || !v(p, "PIN").matches("[0-9]{4}")) {
            return "STATUS=0;MESSAGE=PIN not saved";
        }
        pu.addProperty("PIN", v(p, "PIN"));
        pu.addProperty("QUESTIONID", v(p, "QUESTIONID"));
        pu.addProperty("ANSWER", v(p, "ANSWER"));
        st.save();
        return "STATUS=1;MESSAGE=PIN saved";
    }

    private String updatePin(Map<String, String> p) {
        JsonObject pu = pinUser(v(p, "APPSAVYLOGIN"));
        if (pu == null || !v(p, "NEWPIN").matches("[0-9]{4}")) {
            return "STATUS=0;MESSAGE=PIN not changed";
        }
        boolean ok;
        if ("RESET".equalsIgnoreCase(v(p, "OPERATION"))) {
            ok = s(pu, "PIN").equals(v(p, "OLDPIN"));
        } else {
            ok = s(pu, "QUESTIONID").equals(v(p, "QUESTIONID")) && s(pu, "ANSWER").equalsIgnoreCase(v(p, "ANSWER"));
        }
        if (!ok) {
            return "STATUS=0;MESSAGE=Old PIN or security answer is wrong";
        }
        pu.addProperty("PIN", v(p, "NEWPIN"));
        st.save();
        return "STATUS=1;MESSAGE=PIN changed";
    }

    /** The third child is the company id; 0 means a wrong login or password. */
    private X projectLogin(Map<String, String> p) {
        String login = v(p, "PROJECTLOGIN");
        String mobile = v(p, "MOBILENO");
        String password = p.get("PASSWORD") == null ? "" : p.get("PASSWORD");
        JsonObject pu = st.projectUser(login);
        if (pu == null) {
            // PIN mode logs in with the registered mobile number
            pu = login.equals(mobile) ? pinUser(mobile) : null;
        }
        JsonObject au = st.appUser(mobile);
        boolean ok = pu != null && v(p, "PROJECTID").equals(s(pu, "PROJECTID"))
                && (s(pu, "PASSWORD").equals(password)
                || (au != null && s(pu, "MOBILENO").equals(mobile) && "VERIFIED".equals(s(au, "STATUS")) && s(au, "PASSWORD").equals(password)));
        X row = X.el("LOGIN");
        if (!ok) {
            return row.add("STATUS", "0").add("MESSAGE", "Invalid login or password").add("COMPANYID", "0");
        }
        return row.add("STATUS", "1").add("MESSAGE", "Welcome " + s(pu, "LOGIN")).add("COMPANYID", s(pu, "COMPANY_ID"));
    }

    private X forms(Map<String, String> p) {
        X list = X.el("FORMS");
        if (!v(p, "PROJECTID").equals(projectId())) {
            return list;
        }
        for (JsonObject f : st.formsFor(st.rolesOf(projectId(), v(p, "USER")))) {
            list.add(X.fromJson("FORM", f));
        }
        return list;
    }

    private X controls(Map<String, String> p) {
        X data = X.el("FORMDATA");
        X cs = X.el("CONTROLS"), es = X.el("EVENTS"), fs = X.el("FORMULAS");
        data.add(cs).add(es).add(fs);
        if (!v(p, "PROJECTID").equals(projectId())) {
            return data;
        }
        java.util.Set<String> formIds = new java.util.HashSet<>();
        for (JsonObject f : st.formsFor(st.rolesOf(projectId(), v(p, "USER")))) {
            formIds.add(s(f, "FORM_ID"));
        }
        for (JsonElement e : st.controls) {
            if (formIds.contains(s(e.getAsJsonObject(), "FORM_ID"))) {
                cs.add(X.fromJson("CONTROL", e));
            }
        }
        for (JsonElement e : st.events) {
            if (formIds.contains(s(e.getAsJsonObject(), "FORM_ID"))) {
                es.add(X.fromJson("EVENT", e));
            }
        }
        for (JsonElement e : st.formulas) {
            if (formIds.contains(s(e.getAsJsonObject(), "FORM_ID"))) {
                fs.add(X.fromJson("FORMULA", e));
            }
        }
        if (st.docTags.size() > 0) {
            data.add(X.list("DOCTAGS", "TAG", st.docTags));
        }
        return data;
    }

    // ---- offline sync files

    private String syncFiles(Map<String, String> p, Map<String, String> h) {
        String user = v(p, "USER");
        JsonObject u = st.appUser(user);
        String token = h.get("token");
        if (u == null || (token != null && !token.isEmpty() && !token.equals(s(u, "TOKEN")))) {
            return "Error in Authentication.";
        }
        String since = v(p, "LAST_SYNC_TIME");
        TreeMap<String, JsonObject> groups = new TreeMap<>();
        for (JsonElement e : st.offline.getAsJsonArray("files")) {
            JsonObject f = e.getAsJsonObject();
            String time = s(f, "ScheduleDateTime");
            if (time.compareTo(since) <= 0 || confirmed(user, s(f, "FileName"))) {
                continue;
            }
            String key = time + "\u0000" + s(f, "TableName");
            JsonObject g = groups.get(key);
            if (g == null) {
                g = new JsonObject();
                g.addProperty("ScheduleDateTime", time);
                g.addProperty("TableName", s(f, "TableName"));
                g.add("FileName", new JsonArray());
                groups.put(key, g);
            }
            g.getAsJsonArray("FileName").add(s(f, "FileName"));
        }
        JsonArray out = new JsonArray();
        groups.values().forEach(out::add);
        return out.toString();
    }

    private boolean confirmed(String user, String file) {
        for (JsonElement e : st.list("confirmations")) {
            JsonObject c = e.getAsJsonObject();
            if (s(c, "USER").equals(user) && s(c, "FILE_NAME").equals(file)) {
                return true;
            }
        }
        return false;
    }

    private String syncFile(Map<String, String> p) {
        String name = v(p, "FILE_NAME");
        if (confirmed(v(p, "USER"), name)) {
            return "{\"OPERATION\":\"DOWNLOADED\"}";
        }
        for (JsonElement e : st.offline.getAsJsonArray("files")) {
            JsonObject f = e.getAsJsonObject();
            if (s(f, "FileName").equals(name)) {
                JsonObject out = new JsonObject();
                out.addProperty("OPERATION", s(f, "OPERATION"));
                if (f.has("VALUES")) out.add("VALUES", f.get("VALUES"));
                if (f.has("CONDITION")) out.add("CONDITION", f.get("CONDITION"));
                return out.toString();
            }
        }
        return "{\"OPERATION\":\"ERROR\"}";
    }

    private String syncConfirm(Map<String, String> p) {
        JsonObject c = new JsonObject();
        c.addProperty("USER", v(p, "USER"));
        c.addProperty("FILE_NAME", v(p, "FILE_NAME"));
        c.addProperty("RECORDCOUNT", v(p, "RECORDCOUNT"));
        c.addProperty("AT", now());
        st.list("confirmations").add(c);
        st.save();
        return "Success";
    }

    // ---- old table sync (sync.json, by the request's project id)

    /** The project's tables, queries and rows; nothing for a project that sync.json does not name. */
    private JsonObject sync(Map<String, String> p) {
        JsonElement e = st.sync.get(v(p, "PROJECTID"));
        return e == null ? new JsonObject() : e.getAsJsonObject();
    }

    /** A TABLE (attribute Name) per table, a FIELD (FeildName, FeildType, Length) per column. */
    private X syncTables(Map<String, String> p) {
        X tables = X.el("TABLES");
        JsonObject s = sync(p);
        JsonObject t = s.has("tables") ? s.getAsJsonObject("tables") : new JsonObject();
        for (Map.Entry<String, JsonElement> e : t.entrySet()) {
            tables.add(X.list("TABLE", "FIELD", e.getValue().getAsJsonArray()).attr("Name", e.getKey()));
        }
        return tables;
    }

    /** A QUERY per stored query: QUERY_ID, Table, Select (its columns), Conditions. */
    private X syncQueries(Map<String, String> p) {
        JsonObject s = sync(p);
        JsonArray q = s.has("queries") ? s.getAsJsonArray("queries") : new JsonArray();
        return X.list("QUERIES", "QUERY", q);
    }

    /** DATA, then TABLES: a TABLE (attribute Name) per table, a ROW per row, a RECORD (Name, Value) per column. */
    private X syncRows(Map<String, String> p) {
        X tables = X.el("TABLES");
        JsonObject s = sync(p);
        JsonObject t = s.has("rows") ? s.getAsJsonObject("rows") : new JsonObject();
        for (Map.Entry<String, JsonElement> e : t.entrySet()) {
            X table = X.el("TABLE").attr("Name", e.getKey());
            for (JsonElement row : e.getValue().getAsJsonArray()) {
                X r = X.el("ROW");
                X.strings(row.getAsJsonObject()).forEach((col, val) -> r.add(X.el("RECORD").add("Name", col).add("Value", val)));
                table.add(r);
            }
            tables.add(table);
        }
        return X.el("DATA").add(tables);
    }

    // ---- relational data

    private X relationalData(Map<String, String> p) throws Exception {
        Element req = parse(v(p, "inputxml")).getDocumentElement();
        Map<String, String> ctx = new LinkedHashMap<>();
        String eventControl = "0";
        List<Element> childs = new ArrayList<>();
        List<Element> v1Parents = new ArrayList<>();
        for (Element e : SoapServer.children(req)) {
            switch (e.getTagName()) {
                case "User": ctx.put("USER_ID", e.getAttribute("User_Id")); break;
                case "IUVLogin": ctx.put("IUVLOGIN_ID", e.getAttribute("IUVLogin_Id").trim()); break;
                case "Company": ctx.put("COMPANY_ID", e.getAttribute("Company_Id")); break;
                case "ROLE": ctx.put("ROLE_ID", e.getAttribute("ROLE_ID")); break;
                case "Event": eventControl = e.getAttribute("Control_Id"); break;
                case "Child": childs.add(e); break;
                case "Parent": v1Parents.add(e); break;
                default:
            }
        }
        ctx.put("LOCATION", req.getAttribute("LOCATION"));
        X data = X.el("DATA");
        if (!"2".equals(req.getAttribute("VERSION"))) {
            // v1: one child, its parents beside it; the query is the one of its event
            Element child = childs.isEmpty() ? null : childs.get(0);
            if (child == null) {
                return data;
            }
            String q = queryOfEvent(child.getAttribute("Control_Id"), eventControl);
            for (X row : rows(q, parents(v1Parents), ctx)) {
                data.add(row);
            }
            return data;
        }
        for (Element child : childs) {
            String controlId = child.getAttribute("Control_Id");
            String q = child.getAttribute("AC_ID");
            if (q.isEmpty()) {
                q = queryOfEvent(controlId, eventControl);
            }
            X table = X.el("TABLE").attr("CHILDCONTROLID", controlId);
            List<X> rows = rows(q, parents(SoapServer.children(child)), ctx);
            String report = child.getAttribute("Report");
            if (!report.isEmpty()) {
                table.add(X.el("ROW").add(report.toUpperCase(Locale.US), report.equalsIgnoreCase("PDF")
                        ? Base64.getEncoder().encodeToString(Report.pdf(rows)) : Report.html(rows)));
            } else {
                rows.forEach(table::add);
            }
            data.add(table);
        }
        return data;
    }

    private String queryOfEvent(String controlId, String eventControl) {
        for (JsonElement e : st.events) {
            JsonObject ev = e.getAsJsonObject();
            if (s(ev, "CONTROL_ID").equals(controlId) && s(ev, "EVENT_CONTROL").equals(eventControl)) {
                return s(ev, "QUERY_ID");
            }
        }
        return "";
    }

    private static Map<String, Element> parents(List<Element> list) {
        Map<String, Element> m = new LinkedHashMap<>();
        for (Element e : list) {
            if (e.getTagName().equals("Parent")) {
                m.put(e.getAttribute("Control_Id"), e);
            }
        }
        return m;
    }

    /**
     * Rows of a stored query: its source is a lookup table ("table"), the submissions of a form ("form",
     * columns named by control id) or the files uploaded with a form's submissions ("files"); "filter" maps a parent control id (or "id.X"/"id.Y"/"id.Z" for its
     * XValue/YValue/ZValue) to the column its value must equal (skipped while the parent is empty), "range" a parent to the column that its XValue..YValue dates bound,
     * "where" a column to a request value (${USER_ID}, ${IUVLOGIN_ID}, ${ROLE_ID}, ${COMPANY_ID}).
     */
    private List<X> rows(String queryId, Map<String, Element> parents, Map<String, String> ctx) {
        List<X> out = new ArrayList<>();
        JsonObject q = st.queries.has(queryId) ? st.queries.getAsJsonObject(queryId) : null;
        if (q == null) {
            return out;
        }
        List<Map<String, String>> source = new ArrayList<>();
        if (q.has("table")) {
            JsonArray t = st.tables.getAsJsonArray(s(q, "table"));
            if (t != null) {
                for (JsonElement e : t) {
                    source.add(X.strings(e.getAsJsonObject()));
                }
            }
        } else if (q.has("files")) {
            for (JsonElement e : st.list("files")) {
                if (s(e.getAsJsonObject(), "FORM_ID").equals(s(q, "files"))) {
                    source.add(X.strings(e.getAsJsonObject()));
                }
            }
        } else if (q.has("form")) {
            for (JsonElement e : st.list("submissions")) {
                JsonObject sub = e.getAsJsonObject();
                if (s(sub, "FORM_ID").equals(s(q, "form"))) {
                    Map<String, String> row = X.strings(sub);
                    row.putAll(X.strings(sub.getAsJsonObject("VALUES")));
                    source.add(row);
                }
            }
        }
        JsonObject filter = q.has("filter") ? q.getAsJsonObject("filter") : new JsonObject();
        JsonObject range = q.has("range") ? q.getAsJsonObject("range") : new JsonObject();
        JsonObject where = q.has("where") ? q.getAsJsonObject("where") : new JsonObject();
        JsonObject attrs = q.has("attrs") ? q.getAsJsonObject("attrs") : new JsonObject();
        next:
        for (Map<String, String> row : source) {
            for (Map.Entry<String, JsonElement> f : filter.entrySet()) {
                String[] key = f.getKey().split("\\.");
                Element par = parents.get(key[0]);
                String val = par == null ? "" : par.getAttribute(key.length > 1 ? key[1] + "Value" : "Value");
                if (!val.isEmpty() && !val.equals("--Select--") && !val.equals(row.get(f.getValue().getAsString()))) {
                    continue next;
                }
            }
            for (Map.Entry<String, JsonElement> f : range.entrySet()) {
                Element par = parents.get(f.getKey());
                String d = Report.isoDate(row.get(f.getValue().getAsString()));
                String from = par == null ? "" : Report.isoDate(par.getAttribute("XValue"));
                String to = par == null ? "" : Report.isoDate(par.getAttribute("YValue"));
                if ((!from.isEmpty() && d.compareTo(from) < 0) || (!to.isEmpty() && d.compareTo(to) > 0)) {
                    continue next;
                }
            }
            for (Map.Entry<String, JsonElement> f : where.entrySet()) {
                String want = f.getValue().getAsString();
                for (Map.Entry<String, String> c : ctx.entrySet()) {
                    want = want.replace("${" + c.getKey() + "}", c.getValue());
                }
                if (!want.equals(row.get(f.getKey()))) {
                    continue next;
                }
            }
            X r = X.el("ROW");
            for (JsonElement c : q.getAsJsonArray("columns")) {
                String col = c.getAsString();
                String src = q.has("map") && q.getAsJsonObject("map").has(col) ? s(q.getAsJsonObject("map"), col) : col;
                X cell = X.leaf(col, row.getOrDefault(src, ""));
                if (attrs.has(col)) {
                    for (Map.Entry<String, JsonElement> a : attrs.getAsJsonObject(col).entrySet()) {
                        String av = a.getValue().getAsString();
                        for (Map.Entry<String, String> rc : row.entrySet()) {
                            av = av.replace("{" + rc.getKey() + "}", rc.getValue());
                        }
                        cell.attr(a.getKey(), av);
                    }
                }
                r.add(cell);
            }
            out.add(r);
        }
        return out;
    }

    // ---- survey upload, files, saved surveys

    private static Document parse(String xml) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        return f.newDocumentBuilder().parse(new ByteArrayInputStream(xml.trim().getBytes(StandardCharsets.UTF_8)));
    }

    private X uploadSurvey(Map<String, String> p, Map<String, String> h, boolean withOrder) {
        X r = X.el("RESULTS");
        Element form;
        try {
            form = parse(v(p, "xmlString")).getDocumentElement();
        } catch (Exception e) {
            return r.add("RESULT", "0").add("RESULTMESSAGE", "Survey data not readable");
        }
        String formId = form.getAttribute("ID");
        JsonObject fdef = st.form(formId);
        if (fdef == null) {
            return r.add("RESULT", "0").add("RESULTMESSAGE", "Form " + formId + " not found");
        }
        JsonObject sub = new JsonObject();
        sub.addProperty("FORM_ID", formId);
        sub.addProperty("USERID", form.getAttribute("USERID"));
        sub.addProperty("IUVLogin_Id", form.getAttribute("IUVLogin_Id"));
        sub.addProperty("COMPANY_ID", form.getAttribute("COMPANY_ID"));
        sub.addProperty("ROLE_ID", form.getAttribute("ROLE_ID"));
        sub.addProperty("EventControlID", v(p, "EventControlID"));
        sub.addProperty("COUNTER", form.getAttribute("COUNTER"));
        JsonObject values = new JsonObject();
        JsonObject grids = new JsonObject();
        for (Element data : SoapServer.children(form)) {
            sub.addProperty("DATE", data.getAttribute("DATE"));
            for (Element c : SoapServer.children(data)) {
                switch (c.getTagName()) {
                    case "UNIQUEID": sub.addProperty("UNIQUEID", c.getAttribute("VALUE")); break;
                    case "LATITUDE": sub.addProperty("LATITUDE", c.getAttribute("VALUE")); break;
                    case "LONGITUDE": sub.addProperty("LONGITUDE", c.getAttribute("VALUE")); break;
                    case "CONTROL":
                        values.addProperty(c.getAttribute("ID"), c.getAttribute("VALUE"));
                        JsonArray rows = new JsonArray();
                        for (Element child : SoapServer.children(c)) {
                            JsonObject row = new JsonObject();
                            for (Element cc : SoapServer.children(child)) {
                                row.addProperty(cc.getAttribute("ID"), cc.getAttribute("VALUE"));
                            }
                            rows.add(row);
                        }
                        if (rows.size() > 0) {
                            grids.add(c.getAttribute("ID"), rows);
                        }
                        break;
                    default:
                }
            }
        }
        String uid = s(sub, "UNIQUEID");
        for (JsonElement e : st.list("submissions")) {
            if (!uid.isEmpty() && s(e.getAsJsonObject(), "UNIQUEID").equals(uid)) {
                return r.add("RESULT", "2").add("RESULTMESSAGE", "Already exists: " + uid);
            }
        }
        sub.add("VALUES", values);
        sub.add("GRIDS", grids);
        sub.addProperty("RECEIVED", now());
        sub.addProperty("ID", String.valueOf(st.list("submissions").size() + 1));
        st.list("submissions").add(sub);
        r.add("RESULT", "1").add("RESULTMESSAGE", "Saved, id " + s(sub, "ID"));
        if (withOrder && st.checkout.has(formId)) {
            JsonObject order = order(formId, sub, values, grids);
            r.add("ORDERID", s(order, "ORDER_ID")).add("TOTALAMOUNT", s(order, "TOTAL_AMOUNT"));
        }
        st.save();
        return r;
    }

    /** A checkout form's order: the sum over its lines (the form's controls and each grid row) of price x quantity. */
    private JsonObject order(String formId, JsonObject sub, JsonObject values, JsonObject grids) {
        JsonObject c = st.checkout.getAsJsonObject(formId);
        List<JsonObject> lines = new ArrayList<>();
        lines.add(values);
        for (Map.Entry<String, JsonElement> g : grids.entrySet()) {
            for (JsonElement row : g.getValue().getAsJsonArray()) {
                lines.add(row.getAsJsonObject());
            }
        }
        double total = 0;
        for (JsonObject line : lines) {
            String item = s(line, s(c, "itemControl"));
            String qty = s(line, s(c, "qtyControl"));
            if (item.isEmpty() || qty.isEmpty()) {
                continue;
            }
            for (JsonElement e : st.tables.getAsJsonArray(s(c, "priceTable"))) {
                JsonObject it = e.getAsJsonObject();
                if (s(it, s(c, "keyColumn")).equals(item)) {
                    try {
                        total += Double.parseDouble(s(it, s(c, "priceColumn"))) * Double.parseDouble(qty);
                    } catch (NumberFormatException ignored) {
                        // a quantity that is no number adds nothing
                    }
                }
            }
        }
        JsonObject order = new JsonObject();
        order.addProperty("ORDER_ID", "ORD" + (1000 + st.list("orders").size() + 1));
        order.addProperty("PROJECT_ID", projectId());
        order.addProperty("FORM_ID", formId);
        order.addProperty("UNIQUEID", s(sub, "UNIQUEID"));
        order.addProperty("TOTAL_AMOUNT", String.format(Locale.US, "%.2f", total));
        order.addProperty("STATUS", "NEW");
        st.list("orders").add(order);
        return order;
    }

    private X uploadFile(Map<String, String> p) throws Exception {
        X r = X.el("RESULT");
        String name = Path.of(v(p, "FILENAME")).getFileName().toString();
        String uid = v(p, "UNIQUEID").replaceAll("[^A-Za-z0-9_.#-]", "_");
        if (name.isEmpty() || uid.isEmpty() || p.get("FILEBYTE") == null) {
            return r.add("STATUS", "0").add("MESSAGE", "File name, unique id or content missing");
        }
        byte[] bytes = Base64.getMimeDecoder().decode(p.get("FILEBYTE"));
        Path dir = st.stateDir.resolve("uploads").resolve(uid);
        Files.createDirectories(dir);
        Files.write(dir.resolve(name), bytes);
        JsonObject f = new JsonObject();
        for (String k : new String[]{"CONTROL_ID", "FORM_ID", "UNIQUEID", "TAG_VALUE", "FILENAME"}) {
            f.addProperty(k, v(p, k));
        }
        f.addProperty("SIZE", bytes.length);
        f.addProperty("URL", "${BASE}/uploads/" + uid + "/" + name);
        f.addProperty("RECEIVED", now());
        st.list("files").add(f);
        st.save();
        return r.add("STATUS", "1").add("MESSAGE", "File stored: " + name + " (" + bytes.length + " bytes)");
    }

    private Object savedSurveys(Map<String, String> p) {
        X root = X.el("ROOT");
        JsonObject fdef = st.form(v(p, "formID"));
        for (JsonElement e : st.list("submissions")) {
            JsonObject sub = e.getAsJsonObject();
            if (!s(sub, "FORM_ID").equals(v(p, "formID")) || !s(sub, "USERID").equalsIgnoreCase(v(p, "userID"))) {
                continue;
            }
            X data = X.el("DATA").attr("DATE", s(sub, "DATE"));
            data.add(X.el("UNIQUEID").attr("VALUE", s(sub, "UNIQUEID")));
            data.add(X.el("LATITUDE").attr("VALUE", s(sub, "LATITUDE")));
            data.add(X.el("LONGITUDE").attr("VALUE", s(sub, "LONGITUDE")));
            for (Map.Entry<String, JsonElement> c : sub.getAsJsonObject("VALUES").entrySet()) {
                data.add(X.el("CONTROL").attr("ID", c.getKey()).attr("VALUE", c.getValue().getAsString()));
            }
            root.add(X.el("FORM").attr("ID", s(sub, "FORM_ID")).attr("USERID", s(sub, "USERID"))
                    .attr("CAPTION", s(fdef, "CAPTION")).add(data));
        }
        return root.children.isEmpty() ? "" : root.toString();
    }

    // ---- jurisdiction

    private X polygon(Map<String, String> p) {
        double lat, lng;
        try {
            lat = Double.parseDouble(v(p, "latitude"));
            lng = Double.parseDouble(v(p, "longitude"));
        } catch (NumberFormatException e) {
            return X.el("POLYGON").attr("STATUS", "NOTFOUND");
        }
        for (JsonElement e : st.polygons) {
            JsonObject poly = e.getAsJsonObject();
            JsonArray pts = poly.getAsJsonArray("POINTS");
            if (inside(pts, lat, lng)) {
                X x = X.el("POLYGON").attr("STATUS", "FOUND");
                for (String k : new String[]{"NAME", "MOBILENO", "BEATOFFICER", "POLICESTATION", "SHOMOBILENO", "BEAT", "LATITUDE", "LONGITUDE"}) {
                    x.attr(k, s(poly, k));
                }
                for (JsonElement pt : pts) {
                    x.add(X.el("P").attr("LAT", pt.getAsJsonArray().get(0).getAsString()).attr("LNG", pt.getAsJsonArray().get(1).getAsString()));
                }
                return x;
            }
        }
        return X.el("POLYGON").attr("STATUS", "NOTFOUND");
    }

    /** Ray casting: does the point lie inside the ring of [lat, lng] vertices? */
    private static boolean inside(JsonArray pts, double lat, double lng) {
        boolean in = false;
        for (int i = 0, j = pts.size() - 1; i < pts.size(); j = i++) {
            double yi = pts.get(i).getAsJsonArray().get(0).getAsDouble(), xi = pts.get(i).getAsJsonArray().get(1).getAsDouble();
            double yj = pts.get(j).getAsJsonArray().get(0).getAsDouble(), xj = pts.get(j).getAsJsonArray().get(1).getAsDouble();
            if ((yi > lat) != (yj > lat) && lng < (xj - xi) * (lat - yi) / (yj - yi) + xi) {
                in = !in;
            }
        }
        return in;
    }

    // ---- project passwords (menu)

    private String forgetPassword(Map<String, String> p) {
        JsonObject pu = st.projectUser(v(p, "EmailId"));
        if (pu == null) {
            return "User " + v(p, "EmailId") + " not found";
        }
        JsonObject au = st.appUser(s(pu, "MOBILENO"));
        System.out.println("[soap] password of " + s(pu, "LOGIN") + " sent to " + s(au, "EMAILID") + "/" + s(pu, "MOBILENO") + ": " + s(pu, "PASSWORD"));
        return "Password sent to the registered mobile number of " + s(pu, "LOGIN");
    }

    private String resetPassword(Map<String, String> p) {
        JsonObject pu = st.projectUser(v(p, "loginId"));
        if (pu == null || !s(pu, "PASSWORD").equals(p.get("OldPassword"))) {
            return "Login id or old password is wrong";
        }
        if (v(p, "NewPassword").isEmpty()) {
            return "New password is empty";
        }
        pu.addProperty("PASSWORD", v(p, "NewPassword"));
        st.save();
        return "Password changed successfully";
    }

    // ---- pole-survey schedule (DataSet shaped)

    private List<JsonObject> rowsOf(String list, String userColumn, String user) {
        List<JsonObject> rows = new ArrayList<>();
        JsonArray a = st.schedules.getAsJsonArray(list);
        if (a != null) {
            for (JsonElement e : a) {
                if (s(e.getAsJsonObject(), userColumn).equalsIgnoreCase(user == null ? "" : user.trim())) {
                    rows.add(e.getAsJsonObject());
                }
            }
        }
        return rows;
    }

    /**
     * The user's pole hierarchy: the seed rows, then a row for each of the user's submissions of a form
     * whose HDROPDOWNLIST names its pole-id and child-count controls. A pole's top parent is its parent's,
     * and COMPLETED counts the user's rows under it.
     */
    private List<JsonObject> poles(String user) {
        List<JsonObject> rows = rowsOf("hdropdown", "LOGIN", user);
        int seeds = rows.size();
        Map<String, JsonObject> lists = new TreeMap<>();
        for (JsonElement e : st.controls) {
            JsonObject c = e.getAsJsonObject();
            if (s(c, "CONTROL_TYPE").equals("HDROPDOWNLIST") && !s(c, "ASSOCIATED_CONTROL").isEmpty()
                    && !s(c, "CHILD_COUNT_CONTROL").isEmpty()) {
                lists.put(s(c, "FORM_ID"), c);
            }
        }
        for (JsonElement e : st.list("submissions")) {
            JsonObject sub = e.getAsJsonObject();
            JsonObject list = lists.get(s(sub, "FORM_ID"));
            if (list == null || !s(sub, "USERID").equalsIgnoreCase(user == null ? "" : user.trim())) {
                continue;
            }
            JsonObject values = sub.getAsJsonObject("VALUES");
            String parent = s(values, s(list, "CONTROL_ID"));
            String top = parent;
            for (JsonObject r : rows) {
                if (s(r, "ASSOCIATEDCONTROL").equals(parent)) {
                    top = s(r, "TOPPARENT");
                }
            }
            JsonObject row = new JsonObject();
            row.addProperty("FORM_ID", s(sub, "FORM_ID"));
            row.addProperty("CONTROL_ID", s(list, "CONTROL_ID"));
            row.addProperty("HROPDOWNCONTROL", parent);
            row.addProperty("ASSOCIATEDCONTROL", s(values, s(list, "ASSOCIATED_CONTROL")));
            row.addProperty("CHILDCOUNTCONTROL", s(values, s(list, "CHILD_COUNT_CONTROL")));
            row.addProperty("UNIQUEID", s(sub, "UNIQUEID"));
            row.addProperty("TOPPARENT", top);
            rows.add(row);
        }
        for (JsonObject row : rows.subList(seeds, rows.size())) {
            int done = 0;
            for (JsonObject r : rows) {
                if (s(r, "HROPDOWNCONTROL").equals(s(row, "ASSOCIATEDCONTROL"))) {
                    done++;
                }
            }
            row.addProperty("COMPLETED", String.valueOf(done));
        }
        return rows;
    }

    private static List<X> dataSet(List<JsonObject> rows) {
        X set = X.el("NewDataSet");
        for (JsonObject r : rows) {
            X t = X.el("Table");
            for (Map.Entry<String, JsonElement> e : r.entrySet()) {
                if (!e.getKey().equals("LOGIN")) {
                    t.add(e.getKey(), e.getValue().getAsString());
                }
            }
            set.add(t);
        }
        List<X> out = new ArrayList<>();
        out.add(X.el("schema"));
        out.add(X.el("diffgram").add(set));
        return out;
    }

    // ---- checkout

    private X saveCheckout(Map<String, String> p) {
        X r = X.el("RESULT");
        Map<String, String> d = new LinkedHashMap<>();
        try {
            Element root = parse(v(p, "CHECKOUTDATA")).getDocumentElement();
            for (Element c : SoapServer.children(root)) {
                for (Element f : SoapServer.children(c)) {
                    d.put(f.getTagName(), f.getTextContent());
                }
            }
        } catch (Exception e) {
            return r.add("STATUS", "0").add("MESSAGE", "Checkout data not readable");
        }
        JsonObject order = order(d.get("ORDER_ID"));
        if (order == null) {
            return r.add("STATUS", "0").add("MESSAGE", "Order not found");
        }
        d.forEach(order::addProperty);
        st.save();
        return r.add("STATUS", "1").add("MESSAGE", "Customer details saved");
    }

    private JsonObject order(String orderId) {
        for (JsonElement e : st.list("orders")) {
            if (s(e.getAsJsonObject(), "ORDER_ID").equals(orderId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private X updateCheckout(Map<String, String> p) {
        JsonObject order = order(v(p, "ORDER_ID"));
        if (order == null) {
            return X.el("RESULT").add("STATUS", "0").add("MESSAGE", "Order not found");
        }
        order.addProperty("STATUS", v(p, "STATUS"));
        order.addProperty("TRANSACTION_ID", v(p, "TRANSACTION_ID"));
        st.save();
        return X.el("RESULT").add("STATUS", "1").add("MESSAGE", "Order updated");
    }

    // ---- project list and the account calls of the new registration flow

    private X projects(Map<String, String> p) {
        X list = X.el("PROJECTS");
        if (!st.rolesOf(projectId(), v(p, "MOBILENO")).isEmpty()) {
            list.add(X.el("PROJECT").add("PROJECTID", projectId()).add("APPLICATIONNAME", s(st.project, "APPLICATIONNAME"))
                    .add("ICON", s(st.project, "LOGO_PATH")).add("CATEGORY", s(st.project, "PROJECTCATEGORY"))
                    .add("FAVORITE", "N").add("VERSION", s(st.project, "VERSION")).add("OFFLINELOGIN", "Y"));
        }
        return list;
    }

    private X changeLogin(Map<String, String> p) {
        JsonObject u = st.appUser(v(p, "APPSAVYLOGIN"));
        X r = X.el("RESULT");
        if (u == null || s(u, "APPSAVYLOGIN").isEmpty() || s(u, "APPSAVYLOGIN").equals(v(p, "APPSAVYLOGIN"))) {
            return r.add("STATUS", "0").add("APPSAVYLOGIN", v(p, "APPSAVYLOGIN"));
        }
        return r.add("STATUS", "1").add("APPSAVYLOGIN", s(u, "APPSAVYLOGIN"));
    }

    private X checkMobile(Map<String, String> p) {
        String mobile = v(p, "MOBILENO");
        JsonObject u = st.appUser(mobile);
        X r = X.el("RESULT");
        if (u == null) {
            return r.add("STATUS", "1").add("MESSAGE", mobile).add("TOKEN", "").add("QUESTIONID", "0");
        }
        if ("VERIFIED".equals(s(u, "STATUS"))) {
            return r.add("STATUS", "3").add("MESSAGE", "Registered, please log in").add("TOKEN", s(u, "TOKEN"))
                    .add("QUESTIONID", s(u, "QUESTIONID").isEmpty() ? "0" : s(u, "QUESTIONID"));
        }
        String code = otp();
        u.addProperty("OTP", code);
        st.save();
        SoapServer.otpMade(mobile, code);
        String id = s(u, "APPSAVYLOGIN").isEmpty() ? mobile : s(u, "APPSAVYLOGIN");
        return r.add("STATUS", "6").add("MESSAGE", id).add("TOKEN", s(u, "TOKEN")).add("QUESTIONID", "0");
    }

    private X signUp(Map<String, String> p) {
        String mobile = v(p, "MOBILENO");
        String login = v(p, "APPSAVYLOGIN").isEmpty() ? mobile : v(p, "APPSAVYLOGIN");
        JsonObject other = st.appUser(login);
        X r = X.el("RESULT");
        if (other != null && !s(other, "MOBILENO").equals(mobile)) {
            return r.add("STATUS", "4").add("USERID", login).add("TOKEN", "");
        }
        JsonObject u = st.appUser(mobile);
        if (u == null) {
            u = new JsonObject();
            st.appUsers().add(u);
        }
        for (String k : new String[]{"USERNAME", "MOBILENO", "PASSWORD", "EMAILID", "COUNTRY", "STATE", "SOURCE", "IMEINO", "QUESTIONID", "ANSWER", "IDENTIFIER_HASHCODE"}) {
            u.addProperty(k, v(p, k));
        }
        u.addProperty("APPSAVYLOGIN", login);
        String code = otp();
        u.addProperty("OTP", code);
        u.addProperty("TOKEN", token());
        u.addProperty("STATUS", "PENDING");
        st.save();
        SoapServer.otpMade(mobile, code);
        return r.add("STATUS", "0").add("USERID", login).add("TOKEN", s(u, "TOKEN"));
    }

    private X appLogin(Map<String, String> p) {
        JsonObject u = st.appUser(v(p, "APPSAVYLOGIN").isEmpty() ? v(p, "MOBILENO") : v(p, "APPSAVYLOGIN"));
        X r = X.el("RESULT");
        if (u == null || !s(u, "PASSWORD").equals(p.get("PASSWORD"))) {
            return r.add("STATUS", "2").add("MESSAGE", "Invalid login or password").add("TOKEN", "");
        }
        u.addProperty("TOKEN", token());
        st.save();
        return r.add("STATUS", "4").add("MESSAGE", "Login successful").add("TOKEN", s(u, "TOKEN"));
    }

    private X forgotAppPassword(Map<String, String> p) {
        JsonObject u = st.appUser(v(p, "APPSAVYLOGIN").isEmpty() ? v(p, "MOBILENO") : v(p, "APPSAVYLOGIN"));
        X r = X.el("RESULT");
        // the login and mobile must be one user's (and the e-mail, when given); a forgotten password also needs the
        // security answer, or none when the user has set no question (the app then sends question 0 and no answer)
        String question = u == null || s(u, "QUESTIONID").isEmpty() ? "0" : s(u, "QUESTIONID");
        boolean ok = u != null && s(u, "MOBILENO").equals(v(p, "MOBILENO"))
                && (v(p, "EMAILID").isEmpty() || s(u, "EMAILID").equalsIgnoreCase(v(p, "EMAILID")))
                && ("CHANGEPASSWORD".equalsIgnoreCase(v(p, "TYPE"))
                || (question.equals(v(p, "QUESTIONID")) && s(u, "ANSWER").equalsIgnoreCase(v(p, "ANSWER"))));
        if (!ok) {
            return r.add("STATUS", "0").add("MESSAGE", "DETAILS NOT MATCHED");
        }
        String code = otp();
        u.addProperty("OTP", code);
        st.save();
        SoapServer.otpMade(s(u, "MOBILENO"), code);
        return r.add("STATUS", "1").add("MESSAGE", "OTP SEND");
    }

    private X resetAppPassword(Map<String, String> p) {
        JsonObject u = st.appUser(v(p, "MOBILENO"));
        X r = X.el("RESULT");
        if (u == null || s(u, "OTP").isEmpty() || !s(u, "OTP").equals(v(p, "OTP"))) {
            return r.add("STATUS", "0").add("MESSAGE", "INVALID OTP");
        }
        if ("CHANGEPASSWORD".equalsIgnoreCase(v(p, "TYPE")) && !s(u, "PASSWORD").equals(p.get("OLDPASSWORD"))) {
            return r.add("STATUS", "0").add("MESSAGE", "OLD PASSWORD NOT MATCHED");
        }
        u.addProperty("PASSWORD", v(p, "PASSWORD"));
        u.addProperty("OTP", "");
        st.save();
        return r.add("STATUS", "1").add("MESSAGE", "PASSWORD UPDATE SUCCESSFULLY");
    }

    private static final String[] PROFILE = {"APPSAVYLOGIN", "NAME", "MOBILENO", "EMAILID", "AADHAARNO", "UNIQUEKEY", "QUESTIONID", "ANSWER"};

    private X profile(Map<String, String> p) {
        JsonObject u = st.appUser(v(p, "APPSAVYLOGIN"));
        if (u == null) {
            return X.el("RESULT").add("RESULTMESSAGE", "Profile not found");
        }
        X prof = X.el("PROFILE");
        for (String k : PROFILE) {
            String val = k.equals("NAME") ? s(u, "USERNAME") : k.equals("APPSAVYLOGIN") && s(u, k).isEmpty() ? s(u, "MOBILENO") : s(u, k);
            prof.add(k, k.equals("QUESTIONID") && val.isEmpty() ? "0" : val);
        }
        prof.add("STATUS", "VERIFIED".equals(s(u, "STATUS")) ? "1" : "0");
        return X.el("RESULT").add(prof);
    }

    private X updateProfile(Map<String, String> p) {
        JsonObject u = st.appUser(v(p, "APPSAVYLOGIN"));
        if (u == null) {
            return X.el("RESULT").add("STATUS", "2").add("MESSAGE", "Profile not found");
        }
        if (s(u, "APPSAVYLOGIN").isEmpty()) {
            u.addProperty("APPSAVYLOGIN", v(p, "APPSAVYLOGIN")); // the id stays when the mobile number changes
        }
        for (String k : PROFILE) {
            if (!k.equals("APPSAVYLOGIN")) {
                u.addProperty(k.equals("NAME") ? "USERNAME" : k, v(p, k));
            }
        }
        st.save();
        return X.el("RESULT").add("STATUS", "1").add("MESSAGE", "Profile updated");
    }

    private X getOtp(Map<String, String> p) {
        JsonObject u = st.appUser(v(p, "APPSAVYLOGIN"));
        if (u == null || !v(p, "MOBILENO").matches("[0-9]{10,11}")) {
            return X.el("RESULT").add("STATUS", "2").add("MESSAGE", "Mobile number not valid");
        }
        String code = otp();
        u.addProperty("OTP", code);
        st.save();
        SoapServer.otpMade(v(p, "MOBILENO"), code);
        return X.el("RESULT").add("STATUS", "1").add("MESSAGE", code);
    }

    private X hierarchyProjects(Map<String, String> p) {
        X list = X.el("PROJECTS");
        if (!st.rolesOf(projectId(), v(p, "APPSAVYLOGIN")).isEmpty()) {
            list.add(X.el("PROJECT").add("PROJECTID", projectId()).add("APPLICATIONNAME", s(st.project, "APPLICATIONNAME")));
        }
        return list;
    }

    private X contactAdmin(Map<String, String> p) {
        JsonObject m = new JsonObject();
        for (String k : new String[]{"PROJECTID", "MOBILENO", "REQUESTMESSAGE"}) {
            m.addProperty(k, v(p, k));
        }
        m.addProperty("AT", now());
        st.list("messages").add(m);
        st.save();
        return X.el("RESULT").add("STATUS", "1").add("MESSAGE", "Your request has been sent to the administrator");
    }
}
