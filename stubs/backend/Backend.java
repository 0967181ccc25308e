/*
 * Stand-in for the app's own backend, which can't be reached from here: the server AuthApi calls at
 * https://backend.example/api/, the company server MobileUserApi calls at the user's URL + "/api/",
 * the older form-POST endpoints the Volley screens call (/api/Andgeneric/..., /api/IssueStock/...,
 * /api/newmobileuser/restore/..., /api/androidusers/...), UploadToServer's LAN server
 * (/api/generic/customer/new), and the connectivity probe (https://clients3.google.com/generate_204).
 * Plain Java (com.sun.net.httpserver) on loopback, all data kept in memory: it stores what each
 * endpoint is sent (giving server ids, echoing the client's own fields such as uuids), answers each
 * GET from what it stored, signs users in by password or OTP, and answers {"error": "..."} with a
 * 4xx status where the backend refuses.
 *
 * Start: mvn -q -o compile exec:java -Dexec.mainClass=backend.Backend [-Dbackend.port=8080]
 * (or java -cp target/classes:<dependencies> backend.Backend [PORT]).
 * Tests: Backend.shared() starts one on a free loopback port and sets the app's settings
 * (system properties transz.api.url, transz.probe.url, transz.upload.url) to point at it.
 */
package backend;

import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.Executors;

public final class Backend {
    public static final String API_URL_PROPERTY = "transz.api.url";
    public static final String PROBE_URL_PROPERTY = "transz.probe.url";
    public static final String UPLOAD_URL_PROPERTY = "transz.upload.url";

    private static Backend shared;

    private final HttpServer server;
    private final JsonAdapter<Object> json = new Moshi.Builder().build().adapter(Object.class).serializeNulls();
    private final SecureRandom random = new SecureRandom();

    /** Records by collection name (e.g. "items", "users", "Andgeneric/Item"). */
    private final Map<String, List<Map<String, Object>>> collections = new HashMap<>();
    private final Map<String, Long> nextIds = new HashMap<>();
    private final Map<String, Long> tokens = new HashMap<>();
    private final Map<String, String> otps = new HashMap<>();
    private final Map<String, String> documents = new HashMap<>();
    private final List<String> requestUris = new ArrayList<>();
    private long nextCentralBillNo = 1;

    private Backend(HttpServer server) {
        this.server = server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("backend.port", 8080);
        Backend backend = start(port);
        System.out.println("Backend stand-in on " + backend.url());
        System.out.println("Point the app at it: -D" + API_URL_PROPERTY + "=" + backend.apiUrl()
                + " -D" + PROBE_URL_PROPERTY + "=" + backend.url() + "/generate_204"
                + " -D" + UPLOAD_URL_PROPERTY + "=" + backend.url() + "/api/generic/customer/new"
                + "; company server URL for MobileUserApi: " + backend.url());
    }

