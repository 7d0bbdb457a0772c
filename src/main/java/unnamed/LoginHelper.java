package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.bravoTo.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * The network check with its error message, the sign-in check and prompt (handed on to the sign-in
 * service, SignIn), and the JSON POST of forms.
 */
public class LoginHelper {
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showNetworkError(Context context) {
        Toaster.show(context, context.getString(R.string.failmsg_netoff));
    }

    public static boolean isLoggedIn(Context context) {
        return SignIn.loggedIn;
    }

    public static void showLogin(Context context) {
        SignIn.prompt();
    }

    /**
     * POSTs the JSON object to the URL given to execute, as UTF-8 application/json; the result is
     * the HTTP status, or -1 when the request failed.
     */
    public static class PostTask extends AsyncTask<String, Void, Integer> {
        public final Context context;
        public final JSONObject json;

        public PostTask(Context context, JSONObject json) {
            this.context = context;
            this.json = json;
        }

        @Override
        public Integer doInBackground(String... urls) {
            HttpURLConnection connection = null;
            try {
                byte[] body = json.toString().getBytes(StandardCharsets.UTF_8);
                connection = (HttpURLConnection) new URL(urls[0]).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                connection.setFixedLengthStreamingMode(body.length);
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
                int status = connection.getResponseCode();
                InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
                if (in != null) {
                    in.close();
                }
                return status;
            } catch (IOException e) {
                CrashReporter.report(e);
                return -1;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }
}
