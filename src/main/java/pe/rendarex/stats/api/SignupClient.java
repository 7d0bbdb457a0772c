/*
 * Registers an account with the server. signup POSTs a JSON object holding the app's client
 * credentials and the account's device id and password, then returns the HTTP status with the
 * reply text. buildSignupBody is static and produces the body by itself, with no connection
 * needed.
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
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import pe.rendarex.stats.entity.Account;
import pe.rendarex.stats.entity.AppCredentials;
import pe.rendarex.stats.sending.UserAgent;

public final class SignupClient {
    public static final int CONNECT_TIMEOUT = 30000;
    public static final int READ_TIMEOUT = 30000;
    public static final String PATH = "/1/auth/signup.json";

    public Context context;
    public String baseUrl;

    public SignupClient(Context context, String baseUrl) {
        this.context = context;
        this.baseUrl = baseUrl;
    }

    /**
     * Returns null on any IOException, which includes error statuses because getInputStream throws
     * for them. Otherwise it returns the status code and the body, with each line ended by "\n".
     */
    public final Pair<Integer, String> signup(AppCredentials appCredentials, Account account) {
        String userAgent = UserAgent.getUserAgent(this.context, null);
        HttpURLConnection conn = null;
        try {
            URL url = new URL(this.baseUrl + PATH);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("User-Agent", userAgent);
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setUseCaches(false);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            // Request headers and setDoOutput must be set before connect(). The writer must be
            // closed so the body is sent before the reply is read.
            conn.connect();

            String json = buildSignupBody(appCredentials, account).toString();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream(), "UTF-8"));
            writer.write(json);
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
     * Key order in the output is not fixed because a HashMap backs it, e.g.
     * {"password":"p","client_id":"c",...}. JSON readers do not depend on key order.
     */
    public static JSONObject buildSignupBody(AppCredentials appCredentials, Account account) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("client_id", appCredentials.clientId);
        params.put("client_secret", appCredentials.clientSecret);
        params.put("device_id", account.deviceId);
        params.put("password", account.password);
        return new JSONObject(params);
    }
}
