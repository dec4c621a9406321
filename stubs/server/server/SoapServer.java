// The replacement of the app's SOAP web service (DataDesignStudio_WebService.asmx, http://tempuri.org/ methods):
// a JDK HTTP server on 127.0.0.1 that answers SOAP 1.1 posts and serves the files, menu page and Directions route.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class SoapServer {
    public static final String SOAP_PATH = "/DataDesignStudio_WebService.asmx";
    public static final String DIRECTIONS_PATH = "/maps/api/directions/";
    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
    private static final Map<String, String> OTPS = new ConcurrentHashMap<>();

    private final HttpServer http;
    private final ExecutorService pool;
    final Store store;
    private final Service service;
    private final String host;

    private SoapServer(int port, Path dataDir, Path stateDir) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        host = "127.0.0.1:" + http.getAddress().getPort();
        store = new Store(dataDir, stateDir);
        service = new Service(this, store);
        pool = Executors.newCachedThreadPool();
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the server on 127.0.0.1 (port 0 = a free one) with the data of dataDir and a fresh state folder. */
    public static SoapServer start(int port, Path dataDir) throws IOException {
        String state = System.getProperty("soap.state");
        Path stateDir = state != null ? Paths.get(state) : Files.createTempDirectory("soap-state");
        SoapServer s = new SoapServer(port, dataDir, stateDir);
        System.out.println("[soap] web service replacement at " + s.address() + " (data " + dataDir + ", state " + stateDir + ")");
        return s;
    }

    /** The seed data folder of the tree (stubs/server/data), or -Dsoap.data. */
    public static Path defaultDataDir() {
        return Paths.get(System.getProperty("soap.data", "stubs/server/data"));
    }

    /** The full SOAP URL, e.g. http://127.0.0.1:8099/DataDesignStudio_WebService.asmx (for -Dsoap.address). */
    public String address() {
        return base() + SOAP_PATH;
    }

    /** The Directions base that MapsActivity appends "json?..." to (for -Ddirections.url). */
    public String directionsUrl() {
        return base() + DIRECTIONS_PATH;
    }

    public String base() {
        return "http://" + host;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last OTP made for a mobile number (or user id), as it would go out by SMS; null if none. */
    public static String lastOtp(String mobile) {
        return OTPS.get(mobile);
    }

    static void otpMade(String mobile, String otp) {
        OTPS.put(mobile, otp);
        System.out.println("[soap] OTP for " + mobile + ": " + otp);
    }

    /**
     * A copy of a data folder, in a new temporary folder, whose project.json has the given settings
     * (e.g. LOGIN_MODE=PIN, MENU_DESIGN=2): how a run varies a project setting.
     */
    public static Path dataWith(Path dataDir, Map<String, String> projectSettings) throws IOException {
        Path copy = Files.createTempDirectory("soap-data");
        try (java.util.stream.Stream<Path> files = Files.walk(dataDir)) {
            for (Path f : (Iterable<Path>) files::iterator) {
                Path to = copy.resolve(dataDir.relativize(f).toString());
                if (Files.isDirectory(f)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(f, to);
                }
            }
        }
        Path project = copy.resolve("project.json");
        com.google.gson.JsonObject o = com.google.gson.JsonParser.parseString(
                new String(Files.readAllBytes(project), StandardCharsets.UTF_8)).getAsJsonObject();
        projectSettings.forEach(o::addProperty);
        Files.write(project, new com.google.gson.GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create()
                .toJson(o).getBytes(StandardCharsets.UTF_8));
        return copy;
    }

    /**
     * Runs the server by hand: [port (default 8099)] [data folder (default stubs/server/data)]
     * [NAME=value project settings...]; the state folder is -Dsoap.state or a new temporary one.
     */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8099;
        Path data = args.length > 1 ? Paths.get(args[1]) : defaultDataDir();
        Map<String, String> settings = new LinkedHashMap<>();
        for (int i = 2; i < args.length; i++) {
            int eq = args[i].indexOf('=');
            settings.put(args[i].substring(0, eq), args[i].substring(eq + 1));
        }
        SoapServer s = start(port, settings.isEmpty() ? data : dataWith(data, settings));
        System.out.println("-Dsoap.address=" + s.address() + " -Ddirections.url=" + s.directionsUrl());
    }

    // ---- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            // Any POST, whatever its path or SOAPAction header, is taken here as a SOAP call whose
            // method is the first element in the Body, unlike an ASMX service, which by default
            // picks the method from the SOAPAction header.
            if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
                soap(ex);
            } else {
                get(ex);
            }
        } catch (Exception e) {
            e.printStackTrace(System.out);
            // Any exception, including one thrown while answering a SOAP call, gives a plain-text
            // 500 in this stub, unlike ASMX, which answers a failed call with a SOAP fault.
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void soap(HttpExchange ex) throws Exception {
        byte[] body = ex.getRequestBody().readAllBytes();
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        DocumentBuilder b = f.newDocumentBuilder();
        Document doc = b.parse(new ByteArrayInputStream(body));
        Element env = doc.getDocumentElement();
        Map<String, String> header = new LinkedHashMap<>();
        Element call = null;
        for (Element part : children(env)) {
            if (part.getLocalName().equals("Header")) {
                for (Element h : children(part)) {
                    for (Element c : children(h)) {
                        header.put(c.getLocalName(), c.getTextContent());
                    }
                }
            } else if (part.getLocalName().equals("Body")) {
                call = children(part).isEmpty() ? null : children(part).get(0);
            }
        }
        if (call == null) {
            fault(ex, "No method in the SOAP body");
            return;
        }
        String method = call.getLocalName();
        Map<String, String> params = new LinkedHashMap<>();
        for (Element p : children(call)) {
            boolean nil = "true".equals(p.getAttributeNS(XSI, "null")) || "true".equals(p.getAttributeNS(XSI, "nil"));
            params.put(p.getLocalName(), nil ? null : p.getTextContent());
        }
        System.out.println("[soap] " + method + " " + brief(params));
        Object result;
        synchronized (store) {
            result = service.call(method, params, header);
        }
        if (result == null) {
            fault(ex, "Unknown method " + method);
            return;
        }
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\"><soap:Body>")
                .append('<').append(method).append("Response xmlns=\"http://tempuri.org/\">");
        X res;
        if (result instanceof X) {
            res = X.el(method + "Result").add((X) result);
        } else if (result instanceof java.util.List) {
            res = X.el(method + "Result");
            for (Object o : (java.util.List<?>) result) {
                res.add((X) o);
            }
        } else {
            res = X.leaf(method + "Result", result);
        }
        res.write(sb);
        sb.append("</").append(method).append("Response></soap:Body></soap:Envelope>");
        send(ex, 200, "text/xml; charset=utf-8", subst(sb.toString()).getBytes(StandardCharsets.UTF_8));
    }

    private void fault(HttpExchange ex, String msg) throws IOException {
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body><soap:Fault>"
                + "<faultcode>soap:Client</faultcode><faultstring>" + X.esc(msg) + "</faultstring></soap:Fault></soap:Body></soap:Envelope>";
        send(ex, 500, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    private void get(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        System.out.println("[soap] GET " + ex.getRequestURI());
        if (path.startsWith(DIRECTIONS_PATH)) {
            send(ex, 200, "application/json; charset=utf-8", Directions.route(q.get("origin"), q.get("destination")).getBytes(StandardCharsets.UTF_8));
            return;
        }
        Path file = null;
        if (path.equals("/files") || path.equals("/files/")) {
            file = safe(store.dataDir.resolve("files"), q.get("name"));
        } else if (path.startsWith("/files/")) {
            file = safe(store.dataDir.resolve("files"), path.substring("/files/".length()));
        } else if (path.startsWith("/uploads/")) {
            file = safe(store.stateDir.resolve("uploads"), path.substring("/uploads/".length()));
        } else if (path.endsWith(".html")) {
            file = safe(store.dataDir, path.substring(1));
        }
        if (file == null || !Files.isRegularFile(file)) {
            send(ex, 404, "text/plain", ("Not found: " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] bytes = Files.readAllBytes(file);
        String type = contentType(file.getFileName().toString());
        if (type.startsWith("text/")) {
            bytes = subst(new String(bytes, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
        }
        send(ex, 200, type, bytes);
    }

    private static Path safe(Path root, String rel) {
        if (rel == null || rel.isEmpty()) {
            return null;
        }
        Path p = root.resolve(rel).normalize();
        return p.startsWith(root.normalize()) ? p : null;
    }

    private static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".pdf")) return "application/pdf";
        if (n.endsWith(".html") || n.endsWith(".htm")) return "text/html; charset=utf-8";
        if (n.endsWith(".txt") || n.endsWith(".csv")) return "text/plain; charset=utf-8";
        return "application/octet-stream";
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        }
    }

    /** ${BASE} and ${HOST} in stored text stand for this server's address. */
    String subst(String s) {
        return s.replace("${BASE}", base()).replace("${HOST}", host);
    }

    static java.util.List<Element> children(Node n) {
        java.util.List<Element> list = new java.util.ArrayList<>();
        for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) {
            if (c.getNodeType() == Node.ELEMENT_NODE) {
                list.add((Element) c);
            }
        }
        return list;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw != null) {
            for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) {
                    m.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return m;
    }

    private static String brief(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            String v = String.valueOf(e.getValue());
            sb.append(e.getKey()).append('=').append(v.length() > 80 ? v.substring(0, 80) + "..." : v).append(' ');
        }
        return sb.toString().replace('\n', ' ');
    }
}
