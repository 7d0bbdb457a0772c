/*
 * Shortens a link with one GET to the shortener. The account, key and long link go as URL-encoded
 * query parameters, and the answer is requested as plain text. The whole body is read, decoded as
 * UTF-8 and trimmed. A non-200 status or an empty body throws an IOException, and the connection
 * is closed in every case.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * The link shortener's client: one GET to its shorten address with the account and key, which
 * answers the short link as plain text.
 */
public class BitlyShortener {
    public static final String SHORTEN_URL = "http://api.bitly.com/v3/shorten";

    public final String account;
    public final String apiKey;

    public BitlyShortener(String account, String apiKey) {
        this.account = account;
        this.apiKey = apiKey;
    }

    /** Blocks; call it off the main thread. Throws when the service does not answer 200. */
    public String shorten(String longUrl) throws IOException {
        // Each value is encoded on its own, so "&" or "=" inside the long link stays part of that
        // parameter. For example, "a&b" becomes "a%26b".
        URL url = new URL(SHORTEN_URL + "?login=" + URLEncoder.encode(account, "UTF-8")
                + "&apiKey=" + URLEncoder.encode(apiKey, "UTF-8")
                + "&longUrl=" + URLEncoder.encode(longUrl, "UTF-8")
                + "&format=txt");
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            // Each limit is 15 seconds: a stalled connect or read throws an exception instead of
            // blocking indefinitely.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("Shortener answered " + status);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            // trim drops surrounding whitespace, such as a trailing line break, before the empty
            // check and the return.
            String shortUrl = new String(out.toByteArray(), StandardCharsets.UTF_8).trim();
            if (shortUrl.isEmpty()) {
                throw new IOException("Shortener answered no link");
            }
            return shortUrl;
        } finally {
            connection.disconnect();
        }
    }
}
