/*
 * LearnServers: one plain stand-in for the servers the Learn app talks to, so that its own requests
 * get real answers on this machine. All of them listen on one port of the loopback address, told apart by path:
 *
 *   /api/...                      the MLCS school directory (b2_registration/match_schools, match_production,
 *                                 register_for_client_notification, learn/login_url, learn/post_login)
 *   /<key>/webapps/Bb-mobile-bb_bb60/...
 *                                 each school's Learn server: its mobile web services (the school's b2_url is
 *                                 {base}/<key>/webapps/Bb-mobile-bb_bb60/), plus its web login form
 *                                 (/<key>/webapps/login/), its files (attachments) and a plain page for any
 *                                 other web path under /<key>/
 *   /Receiver/index               the analytics receiver (answers SUCCESS)
 *   /upload                       the Sprint carrier report server (answers OK for a known sprint_identifier)
 *   /central/<name>               a Central attribute list (TCAttributeActivity's url_for_api_call)
 *
 * Everything it answers comes from one data file (stubs/learn-servers.xml), kept there in the XML shapes the
 * app's handlers (com.melnofen.shared.xml.**) read; "{base}" in it becomes http://<host>:<port>. What the
 * app posts (announcements, threads and replies, blog and journal entries and comments, task statuses, read
 * posts, content items, assessment answers) is kept in memory only and shows in the next read.
 * A login sets the host-only cookie session_id (Path=/); Learn services without a valid session answer
 * <mobileresponse status="NOT_LOGGED_IN"/>.
 *
 * Run:   java stubs/com/melnofen/stubs/LearnServers.java 8080 [stubs/learn-servers.xml [host]]
 * Tests: LearnServers s = LearnServers.start(host, 0, "stubs/learn-servers.xml"); ... s.getPort() ... s.stop();
 *        The host is the name of this machine that the answers' urls carry (127.0.0.1 when run). A web login's
 *        cookies reach the app only for a name of two labels or more (CookieUtil.buildSuperDomains), so the tests
 *        name this machine schools.test in their hosts file.
 *        point the app at it with BuildFlags.setMLCSHost/setAnalyticsHost(new HttpHost(host, port, "http"))
 *        (and SprintUtil.SERVER_URL, package-private, = "http://<host>:<port>/upload").
 *
 * JDK only (com.sun.net.httpserver, javax.xml DOM); Java 11 source level.
 */
