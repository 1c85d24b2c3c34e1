// Stand-in for the app's API server (api.php): answers do/m calls on 127.0.0.1 from a catalogue and its own state.
package com.evvifen.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * A small working stand-in of the app's server, run in-process on 127.0.0.1 at a free port.
 * <p>
 * Every call carries "do" and "m" (query string of a GET, or fields of a urlencoded or multipart
 * POST); the server looks up the handler registered for do/m and answers with its reply
 * ({"success": 0, "msg": "", "result": {...}} for the API). GET /static/... answers a small PNG,
 * so image links in the replies load. An unknown do/m answers HTTP 404 with
 * {"success": -404, "msg": ...}.
 * <p>
 * Start: {@code StandInServer s = StandInServer.launch(); s.baseUrl();}; stop with
 * {@link #stop()}. From a shell: {@code java ... com.evvifen.server.StandInServer [port]} prints
 * the base URL. Set the app's Constant.Address.baseUrl to the base URL.
 * <p>
 * Adding methods: write a class {@code XxxHandlers implements Part} in this package whose
 * install calls {@code server.register("do", "m", request -> Reply.ok(result))} for each method
 * (reading {@link #catalogue()} and keeping data in {@link #state()}), and list it in
 * {@link #PARTS}. A test may also register a handler on its own server instance.
 */
public final class StandInServer {

    /** The handler groups; add a part's class here. */
    static final Part[] PARTS = {
            new StartHandlers(),
            new AccountHandlers(),
            new AccountMoreHandlers(),
            new CatalogueHandlers(),
            new DetailHandlers(),
            new PersonalHandlers(),
            new PayHandlers(),
            new CampHandlers(),
            new BankHandlers(),
            new HomeHandlers(),
            new FoundationHandlers(),
    };

    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    private final Map<String, java.util.function.Function<String, byte[]>> files = new ConcurrentHashMap<>();
    private final Catalogue catalogue;
    private final State state = new State();
    private final List<String> requestLog = Collections.synchronizedList(new ArrayList<String>());
    private HttpServer http;
    private ExecutorService executor;
    private String origin;

    public StandInServer() {
        this(Catalogue.load());
    }

    public StandInServer(Catalogue catalogue) {
        this.catalogue = catalogue;
        for (Part part : PARTS) {
            part.install(this);
        }
    }

    // ---------------------------------------------------------------- start / stop

    /** A new server with its own state, started on a free port of 127.0.0.1. */
    public static StandInServer launch() {
        StandInServer server = new StandInServer();
        server.listen(0);
        return server;
    }

    /** Listens on 127.0.0.1 at the port (0 = any free one). */
    public synchronized void listen(int port) {
        if (http != null) {
            return;
        }
        try {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen: " + e, e);
        }
        http.createContext("/", this::serve);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.start();
        origin = "http://" + http.getAddress().getAddress().getHostAddress() + ":" + http.getAddress().getPort();
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
            http = null;
        }
    }

    /** The address the app's Constant.Address.baseUrl is set to. */
    public String baseUrl() {
        return origin + "/api.php";
    }

    /** http://127.0.0.1:PORT */
    public String origin() {
        return origin;
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer();
        server.listen(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.baseUrl());
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- registry and state

    /** Registers the handler of a do/m method (a later one replaces an earlier one). */
    public void register(String doName, String m, Handler handler) {
        handlers.put(doName + "/" + m, handler);
    }

    /**
     * Registers the bytes answered for GET paths below a prefix (e.g. "/static/video/"): the source
     * gets the path and gives the file's bytes, or null for a 404. Other /static/ paths answer a PNG.
     */
    public void registerFiles(String pathPrefix, java.util.function.Function<String, byte[]> source) {
        files.put(pathPrefix, source);
    }

    public boolean handles(String doName, String m) {
        return handlers.containsKey(doName + "/" + m);
    }

    public Catalogue catalogue() {
        return catalogue;
    }

    public State state() {
        return state;
    }

    /** Calls received so far, each "do/m {params}" (oldest first). */
    public List<String> requestLog() {
        synchronized (requestLog) {
            return new ArrayList<>(requestLog);
        }
    }

    // ---------------------------------------------------------------- test-only operations

    /**
     * The latest verification code sent to a phone number or mail address, or null. Stands in for
     * reading the SMS or mail; the app cannot call it.
     */
    public String lastCode(String account) {
        synchronized (state) {
            State.Code c = state.codes.get(account);
            return c == null ? null : c.code;
        }
    }

    /**
     * Gives a user access to a training camp, as a paid order would; daysAgo moves the start of
     * the access into the past. Only tests call this; no HTTP route leads here. Returns false for
     * an unknown user or camp.
     */
    public boolean grantTrainCamp(String userId, String campId, int daysAgo) {
        return CampHandlers.grantCamp(this, userId, campId, daysAgo);
    }

    /** Gives a user a video course, as a paid order would (tests only, no HTTP route). */
    public boolean grantVideoCourse(String userId, String courseId) {
        return CampHandlers.grantCourse(this, userId, courseId);
    }

    /**
     * Marks an order paid, as the payment provider's notice would. Only tests call this; no HTTP
     * route leads here, so payments made in the app stay unpaid. Returns false for an unknown order.
     */
    public boolean markOrderPaid(String orderCode) {
        synchronized (state) {
            JsonObject order = state.findOrder(orderCode);
            if (order == null) {
                return false;
            }
            order.addProperty("status", "paid");
            order.addProperty("paidTime", System.currentTimeMillis() / 1000);
            return true;
        }
    }

    // ---------------------------------------------------------------- dispatch

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if ("GET".equals(exchange.getRequestMethod()) && path.startsWith("/static/")) {
                for (Map.Entry<String, java.util.function.Function<String, byte[]>> source : files.entrySet()) {
                    if (path.startsWith(source.getKey())) {
                        requestLog.add("GET " + path);
                        byte[] bytes = source.getValue().apply(path);
                        if (bytes == null) {
                            send(exchange, 404, "text/plain", new byte[0]);
                        } else {
                            send(exchange, 200, "application/octet-stream", bytes);
                        }
                        return;
                    }
                }
                send(exchange, 200, "image/png", Png.solid(path));
                return;
            }
            Request request = parse(exchange);
            requestLog.add(request.doName + "/" + request.m + " " + request.params());
            Reply reply = dispatch(request);
            if (reply.html != null) {
                send(exchange, reply.httpStatus, "text/html; charset=utf-8", reply.html.getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, reply.httpStatus, "application/json; charset=utf-8",
                        Json.GSON.toJson(reply.body).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            JsonObject body = Json.obj("success", -500, "msg", "server error: " + e);
            send(exchange, 500, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /** Answers one call (also usable by tests without HTTP). */
    public Reply dispatch(Request request) throws Exception {
        Handler handler = handlers.get(request.doName + "/" + request.m);
        if (handler == null) {
            return Reply.status(404, Json.obj("success", -404, "msg", "unknown method " + request.doName + "/" + request.m));
        }
        synchronized (state) {
            try {
                return handler.handle(request);
            } catch (ApiError e) {
                return Reply.envelope(e.code, e.getMessage(), e.result);
            }
        }
    }

    private Request parse(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        Map<String, Request.Upload> files = new LinkedHashMap<>();
        parseUrlEncoded(exchange.getRequestURI().getRawQuery(), params);
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (body.length > 0 && type != null) {
            String lower = type.toLowerCase();
            if (lower.startsWith("application/x-www-form-urlencoded")) {
                parseUrlEncoded(new String(body, StandardCharsets.UTF_8), params);
            } else if (lower.startsWith("multipart/form-data")) {
                Multipart.parse(body, type, params, files);
            }
        }
        String remote = exchange.getRemoteAddress() == null ? "" : exchange.getRemoteAddress().getAddress().getHostAddress();
        return new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(), params, files, origin, remote);
    }

    static void parseUrlEncoded(String text, Map<String, String> into) throws UnsupportedEncodingException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.put(name, value);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    // ---------------------------------------------------------------- helpers

    /** multipart/form-data: text fields into params, file parts into files. */
    static final class Multipart {
        static void parse(byte[] body, String contentType, Map<String, String> params,
                          Map<String, Request.Upload> files) {
            String boundary = null;
            for (String piece : contentType.split(";")) {
                piece = piece.trim();
                if (piece.startsWith("boundary=")) {
                    boundary = piece.substring("boundary=".length()).replace("\"", "");
                }
            }
            if (boundary == null) {
                return;
            }
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delimiter, 0);
            while (pos >= 0) {
                int start = pos + delimiter.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                    break;
                }
                start += 2; // CRLF
                int next = indexOf(body, delimiter, start);
                if (next < 0) {
                    break;
                }
                int end = next - 2; // CRLF before the delimiter
                int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (headerEnd > 0 && headerEnd < end) {
                    String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                    byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, end));
                    String name = attribute(headers, "name");
                    String fileName = attribute(headers, "filename");
                    if (name != null) {
                        if (fileName != null) {
                            String partType = "application/octet-stream";
                            for (String line : headers.split("\r\n")) {
                                if (line.toLowerCase().startsWith("content-type:")) {
                                    partType = line.substring("content-type:".length()).trim();
                                }
                            }
                            files.put(name, new Request.Upload(fileName, partType, content));
                        } else {
                            params.put(name, new String(content, StandardCharsets.UTF_8));
                        }
                    }
                }
                pos = next;
            }
        }

        private static String attribute(String headers, String name) {
            String key = " " + name + "=\"";
            int i = headers.indexOf(key);
            if (i < 0) {
                key = ";" + name + "=\"";
                i = headers.indexOf(key);
            }
            if (i < 0) {
                return null;
            }
            int start = i + key.length();
            int end = headers.indexOf('"', start);
            return end < 0 ? null : headers.substring(start, end);
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) {
                    if (data[i + j] != pattern[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }

    /** A 16x16 PNG of one colour taken from the path, so every image link shows something. */
    static final class Png {
        static byte[] solid(String path) {
            int rgb = path.hashCode() & 0xffffff;
            int size = 16;
            try {
                ByteArrayOutputStream raw = new ByteArrayOutputStream();
                for (int y = 0; y < size; y++) {
                    raw.write(0);
                    for (int x = 0; x < size; x++) {
                        raw.write((rgb >> 16) & 0xff);
                        raw.write((rgb >> 8) & 0xff);
                        raw.write(rgb & 0xff);
                    }
                }
                Deflater deflater = new Deflater();
                deflater.setInput(raw.toByteArray());
                deflater.finish();
                ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                while (!deflater.finished()) {
                    zipped.write(buf, 0, deflater.deflate(buf));
                }
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
                ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
                writeInt(ihdr, size);
                writeInt(ihdr, size);
                ihdr.write(new byte[]{8, 2, 0, 0, 0});
                chunk(png, "IHDR", ihdr.toByteArray());
                chunk(png, "IDAT", zipped.toByteArray());
                chunk(png, "IEND", new byte[0]);
                return png.toByteArray();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
            writeInt(out, data.length);
            byte[] typeBytes = type.getBytes(StandardCharsets.ISO_8859_1);
            out.write(typeBytes);
            out.write(data);
            CRC32 crc = new CRC32();
            crc.update(typeBytes);
            crc.update(data);
            writeInt(out, (int) crc.getValue());
        }

        private static void writeInt(ByteArrayOutputStream out, int v) {
            out.write((v >>> 24) & 0xff);
            out.write((v >>> 16) & 0xff);
            out.write((v >>> 8) & 0xff);
            out.write(v & 0xff);
        }
    }
}
