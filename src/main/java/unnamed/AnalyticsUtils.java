/*
 * Sends app analytics to two services: Segment receives WebView page loads and tab screen views,
 * and Amplitude is set up with a key from string resources and takes raw events and the user id.
 * The Date helpers keep one static Date that they overwrite on each call; trackTabLaunch uses it
 * to compare the stored last tab switch time with now. The tab check runs on a background
 * AsyncTask after a 600 ms wait, so it reads the stored time only after that delay.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.webkit.WebView;

import com.bravoTo.IMovieApp;
import com.bravoTo.R;
import com.bravoTo.data.Movie;
import com.amplitude.api.AmplitudeClient;
import com.segment.analytics.Analytics;
import com.segment.analytics.Properties;

import java.util.Date;

import org.json.JSONObject;

public class AnalyticsUtils {
    public static Date cachedDate;

    /**
     * Returns the shared instance, so use the result at once: toDate(1000) followed by
     * toDate(2000) leaves both references reading 2000.
     */
    public static Date toDate(long timestamp) {
        return getSharedDate(timestamp);
    }

    // Reuses a single Date instance instead of allocating a new one each call
    public static Date getSharedDate(long timestamp) {
        // Only the first call allocates; each later call moves the same object to the new time.
        if (cachedDate == null) {
            cachedDate = new Date(timestamp);
        } else {
            cachedDate.setTime(timestamp);
        }
        return cachedDate;
    }

    public static void initAmplitude(Context context) {
        AmplitudeClient
            .getInstance()
            .initialize(context, context.getString(R.string.amplitude_api_key))
            .enableForegroundTracking(IMovieApp.getInstance())
        ;
    }

    public static void trackWebViewLoad(WebView webView, String url) {
        Properties properties = new Properties()
                .putUrl(url)
                .putTitle(webView.getTitle())
                .putValue("Context", AppUtils.tagOf(webView.getContext()));

        // The movie name is added only when the WebView sits in an Activity whose launching intent
        // carries a Movie extra under this key; otherwise the event has only URL, title and
        // context.
        if (webView.getContext() instanceof Activity) {
            Intent intent = ((Activity) webView.getContext()).getIntent();
            if (intent != null) {
                Movie movie = intent.getParcelableExtra("com.bravoTo.movie2");
                if (movie != null) {
                    properties.putValue("Movie Name", movie.getName());
                }
            }
        }

        com.segment.analytics.Analytics
                .with(IMovieApp.getInstance())
                .track("URL Loading in WebView",
                        properties
                );
    }

    public static void trackTabLaunch(final int position) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            public Void doInBackground(Void... params) {
                try {
                    // If the sleep is interrupted, the error is logged and the check still runs at
                    // once.
                    Thread.sleep(600);
                } catch (InterruptedException e) {
                    ErrorLogger.log(e);
                }
                final long lastLaunchTime = AppPrefs.getLastTabSwitchTime();
                // -1 means no switch time is stored, so the screen event is always sent.
                if (lastLaunchTime != -1) {
                    // A launch that isWithin reports as recent is treated as already tracked, and
                    // no screen event is sent.
                    final boolean duplicated = DateFormatter.isWithin(AnalyticsUtils.toDate(lastLaunchTime), 600);
                    if (duplicated) {
                        return null;
                    }
                }
                // position indexes both screenNames and titles, so it must be in range for both or
                // this throws on the background thread.
                com.segment.analytics.Analytics.with(IMovieApp.getInstance()).screen("Tab", MainPagerAdapter.screenNames.get(position), new Properties()
                        .putTitle(MainPagerAdapter.titles[position])
                        .putValue("Context", "on launch")
                );
                return null;
            }
        }.execute();
    }

    /**
     * Passes the event straight to the Amplitude singleton, which initAmplitude configures.
     */
    public static void trackEvent(String eventType, JSONObject json) {
        AmplitudeClient.getInstance().logEvent(eventType, json);
    }

    public static void setUserId(String userId) {
        AmplitudeClient.getInstance().setUserId(userId);
    }
}
