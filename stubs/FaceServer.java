/*
 * Stand-in for the face-recognition web API that FaceApiClient asks; it detects no faces and is not
 * the real service. Start it as `java stubs/FaceServer.java PORT` (0 takes a free port); it prints
 * its base address, which the client takes from the system property face.api.url. Each image counts
 * as one face whose tid is computed from the image's bytes (a url's from its text); saved tags and
 * training are kept in memory.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FaceServer {

    /** Saved tags: uid@namespace, then tid, then label. */
    static final Map<String, Map<String, String>> TAGS = new TreeMap<>();
    static final Map<String, Integer> TRAINED = new HashMap<>();
    /** What each method needs beside the credentials: an image (urls or a file) or parameters. */
    static final Map<String, String> NEEDS = Map.of("faces/detect.json", "image", "faces/recognize.json", "image uids",
            "faces/train.json", "uids", "tags/save.json", "tids uid", "tags/remove.json", "tids");

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", FaceServer::handle);
        server.start();
        System.out.println("FaceServer listening on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        List<String[]> images = new ArrayList<>(); // each {url, bytes as ISO-8859-1 text}
        form(exchange.getRequestURI().getRawQuery(), params);
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        Matcher boundary = Pattern.compile("boundary=([^;]+)").matcher(String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")));
        if (boundary.find()) {
            for (String part : body.split(Pattern.quote("--" + boundary.group(1)))) {
                int split = part.indexOf("\r\n\r\n");
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
                if (split < 0 || !name.find()) continue;
                String content = part.substring(split + 4, part.length() - 2);
                if (part.substring(0, split).contains("filename=")) images.add(new String[]{null, content});
                else params.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        } else {
            form(body, params);
        }
        if (params.containsKey("urls"))
            for (String url : params.get("urls").split(",")) images.add(new String[]{url, url});
        String json;
        synchronized (TAGS) {
            json = answer(exchange.getRequestURI().getPath(), params, images);
        }
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static String answer(String path, Map<String, String> p, List<String[]> images) {
        String method = path.replaceAll(".*?([^/]+/[^/]+)$", "$1");
        for (String need : ("api_key api_secret " + NEEDS.getOrDefault(method, "")).split(" "))
            if (need.equals("image") ? images.isEmpty() : !p.containsKey(need))
                return "{\"status\":\"failure\",\"error_code\":" + (need.startsWith("api") ? 201 : 202)
                        + ",\"error_message\":\"MISSING_ARGUMENTS: " + need + "\"}";
        List<String> items = new ArrayList<>();
        String field;
        switch (method) {
            case "faces/detect.json", "faces/recognize.json" -> {
                field = "photos";
                List<String> users = method.equals("faces/recognize.json") ? users(p) : List.of();
                for (String[] image : images) {
                    String tid = UUID.nameUUIDFromBytes(image[1].getBytes(StandardCharsets.ISO_8859_1)).toString();
                    List<String> uids = new ArrayList<>();
                    String label = null;
                    for (String user : users)
                        if (TAGS.getOrDefault(user, Map.of()).containsKey(tid)) {
                            uids.add("{\"uid\":" + quote(user) + ",\"confidence\":100}");
                            label = TAGS.get(user).get(tid);
                        }
                    items.add("{\"url\":" + quote(image[0]) + ",\"pid\":" + quote(tid) + ",\"tags\":[{\"tid\":" + quote(tid)
                            + ",\"label\":" + quote(label) + ",\"uids\":[" + String.join(",", uids) + "]}]}");
                }
            }
            case "tags/save.json" -> {
                field = "saved_tags";
                for (String tid : p.get("tids").split(",")) {
                    TAGS.computeIfAbsent(p.get("uid"), user -> new TreeMap<>()).put(tid, p.get("label"));
                    items.add("{\"tid\":" + quote(tid) + ",\"detected_tid\":" + quote(tid) + "}");
                }
            }
            case "faces/train.json" -> {
                Map<String, List<String>> trained = new TreeMap<>(Map.of("created", new ArrayList<>(),
                        "updated", new ArrayList<>(), "unchanged", new ArrayList<>()));
                for (String user : users(p)) {
                    int size = TAGS.getOrDefault(user, Map.of()).size();
                    Integer before = TRAINED.put(user, size);
                    trained.get(before == null ? "created" : before == size ? "unchanged" : "updated")
                            .add("{\"uid\":" + quote(user) + ",\"training_set_size\":" + size + "}");
                }
                for (Map.Entry<String, List<String>> list : trained.entrySet())
                    items.add(quote(list.getKey()) + ":[" + String.join(",", list.getValue()) + "]");
                return "{\"status\":\"success\"," + String.join(",", items) + "}";
            }
            case "tags/remove.json" -> {
                field = "removed_tags";
                for (String tid : p.get("tids").split(",")) {
                    boolean held = false;
                    for (Map<String, String> tags : TAGS.values()) held |= tags.remove(tid) != null;
                    if (held) items.add("{\"removed_tid\":" + quote(tid) + "}");
                }
                TAGS.values().removeIf(Map::isEmpty);
            }
            case "account/namespaces.json" -> {
                field = "namespaces";
                Map<String, Integer> sizes = new TreeMap<>();
                for (String user : TAGS.keySet()) sizes.merge(user.substring(user.indexOf('@') + 1), 1, Integer::sum);
                sizes.forEach((name, size) -> items.add("{\"name\":" + quote(name) + ",\"size\":" + size + "}"));
            }
            default -> {
                return "{\"status\":\"failure\",\"error_code\":101,\"error_message\":\"UNKNOWN_METHOD\"}";
            }
        }
        return "{\"status\":\"success\",\"" + field + "\":[" + String.join(",", items) + "]}";
    }

    /** The users named by uids: each uid@namespace, a bare uid in the namespace, or all of the namespace. */
    static List<String> users(Map<String, String> p) {
        List<String> users = new ArrayList<>();
        for (String uid : p.get("uids").split(","))
            if (uid.equals("all")) {
                for (String user : TAGS.keySet()) if (user.endsWith("@" + p.get("namespace"))) users.add(user);
            } else {
                users.add(uid.contains("@") ? uid : uid + "@" + p.get("namespace"));
            }
        return users;
    }

    static void form(String form, Map<String, String> params) {
        if (form != null && !form.isEmpty())
            for (String pair : form.split("&"))
                params.put(URLDecoder.decode(pair.substring(0, pair.indexOf('=')), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), StandardCharsets.UTF_8));
    }

    static String quote(String value) {
        if (value == null) return "null";
        StringBuilder quoted = new StringBuilder("\"");
        for (char c : value.toCharArray())
            quoted.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : c);
        return quoted.append('"').toString();
    }
}
