/*
 * Stands in for the data-collection server at 203.0.113.10:8045, which can't be had.
 * POST /dc/v1/userInfo, /dc/v1/events and /dc/v1/healthData take a JSON object, keep it in memory
 * (per path) and answer 200 with the stored record: the id assigned here (counting up) plus what was
 * sent. A body that is not a JSON object gets 400, another method 405, an unknown path 404.
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataCollectionServer {

    private static final String[] PATHS = {"/dc/v1/userInfo", "/dc/v1/events", "/dc/v1/healthData"};

    private final Gson gson = new Gson();
    private final HttpServer server;

    /**
     * Binds to 127.0.0.1 on port (0 picks a free one); start() serves.
     */
    public DataCollectionServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        for (String path : PATHS) {
            server.createContext(path, new Store(path));
        }
    }

    public void start() {
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The records of one path. */
    private class Store implements HttpHandler {

        private final String path;
        private final List<JsonObject> records = new ArrayList<>();

        Store(String path) {
            this.path = path;
        }

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            try {
                if (!exchange.getRequestURI().getPath().equals(path)) {
                    answer(exchange, 404, "");
                } else if (!"POST".equals(exchange.getRequestMethod())) {
                    answer(exchange, 405, "");
                } else {
                    JsonElement body;
                    try {
                        body = gson.fromJson(read(exchange.getRequestBody()), JsonElement.class);
                    } catch (JsonParseException e) {
                        body = null;
                    }
                    if (body == null || !body.isJsonObject()) {
                        answer(exchange, 400, "");
                    } else {
                        answer(exchange, 200, gson.toJson(store(body.getAsJsonObject())));
                    }
                }
            } finally {
                exchange.close();
            }
        }

        private synchronized JsonObject store(JsonObject sent) {
            JsonObject record = new JsonObject();
            record.addProperty("id", records.size() + 1);
            for (Map.Entry<String, JsonElement> field : sent.entrySet()) {
                if (!"id".equals(field.getKey())) {
                    record.add(field.getKey(), field.getValue());
                }
            }
            records.add(record);
            return record;
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void answer(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /**
     * Serves on 127.0.0.1 at the port given (default 8045) until killed.
     */
    public static void main(String[] args) throws IOException {
        DataCollectionServer server = new DataCollectionServer(args.length > 0 ? Integer.parseInt(args[0]) : 8045);
        server.start();
        System.out.println("DataCollectionServer listening on 127.0.0.1:" + server.getPort());
    }
}
