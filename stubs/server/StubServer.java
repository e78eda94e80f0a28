// Stand-in for the app's content server, which cannot be had: a small HTTP server on 127.0.0.1.
// It answers the app's form posts to /api (picked by method_name) from its own data file,
// stubs/server/data.json, filtering by wall type, category, ids and search text, sorting by date,
// views or rating and paging for real, and serves the placeholder images in stubs/server/images/
// at /images/. A request from a package the data does not register gets code "-1".
// The launcher and the tests start it in-process: new StubServer(0) takes a free port, and url()
// is what AppState.serverUrl is set to.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {

    private static final int PAGE_SIZE = 6, ROW_SIZE = 10, FEATURED_SIZE = 5;

    /** A paged method's list and the key it sorts by, highest first. */
    private static final Map<String, String[]> LISTS = new HashMap<>();

    static {
        LISTS.put("get_latest", new String[]{"wallpapers", "date"});
        LISTS.put("get_wallpaper_most_viewed", new String[]{"wallpapers", "views"});
        LISTS.put("get_wallpaper_most_rated", new String[]{"wallpapers", "rate"});
        LISTS.put("get_cat_wallpaper", new String[]{"wallpapers", "date"});
        LISTS.put("get_search_wallpaper", new String[]{"wallpapers", "date"});
        LISTS.put("get_latest_gif", new String[]{"gifs", "date"});
        LISTS.put("get_gif_wallpaper_most_viewed", new String[]{"gifs", "views"});
        LISTS.put("get_gif_wallpaper_most_rated", new String[]{"gifs", "rate"});
        LISTS.put("get_check_favorite", new String[]{"gifs", "date"});
        LISTS.put("get_search_gif", new String[]{"gifs", "date"});
    }

    private final Path dir;

    private final JSONObject data;

    private final HttpServer http;

    /** The one package the server answers; the data file registers it. */
    public String packageName;

    public StubServer(int port) throws IOException, JSONException {
        dir = Paths.get(System.getProperty("stub.dir", "stubs/server"));
        data = new JSONObject(new String(Files.readAllBytes(dir.resolve("data.json")), UTF_8));
        packageName = data.getString("package_name");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/api", this::api);
        http.createContext("/images/", this::image);
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    private void api(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String field : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
            String[] pair = field.split("=", 2);
            if (pair.length == 2) {
                form.put(URLDecoder.decode(pair[0], UTF_8), URLDecoder.decode(pair[1], UTF_8));
            }
        }
        try {
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            send(exchange, 200, answer(form).toString().getBytes(UTF_8));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private void image(HttpExchange exchange) throws IOException {
        Path file = dir.resolve("images").resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName());
        if (Files.isRegularFile(file)) {
            send(exchange, 200, Files.readAllBytes(file));
        } else {
            send(exchange, 404, new byte[0]);
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject answer(Map<String, String> form) throws JSONException {
        JSONObject answer = new JSONObject().put("success", "1").put("code", "1").put("message", "");
        if (!packageName.equals(form.get("package_name"))) {
            return answer.put("code", "-1").put("message", "This app is not registered with the server.");
        }
        String method = form.getOrDefault("method_name", "");
        if (method.equals("get_home")) {
            List<JSONObject> wallpapers = select("wallpapers", form, false);
            answer.put("featured", top(wallpapers, "rate", FEATURED_SIZE))
                    .put("latest", top(wallpapers, "date", ROW_SIZE))
                    .put("popular", top(wallpapers, "views", ROW_SIZE))
                    .put("categories", data.getJSONArray("categories"))
                    .put("badges", badges(wallpapers));
        } else if (method.equals("get_category")) {
            answer.put("categories", data.getJSONArray("categories"));
        } else if (LISTS.containsKey(method)) {
            String[] list = LISTS.get(method);
            List<JSONObject> items = sort(select(list[0], form, method.equals("get_check_favorite")), list[1]);
            int page = Math.max(1, Integer.parseInt(form.getOrDefault("page", "1")));
            int from = Math.min((page - 1) * PAGE_SIZE, items.size());
            answer.put(list[0], new JSONArray(items.subList(from, Math.min(from + PAGE_SIZE, items.size()))))
                    .put("total", items.size());
        } else {
            answer.put("success", "0").put("message", "Unknown method " + method);
        }
        return answer;
    }

    /**
     * The items of a list of the asked wall type and category, whose category name or title holds
     * the search text; byIds: only those whose id is in "author", comma separated.
     */
    private List<JSONObject> select(String list, Map<String, String> form, boolean byIds) {
        String type = form.getOrDefault("type", ""), catId = form.getOrDefault("cat_id", "");
        String search = form.getOrDefault("search_text", "").toLowerCase(Locale.ROOT);
        List<String> ids = Arrays.asList(form.getOrDefault("author", "").split(","));
        JSONArray all = data.optJSONArray(list);
        List<JSONObject> items = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            JSONObject item = all.optJSONObject(i);
            // GIFs have no wall type
            if ((type.isEmpty() || type.equals(item.optString("type", type)))
                    && (catId.isEmpty() || catId.equals(item.optString("cat_id")))
                    && (!byIds || ids.contains(item.optString("id")))
                    && (item.optString("cat_name") + " " + item.optString("title")).toLowerCase(Locale.ROOT).contains(search)) {
                items.add(item);
            }
        }
        return items;
    }

    private static List<JSONObject> sort(List<JSONObject> items, String key) {
        Comparator<JSONObject> order = key.equals("date")
                ? Comparator.comparing((JSONObject item) -> item.optString(key))
                : Comparator.comparingDouble((JSONObject item) -> item.optDouble(key));
        items.sort(order.reversed());
        return items;
    }

    private static JSONArray top(List<JSONObject> items, String key, int count) {
        List<JSONObject> sorted = sort(new ArrayList<>(items), key);
        return new JSONArray(sorted.subList(0, Math.min(count, sorted.size())));
    }

    /** Each category's count of the asked wallpapers. */
    private static JSONArray badges(List<JSONObject> wallpapers) throws JSONException {
        Map<String, Integer> counts = new TreeMap<>();
        for (JSONObject wallpaper : wallpapers) {
            counts.merge(wallpaper.optString("cat_id"), 1, Integer::sum);
        }
        JSONArray badges = new JSONArray();
        for (Map.Entry<String, Integer> count : counts.entrySet()) {
            badges.put(new JSONObject().put("id", count.getKey()).put("count", count.getValue()));
        }
        return badges;
    }
}