    /** Starts a stand-in on loopback; port 0 takes a free one. */
    public static Backend start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        Backend backend = new Backend(server);
        server.createContext("/", backend::serve);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return backend;
    }

    /**
     * One stand-in for this class loader (a Robolectric sandbox), on a free port; each call points
     * the app's settings at it again, since they are process-wide.
     */
    public static synchronized Backend shared() throws IOException {
        if (shared == null) {
            shared = start(0);
        }
        System.setProperty(API_URL_PROPERTY, shared.apiUrl());
        System.setProperty(PROBE_URL_PROPERTY, shared.url() + "/generate_204");
        System.setProperty(UPLOAD_URL_PROPERTY, shared.url() + "/api/generic/customer/new");
        return shared;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public String apiUrl() {
        return url() + "/api/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The URIs (path and query, as sent) of the requests served so far. */
    public synchronized List<String> requestUris() {
        return new ArrayList<>(requestUris);
    }

    /** The OTP last sent to this phone (what the user would read in the SMS), or null. */
    public synchronized String otpFor(String phone) {
        return otps.get(phone);
    }

    /** A company-server user (made on the server's admin side), for checkexists; returns its u_id. */
    public synchronized long addServerUser(String username, String password, String billPrefix) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("username", username);
        user.put("password", password);
        user.put("bill_prefix", billPrefix);
        return (Long) store("serverusers", user).get("id");
    }

    /** What a GET of this path (e.g. "/api/IssueStock/SychAndroid/5") answers; also PUT path. */
    public synchronized void putDocument(String path, String body) {
        documents.put(path, body);
    }

    /**
     * Stores a record as the company server's admin side would (e.g. "barcodestocks" issued to a
     * salesperson, which the app only reads); returns it with its server id.
     */
    public synchronized Map<String, Object> add(String collection, Map<String, Object> record) {
        return store(collection, new LinkedHashMap<>(record));
    }

    /** The records stored under a collection, as stored. */
    public synchronized List<Map<String, Object>> records(String collection) {
        return new ArrayList<>(collection(collection));
    }

    // ---------------------------------------------------------------- HTTP

    private static final class Answer extends Exception {
        final int status;

        Answer(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = form(ex.getRequestURI().getRawQuery());
            String body = read(ex.getRequestBody());
            synchronized (this) {
                requestUris.add(ex.getRequestURI().toString());
                route(ex, method, path, query, body);
            }
        } catch (Answer a) {
            Map<String, Object> error = new LinkedHashMap<>();
            error.put("error", a.getMessage());
            send(ex, a.status, "application/json", json.toJson(error).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            Map<String, Object> error = new LinkedHashMap<>();
            error.put("error", "Bad request: " + e.getMessage());
            send(ex, 400, "application/json", json.toJson(error).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void route(HttpExchange ex, String method, String path, Map<String, String> query, String body)
            throws IOException, Answer {
        if (path.equals("/generate_204")) {
            // As the real probe: 204 with Content-Length 0.
            ex.getResponseHeaders().set("Content-Length", "0");
            send(ex, 204, null, null);
        } else if (path.startsWith("/api/mobileuser/")) {
            String rest = path.substring("/api/mobileuser/".length());
            if (method.equals("GET")) {
                mobileUserGet(ex, rest);
            } else {
                mobileUserPost(ex, rest, body);
            }
        } else if (method.equals("PUT") && !path.startsWith("/api/androidusers/")) {
            documents.put(path, body);
            sendJson(ex, 200, map("status", "success"));
        } else if (path.startsWith("/api/androidusers/checkexists")) {
            Map<String, String> params = form(body);
            Map<String, Object> user = serverUser(params.get("username"), params.get("password"));
            Map<String, Object> answer = map("status", "success", "u_id", user.get("id"),
                    "merge_status", user.get("merge_status") != null ? user.get("merge_status") : "1");
            for (String check : new String[] {"check_customer", "check_upload", "check_setting", "check_itemlist",
                    "check_salessearch", "check_customerlist", "check_stock", "check_unitlist", "check_receipt",
                    "check_connect", "check_totalsale", "check_download", "check_downloadservice", "check_taxlist",
                    "check_cashreport", "check_receiptledger", "check_duelist", "check_customerledger",
                    "check_uploadservice", "check_addbill"}) {
                answer.put(check, "1");
            }
            answer.put("language_status", "ENGLISH");
            sendJson(ex, 200, answer);
        } else if (path.equals("/api/generic/customer/new")) {
            List<Object> stored = new ArrayList<>();
            for (Object record : (List<?>) parse(body)) {
                stored.add(store("generic/customer", asMap(record)));
            }
            sendJson(ex, 200, stored);
        } else if (path.startsWith("/api/") && method.equals("GET")) {
            String document = documents.get(path);
            if (document == null) {
                throw new Answer(404, "Nothing stored for " + path);
            }
            send(ex, 200, "application/json", document.getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/api/")) {
            // The older form endpoints: the records come as JSON text in the "data" field.
            String collection = path.substring("/api/".length()).replaceAll("/(new|new_stock)?/?$", "");
            Map<String, String> params = form(body);
            List<Object> stored = new ArrayList<>();
            if (params.containsKey("data")) {
                Object data = parse(params.get("data"));
                for (Object record : data instanceof List ? (List<?>) data : Collections.singletonList(data)) {
                    stored.add(store(collection, asMap(record)));
                }
            } else {
                stored.add(store(collection, new LinkedHashMap<>(params)));
            }
            sendJson(ex, 200, map("status", "success", "message", "success", "data", stored));
        } else {
            throw new Answer(404, "No such endpoint: " + path);
        }
    }

    // ---------------------------------------------------------------- mobileuser GET

    private void mobileUserGet(HttpExchange ex, String rest) throws IOException, Answer {
        String[] parts = rest.split("/");
        authorized(ex);
        if (parts.length == 2 && parts[0].equals("user")) {
            sendJson(ex, 200, map("data", withoutPassword(find("users", parts[1]))));
        } else if (parts.length == 2 && parts[0].equals("company")) {
            sendJson(ex, 200, map("data", find("companies", parts[1])));
        } else if (parts.length == 2 && parts[0].equals("pdf")) {
            send(ex, 200, "application/pdf", pdf(find("salesorders", parts[1])));
        } else if (parts.length == 3 && parts[0].equals("issuedstocks")) {
            Map<String, Object> detail = new LinkedHashMap<>();
            detail.put("items", owned("items", parts[1], parts[2]));
            detail.put("taxes", owned("taxes", parts[1], parts[2]));
            detail.put("units", owned("units", parts[1], parts[2]));
            detail.put("stocks", owned("barcodestocks", parts[1], parts[2]));
            detail.put("item_groups", owned("itemgroups", parts[1], parts[2]));
            sendJson(ex, 200, map("data", detail));
        } else if (parts.length == 3) {
            sendJson(ex, 200, map("data", owned(parts[0], parts[1], parts[2])));
        } else if (parts.length == 2) {
            sendJson(ex, 200, map("data", owned(parts[0], null, parts[1])));
        } else {
            throw new Answer(404, "No such endpoint: mobileuser/" + rest);
        }
    }

    // ---------------------------------------------------------------- mobileuser POST

    private void mobileUserPost(HttpExchange ex, String rest, String body) throws IOException, Answer {
        switch (rest) {
            case "checkexists": {
                Map<String, String> params = form(body);
                Map<String, Object> user = serverUser(params.get("username"), params.get("password"));
                sendJson(ex, 200, map("success", "success", "u_id", user.get("id"), "bill_prefix", user.get("bill_prefix")));
                return;
            }
            case "register": {
                Map<String, Object> user = asMap(parse(body));
                String phone = required(user, "phone");
                required(user, "name");
                if (userByPhone(phone) != null) {
                    throw new Answer(409, "User already exists");
                }
                // The sign-up screen sends the company field's text as "company".
                Object companyName = user.get("company") != null ? user.get("company")
                        : user.get("email") != null ? user.get("email") : user.get("name");
                Map<String, Object> company = store("companies", map("name", companyName));
                user.put("company_id", company.get("id"));
                sendJson(ex, 201, login(store("users", user)));
                return;
            }
            case "login-password": {
                Map<String, Object> sent = asMap(parse(body));
                Map<String, Object> user = userByPhone(String.valueOf(sent.get("phone")));
                if (user == null || !Objects.equals(user.get("password"), sent.get("password"))) {
                    throw new Answer(401, "Invalid phone number or password");
                }
                sendJson(ex, 200, login(user));
                return;
            }
            case "login-otp":
            case "resend-otp": {
                String phone = form(body).get("phone");
                if (phone == null || userByPhone(phone) == null) {
                    throw new Answer(404, "No user with this phone number");
                }
                otps.put(phone, String.format("%04d", random.nextInt(10000)));
                sendJson(ex, 200, map("success", true));
                return;
            }
            case "verify-otp": {
                Map<String, String> params = form(body);
                String phone = params.get("phone");
                String otp = otps.get(phone);
                if (otp == null || params.get("otp") == null || Integer.parseInt(otp) != Integer.parseInt(params.get("otp"))) {
                    throw new Answer(401, "Invalid OTP");
                }
                otps.remove(phone);
                Map<String, Object> user = userByPhone(phone);
                user.put("fid", params.get("fid"));
                user.put("is_verified", 1L);
                sendJson(ex, 200, login(user));
                return;
            }
            case "createstockreturn": {
                sendJson(ex, 200, map("message", "success", "data", store("stockreturns", asMap(parse(body)))));
                return;
            }
            case "createstockreturnitems": {
                List<Map<String, Object>> stored = storeAll("stockreturnitems", body, null);
                if (stored.isEmpty()) {
                    throw new Answer(422, "No items sent");
                }
                sendJson(ex, 200, map("message", "success", "data", stored.get(stored.size() - 1)));
                return;
            }
            default:
                break;
        }
        Map<String, Object> me = authorized(ex);
        switch (rest) {
            case "user/exists": {
                Map<String, Object> sent = asMap(parse(body));
                sendJson(ex, 200, map("user_exists", userByPhone(String.valueOf(sent.get("phone"))) != null));
                return;
            }
            case "user/new":
                body = json.toJson(map("data", Collections.singletonList(parse(body))));
                // fall through
            case "users/new": {
                List<Object> answer = new ArrayList<>();
                for (Map<String, Object> user : storeAll("users", body, me)) {
                    answer.add(withoutPassword(user));
                }
                sendJson(ex, 200, map("data", answer));
                return;
            }
            case "company/update": {
                for (Object company : (List<?>) asMap(parse(body)).get("data")) {
                    Map<String, Object> sent = asMap(company);
                    if (sent.get("id") == null) {
                        sent.put("id", me.get("company_id"));
                    }
                    store("companies", sent);
                }
                sendJson(ex, 200, map("success", true));
                return;
            }
            default:
                break;
        }
        if (!rest.endsWith("/new") && !rest.equals("items/update")) {
            throw new Answer(404, "No such endpoint: mobileuser/" + rest);
        }
        // e.g. items/v2/new, v3/salesorderitems/new, centralsalesorders/new: one collection each.
        String collection = rest.replaceAll("^v\\d+/", "").replaceAll("/(v\\d+/)?(new|update)$", "")
                .replaceAll("^central", "");
        boolean central = rest.startsWith("central");
        List<Map<String, Object>> stored = storeAll(collection, body, me);
        if (central) {
            for (Map<String, Object> record : stored) {
                if (record.get("central_bill_no") == null) {
                    record.put("central_bill_no", nextCentralBillNo++);
                }
            }
        }
        sendJson(ex, 200, map("data", stored));
    }

    // ---------------------------------------------------------------- records

    private List<Map<String, Object>> collection(String name) {
        return collections.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** Stores a record: one with a known id replaces the stored fields; any other gets a new id. */
    private Map<String, Object> store(String collection, Map<String, Object> record) {
        Object id = record.get("id");
        if (id != null) {
            for (Map<String, Object> stored : collection(collection)) {
                if (String.valueOf(stored.get("id")).equals(String.valueOf(id))) {
                    stored.putAll(record);
                    return stored;
                }
            }
        }
        long newId = nextIds.merge(collection, 1L, Long::sum);
        record.put("id", newId);
        collection(collection).add(record);
        return record;
    }

    /** Stores each record of a Request body ({"data": [...]}); the signed-in user owns new ones. */
    private List<Map<String, Object>> storeAll(String collection, String body, Map<String, Object> owner) {
        List<Map<String, Object>> stored = new ArrayList<>();
        for (Object item : (List<?>) asMap(parse(body)).get("data")) {
            Map<String, Object> record = asMap(item);
            if (owner != null) {
                if (record.get("user_id") == null && !collection.equals("users")) {
                    record.put("user_id", owner.get("id"));
                }
                if (record.get("company_id") == null) {
                    record.put("company_id", owner.get("company_id"));
                }
            }
            stored.add(store(collection, record));
        }
        return stored;
    }

    private Map<String, Object> find(String collection, String id) throws Answer {
        for (Map<String, Object> stored : collection(collection)) {
            if (String.valueOf(stored.get("id")).equals(id)) {
                return stored;
            }
        }
        throw new Answer(404, "Not found");
    }

    /** The records of a user (and company), as the mobileuser GETs answer them. */
    private List<Map<String, Object>> owned(String collection, String companyId, String userId) {
        List<Map<String, Object>> answer = new ArrayList<>();
        for (Map<String, Object> record : collection(collection)) {
            if (matches(record.get("user_id"), userId) && matches(record.get("company_id"), companyId)) {
                answer.add(record);
            }
        }
        return answer;
    }

    private static boolean matches(Object value, String wanted) {
        return wanted == null || value == null || String.valueOf(value).equals(wanted);
    }

    private Map<String, Object> userByPhone(String phone) {
        for (Map<String, Object> user : collection("users")) {
            if (Objects.equals(String.valueOf(user.get("phone")), phone)) {
                return user;
            }
        }
        return null;
    }

    private Map<String, Object> serverUser(String username, String password) throws Answer {
        for (Map<String, Object> user : collection("serverusers")) {
            if (Objects.equals(user.get("username"), username) && Objects.equals(user.get("password"), password)) {
                return user;
            }
        }
        throw new Answer(401, "username or password is incorrect");
    }

    private Map<String, Object> login(Map<String, Object> user) throws Answer {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, (Long) user.get("id"));
        return map("token", token, "user", withoutPassword(user),
                "company", find("companies", String.valueOf(user.get("company_id"))));
    }

    private Map<String, Object> authorized(HttpExchange ex) throws Answer {
        String header = ex.getRequestHeaders().getFirst("Authorization");
        String token = header == null ? "" : header.replaceFirst("^Bearer\\s*", "").trim();
        Long userId = tokens.get(token);
        if (userId == null) {
            throw new Answer(401, "Unauthenticated");
        }
        return find("users", String.valueOf(userId));
    }

    private static Map<String, Object> withoutPassword(Map<String, Object> user) {
        Map<String, Object> copy = new LinkedHashMap<>(user);
        copy.put("password", null);
        return copy;
    }

    private static String required(Map<String, Object> record, String field) throws Answer {
        Object value = record.get(field);
        if (value == null || String.valueOf(value).isEmpty()) {
            throw new Answer(422, "The " + field + " field is required");
        }
        return String.valueOf(value);
    }

    private static byte[] pdf(Map<String, Object> order) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Document document = new Document();
        PdfWriter.getInstance(document, out);
        document.open();
        document.add(new Paragraph("Invoice " + order.get("bill_no")));
        document.add(new Paragraph("Customer: " + order.get("customer_name")));
        document.add(new Paragraph("Date: " + order.get("bill_date") + " " + order.get("bill_time")));
        document.add(new Paragraph("Net total: " + order.get("net_total")));
        document.close();
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- plumbing

    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> asMap(Object value) {
        if (!(value instanceof Map)) {
            throw new IllegalArgumentException("a JSON object was expected");
        }
        return (Map<String, Object>) value;
    }

    /** JSON text to maps and lists; whole numbers become Long so ids go back as 1, not 1.0. */
    private Object parse(String text) {
        try {
            return whole(json.fromJson(text));
        } catch (IOException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    private static Object whole(Object value) {
        if (value instanceof Double) {
            double d = (Double) value;
            return d == Math.rint(d) && Math.abs(d) < 1e15 ? (Object) (long) d : value;
        }
        if (value instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                map.put((String) e.getKey(), whole(e.getValue()));
            }
            return map;
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object o : (List<?>) value) {
                list.add(whole(o));
            }
            return list;
        }
        return value;
    }

    private static Map<String, String> form(String text) {
        Map<String, String> params = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return params;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    private static String read(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    private void sendJson(HttpExchange ex, int status, Object value) throws IOException {
        send(ex, status, "application/json", json.toJson(value).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        if (type != null) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        ex.sendResponseHeaders(status, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
