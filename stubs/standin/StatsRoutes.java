/*
 * Stand-in for the statistics server of the statistics SDK (pe.rendarex.stats), host stats.example:
 * device sign-up, password-grant tokens and multipart log uploads. Accounts, tokens and logs stay
 * in memory where a test can read them.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class StatsRoutes implements StandInServer.Route {
    public static final String HOST = "stats.example";

    /** A signed-up device: the client it signed up for and its password. */
    public static final class Account {
        public final String clientId;
        public final String clientSecret;
        public final String deviceId;
        public final String password;

        Account(String clientId, String clientSecret, String deviceId, String password) {
            this.clientId = clientId;
            this.clientSecret = clientSecret;
            this.deviceId = deviceId;
            this.password = password;
        }
    }

    /** One uploaded log: the device id field and the bytes of the "bin" part. */
    public static final class Log {
        public final String token;
        public final String deviceId;
        public final byte[] bin;

        Log(String token, String deviceId, byte[] bin) {
            this.token = token;
            this.deviceId = deviceId;
            this.bin = bin;
        }

        public String text() {
            return new String(bin, StandardCharsets.UTF_8);
        }
    }

    /** Accounts by device id. */
    public static final Map<String, Account> accounts = new ConcurrentHashMap<>();
    /** Device id by issued access token. */
    public static final Map<String, String> tokens = new ConcurrentHashMap<>();
    public static final List<Log> logs = new CopyOnWriteArrayList<>();

    /** Forgets every account, token and log. */
    public static void reset() {
        accounts.clear();
        tokens.clear();
        logs.clear();
    }

    @Override
    public StandInServer.Response handle(StandInServer.Request request) {
        if (!HOST.equals(request.host) || !"POST".equals(request.method)) {
            return null;
        }
        switch (request.path) {
            case "/1/auth/signup.json":
                return signup(request);
            case "/1/auth/token.json":
                return token(request);
            case "/1/logs.json":
                return log(request);
            default:
                return null;
        }
    }

    private static StandInServer.Response signup(StandInServer.Request request) {
        try {
            JSONObject body = new JSONObject(request.bodyText());
            String clientId = body.optString("client_id");
            String clientSecret = body.optString("client_secret");
            String deviceId = body.optString("device_id");
            String password = body.optString("password");
            if (clientId.isEmpty() || clientSecret.isEmpty() || deviceId.isEmpty() || password.isEmpty()) {
                return error(400, "invalid_request");
            }
            if (accounts.putIfAbsent(deviceId, new Account(clientId, clientSecret, deviceId, password)) != null) {
                return error(409, "device_exists");
            }
            return StandInServer.Response.json(201, new JSONObject().put("device_id", deviceId).toString());
        } catch (JSONException e) {
            return error(400, "invalid_request");
        }
    }

    private static StandInServer.Response token(StandInServer.Request request) {
        Map<String, String> form = request.form();
        Account account = accounts.get(form.getOrDefault("username", ""));
        if (!"password".equals(form.get("grant_type"))) {
            return error(400, "unsupported_grant_type");
        }
        if (account == null || !account.password.equals(form.get("password"))
                || !account.clientId.equals(form.get("client_id"))
                || !account.clientSecret.equals(form.get("client_secret"))) {
            return error(401, "invalid_grant");
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, account.deviceId);
        try {
            return StandInServer.Response.json(new JSONObject().put("access_token", token)
                    .put("token_type", "bearer").toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static StandInServer.Response log(StandInServer.Request request) {
        String authorization = request.header("Authorization");
        String token = authorization != null && authorization.startsWith("Bearer ")
                ? authorization.substring("Bearer ".length()) : "";
        if (!tokens.containsKey(token)) {
            return error(401, "invalid_token");
        }
        Map<String, byte[]> parts = multipart(request);
        if (parts == null || !parts.containsKey("bin") || !parts.containsKey("device_id")) {
            return error(400, "invalid_request");
        }
        logs.add(new Log(token, new String(parts.get("device_id"), StandardCharsets.UTF_8), parts.get("bin")));
        return StandInServer.Response.json("{\"status\":\"ok\"}");
    }

    /** The parts of a multipart/form-data body by field name, or null when it is not one. */
    private static Map<String, byte[]> multipart(StandInServer.Request request) {
        String type = request.header("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return null;
        }
        String delimiter = "--" + type.substring(at + "boundary=".length());
        // ISO-8859-1 maps every byte to one char and back, so binary parts survive the split.
        String body = new String(request.body, StandardCharsets.ISO_8859_1);
        Map<String, byte[]> parts = new ConcurrentHashMap<>();
        for (String part : body.split(java.util.regex.Pattern.quote(delimiter))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            if (headerEnd < 0 || nameAt < 0 || nameAt > headerEnd) {
                continue;
            }
            String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            parts.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }

    private static StandInServer.Response error(int status, String error) {
        return StandInServer.Response.json(status, "{\"error\":\"" + error + "\"}");
    }
}