package com.melnofen.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class LearnServers {
    private static final String COOKIE = "session_id";
    /** Attributes that stay on the server: never copied into an answer. */
    private static final Set<String> HIDDEN = Set.of("readby", "user", "password", "correct", "bytes");
    private static final Set<String> TASK_STATUSES = Set.of("NOT_STARTED", "IN_PROGRESS", "COMPLETED");
    private static final Pattern ID = Pattern.compile("_(\\d+)_1");

    private final HttpServer http;
    private final ExecutorService pool;
    private final String base;
    private final Element root;
    private boolean verbose;
    /** learn key -> its <learn> element; learn key -> path of its mobile services (from b2_url / demo_b2_url). */
    private final Map<String, Element> learns = new LinkedHashMap<>();
    private final Map<String, String> apiPaths = new HashMap<>();
    /** session cookie value -> {learn key, user bbid}; login_url token -> {learn key, user bbid, result code}. */
    private final Map<String, String[]> sessions = new HashMap<>();
    private final Map<String, String[]> loginTokens = new HashMap<>();
    /** path -> bytes and content type of every file the Learn servers serve. */
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> fileTypes = new HashMap<>();
    /** What the directory, analytics and Sprint servers received (notifications, post_login, events, reports). */
    private final List<String> received = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private int nextId;

    // ------------------------------------------------------------------ public API

    /** host: the name of this machine that the answers' urls carry. */
    public static LearnServers start(String host, int port, String dataFile) throws IOException {
        return new LearnServers(host, port, dataFile);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: java stubs/com/melnofen/stubs/LearnServers.java PORT [DATA_FILE [HOST]]");
            System.exit(2);
        }
        LearnServers s = start(args.length > 2 ? args[2] : "127.0.0.1", Integer.parseInt(args[0]),
                args.length > 1 ? args[1] : "stubs/learn-servers.xml");
        s.verbose = true;
        System.out.println("LearnServers listening on " + s.base);
        for (Element school : kids(s.root, "school")) {
            System.out.println("  school " + text(school, "id") + " " + text(school, "name") + "  " + text(school, "b2_url"));
        }
        for (Element learn : s.learns.values()) {
            for (Element u : kids(learn, "user")) {
                System.out.println("  " + learn.getAttribute("key") + " user " + u.getAttribute("username") + " / " + u.getAttribute("password"));
            }
        }
    }

    // ------------------------------------------------------------------ start: load the data

    private LearnServers(String host, int port, String dataFile) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://" + host + ":" + http.getAddress().getPort();
        String xml = new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8).replace("{base}", base)
                .replace("{authority}", base.substring("http://".length()));
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setIgnoringComments(true);
            f.setCoalescing(true);
            root = f.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
        } catch (Exception e) {
            throw new IOException("Cannot read " + dataFile + ": " + e, e);
        }
        for (Element learn : kids(root, "learn")) {
            learns.put(learn.getAttribute("key"), learn);
        }
        for (Element school : kids(root, "school")) {
            for (String tag : new String[]{"b2_url", "demo_b2_url"}) {
                String url = text(school, tag);
                if (url != null && url.startsWith(base + "/")) {
                    String path = url.substring(base.length());
                    apiPaths.put(path.split("/")[1], path.endsWith("/") ? path : path + "/");
                }
            }
        }
        Matcher m = ID.matcher(xml);
        while (m.find()) {
            nextId = Math.max(nextId, Integer.parseInt(m.group(1)));
        }
        for (Element learn : learns.values()) {
            for (Element a : all(learn, "attachment")) {
                String path = a.hasAttribute("uri") ? a.getAttribute("uri") : a.getAttribute("url");
                if ("FOLDER".equals(a.getAttribute("csType"))) {
                    continue;
                }
                byte[] bytes = makeFile(path, a.hasAttribute("bytes") ? Integer.parseInt(a.getAttribute("bytes")) : 2048);
                files.put(path, bytes);
                fileTypes.put(path, typeOf(path));
                a.setAttribute(a.hasAttribute("filesize") ? "filesize" : "size", String.valueOf(bytes.length));
            }
            for (Element q : all(learn, "q")) {
                if (!q.getAttribute("imageURL").isEmpty()) {
                    files.put(q.getAttribute("imageURL"), png(200, 150));
                    fileTypes.put(q.getAttribute("imageURL"), "image/png");
                }
            }
        }
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "LearnServers");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::exchange);
        http.start();
    }

    // ------------------------------------------------------------------ HTTP plumbing

    /** One request: its method, decoded path, query and form fields, uploaded files, cookies. */
    private static final class Req {
        String method, path, contentType;
        byte[] body = new byte[0];
        final Map<String, List<String>> query = new LinkedHashMap<>();
        final Map<String, List<String>> form = new LinkedHashMap<>();
        final List<Part> files = new ArrayList<>();
        final List<String> cookies = new ArrayList<>();
        String authorization;

        String q(String name) {
            List<String> v = query.get(name);
            return v == null ? null : v.get(0);
        }

        /** A form field (multipart or urlencoded), else the query parameter. */
        String p(String name) {
            List<String> v = form.get(name);
            return v != null ? v.get(0) : q(name);
        }

        List<String> all(String name) {
            List<String> v = new ArrayList<>(form.getOrDefault(name, List.of()));
            v.addAll(query.getOrDefault(name, List.of()));
            return v;
        }
    }

    private static final class Part {
        String name, fileName, contentType;
        byte[] data;
    }

    private static final class Resp {
        int status = 200;
        String type = "text/xml; charset=UTF-8";
        byte[] body;
        final List<String[]> headers = new ArrayList<>();

        Resp(String text) {
            body = text.getBytes(StandardCharsets.UTF_8);
        }

        Resp header(String name, String value) {
            headers.add(new String[]{name, value});
            return this;
        }
    }

    private void exchange(HttpExchange ex) throws IOException {
        Resp resp;
        Req r = new Req();
        try {
            r.method = ex.getRequestMethod();
            r.path = ex.getRequestURI().getPath();
            r.contentType = ex.getRequestHeaders().getFirst("Content-Type");
            r.authorization = ex.getRequestHeaders().getFirst("Authorization");
            for (String c : ex.getRequestHeaders().getOrDefault("Cookie", List.of())) {
                for (String pair : c.split(";")) {
                    String[] kv = pair.trim().split("=", 2);
                    if (kv.length == 2 && kv[0].equals(COOKIE)) {
                        r.cookies.add(kv[1]);
                    }
                }
            }
            parseUrlEncoded(ex.getRequestURI().getRawQuery(), r.query);
            try (InputStream in = ex.getRequestBody()) {
                r.body = in.readAllBytes();
            }
            String ct = r.contentType == null ? "" : r.contentType.toLowerCase(Locale.ROOT);
            if (ct.startsWith("multipart/form-data")) {
                parseMultipart(r);
            } else if (ct.startsWith("application/x-www-form-urlencoded")) {
                parseUrlEncoded(new String(r.body, StandardCharsets.UTF_8), r.form);
            }
            synchronized (this) {
                resp = route(r);
            }
        } catch (Exception e) {
            e.printStackTrace();
            resp = new Resp("<mobileresponse status=\"UNEXPECTED_ERROR\">" + esc(String.valueOf(e)) + "</mobileresponse>");
            resp.status = 500;
        }
        if (verbose) {
            System.err.println(r.method + " " + ex.getRequestURI() + " -> " + resp.status + " " + resp.body.length + "b");
        }
        ex.getResponseHeaders().set("Content-Type", resp.type);
        for (String[] h : resp.headers) {
            ex.getResponseHeaders().add(h[0], h[1]);
        }
        boolean noBody = resp.body.length == 0 || "HEAD".equals(r.method);
        ex.sendResponseHeaders(resp.status, noBody ? -1 : resp.body.length);
        if (!noBody) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(resp.body);
            }
        }
        ex.close();
    }

    private static void parseUrlEncoded(String s, Map<String, List<String>> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            String[] kv = pair.split("=", 2);
            into.computeIfAbsent(decode(kv[0]), k -> new ArrayList<>()).add(kv.length > 1 ? decode(kv[1]) : "");
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    /** multipart/form-data with the JDK alone: split the body on the boundary, read each part's headers. */
    private static void parseMultipart(Req r) {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(r.contentType);
        if (!m.find()) {
            return;
        }
        byte[] delim = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] b = r.body;
        int pos = indexOf(b, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < b.length && b[start] == '-' && b[start + 1] == '-') {
                break; // closing delimiter
            }
            start += 2; // CRLF after the delimiter
            int next = indexOf(b, delim, start);
            int headersEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                break;
            }
            Part part = new Part();
            for (String h : new String(b, start, headersEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                String lower = h.toLowerCase(Locale.ROOT);
                if (lower.startsWith("content-disposition:")) {
                    part.name = headerParam(h, "name");
                    part.fileName = headerParam(h, "filename");
                } else if (lower.startsWith("content-type:")) {
                    part.contentType = h.substring(h.indexOf(':') + 1).trim();
                }
            }
            part.data = Arrays.copyOfRange(b, headersEnd + 4, Math.max(headersEnd + 4, next - 2)); // CRLF before delimiter
            if (part.name != null) {
                if (part.fileName != null) {
                    r.files.add(part);
                } else {
                    java.nio.charset.Charset cs = charsetOf(part.contentType);
                    r.form.computeIfAbsent(part.name, k -> new ArrayList<>()).add(new String(part.data, cs));
                }
            }
            pos = next;
        }
    }

    private static java.nio.charset.Charset charsetOf(String contentType) {
        Matcher m = Pattern.compile("charset=\"?([^\";]+)").matcher(contentType == null ? "" : contentType);
        try {
            return m.find() ? java.nio.charset.Charset.forName(m.group(1)) : StandardCharsets.UTF_8;
        } catch (Exception e) {
            return StandardCharsets.UTF_8;
        }
    }

    private static String headerParam(String header, String name) {
        Matcher m = Pattern.compile("(?i)[; ]" + name + "=\"([^\"]*)\"").matcher(header);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ------------------------------------------------------------------ routing

    private Resp route(Req r) throws Exception {
        String path = r.path;
        if (path.equals("/upload")) {
            return sprintReport(r);
        }
        if (path.startsWith("/Receiver/index")) {
            return analytics(r);
        }
        if (path.startsWith("/central/")) {
            return central(path.substring("/central/".length()));
        }
        if (path.startsWith("/api/")) {
            return mlcs(r, path.substring("/api/".length()));
        }
        String[] seg = path.split("/");
        Element learn = seg.length > 1 ? learns.get(seg[1]) : null;
        if (learn == null) {
            return page(404, "Not found", "Nothing is served at " + path);
        }
        String key = seg[1];
        String api = apiPaths.getOrDefault(key, "/" + key + "/webapps/Bb-mobile-bb_bb60/");
        if (path.startsWith(api)) {
            return learnService(r, key, learn, path.substring(api.length()));
        }
        if (path.startsWith("/" + key + "/webapps/login")) {
            return webLogin(r, key, learn);
        }
        if (files.containsKey(path)) {
            if (sessionUser(r, key) == null) {
                Resp resp = notLoggedIn();
                resp.status = 403;
                return resp;
            }
            Resp resp = new Resp("");
            resp.body = files.get(path);
            resp.type = fileTypes.get(path);
            return resp;
        }
        Element u = sessionUser(r, key);
        return page(200, path.substring(path.lastIndexOf('/') + 1),
                "Learn page " + path + (u == null ? " (not logged in)" : " for " + u.getAttribute("displayname")));
    }

    // ------------------------------------------------------------------ MLCS

    private Resp mlcs(Req r, String endpoint) {
        switch (endpoint) {
            case "b2_registration/match_schools": {
                String q = r.q("q") == null ? "" : r.q("q").toLowerCase(Locale.ROOT);
                List<Element> found = new ArrayList<>();
                for (Element s : kids(root, "school")) {
                    if (text(s, "name").toLowerCase(Locale.ROOT).contains(q)) {
                        found.add(s);
                    }
                }
                return schools(found);
            }
            case "b2_registration/match_production": {
                List<Element> found = new ArrayList<>();
                for (Element s : kids(root, "school")) {
                    if (text(s, "client_id") != null && text(s, "client_id").equals(r.q("client_id"))) {
                        found.add(s);
                    }
                }
                return schools(found);
            }
            case "b2_registration/register_for_client_notification": {
                Element school = null;
                for (Element s : kids(root, "school")) {
                    if (text(s, "client_id") != null && text(s, "client_id").equals(r.q("client_id"))) {
                        school = s;
                    }
                }
                String email = r.q("email");
                boolean ok = school != null && email != null && email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
                String message = school == null ? "Unknown school."
                        : !ok ? "Please enter a valid email address."
                        : "Thank you. We will email " + email + " when " + text(school, "name") + " turns on Mobile Learn.";
                if (ok) {
                    record("notify " + r.q("client_id") + " " + email);
                }
                return new Resp("<mobileresponse status=\"OK\"><status>" + (ok ? "OK" : "ERROR") + "</status><message>"
                        + esc(message) + "</message></mobileresponse>");
            }
            case "learn/login_url":
                return mlcsLoginUrl(r);
            case "learn/post_login":
                record("post_login " + r.q("registration_id") + " " + r.q("learn_pk"));
                return ok();
            default:
                return error("BAD_REQUEST", "Unknown MLCS service " + endpoint);
        }
    }

    private Resp schools(List<Element> found) {
        Document out = newDoc();
        Element resp = response(out);
        Element list = add(resp, "schools");
        for (Element s : found) {
            list.appendChild(copy(out, s, Set.of("*")));
        }
        return xml(resp);
    }

    /**
     * salt = username, arg1 = the fuzzified password, device_timestamp = seconds of the Learn server's time.
     * Answers the plain Learn login URL; that URL logs the user in, or answers LOGIN_FAILED.
     */
    private Resp mlcsLoginUrl(Req r) {
        String reg = r.q("registration_id");
        String key = null;
        for (Element s : kids(root, "school")) {
            if (reg != null && reg.equals(text(s, "id"))) {
                key = keyOf(text(s, "b2_url"));
            } else if (reg != null && reg.equals(text(s, "demo_id"))) {
                key = keyOf(text(s, "demo_b2_url"));
            }
        }
        if (key == null || !learns.containsKey(key)) {
            return error("BAD_REQUEST", "Unknown registration_id " + reg);
        }
        Element user = userByName(learns.get(key), r.p("salt"));
        String password = unfuzzify(r.p("arg1"));
        String code = user != null && password != null && password.equals(user.getAttribute("password")) ? "OK" : "LOGIN_FAILED";
        try {
            long deviceSeconds = Long.parseLong(r.p("device_timestamp"));
            if (Math.abs(deviceSeconds - System.currentTimeMillis() / 1000) > 3600) {
                code = "TIMESTAMP_OUT_OF_RANGE";
            }
        } catch (NumberFormatException e) {
            code = "TIMESTAMP_OUT_OF_RANGE";
        }
        String token = token();
        loginTokens.put(token, new String[]{key, user == null ? null : user.getAttribute("bbid"), code});
        Resp resp = new Resp("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + base + apiPaths.get(key) + "mlcsLogin?token=" + token);
        resp.type = "text/plain; charset=UTF-8";
        return resp;
    }

    /** The inverse of FuzzifyUtil.fuzzify: char i of n was shifted up by i + 1 + fib(n - i). */
    static String unfuzzify(String fuzzed) {
        if (fuzzed == null || fuzzed.isEmpty()) {
            return null;
        }
        try {
            String[] ints = fuzzed.split(",");
            int n = ints.length;
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < n; i++) {
                sb.append((char) (Integer.parseInt(ints[i].trim()) - (i + 1 + fib(n - i))));
            }
            return sb.toString();
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static int fib(int n) {
        int a = 0, b = 1;
        for (int i = 0; i < n; i++) {
            int t = a + b;
            a = b;
            b = t;
        }
        return a;
    }

    // ------------------------------------------------------------------ analytics and Sprint

    private Resp analytics(Req r) {
        String data = r.p("data");
        Resp resp;
        if (data == null || data.isEmpty()) {
            resp = new Resp("FAILURE: no data");
        } else {
            int events = data.split("TCEventDelim\\[", -1).length - 1;
            record("analytics " + events + " events");
            resp = new Resp("SUCCESS " + events + " events");
        }
        resp.type = "text/plain; charset=UTF-8";
        return resp;
    }

    /** Body: phone|device type|device name|os version|brand|extra info (the school's sprint_identifier). */
    private Resp sprintReport(Req r) {
        String[] f = new String(r.body, StandardCharsets.UTF_8).trim().split("\\|", -1);
        String answer = "ERROR: expected phone|type|device|os|brand|school";
        if (f.length >= 6) {
            String school = f[f.length - 1];
            answer = "ERROR: unknown school " + school;
            for (Element s : kids(root, "school")) {
                if (school.equals(text(s, "sprint_identifier"))) {
                    answer = "OK";
                    record("sprint " + String.join("|", f));
                }
            }
        }
        Resp resp = new Resp(answer);
        resp.type = "text/plain; charset=UTF-8";
        return resp;
    }

    // ------------------------------------------------------------------ Central

    /** The attribute groups of <central name=...>, in the shape TCAttributeResponseHandler reads. */
    private Resp central(String name) {
        Element list = byAttr(kids(root, "central"), "name", name);
        return list == null ? page(404, "Not found", "No attribute list " + name) : xml(list);
    }

    // ------------------------------------------------------------------ Learn: login, logout, sessions

    private Resp learnService(Req r, String key, Element learn, String endpoint) throws Exception {
        Element user = sessionUser(r, key);
        switch (endpoint) {
            case "getSystemTime": {
                Resp resp = new Resp(now());
                resp.type = "text/plain; charset=UTF-8";
                return resp;
            }
            case "sslUserLogin": {
                if (!schoolFlag(key, "can_ssl_user_login", null)) {
                    return error("LOGIN_NOT_SUPPORTED", "Direct login is not enabled on this server");
                }
                Element u = userByName(learn, r.p("username"));
                if (u == null || !u.getAttribute("password").equals(r.p("password"))) {
                    return error("LOGIN_FAILED", "Invalid username or password");
                }
                return loggedIn(key, u);
            }
            case "mlcsLogin": {
                String[] t = loginTokens.remove(r.q("token") == null ? "" : r.q("token"));
                if (t == null || !t[0].equals(key)) {
                    return error("LOGIN_FAILED", "Unknown or used login token");
                }
                if (!t[2].equals("OK")) {
                    return error(t[2], t[2].equals("LOGIN_FAILED") ? "Invalid username or password" : "Device time is off");
                }
                return loggedIn(key, byId(learn, "user", t[1]));
            }
            case "customAuthDevice":
                return customAuthDevice(r, key, learn, user);
            case "customAuthSuccess":
                return page(200, "Logged in", "You are logged in. user_id=" + r.q("user_id"));
            case "logout": {
                for (String c : r.cookies) {
                    sessions.remove(c);
                }
                return ok().header("Set-Cookie", COOKIE + "=deleted; Path=/; Max-Age=0; Expires=Thu, 01-Jan-1970 00:00:00 GMT");
            }
            default:
                if (user == null) {
                    return notLoggedIn();
                }
                return service(r, key, learn, user, endpoint);
        }
    }

    /**
     * HTTP-auth schools: Basic credentials (401 challenge without them). Web-login schools: with a session,
     * redirect to customAuthSuccess?user_id=..., else to the login form. Others: the session's user, or NOT_LOGGED_IN.
     */
    private Resp customAuthDevice(Req r, String key, Element learn, Element user) {
        if (schoolFlag(key, "has_http_auth", "demo_has_http_auth")) {
            String realm = "Basic realm=\"" + key + "\"";
            if (r.authorization == null || !r.authorization.startsWith("Basic ")) {
                Resp resp = error("LOGIN_FAILED", "Authentication required");
                resp.status = 401;
                return resp.header("WWW-Authenticate", realm);
            }
            String[] up = new String(Base64.getDecoder().decode(r.authorization.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2);
            Element u = userByName(learn, up[0]);
            if (u == null || up.length < 2 || !u.getAttribute("password").equals(up[1])) {
                Resp resp = error("LOGIN_FAILED", "Invalid username or password");
                resp.status = 401;
                return resp.header("WWW-Authenticate", realm);
            }
            return loggedIn(key, u);
        }
        if (isWebLogin(key)) {
            Resp resp = new Resp("");
            resp.status = 302;
            String target = user != null
                    ? base + apiPaths.get(key) + "customAuthSuccess?user_id=" + user.getAttribute("bbid")
                    : base + "/" + key + "/webapps/login/?new_loc=" + enc(apiPaths.get(key) + "customAuthDevice");
            return resp.header("Location", target);
        }
        return user == null ? notLoggedIn() : loggedIn(key, user);
    }

    /** The school's web login form (GET), and its check (POST user, password): sets the session, redirects to new_loc. */
    private Resp webLogin(Req r, String key, Element learn) {
        String newLoc = r.p("new_loc");
        if (newLoc == null || !newLoc.startsWith("/")) {
            newLoc = apiPaths.get(key) + "customAuthDevice";
        }
        String message = "";
        if ("POST".equals(r.method)) {
            Element u = userByName(learn, r.p("user"));
            if (u != null && u.getAttribute("password").equals(r.p("password"))) {
                Resp resp = loggedIn(key, u);
                resp.status = 302;
                resp.body = new byte[0];
                return resp.header("Location", base + newLoc);
            }
            message = "<p class=\"error\">Invalid username or password.</p>";
        }
        String school = key;
        for (Element s : kids(root, "school")) {
            if (key.equals(keyOf(text(s, "b2_url")))) {
                school = text(s, "name");
            }
        }
        Resp resp = new Resp("<!DOCTYPE html><html><head><title>Login - " + esc(school) + "</title></head><body>"
                + "<h1>" + esc(school) + "</h1>" + message
                + "<form method=\"post\" action=\"/" + key + "/webapps/login/\">"
                + "<input type=\"hidden\" name=\"new_loc\" value=\"" + esc(newLoc) + "\"/>"
                + "<label>Username <input type=\"text\" name=\"user\"/></label>"
                + "<label>Password <input type=\"password\" name=\"password\"/></label>"
                + "<input type=\"submit\" value=\"Login\"/></form></body></html>");
        resp.type = "text/html; charset=UTF-8";
        return resp;
    }

    private Resp loggedIn(String key, Element user) {
        String token = token();
        sessions.put(token, new String[]{key, user.getAttribute("bbid")});
        return new Resp("<mobileresponse status=\"OK\" userid=\"" + user.getAttribute("bbid") + "\"/>")
                .header("Set-Cookie", COOKIE + "=" + token + "; Path=/; HttpOnly");
    }

    private Element sessionUser(Req r, String key) {
        for (String c : r.cookies) {
            String[] s = sessions.get(c);
            if (s != null && s[0].equals(key)) {
                return byId(learns.get(key), "user", s[1]);
            }
        }
        return null;
    }

    /** A school flag, true if any school (or demo) served by this learn key has it. */
    private boolean schoolFlag(String key, String flag, String demoFlag) {
        for (Element s : kids(root, "school")) {
            if (key.equals(keyOf(text(s, "b2_url"))) && "true".equals(text(s, flag))) {
                return true;
            }
            if (demoFlag != null && key.equals(keyOf(text(s, "demo_b2_url"))) && "true".equals(text(s, demoFlag))) {
                return true;
            }
        }
        return false;
    }

    private boolean isWebLogin(String key) {
        for (Element s : kids(root, "school")) {
            if (key.equals(keyOf(text(s, "b2_url"))) && text(s, "force_web_login") != null) {
                return true;
            }
        }
        return false;
    }

    private String keyOf(String url) {
        if (url == null || !url.startsWith(base + "/")) {
            return null;
        }
        return url.substring(base.length()).split("/")[1];
    }

    // ------------------------------------------------------------------ Learn: the services of a logged-in user

    private Resp service(Req r, String key, Element learn, Element user, String endpoint) throws Exception {
        String uid = user.getAttribute("bbid");
        Document out = newDoc();
        Element resp = response(out);
        switch (endpoint) {
            case "enrollments": {
                boolean isCourse = !"ORG".equals(r.q("course_type"));
                for (String a : new String[]{"coursesDisplayName", "orgsDisplayName", "assessments3.0"}) {
                    resp.setAttribute(a, learn.getAttribute(a));
                }
                enrollments(add(resp, isCourse ? "courses" : "orgs"), learn, uid, isCourse);
                return xml(resp);
            }
            case "dashboard": {
                boolean isCourse = !"ORG".equals(r.q("course_type"));
                List<Element> courses = enrollments(add(resp, isCourse ? "courses" : "orgs"), learn, uid, isCourse);
                List<Element> feed = new ArrayList<>();
                for (Element c : courses) {
                    feed.addAll(kids(c, "feeditem"));
                }
                feed.sort(Comparator.comparing(f -> parseDate(f.getAttribute("startdate"))));
                Element items = add(resp, "feeditems");
                for (Element f : feed) {
                    items.appendChild(copy(out, f, Set.of()));
                }
                return xml(resp);
            }
            case "assessment/details": {
                Element a = findInCourses(learn, uid, "assessment", r.q("assessmentId"));
                if (a == null) {
                    return error("NOT_FOUND_CONTENT", "No assessment " + r.q("assessmentId"));
                }
                Element copy = (Element) resp.appendChild(copy(out, a, Set.of("q", "ans")));
                Element attempt = lastAttempt(a, uid);
                if (attempt != null) {
                    copy.setAttribute("description", a.getAttribute("description") + " Submitted " + attempt.getAttribute("date")
                            + ": " + attempt.getAttribute("score") + " of " + attempt.getAttribute("possible") + " points"
                            + ("0".equals(attempt.getAttribute("needsgrading")) ? "."
                            : "; " + attempt.getAttribute("needsgrading") + " answer(s) need grading."));
                }
                return xml(resp);
            }
            case "changeTaskStatus": {
                Element task = findInCourses(learn, uid, "task", r.p("task_id"));
                String status = r.p("task_status");
                if (task == null) {
                    return error("NOT_FOUND_CONTENT", "No task " + r.p("task_id"));
                }
                if (!TASK_STATUSES.contains(status)) {
                    return error("BAD_REQUEST", "Unknown task status " + status);
                }
                task.setAttribute("status", status);
                return ok();
            }
            case "markAsRead": {
                for (String id : r.all("message_id")) {
                    Element post = findInCourses(learn, uid, "post", id);
                    if (post != null) {
                        markRead(post, uid);
                    }
                }
                return ok();
            }
            default:
                break;
        }
        // Everything else is about one course (or organization) the user is enrolled in.
        String courseId = r.q("course_id") != null ? r.q("course_id") : r.p("course_id");
        Element course = course(learn, courseId);
        Element enroll = course == null ? null : byAttr(kids(course, "enroll"), "user", uid);
        if (enroll == null) {
            return error("NOT_FOUND_COURSE", "Not enrolled in " + courseId);
        }
        boolean teacher = isTeacher(enroll.getAttribute("role"));
        Element group = r.p("group_id") == null ? null : byAttr(all(course, "group"), "bbid", r.p("group_id"));
        if (r.p("group_id") != null && group == null) {
            return error("NOT_FOUND_GROUP", "No group " + r.p("group_id"));
        }
        Element scope = group != null ? group : course;
        switch (endpoint) {
            case "courseDetail": {
                Element c = add(resp, "course");
                c.setAttribute("bbid", course.getAttribute("bbid"));
                c.setAttribute("courseIdCode", course.getAttribute("courseid"));
                c.setAttribute("courseName", course.getAttribute("name"));
                c.setAttribute("description", course.getAttribute("description"));
                for (Element e : kids(course, "enroll")) {
                    Element u = byId(learn, "user", e.getAttribute("user"));
                    Element m = add(c, "member");
                    m.setAttribute("firstname", u.getAttribute("firstname"));
                    m.setAttribute("lastname", u.getAttribute("lastname"));
                    m.setAttribute("bbid", u.getAttribute("bbid"));
                    m.setAttribute("role", e.getAttribute("role"));
                }
                return xml(resp);
            }
            case "courseMap": {
                Element map = add(resp, "map");
                for (Element item : kids(course, "map-item")) {
                    map.appendChild(copy(out, item, Set.of("map-item")));
                }
                if (!teacher) {
                    for (Element item : all(map, "map-item")) {
                        if (item.hasAttribute("canpostcontentitem")) {
                            item.setAttribute("canpostcontentitem", "false");
                        }
                    }
                }
                return xml(resp);
            }
            case "contentDetail": {
                Element item = byAttr(all(course, "map-item"), "contentid", r.q("content_id"));
                if (item == null) {
                    return error("NOT_FOUND_CONTENT", "No content " + r.q("content_id"));
                }
                Element content = add(resp, "content");
                content.setAttribute("title", item.getAttribute("name"));
                content.setAttribute("contenthandler", item.getAttribute("contenthandler"));
                Element body = add(content, "body");
                body.setTextContent(text(item, "body") == null ? "" : text(item, "body"));
                Element atts = add(content, "attachments");
                for (Element a : kids(item, "attachment")) {
                    atts.appendChild(copy(out, a, Set.of()));
                }
                return xml(resp);
            }
            case "toolsList": {
                if (group == null) {
                    return error("BAD_REQUEST", "group_id is required");
                }
                Element tools = add(resp, "tools");
                for (Element t : kids(group, "tool")) {
                    tools.appendChild(copy(out, t, Set.of()));
                }
                return xml(resp);
            }
            case "groupDetail": {
                if (group == null) {
                    return error("BAD_REQUEST", "group_id is required");
                }
                resp.appendChild(copy(out, group, Set.of("member")));
                return xml(resp);
            }
            case "courseData":
                return courseData(r, out, resp, learn, course, scope, uid, teacher);
            case "postAnnouncement":
                return postAnnouncement(r, course, user, teacher);
            case "discussionBoardPost":
                return discussionBoardPost(r, key, course, user);
            case "postBlogEntry":
                return postBlogEntry(r, key, course, scope, user);
            case "postBlogComment":
                return postBlogComment(r, course, user);
            case "postContentItem":
                return postContentItem(r, key, course, user, teacher);
            case "assessment/submit":
                return submitAssessment(r, key, course, user);
            default:
                return error("BAD_REQUEST", "Unknown service " + endpoint);
        }
    }

    private List<Element> enrollments(Element into, Element learn, String uid, boolean isCourse) {
        List<Element> courses = new ArrayList<>();
        for (Element c : kids(learn, isCourse ? "course" : "org")) {
            Element e = byAttr(kids(c, "enroll"), "user", uid);
            if (e != null) {
                Element o = add(into, isCourse ? "course" : "org");
                for (String a : new String[]{"bbid", "name", "courseid", "isAvail"}) {
                    o.setAttribute(a, c.getAttribute(a));
                }
                o.setAttribute("role", e.getAttribute("role"));
                o.setAttribute("enrollmentdate", e.getAttribute("enrollmentdate"));
                courses.add(c);
            }
        }
        return courses;
    }

    private Resp courseData(Req r, Document out, Element resp, Element learn, Element course, Element scope, String uid, boolean teacher) {
        String section = r.q("course_section") == null ? "" : r.q("course_section");
        switch (section) {
            case "ANNOUNCEMENTS": {
                Element list = add(resp, "announcements");
                list.setAttribute("cancreate", String.valueOf(teacher));
                for (Element a : kids(scope, "announcement")) {
                    list.appendChild(copy(out, a, Set.of()));
                }
                return xml(resp);
            }
            case "GRADES": {
                Element grades = byAttr(kids(course, "grades"), "user", uid);
                Element list = add(resp, "grades");
                list.setAttribute("disabled", grades == null ? "false" : grades.getAttribute("disabled"));
                if (grades != null) {
                    for (Element g : kids(grades, "grade-item")) {
                        list.appendChild(copy(out, g, Set.of()));
                    }
                }
                return xml(resp);
            }
            case "ROSTER": {
                Element list = add(resp, "roster");
                for (Element e : kids(course, "enroll")) {
                    if (scope != course && byAttr(kids(scope, "member"), "user", e.getAttribute("user")) == null) {
                        continue;
                    }
                    Element u = byId(learn, "user", e.getAttribute("user"));
                    Element s = add(list, "student");
                    for (String a : new String[]{"firstname", "lastname", "bbid", "email", "displayname"}) {
                        s.setAttribute(a, u.getAttribute(a));
                    }
                }
                return xml(resp);
            }
            case "GROUPS": {
                Element list = add(resp, "groups");
                for (Element g : kids(course, "group")) {
                    boolean member = byAttr(kids(g, "member"), "user", uid) != null;
                    Element o = add(list, "group");
                    o.setAttribute("bbid", g.getAttribute("bbid"));
                    o.setAttribute("title", g.getAttribute("title"));
                    o.setAttribute("hasaccess", String.valueOf(member || teacher));
                    o.setAttribute("ismember", String.valueOf(member));
                    o.setAttribute("isavailable", g.getAttribute("isavailable"));
                    if (!member && g.hasAttribute("selfenrollurl")) {
                        o.setAttribute("selfenrollurl", g.getAttribute("selfenrollurl"));
                    }
                }
                return xml(resp);
            }
            case "BLOGS":
            case "JOURNALS": {
                String tag = section.equals("BLOGS") ? "blog" : "journal";
                Element list = add(resp, tag + "s");
                for (Element b : kids(scope, tag)) {
                    list.appendChild(copy(out, b, Set.of()));
                }
                return xml(resp);
            }
            case "TASKS": {
                Element list = add(resp, "tasks");
                for (Element t : kids(scope, "task")) {
                    list.appendChild(copy(out, t, Set.of()));
                }
                return xml(resp);
            }
            case "FORUMS": {
                Element list = add(resp, "forums");
                for (Element f : kids(scope, "forum")) {
                    Element o = (Element) list.appendChild(copy(out, f, Set.of()));
                    counts(o, all(f, "post"), uid);
                }
                return xml(resp);
            }
            case "THREADS": {
                Element forum = byAttr(all(course, "forum"), "bbid", r.q("forum_id"));
                if (forum == null) {
                    return error("NOT_FOUND_DISCUSSION", "No forum " + r.q("forum_id"));
                }
                Element list = add(resp, "threads");
                list.setAttribute("canaddthread", forum.getAttribute("canaddthread"));
                list.setAttribute("canattachfiles.2.5", forum.getAttribute("canattachfiles.2.5"));
                for (Element t : kids(forum, "thread")) {
                    Element o = (Element) list.appendChild(copy(out, t, Set.of()));
                    counts(o, kids(t, "post"), uid);
                }
                return xml(resp);
            }
            case "POSTS": {
                Element thread = byAttr(all(course, "thread"), "bbid", r.q("thread_id"));
                if (thread == null) {
                    return error("NOT_FOUND_DISCUSSION", "No thread " + r.q("thread_id"));
                }
                Element list = add(resp, "posts");
                list.setAttribute("canaddmessage", ((Element) thread.getParentNode()).getAttribute("canaddmessage"));
                for (Element p : kids(thread, "post")) {
                    Element o = (Element) list.appendChild(copy(out, p, Set.of("attachments", "attachment")));
                    o.setAttribute("isread", String.valueOf(isRead(p, uid)));
                }
                return xml(resp);
            }
            case "BLOG_ENTRIES":
            case "JOURNAL_ENTRIES": {
                String tag = section.equals("BLOG_ENTRIES") ? "blog" : "journal";
                Element blog = r.q("blog_id") != null ? byAttr(all(course, tag), "bbid", r.q("blog_id"))
                        : scope != course && !kids(scope, tag).isEmpty() ? kids(scope, tag).get(0) : null;
                if (blog == null) {
                    return error("NOT_FOUND_BLOG", "No " + tag + " " + r.q("blog_id"));
                }
                Element o = (Element) resp.appendChild(copy(out, blog, Set.of("entry", "attachment")));
                List<Element> entries = kids(blog, "entry");
                List<Element> copies = kids(o, "entry");
                for (int i = 0; i < entries.size(); i++) {
                    copies.get(i).setAttribute("numcomments", String.valueOf(kids(entries.get(i), "comment").size()));
                }
                return xml(resp);
            }
            case "BLOG_ENTRY_COMMENTS":
            case "JOURNAL_ENTRY_COMMENTS": {
                Element entry = byAttr(all(course, "entry"), "bbid", r.q("blog_entry_id"));
                if (entry == null) {
                    return error("NOT_FOUND_BLOG", "No entry " + r.q("blog_entry_id"));
                }
                Element list = add(resp, "comments");
                for (Element c : kids(entry, "comment")) {
                    list.appendChild(copy(out, c, Set.of()));
                }
                return xml(resp);
            }
            default:
                return error("BAD_REQUEST", "Unknown course_section " + section);
        }
    }

    private static void counts(Element into, List<Element> posts, String uid) {
        int unread = 0;
        for (Element p : posts) {
            unread += isRead(p, uid) ? 0 : 1;
        }
        into.setAttribute("totalposts", String.valueOf(posts.size()));
        into.setAttribute("unreadposts", String.valueOf(unread));
    }

    private static boolean isRead(Element post, String uid) {
        return Arrays.asList(post.getAttribute("readby").split(" ")).contains(uid);
    }

    private static void markRead(Element post, String uid) {
        if (!isRead(post, uid)) {
            post.setAttribute("readby", (post.getAttribute("readby") + " " + uid).trim());
        }
    }

    // ------------------------------------------------------------------ Learn: what the app posts

    private Resp postAnnouncement(Req r, Element course, Element user, boolean teacher) {
        if (!teacher) {
            return error("NOT_ALLOWED", "Only instructors can post announcements");
        }
        Element a = course.getOwnerDocument().createElement("announcement");
        a.setAttribute("bbid", newId());
        a.setAttribute("subject", nonNull(r.p("announcement_subject")));
        a.setAttribute("subjectcolor", "#000000");
        a.setAttribute("startdate", now());
        a.setTextContent(nonNull(r.p("announcement_body")));
        List<Element> existing = kids(course, "announcement");
        course.insertBefore(a, existing.isEmpty() ? null : existing.get(0));
        int order = 1;
        for (Element e : kids(course, "announcement")) {
            e.setAttribute("order", String.valueOf(order++));
        }
        feed(course, "ANNOUNCEMENT", a.getAttribute("subject"), "AN", a.getAttribute("bbid"), null);
        return ok();
    }

    /** A new thread (no message_id) or a reply to the post message_id, with the uploaded files as attachments. */
    private Resp discussionBoardPost(Req r, String key, Element course, Element user) {
        Element forum = byAttr(all(course, "forum"), "bbid", r.p("forum_id"));
        if (forum == null) {
            return error("NOT_FOUND_DISCUSSION", "No forum " + r.p("forum_id"));
        }
        Document doc = course.getOwnerDocument();
        String id = newId();
        String replyTo = r.p("message_id");
        Element thread;
        Element post = doc.createElement("post");
        if (replyTo == null || replyTo.isEmpty()) {
            if (!"true".equals(forum.getAttribute("canaddthread"))) {
                return error("NOT_ALLOWED", "This forum does not take new threads");
            }
            thread = (Element) forum.appendChild(doc.createElement("thread"));
            thread.setAttribute("bbid", id);
            thread.setAttribute("name", nonNull(r.p("message_subject")));
            thread.setAttribute("postdate", now());
            post.setAttribute("parentid", "");
        } else {
            Element parent = byAttr(all(forum, "post"), "bbid", replyTo);
            if (parent == null) {
                return error("NOT_FOUND_DISCUSSION", "No post " + replyTo);
            }
            thread = (Element) parent.getParentNode();
            post.setAttribute("parentid", replyTo);
        }
        post.setAttribute("bbid", id);
        post.setAttribute("name", nonNull(r.p("message_subject")));
        post.setAttribute("userdisplayname", user.getAttribute("displayname"));
        post.setAttribute("postdate", now());
        post.setAttribute("readby", user.getAttribute("bbid"));
        post.setTextContent(nonNull(r.p("message_body")));
        if (!r.files.isEmpty()) {
            Element atts = (Element) post.appendChild(doc.createElement("attachments"));
            for (Part f : r.files) {
                Element a = (Element) atts.appendChild(doc.createElement("attachment"));
                String path = store(key, f);
                a.setAttribute("displayname", f.fileName);
                a.setAttribute("url", path);
                a.setAttribute("size", String.valueOf(f.data.length));
                a.setAttribute("linkLabel", f.fileName);
            }
        }
        thread.appendChild(post);
        return ok();
    }

    /** postBlogEntry serves blogs and journals alike: blog_id names either. */
    private Resp postBlogEntry(Req r, String key, Element course, Element scope, Element user) {
        Element blog = null;
        for (String tag : new String[]{"blog", "journal"}) {
            Element b = byAttr(all(course, tag), "bbid", r.p("blog_id"));
            if (b == null && (r.p("blog_id") == null || r.p("blog_id").isEmpty()) && scope != course && !kids(scope, tag).isEmpty()) {
                b = kids(scope, tag).get(0);
            }
            blog = blog != null ? blog : b;
        }
        if (blog == null) {
            return error("NOT_FOUND_BLOG", "No blog or journal " + r.p("blog_id"));
        }
        if (!"true".equals(blog.getAttribute("cancreate"))) {
            return error("NOT_ALLOWED", "You cannot add entries here");
        }
        Document doc = course.getOwnerDocument();
        boolean anonymous = "true".equals(r.p("is_anonymous")) && "true".equals(blog.getAttribute("allowanonymous"));
        Element e = (Element) blog.appendChild(doc.createElement("entry"));
        e.setAttribute("bbid", newId());
        e.setAttribute("name", nonNull(r.p("blog_entry_title")));
        e.setAttribute("userid", anonymous ? "" : user.getAttribute("bbid"));
        e.setAttribute("userdisplayname", anonymous ? "Anonymous" : user.getAttribute("displayname"));
        e.setAttribute("cancomment", "true");
        e.setAttribute("cancommentanonymous", blog.getAttribute("allowanonymous"));
        e.setAttribute("datecreated", now());
        e.appendChild(doc.createTextNode(nonNull(r.p("blog_entry_body"))));
        for (Part f : r.files) {
            Element a = (Element) e.appendChild(doc.createElement("attachment"));
            a.setAttribute("displayname", f.fileName);
            a.setAttribute("url", store(key, f));
            a.setAttribute("size", String.valueOf(f.data.length));
            a.setAttribute("linkLabel", f.fileName);
        }
        blog.setAttribute("datemodified", now());
        return ok();
    }

    private Resp postBlogComment(Req r, Element course, Element user) {
        Element entry = byAttr(all(course, "entry"), "bbid", r.p("blog_entry_id"));
        if (entry == null) {
            return error("NOT_FOUND_BLOG", "No entry " + r.p("blog_entry_id"));
        }
        if (!"true".equals(entry.getAttribute("cancomment"))) {
            return error("NOT_ALLOWED", "Comments are closed");
        }
        boolean anonymous = "true".equals(r.p("is_anonymous")) && "true".equals(entry.getAttribute("cancommentanonymous"));
        Element c = (Element) entry.appendChild(course.getOwnerDocument().createElement("comment"));
        c.setAttribute("bbid", newId());
        c.setAttribute("userid", anonymous ? "" : user.getAttribute("bbid"));
        c.setAttribute("userdisplayname", anonymous ? "Anonymous" : user.getAttribute("displayname"));
        c.setAttribute("datecreated", now());
        c.setTextContent(nonNull(r.p("blog_comment")));
        ((Element) entry.getParentNode()).setAttribute("datemodified", now());
        return ok();
    }

    /** A new content item in the folder content_id (top level when empty), with the uploaded files. */
    private Resp postContentItem(Req r, String key, Element course, Element user, boolean teacher) {
        String parentId = r.p("content_id");
        Element parent = parentId == null || parentId.isEmpty() ? course : byAttr(all(course, "map-item"), "contentid", parentId);
        if (parent == null) {
            return error("NOT_FOUND_CONTENT", "No folder " + parentId);
        }
        if (!teacher || (parent != course && !"true".equals(parent.getAttribute("canpostcontentitem")))) {
            return error("NOT_ALLOWED", "You cannot add content here");
        }
        Document doc = course.getOwnerDocument();
        String id = newId();
        Element item = doc.createElement("map-item");
        item.setAttribute("contentid", id);
        item.setAttribute("name", nonNull(r.p("content_item_title")));
        item.setAttribute("linktype", "CONTENT");
        item.setAttribute("isfolder", "false");
        item.setAttribute("isAvail", String.valueOf(!"false".equals(r.p("is_available"))));
        item.setAttribute("contenthandler", "resource/x-bb-document");
        item.setAttribute("viewurl", "/" + key + "/webapps/blackboard/content/listContent.jsp?course_id="
                + course.getAttribute("bbid") + "&content_id=" + id);
        item.setAttribute("datemodified", now());
        item.appendChild(doc.createElement("body")).setTextContent(nonNull(r.p("content_item_body")));
        for (Part f : r.files) {
            Element a = (Element) item.appendChild(doc.createElement("attachment"));
            String path = store(key, f);
            a.setAttribute("name", f.fileName);
            a.setAttribute("uri", path);
            a.setAttribute("csType", "FILE");
            a.setAttribute("filesize", String.valueOf(f.data.length));
            a.setAttribute("linkLabel", f.fileName);
        }
        List<Element> mapItems = kids(parent, "map-item");
        parent.insertBefore(item, mapItems.isEmpty() || parent != course ? null : mapItems.get(mapItems.size() - 1).getNextSibling());
        feed(course, "AVAILABLE", "Content available: " + item.getAttribute("name"), "CO", null, id);
        return ok();
    }

    /**
     * Answers: answerN.id (question id), answerN.text, or for FIB_PLUS answerN.numParts/idK/textK, for FILE_UPLOAD
     * answerN.fileName and the file part answerN.upload. Grades what it can, keeps the attempt, updates the grade.
     * An assessment without unlimitedAttempts takes one attempt per user; another is refused (UNEXPECTED_ERROR).
     */
    private Resp submitAssessment(Req r, String key, Element course, Element user) {
        Element a = byAttr(all(course, "assessment"), "bbid", r.q("assessmentId") != null ? r.q("assessmentId") : r.p("assessmentId"));
        if (a == null) {
            return error("NOT_FOUND_CONTENT", "No assessment " + r.q("assessmentId"));
        }
        String uid = user.getAttribute("bbid");
        if ("false".equals(a.getAttribute("unlimitedAttempts")) && lastAttempt(a, uid) != null) {
            return error("UNEXPECTED_ERROR", "No attempts left for " + a.getAttribute("title"));
        }
        Document doc = course.getOwnerDocument();
        Element attempt = doc.createElement("attempt");
        int score = 0, possible = 0, needsGrading = 0;
        for (Element q : kids(a, "q")) {
            int points = Integer.parseInt(q.getAttribute("points"));
            possible += points;
            String n = null;
            for (Map.Entry<String, List<String>> f : r.form.entrySet()) {
                Matcher m = Pattern.compile("answer(\\d+)\\.id").matcher(f.getKey());
                if (m.matches() && f.getValue().get(0).equals(q.getAttribute("id"))) {
                    n = m.group(1);
                }
            }
            Element ans = (Element) attempt.appendChild(doc.createElement("answer"));
            ans.setAttribute("q", q.getAttribute("id"));
            String given = n == null ? "" : nonNull(r.p("answer" + n + ".text"));
            String type = q.getAttribute("type");
            if ("FIB_PLUS".equals(type) && n != null) {
                StringBuilder sb = new StringBuilder();
                int parts = Integer.parseInt(r.p("answer" + n + ".numParts") == null ? "0" : r.p("answer" + n + ".numParts"));
                for (int k = 0; k < parts; k++) {
                    sb.append(k == 0 ? "" : ";").append(r.p("answer" + n + ".id" + k)).append('=').append(nonNull(r.p("answer" + n + ".text" + k)));
                }
                given = sb.toString();
            } else if ("FILE_UPLOAD".equals(type) && n != null) {
                for (Part f : r.files) {
                    if (f.name.equals("answer" + n + ".upload")) {
                        given = store(key, f);
                    }
                }
            }
            ans.setTextContent(given);
            if ("SHORT_ANSWER".equals(type) || "FILE_UPLOAD".equals(type)) {
                needsGrading += given.isEmpty() ? 0 : 1;
            } else if (correct(q, given)) {
                score += points;
            }
        }
        attempt.setAttribute("user", uid);
        attempt.setAttribute("date", now());
        attempt.setAttribute("score", String.valueOf(score));
        attempt.setAttribute("possible", String.valueOf(possible));
        attempt.setAttribute("needsgrading", String.valueOf(needsGrading));
        a.appendChild(attempt);

        Element grades = byAttr(kids(course, "grades"), "user", uid);
        if (grades == null) {
            grades = (Element) course.appendChild(doc.createElement("grades"));
            grades.setAttribute("user", uid);
            grades.setAttribute("disabled", "false");
        }
        Element item = byAttr(kids(grades, "grade-item"), "assessment", a.getAttribute("bbid"));
        if (item == null) {
            item = (Element) grades.appendChild(doc.createElement("grade-item"));
            item.setAttribute("bbid", newId());
            item.setAttribute("name", a.getAttribute("title"));
            item.setAttribute("assessment", a.getAttribute("bbid"));
            item.setAttribute("duedate", "");
        }
        item.setAttribute("pointspossible", String.valueOf(possible));
        item.setAttribute("grade", String.valueOf(score));
        item.setAttribute("comments", "Submitted " + attempt.getAttribute("date") + "."
                + (needsGrading == 0 ? "" : " " + needsGrading + " answer(s) need grading by the instructor."));
        feed(course, "GRADED", "Grade posted: " + a.getAttribute("title"), "GB", null, null);
        return ok();
    }

    /** The answer key: MULTIPLE_CHOICE the index, TRUE_FALSE/BINARY_CHOICE the label, FIB alternatives a|b,
     *  FIB_PLUS blank=alt|alt;..., NUMERIC a number, HOTSPOT the rectangle x1,y1,x2,y2. */
    private static boolean correct(Element q, String given) {
        String key = q.getAttribute("correct").trim();
        String g = given.trim();
        switch (q.getAttribute("type")) {
            case "FILL_IN_THE_BLANK":
                return Arrays.stream(key.split("\\|")).anyMatch(k -> k.trim().equalsIgnoreCase(g));
            case "FIB_PLUS": {
                Map<String, String> givenParts = new HashMap<>();
                for (String p : g.split(";")) {
                    String[] kv = p.split("=", 2);
                    givenParts.put(kv[0].trim(), kv.length > 1 ? kv[1].trim() : "");
                }
                for (String p : key.split(";")) {
                    String[] kv = p.split("=", 2);
                    String v = givenParts.getOrDefault(kv[0].trim(), "");
                    if (Arrays.stream(kv[1].split("\\|")).noneMatch(k -> k.trim().equalsIgnoreCase(v))) {
                        return false;
                    }
                }
                return true;
            }
            case "NUMERIC":
                try {
                    return Math.abs(Double.parseDouble(g) - Double.parseDouble(key)) < 1e-9;
                } catch (NumberFormatException e) {
                    return false;
                }
            case "HOTSPOT":
                try {
                    String[] xy = g.split(","), box = key.split(",");
                    int x = Integer.parseInt(xy[0].trim()), y = Integer.parseInt(xy[1].trim());
                    return x >= Integer.parseInt(box[0]) && y >= Integer.parseInt(box[1])
                            && x <= Integer.parseInt(box[2]) && y <= Integer.parseInt(box[3]);
                } catch (RuntimeException e) {
                    return false;
                }
            default:
                return !key.isEmpty() && key.equalsIgnoreCase(g);
        }
    }

    private static Element lastAttempt(Element assessment, String uid) {
        Element last = null;
        for (Element at : kids(assessment, "attempt")) {
            if (uid.equals(at.getAttribute("user"))) {
                last = at;
            }
        }
        return last;
    }

    private void feed(Element course, String type, String message, String sourceType, String sourceId, String contentId) {
        Element f = (Element) course.appendChild(course.getOwnerDocument().createElement("feeditem"));
        f.setAttribute("courseid", course.getAttribute("bbid"));
        f.setAttribute("itemid", newId());
        f.setAttribute("type", type);
        f.setAttribute("message", message);
        f.setAttribute("startdate", now());
        f.setAttribute("notificationkey", type + ":" + course.getAttribute("bbid"));
        f.setAttribute("sourcetype", sourceType);
        if (sourceId != null) {
            f.setAttribute("sourceid", sourceId);
        }
        if (contentId != null) {
            f.setAttribute("contentid", contentId);
        }
    }

    /** Keeps an uploaded file; answers the path it is served at. */
    private String store(String key, Part f) {
        String safe = f.fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        String id = newId();
        String path = "/" + key + "/bbcswebdav/xid-" + id.substring(1, id.length() - 2) + "_1/" + (safe.isEmpty() ? "file" : safe);
        files.put(path, f.data);
        fileTypes.put(path, f.contentType != null && !f.contentType.equals("application/octet-stream") ? f.contentType : typeOf(path));
        return path;
    }

    // ------------------------------------------------------------------ data helpers

    private static List<Element> kids(Element parent, String tag) {
        List<Element> list = new ArrayList<>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && n.getNodeName().equals(tag)) {
                list.add((Element) n);
            }
        }
        return list;
    }

    private static List<Element> all(Element parent, String tag) {
        List<Element> list = new ArrayList<>();
        NodeList nl = parent.getElementsByTagName(tag);
        for (int i = 0; i < nl.getLength(); i++) {
            list.add((Element) nl.item(i));
        }
        return list;
    }

    private static Element byAttr(List<Element> list, String attr, String value) {
        if (value == null) {
            return null;
        }
        for (Element e : list) {
            if (value.equals(e.getAttribute(attr))) {
                return e;
            }
        }
        return null;
    }

    private static Element byId(Element learn, String tag, String bbid) {
        return byAttr(all(learn, tag), "bbid", bbid);
    }

    private static String text(Element parent, String tag) {
        List<Element> k = kids(parent, tag);
        return k.isEmpty() ? null : k.get(0).getTextContent().trim();
    }

    private static Element course(Element learn, String bbid) {
        Element c = byAttr(kids(learn, "course"), "bbid", bbid);
        return c != null ? c : byAttr(kids(learn, "org"), "bbid", bbid);
    }

    /** An element with this bbid inside one of the user's courses or organizations. */
    private static Element findInCourses(Element learn, String uid, String tag, String bbid) {
        for (String kind : new String[]{"course", "org"}) {
            for (Element c : kids(learn, kind)) {
                if (byAttr(kids(c, "enroll"), "user", uid) != null) {
                    Element e = byAttr(all(c, tag), "bbid", bbid);
                    if (e != null) {
                        return e;
                    }
                }
            }
        }
        return null;
    }

    private static Element userByName(Element learn, String username) {
        if (username == null) {
            return null;
        }
        for (Element u : kids(learn, "user")) {
            if (u.getAttribute("username").equalsIgnoreCase(username.trim())) {
                return u;
            }
        }
        return null;
    }

    private static boolean isTeacher(String role) {
        return "INSTRUCTOR".equals(role) || "TEACHING_ASSISTANT".equals(role) || "COURSE_BUILDER".equals(role);
    }

    private void record(String what) {
        received.add(what);
        if (verbose) {
            System.err.println("  received: " + what);
        }
    }

    private String newId() {
        return "_" + (++nextId) + "_1";
    }

    private String token() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).format(new Date());
    }

    private static Date parseDate(String s) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).parse(s);
        } catch (ParseException e) {
            return new Date(0);
        }
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    // ------------------------------------------------------------------ answers

    private static Document newDoc() {
        try {
            DocumentBuilder b = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            return b.newDocument();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Element response(Document out) {
        Element resp = out.createElement("mobileresponse");
        resp.setAttribute("status", "OK");
        out.appendChild(resp);
        return resp;
    }

    private static Element add(Element parent, String tag) {
        return (Element) parent.appendChild(parent.getOwnerDocument().createElement(tag));
    }

    /**
     * Copies an element into the answer: its attributes (less the server-only ones), its text, and the child
     * elements named in keep (at any depth; "*" keeps all).
     */
    private static Element copy(Document out, Element e, Set<String> keep) {
        Element c = out.createElement(e.getNodeName());
        NamedNodeMap attrs = e.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
            if (!HIDDEN.contains(attrs.item(i).getNodeName())) {
                c.setAttribute(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
            }
        }
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE) {
                if (!n.getNodeValue().trim().isEmpty()) {
                    c.appendChild(out.createTextNode(n.getNodeValue()));
                }
            } else if (n instanceof Element && (keep.contains("*") || keep.contains(n.getNodeName()))) {
                c.appendChild(copy(out, (Element) n, keep));
            }
        }
        return c;
    }

    private static Resp xml(Element e) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        write(e, sb);
        return new Resp(sb.toString());
    }

    private static void write(Element e, StringBuilder sb) {
        sb.append('<').append(e.getNodeName());
        NamedNodeMap attrs = e.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
            sb.append(' ').append(attrs.item(i).getNodeName()).append("=\"").append(esc(attrs.item(i).getNodeValue())).append('"');
        }
        if (!e.hasChildNodes()) {
            sb.append("/>");
            return;
        }
        sb.append('>');
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                write((Element) n, sb);
            } else if (n.getNodeType() == Node.TEXT_NODE) {
                sb.append(esc(n.getNodeValue()));
            }
        }
        sb.append("</").append(e.getNodeName()).append('>');
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static Resp ok() {
        return new Resp("<mobileresponse status=\"OK\"/>");
    }

    private static Resp error(String code, String message) {
        return new Resp("<mobileresponse status=\"" + code + "\">" + esc(message) + "</mobileresponse>");
    }

    private static Resp notLoggedIn() {
        return new Resp("<mobileresponse status=\"NOT_LOGGED_IN\"/>");
    }

    private static Resp page(int status, String title, String body) {
        Resp resp = new Resp("<!DOCTYPE html><html><head><title>" + esc(title) + "</title></head><body><p>"
                + esc(body) + "</p></body></html>");
        resp.status = status;
        resp.type = "text/html; charset=UTF-8";
        return resp;
    }

    // ------------------------------------------------------------------ files

    private static String typeOf(String path) {
        String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        switch (ext) {
            case "pdf": return "application/pdf";
            case "txt": return "text/plain; charset=UTF-8";
            case "png": return "image/png";
            case "jpg": case "jpeg": return "image/jpeg";
            case "gif": return "image/gif";
            case "doc": return "application/msword";
            case "docx": return "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
            case "ppt": return "application/vnd.ms-powerpoint";
            case "pptx": return "application/vnd.openxmlformats-officedocument.presentationml.presentation";
            case "mp3": return "audio/mpeg";
            case "mp4": return "video/mp4";
            case "3gp": return "video/3gpp";
            default: return "application/octet-stream";
        }
    }

    /** The bytes of a file of the data: a PNG for an image name, else text of about the given size. */
    private static byte[] makeFile(String path, int size) {
        if (typeOf(path).startsWith("image/")) {
            return png(160, 120);
        }
        StringBuilder sb = new StringBuilder("Stand-in file " + path + " served by LearnServers.\n");
        while (sb.length() < size) {
            sb.append("Line ").append(sb.length()).append(" of the stand-in content of ").append(path).append(".\n");
        }
        return sb.substring(0, Math.max(size, 1)).getBytes(StandardCharsets.UTF_8);
    }

    /** A small RGB PNG: a blue frame, a green box in the middle (the hotspot's answer area is 60,40-140,110 of 200x150). */
    private static byte[] png(int w, int h) {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                boolean frame = x < 4 || y < 4 || x >= w - 4 || y >= h - 4;
                boolean box = x >= 60 && x <= 140 && y >= 40 && y <= 110;
                raw.write(frame ? 0x1F : box ? 0x3C : 0xF0);
                raw.write(frame ? 0x5C : box ? 0xB0 : 0xF0);
                raw.write(frame ? 0x99 : box ? 0x4C : 0xF0);
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw.toByteArray());
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!d.finished()) {
            z.write(buf, 0, d.deflate(buf));
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        writeInt(ihdr, w);
        writeInt(ihdr, h);
        ihdr.writeBytes(new byte[]{8, 2, 0, 0, 0});
        chunk(png, "IHDR", ihdr.toByteArray());
        chunk(png, "IDAT", z.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        writeInt(out, data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.writeBytes(t);
        out.writeBytes(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }
}
