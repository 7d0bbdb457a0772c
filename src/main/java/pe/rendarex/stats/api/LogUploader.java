/*
 * Sends a byte payload to the server as a multipart/form-data POST, with the device id in a text
 * part and the bytes in a file part. upload makes a boundary, wraps the payload between
 * buildMultipartHeader and buildMultipartFooter, sends it with a bearer token and reads the whole
 * reply as text. Each call opens and closes its own connection.
 */
package pe.rendarex.stats.api;

import android.content.Context;
import android.util.Pair;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import pe.rendarex.stats.sending.UserAgent;

public final class LogUploader {
    public static final int CONNECT_TIMEOUT = 30000;
    public static final int READ_TIMEOUT = 30000;
    public static final String PATH = "/1/logs.json";

    public Context context;
    public String baseUrl;

    public LogUploader(Context context, String baseUrl) {
        this.context = context;
        this.baseUrl = baseUrl;
    }

    public static interface Callback {
        public void onComplete();
    }

    /**
     * Lowercase hex of the current time in milliseconds, e.g. 255 ms gives "ff". The server splits
     * parts on "--" plus this string, so it must not appear in the payload.
     */
    public static String createBoundary() {
        return Long.toHexString(System.currentTimeMillis());
    }

    /**
     * The deviceId value is sent in a text field named "device_id". After it comes the opening of
     * the "bin" file part. The blank line ends the part headers, so the raw payload bytes must
     * follow directly.
     */
    public static String buildMultipartHeader(String boundary, String deviceId) {
        StringBuilder sb = new StringBuilder();
        sb.append(String.format("--%s\r\n", boundary));
        sb.append("Content-Disposition: form-data; name=\"device_id\"\r\n\r\n");
        sb.append(String.format("%s\r\n", deviceId));
        sb.append(String.format("--%s\r\n", boundary));
        sb.append("Content-Disposition: form-data; name=\"bin\"; filename=\"bin\"\r\n");
        sb.append("Content-Type: application/octet-stream\r\n");
        sb.append("\r\n");
        return sb.toString();
    }

    public static String buildMultipartFooter(String boundary) {
        StringBuilder sb = new StringBuilder();
        // The leading CRLF closes the binary part after the raw bytes, and "--" on both sides
        // marks the last boundary, e.g. "\r\n--ff--".
        sb.append("\r\n");
        sb.append(String.format("--%s--", boundary));
        return sb.toString();
    }

    /**
     * Returns the status and reply body, or null on any IOException. getInputStream throws for
     * error statuses, so those replies also give null.
     */
    public final Pair<Integer, String> upload(String accessToken, String deviceId, byte[] bytes) {
        String boundary = createBoundary();
        String userAgent = UserAgent.getUserAgent(this.context, deviceId);
        HttpURLConnection conn = null;
        try {
            String multipartHeader = buildMultipartHeader(boundary, deviceId);
            String multipartFooter = buildMultipartFooter(boundary);
            URL url = new URL(this.baseUrl + PATH);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            conn.setRequestProperty("Authorization", "Bearer " + accessToken);
            conn.setRequestProperty("User-Agent", userAgent);
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setUseCaches(false);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            // Headers, timeouts and setDoOutput must all be set before connect(), after which
            // HttpURLConnection rejects them.
            conn.connect();

            BufferedOutputStream out = new BufferedOutputStream(conn.getOutputStream());
            out.write(multipartHeader.getBytes("UTF-8"));
            out.write(bytes);
            out.write(multipartFooter.getBytes("UTF-8"));
            // Closing sends the body, which must be complete before the reply is read.
            out.close();

            BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            String line;
            StringBuilder json = new StringBuilder();
            while((line = in.readLine()) != null) {
                // readLine drops line endings, so each line gets "\n" back; a reply "{}" returns
                // as "{}\n".
                json.append(line).append("\n");
            }
            in.close();
            return new Pair<Integer, String>(conn.getResponseCode(), json.toString());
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
}
