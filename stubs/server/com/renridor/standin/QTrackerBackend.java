/*
 * Stand-in for the QTracker backend (the way-finding SDK's auth and core servers), for the tests
 * and the start: POST {base}/auth/oauth/token grants a token to the configured app id and client,
 * and GET {base}/api/v1/... answers the project, categories, buildings, floor plans, nodes and
 * paths of qtracker.json beside this file. POST /api/v1/lbs/route computes the shortest route
 * over that node graph (Dijkstra), and GET /api/v1/file/{tenantId}/{imageId} draws plain PNGs:
 * per floor a colour plan and a black/white walkability mask, and one-colour icons.
 */
package com.renridor.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class QTrackerBackend {

    static final String DATA_FILE = "stubs/server/com/renridor/standin/qtracker.json";

    private final JsonObject data;
    private final JsonObject project;
    private final Map<String, JsonObject> floorPlans = new LinkedHashMap<>();
    /** Nodes in their reply form, by node number. */
    private final Map<Integer, JsonObject> nodes = new LinkedHashMap<>();
    /** Paths in their reply form ({distance, path}), and the ones that touch each node. */
    private final JsonArray paths = new JsonArray();
    private final Map<Integer, List<JsonObject>> pathsAt = new HashMap<>();
    /** Issued access tokens and their expiry (epoch ms). */
    private final Map<String, Long> tokens = new ConcurrentHashMap<>();
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();

    /** Answers the QTracker auth (/auth/) and core (/api/v1/) calls on the given server. */
    public static QTrackerBackend register(HttpServer http, String base) throws IOException {
        QTrackerBackend backend = new QTrackerBackend(base);
        http.createContext("/auth/", backend::handleAuth);
        http.createContext("/api/v1/", backend::handleCore);
        return backend;
    }

    int tokensGranted() {
        return tokens.size();
    }

    private QTrackerBackend(String base) throws IOException {
        data = new JsonParser().parse(StandInServer.readText(DATA_FILE).replace("{base}", base)).getAsJsonObject();
        project = data.getAsJsonObject("project");
        for (JsonElement e : data.getAsJsonArray("floorPlans")) {
            floorPlans.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        }
        Map<String, JsonObject> categories = new HashMap<>();
        for (JsonElement e : data.getAsJsonArray("categories")) {
            categories.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        }
        double levelHeight = data.get("levelHeight").getAsDouble();
        for (JsonElement e : data.getAsJsonArray("nodes")) {
            JsonObject seed = e.getAsJsonObject();
            int number = seed.get("nodeNumber").getAsInt();
            JsonObject floor = floorPlans.get(str(seed, "floorPlanId"));
            JsonObject node = new JsonObject();
            node.addProperty("id", "n" + number);
            node.addProperty("nodeNumber", number);
            node.addProperty("projectId", str(project, "id"));
            node.addProperty("floorPlanId", str(floor, "id"));
            node.addProperty("buildingId", str(floor, "buildingId"));
            node.addProperty("enabled", !seed.has("enabled") || seed.get("enabled").getAsBoolean());
            node.addProperty("nodeType", str(seed, "nodeType"));
            node.add("x", seed.get("x"));
            node.add("y", seed.get("y"));
            node.addProperty("z", floor.get("relativeHeightLevel").getAsDouble() * levelHeight);
            node.add("connectedWalkableNodeIdList", new JsonArray());
            if (seed.has("entityInfo")) {
                JsonObject entity = seed.getAsJsonObject("entityInfo").deepCopy();
                entity.addProperty("id", "e" + number);
                entity.addProperty("projectId", str(project, "id"));
                entity.add("imageList", new JsonArray());
                entity.add("category", categories.get(str(entity, "category")));
                node.add("entityInfo", entity);
            }
            nodes.put(number, node);
            pathsAt.put(number, new ArrayList<JsonObject>());
        }
        for (JsonElement e : data.getAsJsonArray("paths")) {
            JsonArray seed = e.getAsJsonArray();
            JsonObject from = nodes.get(seed.get(0).getAsInt());
            JsonObject to = nodes.get(seed.get(1).getAsInt());
            JsonObject path = new JsonObject();
            path.addProperty("id", "p" + str(from, "nodeNumber") + "-" + str(to, "nodeNumber"));
            path.addProperty("projectId", str(project, "id"));
            path.addProperty("type", seed.size() > 2 ? seed.get(2).getAsString() : "NORMAL");
            path.add("source", simpleNode(from));
            path.add("destination", simpleNode(to));
            JsonObject reply = new JsonObject();
            reply.addProperty("distance", Math.sqrt(square(from, to, "x") + square(from, to, "y") + square(from, to, "z")));
            reply.add("path", path);
            paths.add(reply);
            pathsAt.get(from.get("nodeNumber").getAsInt()).add(reply);
            pathsAt.get(to.get("nodeNumber").getAsInt()).add(reply);
            linkWalkable(from, to);
            linkWalkable(to, from);
        }
        // The floor images are drawn now: the app's image loader gives up on a slow first answer.
        for (JsonObject floor : floorPlans.values()) {
            for (JsonElement imageId : floor.getAsJsonArray("imageIds")) image(imageId.getAsString());
        }
    }

    private static JsonObject simpleNode(JsonObject node) {
        JsonObject simple = new JsonObject();
        for (String key : new String[]{"id", "nodeNumber", "floorPlanId", "x", "y", "z"}) {
            simple.add(key, node.get(key));
        }
        return simple;
    }

    private static double square(JsonObject a, JsonObject b, String axis) {
        double d = a.get(axis).getAsDouble() - b.get(axis).getAsDouble();
        return d * d;
    }

    /** A node lists the ids of the walkable nodes that a path joins it to. */
    private static void linkWalkable(JsonObject node, JsonObject other) {
        if ("Walkable".equals(str(other, "nodeType"))) {
            node.getAsJsonArray("connectedWalkableNodeIdList").add(str(other, "id"));
        }
    }

    // ---- auth ----

    private void handleAuth(HttpExchange ex) throws IOException {
        try {
            if (!ex.getRequestURI().getPath().equals("/auth/oauth/token")) {
                reply(ex, 404, error("not_found"));
                return;
            }
            if (!"POST".equals(ex.getRequestMethod())) {
                reply(ex, 405, error("method_not_allowed"));
                return;
            }
            Map<String, String> form = parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
            JsonObject client = data.getAsJsonObject("client");
            if (!str(client, "id").equals(form.get("client_id")) || !str(client, "secret").equals(form.get("client_secret"))) {
                reply(ex, 401, error("invalid_client"));
            } else if (!"password".equals(form.get("grant_type"))) {
                reply(ex, 400, error("unsupported_grant_type"));
            } else if (!str(client, "scope").equals(form.get("scope"))) {
                reply(ex, 400, error("invalid_scope"));
            } else if (!str(data, "appId").equals(form.get("username"))) {
                // The password is the app secret as the SDK's native library leaves it; it is not checked.
                reply(ex, 400, error("invalid_grant"));
            } else {
                int lifetime = data.get("tokenLifetime").getAsInt();
                String token = UUID.randomUUID().toString();
                tokens.put(token, System.currentTimeMillis() + lifetime * 1000L);
                JsonObject grant = new JsonObject();
                grant.addProperty("access_token", token);
                grant.addProperty("token_type", "Bearer");
                grant.addProperty("expires_in", lifetime);
                grant.addProperty("scope", str(client, "scope"));
                reply(ex, 200, grant);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(ex, 500, error("server_error"));
        } finally {
            ex.close();
        }
    }

    private boolean authorised(HttpExchange ex) {
        String header = ex.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.startsWith("Bearer ")) return false;
        Long expiry = tokens.get(header.substring("Bearer ".length()).trim());
        return expiry != null && expiry > System.currentTimeMillis();
    }

    // ---- core ----

    private void handleCore(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring("/api/v1/".length());
            String method = ex.getRequestMethod();
            String buildingId = parseForm(ex.getRequestURI().getRawQuery()).get("buildingId");
            if (path.startsWith("file/")) {
                // Images carry no Authorization header (the SDK loads them with Glide).
                String[] seg = path.split("/");
                byte[] png = seg.length == 3 && seg[1].equals(str(project, "tenantId")) ? image(seg[2]) : null;
                if (png == null) {
                    reply(ex, 404, error("not_found"));
                } else {
                    send(ex, 200, "image/png", png);
                }
            } else if (!authorised(ex)) {
                reply(ex, 401, error("unauthorized"));
            } else if (path.equals("lbs/route")) {
                if (!"POST".equals(method)) {
                    reply(ex, 405, error("method_not_allowed"));
                    return;
                }
                JsonElement body = new JsonParser().parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
                if (!body.isJsonObject() || !body.getAsJsonObject().has("fromNode") || !body.getAsJsonObject().has("toNode")) {
                    reply(ex, 400, error("bad_request"));
                    return;
                }
                reply(ex, 200, route(body.getAsJsonObject().get("fromNode").getAsInt(), body.getAsJsonObject().get("toNode").getAsInt()));
            } else if (!"GET".equals(method)) {
                reply(ex, 405, error("method_not_allowed"));
            } else if (path.equals("project/me")) {
                reply(ex, 200, project);
            } else if (path.equals("category/all")) {
                reply(ex, 200, data.get("categories"));
            } else if (path.equals("building/all")) {
                reply(ex, 200, data.get("buildings"));
            } else if (path.equals("floor-plan/all")) {
                JsonArray list = new JsonArray();
                for (JsonObject floor : floorPlans.values()) {
                    if (str(floor, "buildingId").equals(buildingId)) {
                        JsonObject copy = floor.deepCopy();
                        copy.remove("plan");
                        list.add(copy);
                    }
                }
                reply(ex, 200, list);
            } else if (path.equals("node/allInBuilding")) {
                JsonArray list = new JsonArray();
                for (JsonObject node : nodes.values()) {
                    if (str(node, "buildingId").equals(buildingId)) list.add(node);
                }
                reply(ex, 200, list);
            } else if (path.equals("path/allInBuilding")) {
                JsonArray list = new JsonArray();
                for (JsonElement p : paths) {
                    String floorPlanId = str(p.getAsJsonObject().getAsJsonObject("path").getAsJsonObject("source"), "floorPlanId");
                    if (str(floorPlans.get(floorPlanId), "buildingId").equals(buildingId)) list.add(p);
                }
                reply(ex, 200, list);
            } else {
                reply(ex, 404, error("not_found"));
            }
        } catch (JsonParseException e) {
            reply(ex, 400, error("bad_request"));
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(ex, 500, error("server_error"));
        } finally {
            ex.close();
        }
    }

    /**
     * The shortest route over the enabled nodes (Dijkstra on the paths' distances): the paths in
     * travel order, each turned to run from source to destination along the walk. No route, an
     * unknown node or from == to give {"paths":[],"totalDistance":0}.
     */
    JsonObject route(int from, int to) {
        Map<Integer, Double> dist = new HashMap<>();
        Map<Integer, JsonObject> via = new HashMap<>();
        Set<Integer> done = new HashSet<>();
        if (enabled(from) && enabled(to)) dist.put(from, 0.0);
        while (true) {
            Integer u = null;
            for (Map.Entry<Integer, Double> e : dist.entrySet()) {
                if (!done.contains(e.getKey()) && (u == null || e.getValue() < dist.get(u))) u = e.getKey();
            }
            if (u == null || u == to) break;
            done.add(u);
            for (JsonObject p : pathsAt.get(u)) {
                int v = other(p, u);
                double d = dist.get(u) + p.get("distance").getAsDouble();
                if (enabled(v) && !done.contains(v) && (!dist.containsKey(v) || d < dist.get(v))) {
                    dist.put(v, d);
                    via.put(v, p);
                }
            }
        }
        JsonArray travel = new JsonArray();
        List<JsonObject> back = new ArrayList<>();
        for (int v = to; via.containsKey(v) && v != from; ) {
            JsonObject p = via.get(v);
            int u = other(p, v);
            JsonObject turned = p.deepCopy();
            JsonObject path = turned.getAsJsonObject("path");
            if (path.getAsJsonObject("source").get("nodeNumber").getAsInt() != u) {
                JsonElement source = path.remove("source");
                path.add("source", path.remove("destination"));
                path.add("destination", source);
            }
            back.add(turned);
            v = u;
        }
        Collections.reverse(back);
        for (JsonObject p : back) travel.add(p);
        JsonObject reply = new JsonObject();
        reply.add("paths", travel);
        reply.addProperty("totalDistance", travel.size() == 0 ? 0 : dist.get(to));
        return reply;
    }

    private boolean enabled(int number) {
        return nodes.containsKey(number) && nodes.get(number).get("enabled").getAsBoolean();
    }

    private static int other(JsonObject pathReply, int number) {
        JsonObject path = pathReply.getAsJsonObject("path");
        int source = path.getAsJsonObject("source").get("nodeNumber").getAsInt();
        return source == number ? path.getAsJsonObject("destination").get("nodeNumber").getAsInt() : source;
    }

    // ---- images ----

    /** A floor's colour plan or walkability mask, or a one-colour icon; null for an unknown id. */
    private byte[] image(String imageId) throws IOException {
        byte[] cached = images.get(imageId);
        if (cached != null) return cached;
        BufferedImage img = null;
        for (JsonObject floor : floorPlans.values()) {
            JsonObject plan = floor.getAsJsonObject("plan");
            boolean colour = imageId.equals(str(floor, "imageId"));
            if (!colour && !floor.getAsJsonArray("imageIds").contains(new JsonPrimitive(imageId))) continue;
            // The colour plan is the floor's colour with a paler walkable area; the mask is black
            // with a white walkable area (the app hit-tests taps on it).
            Color floorColour = Color.decode(str(plan, "colour"));
            img = new BufferedImage(plan.get("width").getAsInt(), plan.get("height").getAsInt(), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(colour ? floorColour : Color.BLACK);
            g.fillRect(0, 0, img.getWidth(), img.getHeight());
            g.setColor(colour ? new Color((floorColour.getRed() + 255) / 2, (floorColour.getGreen() + 255) / 2, (floorColour.getBlue() + 255) / 2) : Color.WHITE);
            for (JsonElement r : plan.getAsJsonArray("walkable")) {
                JsonArray rect = r.getAsJsonArray();
                g.fillRect(rect.get(0).getAsInt(), rect.get(1).getAsInt(), rect.get(2).getAsInt(), rect.get(3).getAsInt());
            }
            g.dispose();
            break;
        }
        JsonObject icons = data.getAsJsonObject("images");
        if (img == null && icons.has(imageId)) {
            img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(Color.decode(str(icons, imageId)));
            g.fillRect(0, 0, 64, 64);
            g.dispose();
        }
        if (img == null) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        images.put(imageId, out.toByteArray());
        return out.toByteArray();
    }

    // ---- HTTP ----

    private static String str(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
    }

    private static JsonObject error(String code) {
        JsonObject o = new JsonObject();
        o.addProperty("error", code);
        return o;
    }

    private static Map<String, String> parseForm(String raw) throws UnsupportedEncodingException {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void reply(HttpExchange ex, int code, JsonElement json) throws IOException {
        send(ex, code, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
