/*
 * Requests an access token with the password grant. It POSTs the app credentials and the account's
 * device id and password as a form, and returns the HTTP status with the reply text.
 * buildTokenBody makes the form string; requestToken opens a fresh connection, sends it, reads the
 * reply and disconnects.
 */
package pe.rendarex.stats.api;

import android.content.Context;
import android.util.Pair;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import pe.rendarex.stats.entity.Account;
import pe.rendarex.stats.entity.AppCredentials;
import pe.rendarex.stats.sending.UserAgent;

public final class TokenClient {
    public static final int CONNECT_TIMEOUT = 30000;
    public static final int READ_TIMEOUT = 30000;
    public static final String PATH = "/1/auth/token.json";

    public Context context;
    public String baseUrl;

    public TokenClient(Context context, String baseUrl) {
        this.context = context;
        this.baseUrl = baseUrl;
    }

    /**
     * The device id goes both into the User-Agent and, through buildTokenBody, into the username
     * field. Returns null on any IOException, including error statuses, for which getInputStream
     * throws.
     */
    public final Pair<Integer, String> requestToken(AppCredentials appCredentials, Account account) {
        String userAgent = UserAgent.getUserAgent(this.context, account.deviceId);
        HttpURLConnection conn = null;
        try {
            URL url = new URL(this.baseUrl + PATH);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setRequestProperty("User-Agent", userAgent);
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setUseCaches(false);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            // Headers and timeouts must be set before connect(), and the writer must be closed
            // before reading so the form is sent first.
            conn.connect();

            String form = buildTokenBody(appCredentials, account);
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream(), "UTF-8"));
            writer.write(form);
            writer.close();

            BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            String line;
            StringBuilder sb = new StringBuilder();
            while((line = in.readLine()) != null) {
                sb.append(line).append("\n");
            }
            in.close();
            return new Pair<Integer, String>(conn.getResponseCode(), sb.toString());
        }
        catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Fields are joined with "&" in a fixed order, and values are inserted as given. With clientId
     * "c", secret "s", device id "d" and password "p" the result is
     * "grant_type=password&client_id=c&client_secret=s&username=d&password=p".
     */
    public static String buildTokenBody(AppCredentials appCredentials, Account account) {
        StringBuilder builder = new StringBuilder();
        builder.append("grant_type=password");
        builder.append("&");
        builder.append(String.format("client_id=%s", appCredentials.clientId));
        builder.append("&");
        builder.append(String.format("client_secret=%s", appCredentials.clientSecret));
        builder.append("&");
        builder.append(String.format("username=%s", account.deviceId));
        builder.append("&");
        builder.append(String.format("password=%s", account.password));
        return builder.toString();
    }
}
