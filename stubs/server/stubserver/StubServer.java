/*
 * Stand-in server (test support, not app code) for the app's two APIs, which can't be had.
 * One JDK HttpServer on 127.0.0.1 answers both halves:
 *   /wuliu/api/<name>     the Activity half (Utils.baseUrl), envelope {"code":200,"message","data"}
 *   /freight/api/<name>   the pd half (com.belmero.xuefu.api.RestClient), envelope
 *                         {"returncode":"10000","message","data"}
 * and serves by GET the uploaded files (files/<name>) and the plain HTML pages the app opens.
 * State lives in memory (State), seeded from data.json. Run: java stubserver.StubServer [port].
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {

    public static final String WULIU = "/wuliu/", FREIGHT = "/freight/";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final State state;
    private final WuliuApi wuliu;
    private final FreightApi freight;

    private StubServer(HttpServer http, State state) {
        this.http = http;
        this.state = state;
        this.wuliu = new WuliuApi(state);
        this.freight = new FreightApi(state);
    }

    /** Starts on 127.0.0.1:port (0 = a free port) with state seeded from data.json. */
    public static StubServer start(int port) throws IOException {
        return start(port, State.load());
    }

    public static StubServer start(int port, State state) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        StubServer s = new StubServer(http, state);
        http.createContext("/", s::handle);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public State state() {
        return state;
    }

    /** The value for the system property wuliu.baseUrl. */
    public String wuliuUrl() {
        return "http://127.0.0.1:" + port() + WULIU;
    }

    /** The value for the system property freight.baseUrl. */
    public String freightUrl() {
        return "http://127.0.0.1:" + port() + FREIGHT;
    }

    public void stop() {
        http.stop(0);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stubserver.port", 8089);
        StubServer s = start(port);
        System.out.println("stub server on 127.0.0.1:" + s.port());
        System.out.println("  -Dwuliu.baseUrl=" + s.wuliuUrl() + "   (web pages: -Dwuliu.webUrl=http://127.0.0.1:" + s.port() + "/)");
        System.out.println("  -Dfreight.baseUrl=" + s.freightUrl());
    }

    /** Sets the envelope's message and hands on the data. */
    static Object msg(Ctx c, String message, Object data) {
        c.message = message;
        return data;
    }

    /** A one-key JSON object. */
    static Map<String, Object> one(String k, Object v) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(k, v);
        return m;
    }

    /** One request, as the API handlers see it. */
    static class Ctx {
        final Map<String, String> p = new LinkedHashMap<>();
        final List<State.StoredFile> uploads = new ArrayList<>();
        final List<String> uploadNames = new ArrayList<>();
        final HttpExchange ex;
        /** Absolute URL of the half's prefix, e.g. http://127.0.0.1:8089/wuliu/ */
        String base;
        String message = "操作成功";

        Ctx(HttpExchange ex) {
            this.ex = ex;
        }

        String get(String k) {
            String v = p.get(k);
            return v == null ? "" : v.trim();
        }

        String header(String k) {
            String v = ex.getRequestHeaders().getFirst(k);
            return v == null ? "" : v;
        }

        int getInt(String k, int def) {
            try {
                return Integer.parseInt(get(k));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        double getMoney(String k) {
            try {
                return Double.parseDouble(get(k));
            } catch (NumberFormatException e) {
                throw new ApiError("金额不正确");
            }
        }

        /** Absolute URL of a stored relative path ("files/x.png"); absolute URLs pass through. */
        String abs(String rel) {
            if (rel == null || rel.isEmpty() || rel.startsWith("http")) return rel == null ? "" : rel;
            return base + (rel.startsWith("/") ? rel.substring(1) : rel);
        }
    }

    /** A business error: the envelope carries message with a failure code. */
    static class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;

        ApiError(String message) {
            super(message);
        }
    }

    interface Api {
        Object call(String name, Ctx c);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String prefix = path.startsWith(WULIU) ? WULIU : path.startsWith(FREIGHT) ? FREIGHT : "/";
            String rest = path.substring(prefix.length());
            if ("POST".equals(ex.getRequestMethod()) && rest.startsWith("api/") && !prefix.equals("/")) {
                Ctx c = new Ctx(ex);
                String host = ex.getRequestHeaders().getFirst("Host");
                c.base = "http://" + (host != null ? host : "127.0.0.1:" + port()) + prefix;
                readParams(ex, c);
                String name = rest.substring(4);
                boolean isWuliu = prefix.equals(WULIU);
                Map<String, Object> env = new LinkedHashMap<>();
                try {
                    Object data;
                    synchronized (state) {
                        data = isWuliu ? wuliu.call(name, c) : freight.call(name, c);
                    }
                    if (isWuliu) env.put("code", 200);
                    else env.put("returncode", "10000");
                    env.put("message", c.message);
                    env.put("data", data == null ? "" : data);
                    // The transfer publish screen reads "status" ("1" published) instead of returncode.
                    if (!isWuliu && name.equals("addTransfer")) env.put("status", "1");
                } catch (ApiError e) {
                    env.clear();
                    if (isWuliu) env.put("code", 500);
                    else env.put("returncode", "10001");
                    env.put("message", e.getMessage());
                    env.put("data", "");
                    if (!isWuliu && name.equals("addTransfer")) env.put("status", "-2");
                }
                send(ex, 200, "application/json;charset=utf-8", GSON.toJson(env).getBytes(StandardCharsets.UTF_8));
            } else if ("GET".equals(ex.getRequestMethod())) {
                serveGet(ex, rest);
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void serveGet(HttpExchange ex, String rest) throws IOException {
        Map<String, String> q = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), q);
        String file = rest.startsWith("files/") ? rest.substring(6) : rest.endsWith("sources/logo.png") ? "logo.png" : null;
        if (file != null) {
            State.StoredFile f;
            synchronized (state) {
                f = state.files.get(file);
            }
            if (f != null) {
                send(ex, 200, f.contentType, f.bytes);
                return;
            }
        }
        String html = page(rest, q);
        if (html == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The pages the app opens: agreement, privacy, about us, news, and the share pages. */
    private String page(String rest, Map<String, String> q) {
        JsonObject pages = state.data.getAsJsonObject("pages");
        String key = null;
        if (rest.endsWith("sources/agreement.html")) key = "agreement";
        else if (rest.endsWith("sources/privacy.html")) key = "privacy";
        else if (rest.endsWith("statics/html/aboutUs.html")) key = "aboutUs";
        if (key != null) {
            JsonObject pg = pages.getAsJsonObject(key);
            return html(pg.get("title").getAsString(), pg.get("body").getAsString());
        }
        String newsId = null;
        if (rest.endsWith("statics/html/roadNewsDetails.html")) newsId = q.get("id");
        else if (rest.startsWith("news/") && rest.endsWith(".html")) newsId = rest.substring(5, rest.length() - 5);
        if (newsId != null) {
            for (JsonElement e : state.array("news")) {
                JsonObject n = e.getAsJsonObject();
                if (n.get("id").getAsString().equals(newsId)) {
                    return html(n.get("title").getAsString(),
                            "<p>" + n.get("createTime").getAsString() + "</p>" + n.get("content").getAsString());
                }
            }
            return null;
        }
        String[] share = {"car.html", "goods.html", "cartran.html", "job.html"};
        for (int i = 0; i < share.length; i++) {
            if (rest.endsWith("statics/html/" + share[i])) {
                String id = q.get("id") == null ? "" : q.get("id");
                synchronized (state) {
                    if (state.post(id) == null) return null;
                }
                JsonObject pg = pages.getAsJsonObject("share");
                String link = pg.get("link").getAsString().replace("{type}", String.valueOf(i + 1)).replace("{id}", id);
                return html(pg.get("title").getAsString(),
                        "<p><a href=\"" + link + "\">" + pg.get("body").getAsString() + "</a></p>");
            }
        }
        return null;
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>";
    }

    // ---- transport helpers: body, form, multipart ----

    private static void readParams(HttpExchange ex, Ctx c) throws IOException {
        parseForm(ex.getRequestURI().getRawQuery(), c.p);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type, c);
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), c.p);
        }
    }

    static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        try {
            for (String pair : s.split("&")) {
                if (pair.isEmpty()) continue;
                int i = pair.indexOf('=');
                String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
                String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8");
                into.put(k, v);
            }
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Splits a multipart body: file parts go to c.uploads, plain fields to c.p. */
    static void parseMultipart(byte[] body, String contentType, Ctx c) {
        int bi = contentType.indexOf("boundary=");
        if (bi < 0) return;
        String boundary = contentType.substring(bi + 9).replace("\"", "");
        int semi = boundary.indexOf(';');
        if (semi >= 0) boundary = boundary.substring(0, semi);
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the boundary line
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int dataStart = headEnd + 4, dataEnd = next - 2; // CRLF before the next boundary
            byte[] part = new byte[Math.max(0, dataEnd - dataStart)];
            System.arraycopy(body, dataStart, part, 0, part.length);
            String name = headerParam(head, "name"), filename = headerParam(head, "filename");
            if (filename != null) {
                State.StoredFile f = new State.StoredFile();
                f.bytes = part;
                f.contentType = guessType(filename);
                c.uploads.add(f);
                c.uploadNames.add(filename);
            } else if (name != null) {
                c.p.put(name, new String(part, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String headerParam(String head, String key) {
        for (String piece : head.split(";|\r\n")) {
            String t = piece.trim();
            if (t.startsWith(key + "=")) return t.substring(key.length() + 1).replace("\"", "");
        }
        return null;
    }

    static String guessType(String filename) {
        String n = filename.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".webp")) return "image/webp";
        return "application/octet-stream";
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(body);
        }
    }

    /** Stores the uploaded parts under fresh names; returns their relative paths ("files/<name>"). */
    static List<String> storeUploads(State state, Ctx c) {
        List<String> rel = new ArrayList<>();
        for (int i = 0; i < c.uploads.size(); i++) {
            String orig = c.uploadNames.get(i);
            int dot = orig.lastIndexOf('.');
            String name = state.nextId() + (dot >= 0 ? orig.substring(dot).toLowerCase() : "");
            state.files.put(name, c.uploads.get(i));
            rel.add("files/" + name);
        }
        return rel;
    }
}
