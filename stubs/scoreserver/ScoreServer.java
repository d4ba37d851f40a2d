// Stand-in for the scores API server, which can't be had: serves pages and searches of a scores
// data file (a JSON array of {"title", "text"}) in the answer form that api.callback.ApiRequest
// parses. Run: ScoreServer <data file> <port>.
package scoreserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public final class ScoreServer {
    private static final Gson GSON = new Gson();

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Paths.get(args[0]), Integer.parseInt(args[1]));
        System.out.println("Score server on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /** Serves the scores in dataFile on the loopback port (0 picks a free one). */
    public static HttpServer start(Path dataFile, int port) throws IOException {
        JsonArray scores = GSON.fromJson(Files.readString(dataFile), JsonArray.class);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/text_tool_gl", exchange -> {
            Map<String, String> form = readForm(exchange);
            int page = Integer.parseInt(form.get("page"));
            int rows = Integer.parseInt(form.get("list_rows"));
            int pages = (scores.size() + rows - 1) / rows;
            if (page < 1 || page > pages) {
                answer(exchange, status(404, "no page " + page));
                return;
            }
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * rows; i < Math.min(page * rows, scores.size()); i++) {
                list.add(scores.get(i));
            }
            answer(exchange, success(list, pages));
        });
        server.createContext("/text_tool_s", exchange -> {
            Map<String, String> form = readForm(exchange);
            String word = form.getOrDefault("search_word", "");
            int rows = Integer.parseInt(form.get("list_rows"));
            JsonArray list = new JsonArray();
            for (JsonElement score : scores) {
                JsonObject item = score.getAsJsonObject();
                if (list.size() < rows && (item.get("title").getAsString().contains(word)
                        || item.get("text").getAsString().contains(word))) {
                    list.add(item);
                }
            }
            answer(exchange, success(list, 1));
        });
        server.start();
        return server;
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static JsonObject success(JsonArray list, int pages) {
        JsonObject data = new JsonObject();
        data.add("list", list);
        JsonObject answer = status(200, "ok");
        answer.addProperty("pages", pages);
        answer.add("data", data);
        return answer;
    }

    private static JsonObject status(int code, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        return answer;
    }

    private static void answer(HttpExchange exchange, JsonObject answer) throws IOException {
        byte[] body = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
