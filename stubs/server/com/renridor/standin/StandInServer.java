/*
 * The stand-in backend (stubs/server): a small in-process replacement for the mall's servers, for
 * the tests and the start. It runs the JDK's HttpServer on 127.0.0.1 on a free port and answers
 * POST {base}/theone/web/api/{en|tc|sc}/{method} (MallApi), the web pages
 * GET {base}/theone/web/{lang}/page/{name}, placeholder PNGs under /theone/web/img/ and the images
 * the app uploaded under /theone/web/upload/. Seed data: data.json beside this file.
 */
package com.renridor.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class StandInServer {

    /** The backend setting that Configure, ConnectionManager and QConfig read. */
    public static final String BACKEND_PROPERTY = "cehl.backend";
    static final String DATA_FILE = "stubs/server/com/renridor/standin/data.json";
    static final String KEY_FILE = "stubs/server/rsa_private_key.pem";

    private static StandInServer shared;

    private final HttpServer http;
    private final ExecutorService executor;
    private final String base;
    private volatile MallApi api;
    private final QTrackerBackend qtracker;
    private final List<String> log = new CopyOnWriteArrayList<>();

    private StandInServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        api = new MallApi(base);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        qtracker = QTrackerBackend.register(http, base);
    }

    /** The server of this class loader, started on first use; it also sets the backend setting. */
    public static synchronized StandInServer get() {
        if (shared == null) {
            shared = start();
        }
        System.setProperty(BACKEND_PROPERTY, shared.base);
        return shared;
    }

    /** A new server with fresh state; the backend setting is left as it is. */
    public static StandInServer start() {
        try {
            final StandInServer server = new StandInServer();
            // HttpServer's dispatcher thread inherits daemon-ness from the thread that starts it,
            // so a daemon starter keeps the server from holding the JVM open.
            Thread starter = new Thread(server.http::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            return server;
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("stand-in backend failed to start", e);
        }
    }

    public String baseUrl() {
        return base;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The app versions below this one are told to update (errorCode 102 on regDevice), until reset. */
    public void setMinAppVersion(String version) {
        api.setMinAppVersion(version);
    }

    /** The backend refuses this API method: a not-ok reply with this errorMsg, until reset. */
    public void refuse(String method, String errorMsg) {
        api.refuse(method, errorMsg);
    }

    /** The seed data (data.json) this backend answers from, for a test to change until reset. */
    public JsonObject seed() {
        return api.data;
    }

    /** Drops all state (devices, members, codes, bookings...) and reloads the seed data. */
    public void reset() {
        api = new MallApi(base);
        log.clear();
    }

    // ---- state that tests read ----

    /** How many tokens the QTracker sign-in has granted since the server started (reset keeps them). */
    public int qtrackerTokensGranted() {
        return qtracker.tokensGranted();
    }

    /** Every code sent to this e-mail address, oldest first. */
    public List<String> outbox(String email) {
        return api.outbox(email);
    }

    /** The last code sent to this e-mail address, or null. */
    public String lastCode(String email) {
        List<String> codes = outbox(email);
        return codes.isEmpty() ? null : codes.get(codes.size() - 1);
    }

    /** A copy of the device record (uuid, appVersion, deviceModel, deviceOS, deviceOSVersion, pushToken, memberId, foundBeacons), or null. */
    public JsonObject device(String uuid) {
        return api.copy(() -> api.devices.get(uuid));
    }

    /** The id of the member this device is logged in as, or null. */
    public String memberOfDevice(String uuid) {
        JsonObject d = device(uuid);
        return d == null || !d.has("memberId") ? null : d.get("memberId").getAsString();
    }

    public String pushToken(String uuid) {
        JsonObject d = device(uuid);
        return d == null || !d.has("pushToken") ? null : d.get("pushToken").getAsString();
    }

    /** The beacons this device found, as "major:minor". */
    public List<String> foundBeacons(String uuid) {
        List<String> found = new ArrayList<>();
        JsonObject d = device(uuid);
        if (d != null && d.has("foundBeacons")) {
            for (JsonElement e : d.getAsJsonArray("foundBeacons")) found.add(e.getAsString());
        }
        return found;
    }

    /** A copy of a member (records, reservations, groupId...), by id or e-mail address, or null. */
    public JsonObject member(String idOrEmail) {
        return api.copy(() -> api.findMember(idOrEmail));
    }

    /** The points a member can spend: the family group's pool when in a group, else their own. */
    public int points(String idOrEmail) {
        return api.balanceOf(idOrEmail);
    }

    /** A copy of a family group (leaderId, members, requests, leavers, point...), or null. */
    public JsonObject group(String groupId) {
        return api.copy(() -> api.groups.get(groupId));
    }

    /** Copies of the table bookings made from this device, newest first. */
    public JsonArray tableBookings(String uuid) {
        return api.copy(() -> api.bookingsOf(uuid));
    }

    /** The requests answered since the last reset, oldest first, as "METHOD /path". */
    public List<String> requests() {
        return new ArrayList<>(log);
    }

    /** The bytes of an upload (receipt, slip, profile photo) by the key at the end of its URL. */
    public byte[] upload(String key) {
        return api.uploads.get(key);
    }

    /** The parameters of each request to this API method since the last reset, oldest first. */
    public List<Map<String, String>> requests(String method) {
        MallApi current = api;
        List<Map<String, String>> list = new ArrayList<>();
        synchronized (current) {
            for (Map.Entry<String, Map<String, String>> e : current.requests) {
                if (e.getKey().equals(method)) list.add(e.getValue());
            }
        }
        return list;
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            log.add(ex.getRequestMethod() + " " + path);
            String[] seg = path.replaceAll("^/+|/+$", "").split("/");
            Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            if (seg.length == 5 && seg[0].equals("theone") && seg[1].equals("web") && seg[2].equals("api")) {
                reply(ex, 200, "application/json; charset=utf-8", api(seg[3], seg[4], ex, body, query));
            } else if (seg.length == 4 && seg[0].equals("theone") && seg[2].equals("img")) {
                String name = seg[3].replaceAll("\\.png$", "");
                reply(ex, 200, "image/png", png(intOr(query.get("w"), 400), intOr(query.get("h"), 300), colour(name)));
            } else if (seg.length == 4 && seg[0].equals("theone") && seg[2].equals("upload") && api.uploads.containsKey(seg[3])) {
                byte[] bytes = api.uploads.get(seg[3]);
                reply(ex, 200, bytes.length > 1 && bytes[0] == (byte) 0x89 ? "image/png" : "image/jpeg", bytes);
            } else if (seg.length >= 5 && seg[0].equals("theone") && seg[3].equals("page")) {
                String html = api.page(seg[2], seg[seg.length - 1], query.get("uuid"));
                reply(ex, html == null ? 404 : 200, "text/html; charset=utf-8",
                        (html == null ? "<html><body><h1>404</h1></body></html>" : html).getBytes(StandardCharsets.UTF_8));
            } else {
                reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private byte[] api(String lang, String method, HttpExchange ex, byte[] body, Map<String, String> query) throws IOException {
        String text = new String(body, StandardCharsets.UTF_8).trim();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Map<String, String> params = new LinkedHashMap<>(query);
        JsonObject json = null;
        if (type.contains("json") || text.startsWith("{")) {
            try {
                JsonElement parsed = new JsonParser().parse(text);
                json = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
            } catch (JsonParseException e) {
                json = new JsonObject();
            }
            for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                if (e.getValue().isJsonPrimitive()) params.put(e.getKey(), e.getValue().getAsString());
            }
        } else {
            params.putAll(parseForm(text));
        }
        return api.call(lang, method, params, json).toString().getBytes(StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseForm(String raw) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[16384];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void reply(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static int intOr(String s, int fallback) {
        try {
            return Math.max(1, Math.min(2000, Integer.parseInt(s)));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    // ---- placeholder images: one solid colour per name ----

    private static final int[] PALETTE = {0xE57373, 0x64B5F6, 0x81C784, 0xFFB74D, 0xBA68C8, 0x4DB6AC,
            0xF06292, 0x7986CB, 0xAED581, 0xFFD54F, 0x90A4AE, 0xA1887F};

    static int colour(String name) {
        return PALETTE[Math.abs(name.replaceAll("_thumb$", "").hashCode() % PALETTE.length)];
    }

    /** A w x h PNG of one RGB colour (8-bit truecolour, no filter). */
    static byte[] png(int w, int h, int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            byte[] row = new byte[1 + 3 * w];
            for (int x = 0; x < w; x++) {
                row[1 + 3 * x] = (byte) (rgb >> 16);
                row[2 + 3 * x] = (byte) (rgb >> 8);
                row[3 + 3 * x] = (byte) rgb;
            }
            for (int y = 0; y < h; y++) z.write(row);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0).array());
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** A file of the project, from the working directory (Maven's is the project root) or above it. */
    static File projectFile(String relative) {
        for (File dir = new File("").getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
            File f = new File(dir, relative);
            if (f.isFile()) return f;
        }
        throw new IllegalStateException("stand-in backend: " + relative + " not found");
    }

    static String readText(String relative) {
        try {
            return new String(Files.readAllBytes(projectFile(relative).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
