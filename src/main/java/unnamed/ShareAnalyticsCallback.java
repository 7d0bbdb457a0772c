/*
 * Reports a finished share as an Amplitude "Share" event. The properties come from ShareEventMap:
 * the category and movie given here, a referrer derived from the view's context tag, and the
 * dialog's result entries.
 */
package unnamed;

import android.view.View;

import com.amplitude.api.AmplitudeClient;
import com.bravoTo.R;
import com.bravoTo.data.Movie;

import java.util.HashMap;

public class ShareAnalyticsCallback implements ResultCallback {
    public final View view;
    public final String category;
    public final Movie movie;

    public ShareAnalyticsCallback(View view, String category, Movie movie) {
        this.view = view;
        this.category = category;
        this.movie = movie;
    }

    @Override
    public void onResult(HashMap<String, String> result) {
        String referrer = AppUtils.tagOf(view.getTag(R.string.key_context));
        AmplitudeClient.getInstance().logEvent("Share",
                AppUtils.mapToJson(new ShareEventMap(this,referrer,result)));
    }
}
