/*
 * Stand-in server: one HTTP server on the loopback address that answers every host the app and its
 * SDKs call (the movie servers, the statistics server, image hosts, review pages). The JVM's
 * http.proxyHost/http.proxyPort point at it, so requests reach it with no change in the app's code.
 * Routes live in StatsRoutes (statistics SDK) and MovieRoutes (the app's own servers).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class StandInServer {

    /** One route family; answers null when the request is not its own. */
    public interface Route {
        Response handle(Request request) throws IOException;
    }

    public static final class Request {
        public final String method;
        public final String host;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, List<String>> headers;
        public final byte[] body;

        Request(String method, String host, String path, Map<String, String> query,
                Map<String, List<String>> headers, byte[] body) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        public String header(String name) {
            for (Map.Entry<String, List<String>> e : headers.entrySet()) {
                if (e.getKey() != null && e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) {
                    return e.getValue().get(0);
                }
            }
            return null;
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** Form fields of an application/x-www-form-urlencoded body. */
        public Map<String, String> form() {
            return parseQuery(bodyText());
        }
    }

    public static final class Response {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response json(String json) {
            return new Response(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }

        public static Response json(int status, String json) {
            return new Response(status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }

        public static Response html(String html) {
            return new Response(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }

        public static Response status(int status) {
            return new Response(status, "text/plain", new byte[0]);
        }
    }

    private static final List<Route> ROUTES = List.of(new StatsRoutes(), new MovieRoutes());

    /** Every request that carried a body (POST, PUT), in arrival order, for tests to read. */
    public static final List<Request> posts = new CopyOnWriteArrayList<>();

    private static HttpServer server;

    private StandInServer() {
    }

    /** Starts the server once and points the JVM's HTTP proxy at it; returns its port. */
    public static synchronized int start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", StandInServer::serve);
            server.start();
        }
        int port = server.getAddress().getPort();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        return port;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private static void serve(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            String host = uri.getHost();
            if (host == null) {
                String hostHeader = exchange.getRequestHeaders().getFirst("Host");
                host = hostHeader == null ? "" : hostHeader.replaceFirst(":\\d+$", "");
            }
            Request request = new Request(exchange.getRequestMethod(), host, uri.getRawPath(),
                    parseQuery(uri.getRawQuery()), exchange.getRequestHeaders(), readAll(exchange.getRequestBody()));
            if (request.body.length > 0) {
                posts.add(request);
            }
            Response response = null;
            for (Route route : ROUTES) {
                response = route.handle(request);
                if (response != null) {
                    break;
                }
            }
            if (response == null) {
                response = Response.status(404);
            }
            exchange.getResponseHeaders().set("Content-Type", response.contentType);
            exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
            if (response.body.length > 0) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(response.body);
                }
            }
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    public static Map<String, String> parseQuery(String raw) {
        if (raw == null || raw.isEmpty()) {
            return Collections.emptyMap();
        }
        Map<String, String> map = new LinkedHashMap<>();
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
